/*
 * Holds the Compose state behind the kiosk screen and implements KioskContract, so the interactor
 * can drive the UI by calling the show and dismiss methods here. User actions such as loadData and
 * onOpenSettings only forward to the interactor and return nothing. Each overlay screen or dialog
 * is a pair of fields: a Koin parameters holder and a visibility flag. Show methods fill the
 * holder before raising the flag, and dismiss methods lower the flag before clearing the holder.
 * Every setter is private, so composables can read this state but only this class changes it.
 */
package io.jibble.desktopclient.ui.kiosk

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskScreenType
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.editpin.EditPinDelegate
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeDelegate
import io.jibble.desktopclient.logic.kiosk.KioskContract
import io.jibble.desktopclient.logic.kiosk.KioskInteractor
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsDelegate
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsDelegate
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.ui.login.LoginRouteContract
import io.jibble.desktopclient.utils.navigation.NavController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Takes navigation, the login route and the interactor through its constructor. The interactor is
 * the only collaborator that receives user-triggered calls.
 */
class KioskViewModel(
    private val navController: NavController,
    private val loginRoute: LoginRouteContract,
    private val interactor: KioskInteractor,
) : BaseViewModel(), KioskContract {

    /**
     * Empty until showDate and showTime supply text. The strings are stored exactly as given, with
     * no formatting here.
     */
    var dateText by mutableStateOf("")
        private set
    var timeText by mutableStateOf("")
        private set

    init {
        // State created but never stored or read
        mutableStateOf("")
    }

    /**
     * Stays null until showKioskName runs. A null name is stored as is, so readers must handle an
     * absent name.
     */
    var kioskName by mutableStateOf<String?>(null)
        private set
    /**
     * Starts as LOADING. This class only ever switches it between LOADING, NFC and PEOPLE_LIST.
     */
    var currentKioskScreen by mutableStateOf(KioskScreenType.LOADING)
        private set
    var overlayVisible by mutableStateOf(false)
        private set

    /**
     * Koin ParametersHolder objects are passed to the overlay composables to supply their injected
     * arguments. A holder is non-null only between its show call and its dismiss call.
     */
    var clockActionParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showClockActionDialog by mutableStateOf(false)
        private set

    var timeEntryDetailsParametersHolder by mutableStateOf<TimeEntryDetailsParametersHolder?>(null)
        private set
    var showTimeEntryDetailsScreen by mutableStateOf(false)
        private set

    /**
     * Dismissing the toast clears the message, but clockActionToastIsClockOut keeps its last value
     * until the next showClockActionToast overwrites it.
     */
    var clockActionToastMessage by mutableStateOf<String?>(null)
        private set
    var clockActionToastIsClockOut by mutableStateOf(false)
        private set
    /**
     * Unlike the other visibility flags, this one is private. It is set and cleared together with
     * clockActionToastMessage.
     */
    private var showClockActionToast by mutableStateOf(false)

    /**
     * Each holder below has a matching show flag and follows the same write order: holder first on
     * show, flag first on dismiss.
     */
    var settingsParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showSettingsScreen by mutableStateOf(false)
        private set
    var modeSettingsParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showModeSettingsScreen by mutableStateOf(false)
        private set
    var basicModeSettingsParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showBasicModeSettingsScreen by mutableStateOf(false)
        private set
    var nfcTagsParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showNFCTagsScreen by mutableStateOf(false)
        private set
    var editPinParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showEditPinScreen by mutableStateOf(false)
        private set
    var pinVerificationParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showPinVerificationScreen by mutableStateOf(false)
        private set
    var recoverPinParametersHolder by mutableStateOf<RecoverPinParametersHolder?>(null)
        private set
    var showRecoverPinScreen by mutableStateOf(false)
        private set
    var kioskSelectionParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showKioskSelectionScreen by mutableStateOf(false)
        private set
    var createKioskParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showCreateKioskScreen by mutableStateOf(false)
        private set
    var changeKioskConfirmationParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showChangeKioskConfirmation by mutableStateOf(false)
        private set
    /**
     * The version update pair does not follow the fill-then-raise pattern. See
     * showVersionUpdateDialog.
     */
    var versionUpdateParameterHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var versionUpdateDialogVisible by mutableStateOf(false)
        private set

    /**
     * Nothing is returned. Any resulting UI change arrives through the KioskContract overrides in
     * this class.
     */
    fun loadData() {
        interactor.loadData()
    }

    fun onOpenSettings() {
        interactor.openSettings()
    }

    override fun navigateBack() {
        navController.navigateBack()
    }

    override fun openLoginScreen() {
        loginRoute.presentLogin(navController)
    }

    override fun showDate(date: String) {
        dateText = date
    }

    override fun showTime(time: String) {
        timeText = time
    }

    override fun showKioskName(name: String?) {
        kioskName = name
    }

    override fun showNFCLandingScreen() {
        currentKioskScreen = KioskScreenType.NFC
    }

    override fun showPeopleListScreen() {
        currentKioskScreen = KioskScreenType.PEOPLE_LIST
    }

    override fun showLoadingScreen() {
        currentKioskScreen = KioskScreenType.LOADING
    }

    override fun showOverlayVisible(show: Boolean) {
        overlayVisible = show
    }

    /**
     * The holder is written before the flag. A composable that reacts to the flag turning true
     * therefore already finds a non-null holder.
     */
    override fun showClockActionDialog(holder: ParametersHolder) {
        clockActionParametersHolder = holder
        showClockActionDialog = true
    }

    /**
     * The flag is lowered before the holder is nulled. UI gated on the flag stops reading the
     * holder before it becomes null.
     */
    override fun dismissClockActionDialog() {
        showClockActionDialog = false
        clockActionParametersHolder = null
    }

    override fun showTimeEntryDetailsScreen(holder: TimeEntryDetailsParametersHolder) {
        timeEntryDetailsParametersHolder = holder
        showTimeEntryDetailsScreen = true
    }

    override fun dismissTimeEntryDetailsScreen() {
        showTimeEntryDetailsScreen = false
        timeEntryDetailsParametersHolder = null
    }

    /**
     * A second call before dismissal overwrites both the message and the clock-out marker. Toasts
     * do not queue.
     */
    override fun showClockActionToast(message: String, isClockOut: Boolean) {
        clockActionToastMessage = message
        clockActionToastIsClockOut = isClockOut
        showClockActionToast = true
    }

    override fun dismissClockActionToast() {
        showClockActionToast = false
        clockActionToastMessage = null
    }

    override fun showPinVerificationScreen(
        expectedPin: String,
        personId: String,
        screenId: String,
        forgotPinVisible: Boolean,
        delegate: PinDelegate,
    ) {
        // Values are stored by position. expectedPin, personId and screenId are all Strings, so
        // the consumer must read them by index in this exact order, not by type. Swapping any two
        // silently mixes up the PIN and the IDs.
        pinVerificationParametersHolder = parametersOf(
            expectedPin,
            personId,
            screenId,
            forgotPinVisible,
            delegate
        )
        showPinVerificationScreen = true
    }

    override fun dismissPinVerificationScreen() {
        showPinVerificationScreen = false
        pinVerificationParametersHolder = null
    }

    /**
     * This screen receives a ready-made RecoverPinParametersHolder instead of a Koin holder built
     * here.
     */
    override fun showRecoverPinScreen(holder: RecoverPinParametersHolder) {
        recoverPinParametersHolder = holder
        showRecoverPinScreen = true
    }

    override fun dismissRecoverPinScreen() {
        showRecoverPinScreen = false
        recoverPinParametersHolder = null
    }

    override fun showSettingsScreen(
        kioskId: String?,
        kioskName: String?,
        delegate: KioskSettingsDelegate,
    ) {
        // kioskId and kioskName are both nullable Strings. As with the PIN holder, the reader must
        // take them by index, so their order has to stay kioskId then kioskName.
        settingsParametersHolder = parametersOf(
            kioskId,
            kioskName,
            delegate
        )
        showSettingsScreen = true
    }

    override fun dismissSettingsScreen() {
        showSettingsScreen = false
        settingsParametersHolder = null
    }

    override fun showModeSettingsScreen(
        kioskId: String?,
        mode: KioskClockMode,
        delegate: KioskModeSettingsDelegate,
    ) {
        // The order is kioskId, mode, then delegate. The mode is whatever KioskClockMode the
        // caller passes in.
        modeSettingsParametersHolder = parametersOf(
            kioskId,
            mode,
            delegate
        )
        showModeSettingsScreen = true
    }

    override fun dismissModeSettingsScreen() {
        showModeSettingsScreen = false
        modeSettingsParametersHolder = null
    }

    override fun showBasicModeSettingsScreen(kioskId: String?, delegate: KioskBasicModeDelegate) {
        // The holder has two entries: a nullable kioskId and then the delegate.
        basicModeSettingsParametersHolder = parametersOf(kioskId, delegate)
        showBasicModeSettingsScreen = true
    }

    override fun dismissBasicModeSettingsScreen() {
        showBasicModeSettingsScreen = false
        basicModeSettingsParametersHolder = null
    }

    /**
     * Unlike the settings screens, this one requires a non-null kioskId.
     */
    override fun showNFCTagsScreen(kioskId: String, delegate: KioskNFCTagsDelegate) {
        nfcTagsParametersHolder = parametersOf(
            kioskId,
            delegate
        )
        showNFCTagsScreen = true
    }

    override fun dismissNFCTagsScreen() {
        showNFCTagsScreen = false
        nfcTagsParametersHolder = null
    }

    override fun showEditPinScreen(personId: String, delegate: EditPinDelegate) {
        // The holder contains personId and then the delegate. Dismissal clears it, so each opening
        // builds a fresh holder.
        editPinParametersHolder = parametersOf(
            personId,
            delegate
        )
        showEditPinScreen = true
    }

    override fun dismissEditPinScreen() {
        showEditPinScreen = false
        editPinParametersHolder = null
    }

    override fun showKioskSelectionScreen(delegate: KioskSelectionDelegate) {
        // The holder has a single entry, the delegate.
        kioskSelectionParametersHolder = parametersOf(delegate)
        showKioskSelectionScreen = true
    }

    override fun dismissKioskSelectionScreen() {
        showKioskSelectionScreen = false
        kioskSelectionParametersHolder = null
    }

    override fun showCreateKioskScreen(delegate: CreateKioskDelegate) {
        // Like kiosk selection, this holder wraps only the delegate.
        createKioskParametersHolder = parametersOf(delegate)
        showCreateKioskScreen = true
    }

    override fun dismissCreateKioskScreen() {
        showCreateKioskScreen = false
        createKioskParametersHolder = null
    }

    override fun showChangeKioskConfirmation(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    ) {
        // dialogId comes first, then the ActionDialogUI, then the delegate. Consumers read the
        // entries in this order.
        changeKioskConfirmationParametersHolder = parametersOf(
            dialogId,
            dialogUI,
            delegate
        )
        showChangeKioskConfirmation = true
    }

    override fun dismissChangeKioskConfirmation() {
        showChangeKioskConfirmation = false
        changeKioskConfirmationParametersHolder = null
    }

    override fun showVersionUpdateDialog(show: Boolean, delegate: VersionUpdateDialogDelegate?) {
        // Here the flag is written before the holder, and the two are set independently.
        // showVersionUpdateDialog(true, null) leaves the dialog visible with a null holder.
        // showVersionUpdateDialog(false, d) hides the dialog but still builds a holder for d.
        versionUpdateDialogVisible = show
        // A fresh holder is built on every call with a delegate, replacing the previous one.
        // Passing null clears it.
        versionUpdateParameterHolder = if (delegate != null) {
            parametersOf(delegate)
        } else {
            null
        }
    }
}
