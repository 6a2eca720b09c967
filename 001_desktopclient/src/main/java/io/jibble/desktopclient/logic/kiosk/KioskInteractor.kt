package io.jibble.desktopclient.logic.kiosk

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.editpin.EditPinDelegate
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeDelegate
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionDelegate
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsDelegate
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsDelegate
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.recoverpin.RecoverPinDelegate
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsCreateDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.ImageUploadRepository
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.usecase.RecordKioskTimeEntryUseCase
import io.jibble.desktopclient.usecase.SwitchAppModeUseCase
import io.jibble.desktopclient.usecase.VersionUpdateUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName
import org.koin.core.parameter.parametersOf
import kotlin.jvm.internal.Ref

/**
 * Runs the kiosk screen: the clock header, the active clock mode (people list or NFC badges),
 * the member clock actions and every screen opened from the kiosk (PIN checks, settings, kiosk
 * selection and creation). The longer tasks live in the extension files of this package.
 */
class KioskInteractor(
    internal val kioskRepository: KioskRepository,
    internal val personRepository: PersonRepository,
    private val userRepository: UserRepository,
    private val dateTimeFormatService: DateTimeFormatService,
    private val systemTimeService: SystemTimeService,
    internal val timerService: TimerService,
    private val loggingService: LoggingService,
    pubSubServiceContract: PubSubServiceContract,
    private val devicePreferencesService: DevicePreferencesService,
    private val switchAppModeUseCase: SwitchAppModeUseCase,
    private val analyticsService: AnalyticsService,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val kioskModeInteractors: List<KioskModeInteractor>,
    internal val breakRepository: BreakRepository,
    internal val recordKioskTimeEntryUseCase: RecordKioskTimeEntryUseCase,
    internal val imageUploadRepository: ImageUploadRepository,
    internal val versionUpdateUseCase: VersionUpdateUseCase,
    private val safeStorageService: SafeStorageService,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : KioskModeDelegate, KioskClockActionDelegate, TimeEntryDetailsCreateDelegate, PinDelegate,
    RecoverPinDelegate, KioskSettingsDelegate, KioskModeSettingsDelegate, KioskBasicModeDelegate,
    KioskNFCTagsDelegate, EditPinDelegate, KioskSelectionDelegate, CreateKioskDelegate,
    ActionDialogDelegate, VersionUpdateDialogDelegate, PubSubDelegate {

    var viewModel: KioskContract? = null

    internal val pubSubService: PubSubServiceContract = pubSubServiceContract
    internal val errorBag = ErrorBag()
    internal val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    internal var kioskSetup: KioskSetup? = null
    internal var adminPerson: Person? = null
    /**
     * Selfie taken on the clock action screen; RecordTimeEntry reads it when the entry is saved.
     */
    internal var clockActionSelfiePath: String? = null

    private var kioskId: String? = null
    private var timerJob: Job? = null
    private var toastJob: Job? = null
    private var selectedPerson: Person? = null
    // The action the member chose; a saved end of break or switch reads as CLOCK_IN ("In" maps back).
    private var selectedAction: Int? = null
    private var overlayVisible = false

    init {
        kioskModeInteractors.forEach { it.setDelegate(this) }
        listOf(
            PubSubNotification.TrayKioskCheckForUpdates,
            PubSubNotification.TrayOpenKioskSettings,
            PubSubNotification.TraySwitchToPersonalMode,
            PubSubNotification.TraySignOut,
        ).forEach { pubSubService.subscribe(it, this) }
    }

    fun loadData() {
        viewModel?.showLoadingScreen()
        presentDateTime()
        TimerService.stopTimer(timerJob)
        timerJob = scope.launch { startTimer() }

        val id = devicePreferencesService.loadKioskId()
        kioskId = id
        // A kiosk has to be picked before anything else can be shown.
        if (id == null) {
            viewModel?.showKioskSelectionScreen(this)
            return
        }

        scope.launch {
            viewModel?.showActivityIndicator(true)
            errorBag.clear()
            val personId = userRepository.getSession()?.personId
            // The admin is read from this device, synced first when missing, so the setup fetch
            // below finds it stored.
            adminPerson = personId?.let { loadAdminPerson(it) }
            withContext(ioDispatcher) {
                if (personId != null && adminPerson != null) {
                    fetchKioskSetupAndAdminPerson(id, personId)
                } else {
                    errorBag.wrapTask { kioskSetup = kioskRepository.getKioskSetup(id) }
                }
            }
            viewModel?.showActivityIndicator(false)
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
            }
            loggingService.info(getScopeName(), "Kiosk loaded: ${kioskSetup?.name}")
            kioskSetup?.name?.let { viewModel?.showKioskName(it) }
            presentClockMode()
        }
    }

    fun openSettings() {
        verifyAdminPin(SETTINGS_PIN_SCREEN_ID)
    }

    /**
     * Asks for the admin PIN before kiosk settings or personal mode (by [screenId]) opens.
     */
    private fun verifyAdminPin(screenId: String) {
        val admin = adminPerson
        if (admin == null) {
            openBehindAdminPin(screenId)
            return
        }
        scope.launch {
            errorBag.clear()
            val refreshed = Ref.ObjectRef<Person?>()
            withContext(ioDispatcher) { refreshAdminPinAndVerify(refreshed, admin) }
            refreshed.element?.let { adminPerson = it }
            val current = adminPerson ?: admin
            // Without a PIN there is nothing to verify, so the screen opens straight away.
            if (current.pinCode.isBlank()) {
                openBehindAdminPin(screenId)
                return@launch
            }
            viewModel?.showPinVerificationScreen(
                expectedPin = current.pinCode,
                personId = current.uuid,
                screenId = screenId,
                forgotPinVisible = true,
                delegate = this@KioskInteractor,
            )
        }
    }

    private fun openBehindAdminPin(screenId: String) {
        if (screenId == PERSONAL_MODE_PIN_SCREEN_ID) switchToPersonalModeRequested() else presentSettings()
    }

    /**
     * Reads the person stored on this device; null when nothing is stored yet.
     */
    internal suspend fun loadLocalPerson(personId: String): Person? =
        runCatching { personRepository.getPerson(personId).person }.getOrNull()

    internal fun presentDateTime() {
        val now = dateTimeFormatService.currentSettingsTime()
        viewModel?.showTime(dateTimeFormatService.formatTime(now))
        viewModel?.showDate(dateTimeFormatService.formatDateShortWeekdayMonthIgnoringTimeZone(now))
    }

    internal fun presentVersionUpdate() {
        viewModel?.showVersionUpdateDialog(true, this)
    }

    private fun activeModeInteractor(): KioskModeInteractor? {
        val mode = devicePreferencesService.loadKioskClockMode(kioskId)
        return kioskModeInteractors.firstOrNull { it.clockMode == mode }
    }

    private fun presentClockMode() {
        when (devicePreferencesService.loadKioskClockMode(kioskId)) {
            KioskClockMode.NFC -> viewModel?.showNFCLandingScreen()
            KioskClockMode.BASIC -> viewModel?.showPeopleListScreen()
        }
        // Nothing fills the setup's member count; the mode's own load shows the no-members state.
        activeModeInteractor()?.kioskUpdated(kioskSetup != null)
    }

    private fun presentSettings() {
        viewModel?.showSettingsScreen(kioskId, kioskSetup?.name, this)
    }

    private fun setOverlayVisible(visible: Boolean) {
        overlayVisible = visible
        viewModel?.showOverlayVisible(visible)
        kioskModeInteractors.forEach { it.overlayVisibilityChanged(visible) }
    }

    private fun presentClockAction(person: Person) {
        selectedPerson = person
        setOverlayVisible(true)
        viewModel?.showClockActionDialog(parametersOf(person, this))
    }

    private fun closeClockAction() {
        viewModel?.dismissClockActionDialog()
        setOverlayVisible(false)
    }

    private fun clockActionToastMessage(action: Int): String =
        when (action) {
            TimeEntry.CLOCK_IN -> R.strings.kiosk_clock_action_toast_clock_in
            TimeEntry.CLOCK_OUT -> R.strings.kiosk_clock_action_toast_clock_out
            TimeEntry.START_BREAK -> R.strings.kiosk_clock_action_toast_start_break
            TimeEntry.END_BREAK -> R.strings.kiosk_clock_action_toast_end_break
            else -> R.strings.kiosk_clock_action_toast_switch_activity
        }.desc().localized()

    // region KioskModeDelegate

    override fun kioskPersonSelected(person: Person) {
        if (overlayVisible) return
        val settings = devicePreferencesService.loadKioskModeSettings(kioskId)
        if (!settings.pinVerification) {
            presentClockAction(person)
            return
        }
        scope.launch {
            errorBag.clear()
            val pinCode = Ref.ObjectRef<String?>()
            withContext(ioDispatcher) { fetchMemberPinAndVerify(pinCode, person) }
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            // The PIN stays unknown when loading it failed in a way the error bag only logs; the
            // clock action is not opened without it.
            val pin = pinCode.element ?: run {
                viewModel?.showUnexpectedError()
                return@launch
            }
            // A member without a PIN has nothing to verify.
            if (pin.isBlank()) {
                presentClockAction(person)
                return@launch
            }
            selectedPerson = person
            viewModel?.showPinVerificationScreen(
                expectedPin = pin,
                personId = person.uuid,
                screenId = MEMBER_PIN_SCREEN_ID,
                forgotPinVisible = false,
                delegate = this@KioskInteractor,
            )
        }
    }

    override fun kioskAddMembersRequested() {
        openSettings()
    }

    // endregion

    // region KioskClockActionDelegate

    override fun actionSelected(personId: String, action: Int, selfiePath: String?) {
        val person = selectedPerson?.takeIf { it.uuid == personId } ?: return
        closeClockAction()
        clockActionSelfiePath = selfiePath
        selectedAction = action
        val settings = devicePreferencesService.loadKioskModeSettings(kioskId)

        // Entries that need an activity, a project or a confirmation go through the details
        // screen, which reports back through clockActionPerformed.
        if (settings.confirmTimeEntry || settings.requireActivities || settings.requireProjects) {
            viewModel?.showTimeEntryDetailsScreen(
                TimeEntryDetailsParametersHolder(
                    createDelegate = this,
                    editDeleteDelegate = null,
                    action = action,
                    addManualEntryVisible = false,
                    kioskPerson = person,
                    kioskName = kioskSetup?.name,
                    kioskSelfiePath = selfiePath,
                )
            )
            return
        }

        scope.launch {
            errorBag.clear()
            var breakId: String? = null
            if (action == TimeEntry.START_BREAK) {
                val breaks = Ref.ObjectRef<List<Break>>().apply { element = emptyList() }
                withContext(ioDispatcher) { loadMemberBreaks(breaks, person) }
                breakId = breaks.element.firstOrNull { it.isAvailable }?.breakId
            }
            val createdEntry = Ref.ObjectRef<TimeEntry>()
            withContext(ioDispatcher) {
                recordTimeEntry(createdEntry, person, action, breakId, settings.offlineTimeTracking)
            }
            clockActionSelfiePath = null
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            // Failures other than the app's own errors are only logged by the error bag, and
            // leave no entry behind.
            val entry: TimeEntry = createdEntry.element ?: run {
                viewModel?.showUnexpectedError()
                return@launch
            }
            analyticsService.logEvent("KioskClockAction", mapOf("action" to action))
            clockActionPerformed(entry)
        }
    }

    override fun actionSelectionCancelled(personId: String) {
        closeClockAction()
        selectedPerson = null
        clockActionSelfiePath?.let { path ->
            scope.launch { discardPendingSelfie(path) }
        }
        clockActionSelfiePath = null
    }

    // endregion

    // region TimeEntryDetailsCreateDelegate

    override fun manualTimeEntryCreated(timeEntry: TimeEntry) {
        clockActionPerformed(timeEntry)
    }

    override fun clockActionPerformed(timeEntry: TimeEntry) {
        viewModel?.dismissTimeEntryDetailsScreen()
        clockActionSelfiePath = null
        selectedPerson = null
        kioskModeInteractors.forEach { it.applyClockAction(timeEntry) }
        viewModel?.showClockActionToast(clockActionToastMessage(selectedAction ?: timeEntry.action), timeEntry.isClockOut())
        toastJob?.cancel()
        toastJob = scope.launch { presentClockActionToast() }
    }

    override fun dismissTimeEntryDetails() {
        viewModel?.dismissTimeEntryDetailsScreen()
        selectedPerson = null
    }

    override fun hourEntryCreated() {
        viewModel?.dismissTimeEntryDetailsScreen()
    }

    // endregion

    // region PinDelegate / RecoverPinDelegate

    override fun pinVerified(screenId: String) {
        viewModel?.dismissPinVerificationScreen()
        when (screenId) {
            SETTINGS_PIN_SCREEN_ID, PERSONAL_MODE_PIN_SCREEN_ID -> openBehindAdminPin(screenId)
            MEMBER_PIN_SCREEN_ID -> selectedPerson?.let { presentClockAction(it) }
        }
    }

    override fun pinVerificationCancelled(screenId: String) {
        viewModel?.dismissPinVerificationScreen()
        if (screenId == MEMBER_PIN_SCREEN_ID) selectedPerson = null
    }

    override fun pinForgotten(screenId: String) {
        val admin = adminPerson ?: return
        viewModel?.dismissPinVerificationScreen()
        viewModel?.showRecoverPinScreen(
            RecoverPinParametersHolder(
                personId = admin.uuid,
                email = admin.email,
                phone = admin.phone,
                screenId = screenId,
                delegate = this,
            )
        )
    }

    override fun recoverPinDismissed(screenId: String) {
        viewModel?.dismissRecoverPinScreen()
    }

    override fun recoverPinContinueRequested(screenId: String) {
        // The recovered PIN is only known to the server, so the admin is reloaded before the next
        // check.
        viewModel?.dismissRecoverPinScreen()
        verifyAdminPin(screenId)
    }

    override fun recoverPinEnterPinRequested(screenId: String) {
        viewModel?.dismissRecoverPinScreen()
        verifyAdminPin(screenId)
    }

    // endregion

    // region KioskSettingsDelegate

    override fun switchToPersonalModeRequested() {
        viewModel?.dismissSettingsScreen()
        TimerService.stopTimer(timerJob)
        clearKioskPeopleCache()
        switchAppModeUseCase.switchToPersonalMode()
        viewModel?.navigateBack()
    }

    override fun changeKioskRequested() {
        viewModel?.showChangeKioskConfirmation(
            CHANGE_KIOSK_DIALOG_ID,
            ActionDialogUI(
                title = R.strings.kiosk_change_active_kiosk_title.desc().localized(),
                description = R.strings.kiosk_change_active_kiosk_description.desc().localized(),
                actionButtonText = R.strings.kiosk_switch.desc().localized(),
                dismissButtonText = R.strings.kiosk_cancel.desc().localized(),
            ),
            this,
        )
    }

    override fun changePinRequested() {
        val admin = adminPerson ?: return
        viewModel?.showEditPinScreen(admin.uuid, this)
    }

    override fun modeSettingsRequested(mode: KioskClockMode) {
        when (mode) {
            KioskClockMode.BASIC -> viewModel?.showBasicModeSettingsScreen(kioskId, this)
            KioskClockMode.NFC -> viewModel?.showModeSettingsScreen(kioskId, mode, this)
        }
    }

    override fun manageNFCTagsRequested(kioskId: String) {
        viewModel?.showNFCTagsScreen(kioskId, this)
    }

    override fun kioskNameUpdated(name: String) {
        kioskSetup = (kioskSetup ?: KioskSetup(id = kioskId)).also { it.name = name }
        viewModel?.showKioskName(name)
    }

    override fun kioskMembersUpdated(hasMembers: Boolean) {
        clearKioskPeopleCache()
        // The setup's member count is refreshed in the background for the next mode change.
        kioskId?.let { fetchKioskSetup(it) }
        activeModeInteractor()?.kioskUpdated(hasMembers)
    }

    override fun settingsDismissed() {
        viewModel?.dismissSettingsScreen()
        // The clock mode may have changed in settings.
        presentClockMode()
    }

    override fun logOut() {
        viewModel?.dismissSettingsScreen()
        TimerService.stopTimer(timerJob)
        clearKioskPeopleCache()
        pubSubService.publish(PubSubNotification.ResetUserData, null)
        userRepository.clearSession()
        viewModel?.openLoginScreen()
    }

    // endregion

    override fun modeSettingsDismissed() {
        viewModel?.dismissModeSettingsScreen()
    }

    override fun basicModeSettingsDismissed() {
        viewModel?.dismissBasicModeSettingsScreen()
    }

    override fun nfcTagsScreenBackPressed() {
        viewModel?.dismissNFCTagsScreen()
    }

    override fun nfcTagsScreenClosed() {
        viewModel?.dismissNFCTagsScreen()
        viewModel?.dismissSettingsScreen()
        presentClockMode()
    }

    override fun pinChanged(newPin: String) {
        adminPerson?.pinCode = newPin
        viewModel?.dismissEditPinScreen()
    }

    override fun editPinCancelled() {
        viewModel?.dismissEditPinScreen()
    }

    // region KioskSelectionDelegate / CreateKioskDelegate

    override fun kioskSelected(kioskId: String) {
        viewModel?.dismissKioskSelectionScreen()
        viewModel?.dismissSettingsScreen()
        // People cached for the previous kiosk no longer apply.
        clearKioskPeopleCache()
        devicePreferencesService.saveKioskId(kioskId)
        loadData()
    }

    override fun kioskSelectionCancelled() {
        viewModel?.dismissKioskSelectionScreen()
        // Without any kiosk the kiosk mode can't run.
        if (kioskId == null) switchToPersonalModeRequested()
    }

    // Closes the kiosk list and opens Create Kiosk; the list comes back unless the new kiosk is
    // enabled now.
    override fun createKiosk() {
        viewModel?.dismissKioskSelectionScreen()
        viewModel?.showCreateKioskScreen(this)
    }

    override fun kioskCreated(kioskId: String, enableNow: Boolean) {
        viewModel?.dismissCreateKioskScreen()
        if (enableNow) kioskSelected(kioskId) else viewModel?.showKioskSelectionScreen(this)
    }

    override fun createKioskCancelled() {
        viewModel?.dismissCreateKioskScreen()
        viewModel?.showKioskSelectionScreen(this)
    }

    // endregion

    // region ActionDialogDelegate / VersionUpdateDialogDelegate

    override fun performAction(id: String) {
        if (id == CHANGE_KIOSK_DIALOG_ID) {
            viewModel?.dismissChangeKioskConfirmation()
            viewModel?.dismissSettingsScreen()
            viewModel?.showKioskSelectionScreen(this)
        }
    }

    override fun cancel(id: String) {
        if (id == CHANGE_KIOSK_DIALOG_ID) viewModel?.dismissChangeKioskConfirmation()
    }

    override fun versionUpdateDialogClosed() {
        viewModel?.showVersionUpdateDialog(false, null)
    }

    // endregion

    override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
        when (notification) {
            PubSubNotification.TrayKioskCheckForUpdates -> scope.launch { checkForUpdates() }
            PubSubNotification.TrayOpenKioskSettings -> openSettings()
            PubSubNotification.TraySwitchToPersonalMode -> verifyAdminPin(PERSONAL_MODE_PIN_SCREEN_ID)
            PubSubNotification.TraySignOut -> logOut()
            else -> {}
        }
    }

    companion object {
        private const val SETTINGS_PIN_SCREEN_ID = "kiosk_settings_pin"
        private const val PERSONAL_MODE_PIN_SCREEN_ID = "kiosk_personal_mode_pin"
        private const val MEMBER_PIN_SCREEN_ID = "kiosk_member_pin"
        private const val CHANGE_KIOSK_DIALOG_ID = "kiosk_change_kiosk"
    }
}
