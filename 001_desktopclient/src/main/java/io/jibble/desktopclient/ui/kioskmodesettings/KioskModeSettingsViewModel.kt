/*
 * Holds the Compose state for the kiosk mode settings screen and connects it to an interactor in
 * both directions. User actions such as back, info and each toggle are passed to the interactor.
 * The interactor sends results back through the KioskModeSettingsContract callbacks, which set the
 * observable fields. Each field has a private setter, so only this class can change what the UI
 * reads. Each dialog pairs a visibility flag with a Koin parameter holder that is filled when it
 * is shown and cleared when it is dismissed.
 */
package io.jibble.desktopclient.ui.kioskmodesettings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskModeSettings
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskModeSettingsErrorsUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsContract
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class KioskModeSettingsViewModel(
    private val interactor: KioskModeSettingsInteractor,
) : BaseViewModel(), KioskModeSettingsContract {
    /**
     * Stays empty until the interactor calls showTitle.
     */
    var title by mutableStateOf<String>("")
        private set

    /**
     * Default settings stay in place until showSettings delivers the loaded ones.
     */
    var settings by mutableStateOf<KioskModeSettings>(KioskModeSettings())
        private set

    var errors by mutableStateOf<KioskModeSettingsErrorsUI>(KioskModeSettingsErrorsUI())
        private set

    /**
     * Starts visible, and the interactor can hide it through showVerificationSectionVisible.
     */
    var verificationSectionVisible by mutableStateOf(true)
        private set

    var showNoCameraPopupVisible by mutableStateOf(false)
        private set

    var selfieCheckInProgress by mutableStateOf(false)
        private set

    /**
     * Null while the no-camera popup is hidden, and holds dialogId, dialogUI and delegate in that
     * order while it is shown.
     */
    var noCameraPopupParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var showModeInfoPopupVisible by mutableStateOf(false)
        private set

    var modeInfoParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    /**
     * Returns nothing, so the loaded title, settings and section visibility arrive through the
     * show callbacks.
     */
    fun loadData() {
        interactor.loadData()
    }

    fun onBack() {
        interactor.back()
    }

    fun onInfoClicked() {
        interactor.showModeInfo()
    }

    /**
     * Toggles only forward the click, and new values come back through showSettings or showErrors.
     */
    fun onRequireSelfieToggled() {
        interactor.toggleRequireSelfie()
    }

    fun onPinVerificationToggled() {
        interactor.togglePinVerification()
    }

    fun onBreaksToggled() {
        interactor.toggleBreaks()
    }

    fun onSwitchActivityToggled() {
        interactor.toggleSwitchActivity()
    }

    fun onRequireActivitiesToggled() {
        interactor.toggleRequireActivities()
    }

    fun onRequireProjectsToggled() {
        interactor.toggleRequireProjects()
    }

    fun onConfirmTimeEntryToggled() {
        interactor.toggleConfirmTimeEntry()
    }

    override fun showSelfieCheckInProgressVisible(show: Boolean) {
        selfieCheckInProgress = show
    }

    override fun showErrors(errors: KioskModeSettingsErrorsUI) {
        this.errors = errors
    }

    override fun showModeInfoDialog(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    ) {
        // The holder is filled before the flag is raised, so the flag is only true once its
        // parameters are set.
        modeInfoParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        showModeInfoPopupVisible = true
    }

    override fun showNoCameraPopup(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    ) {
        noCameraPopupParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        showNoCameraPopupVisible = true
    }

    override fun showSettings(settings: KioskModeSettings) {
        this.settings = settings
    }

    override fun showTitle(title: String) {
        this.title = title
    }

    override fun showVerificationSectionVisible(show: Boolean) {
        verificationSectionVisible = show
    }

    override fun dismissModeInfoDialog() {
        showModeInfoPopupVisible = false
        // The holder is cleared after the flag is lowered, so the popup is never marked visible
        // with a null holder.
        modeInfoParametersHolder = null
    }

    override fun dismissNoCameraPopup() {
        showNoCameraPopupVisible = false
        noCameraPopupParametersHolder = null
    }
}
