package io.jibble.desktopclient.logic.timeraction

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.aiassistant.AIAssistantDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListDelegate
import io.jibble.desktopclient.logic.hourentry.HourEntryCellDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellDelegate
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsEditDeleteDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.utils.error.ErrorBag
import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.protocol.User
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.getScopeName
import org.koin.core.parameter.parametersOf

/**
 * Coordinates the timer action screen and serves as the delegate for its dialogs and socket
 * events. Every UI call goes through the nullable viewModel, so it does nothing while no view is
 * attached.
 */
class TimerActionInteractor : NetworkService(), PubSubDelegate, ActionDialogDelegate, AIAssistantDelegate,
    AllowTrackingDialogDelegate, CreateKioskDelegate, JDatePickerDelegate, DeveloperToolsDelegate,
    DeviceSettingsDelegate, EnableNotificationsDelegate, FailedUploadsListDelegate, HourEntryCellDelegate,
    KioskSelectionDelegate, LastTimeEntryDelegate, MigrationDelegate, NpsDelegate, SettingsDelegate,
    SettingsUpdateRequiredSleepAndLockDelegate, StoreReviewPromptDelegate, TimeEntryCellDelegate,
    TimeEntryDetailsEditDeleteDelegate, VersionUpdateDialogDelegate, OrganizationChangedDelegate,
    PersonalTimeEntryDelegate, KoinComponent {

    private val userRepository: UserRepository = get()
    private val dateTimeFormatService: DateTimeFormatService = get()
    private val loggingService: LoggingService = get()
    private val analyticsService: AnalyticsService = get()
    private val preferencesService: DevicePreferencesService = get()
    private val safeStorageService: SafeStorageService = get()

    var viewModel: TimerActionContract? = null

    private val errorBag: ErrorBag = get()
    /**
     * MainScope runs launched work on the main dispatcher, so the mutable fields below are only
     * touched on that thread.
     */
    private val scope: CoroutineScope = MainScope()

    private var person: Person? = null
    private var timeEntryList: List<TimeEntry>? = null
    private var session: Session? = null
    private lateinit var conflictingTimeEntries: List<TimeEntry>
    var shouldShowConflictingTimeEntries = false
    private lateinit var selectedDate: DateTime

    /**
     * True if any loaded entry has an originalTime. False while the list is still null.
     */
    private val anyRoundingEnabled: Boolean
        get() = timeEntryList?.any { it.originalTime != null } ?: false

    // Holds the kiosk id picked in the selector or just created, until the
    // switch-to-kiosk confirmation is handled.
    private var pendingKioskId: String? = null

    // True while the kiosk selector is the visible dialog. Lets
    // kioskSelectionCancelled() ignore a late cancel that arrives after the user
    // has already moved on from the selector.
    private var kioskSelectorShown = false

    // Startup dialogs currently on screen; the migration prompt waits until none are left.
    private val visibleStartupDialogs: MutableSet<StartupDialog> = mutableSetOf()
    private var migrationPromptPending = false

    fun openSettings() {
        analyticsService.logEvent("OpenSettingsViaButton")
        showSettings()
    }

    private fun showSettings() {
        loggingService.info(getScopeName(), "Open settings")
        viewModel?.showSettingsScreen(true, this)
    }

    fun viewErrors() {
        viewModel?.showFailedUploadsListScreen(true, parametersOf(this))
    }

    fun closeConflictingTimeEntriesView() {
        // The flag is cleared first so the re-presented view reflects the hidden state.
        shouldShowConflictingTimeEntries = false
        presentConflictingTimeEntriesView()
    }

    fun editConflictedEntry() {
        // Throws if conflictingTimeEntries was never assigned, because it is lateinit. An empty
        // list does nothing.
        val entry = conflictingTimeEntries.firstOrNull() ?: return
        selectTimeEntry(entry)
    }

    private fun closeSettings() {
        viewModel?.showSettingsScreen(false, null)
    }

    // With a saved kiosk the user is asked to confirm the switch; otherwise a
    // kiosk has to be picked first.
    override fun openKioskMode() {
        // A saved kiosk skips the selector and goes straight to the confirmation.
        if (preferencesService.loadKioskId() != null) {
            showSwitchToKioskConfirmation()
            return
        }
        // No saved kiosk → show the kiosk selector.
        showKioskSelector()
    }

    private fun showKioskSelector() {
        kioskSelectorShown = true
        viewModel?.showKioskSelector(true, this)
    }

    // KioskSelectionDelegate
    override fun kioskSelected(kioskId: String) {
        // The flag is cleared before stashing the id, so a late kioskSelectionCancelled() cannot
        // wipe pendingKioskId.
        kioskSelectorShown = false
        viewModel?.showKioskSelector(false)
        pendingKioskId = kioskId
        showSwitchToKioskConfirmation()
    }

    override fun kioskSelectionCancelled() {
        // Ignore a cancel that arrives after the selector was already closed;
        // it would otherwise clear a freshly stashed pendingKioskId.
        if (!kioskSelectorShown) return

        kioskSelectorShown = false
        pendingKioskId = null
        viewModel?.showKioskSelector(false)
    }

    // Closes the kiosk selector and opens Create Kiosk.
    override fun createKiosk() {
        // pendingKioskId is kept; only the selector's visible state is dropped.
        kioskSelectorShown = false
        viewModel?.showKioskSelector(false)
        viewModel?.showCreateKiosk(true, this)
    }

    // CreateKioskDelegate
    override fun kioskCreated(kioskId: String, enableNow: Boolean) {
        viewModel?.showCreateKiosk(false)
        // When enableNow is false, the selector is shown again and the new id is not stashed.
        if (enableNow) {
            // Stash the new kiosk id for the switch confirmation.
            pendingKioskId = kioskId
            showSwitchToKioskConfirmation()
            return
        }
        // Back to the selector so the new kiosk can be picked.
        showKioskSelector()
    }

    override fun createKioskCancelled() {
        viewModel?.showCreateKiosk(false)
        // Return to the kiosk selector so the user can pick another kiosk or retry.
        showKioskSelector()
    }

    private fun showSwitchToKioskConfirmation() {
        viewModel?.showSwitchToKioskConfirmation(
            "SWITCH_TO_KIOSK_DIALOG_ID",
            buildSwitchToKioskDialogUI(),
            this
        )
    }

    private fun buildSwitchToKioskDialogUI(): ActionDialogUI {
        return ActionDialogUI(
            R.strings.kiosk_switch_to_kiosk_title.desc().localized(),
            R.strings.kiosk_switch_to_kiosk_description.desc().localized(),
            R.strings.action_confirm.desc().localized(),
            R.strings.action_cancel.desc().localized()
        )
    }

    fun openDatePickerScreen() {
        // Returns silently until the person and its timesheet time zone are known. The picker's
        // upper bound is today in that zone, not in the device zone.
        val maxDate = DateTimeFormatService.getCurrentZonedDateTime(person?.timesheetTimeZone ?: return)
        val maxLocalDate = LocalDate.of(maxDate.year, maxDate.month, maxDate.day)
        viewModel?.showDatePickerScreen(true, maxDate = maxLocalDate, delegate = this)
    }

    fun closeDeviceSettings() {
        viewModel?.showDeviceSettingsScreen(false, null)
    }

    fun openAIAssistant() {
        viewModel?.showAIAssistantScreen(true, parametersOf(this))
    }

    fun initialize() {
        scope.launch {
            errorBag.clear()
            // selectedDate is set and persisted before the session check, so it holds a value even
            // when startup stops early.
            selectedDate = dateTimeFormatService.currentSettingsTime()
            safeStorageService.saveLastSelectedDate(selectedDate)
            session = userRepository.getSession()
            viewModel?.showActivityIndicator(true)
            // An invalid session stops startup here, before any kiosk or personal data work.
            if (!validateCurrentSession()) return@launch

            // Kiosk mode opens the kiosk screen and skips the Sentry user, subscription check and
            // data loading below.
            if (preferencesService.loadKioskModeEnabled()) {
                viewModel?.openKioskScreen()
                return@launch
            }

            // A session without a person or organization id ends startup here.
            val personId = session?.personId ?: return@launch
            val organizationId = session?.organizationId ?: return@launch
            // Later Sentry events carry the person id, including any raised by the subscription
            // check.
            Sentry.setUser(User(id = personId))
            if (!validateCurrentSubscription(organizationId, personId)) return@launch

            errorBag.wrapTask {
                initializeTask(personId)
            }
            loadData()
            showEnableNotificationsIfNeeded()
            // Only local changes are pushed here; nothing is pulled from remote at this point.
            syncData(localToRemote = true, remoteToLocal = false)
            errorBag.wrapTask {
                initializeImportTask(personId)
            }
            presentImportPendingBannerIfNeeded(personId)
            // Runs last, after the notification and import steps that may open startup dialogs
            // which delay the migration prompt.
            evaluateMigrationPromptEligibility()
        }
    }

    private fun presentMigrationPromptIfIdle() {
        // Shows the prompt only when it is pending and no startup dialog is open. Otherwise it
        // stays pending until markStartupDialogVisible(dialog, false) calls this again.
        if (!migrationPromptPending || visibleStartupDialogs.isNotEmpty()) return
        val organizationId = session?.organizationId ?: return
        // The flag is cleared before showing, so the prompt appears once per pending request. The
        // shown state is saved per organization.
        migrationPromptPending = false
        preferencesService.saveMigrationPromptShown(organizationId)
        analyticsService.logEvent("MigrationPromptShown")
        viewModel?.showMigrationPrompt(
            "MIGRATION_PROMPT_DIALOG_ID",
            ActionDialogUI(
                R.strings.migration_title.desc().localized(),
                R.strings.migration_prompt_description.desc().localized(),
                R.strings.action_yes.desc().localized(),
                R.strings.action_no.desc().localized()
            ),
            this
        )
    }

    // Once the last startup dialog closes, a pending migration prompt gets its turn.
    private fun markStartupDialogVisible(dialog: StartupDialog, visible: Boolean) {
        if (visible) {
            visibleStartupDialogs.add(dialog)
            return
        }
        // remove() is true only if the dialog was tracked. A repeated close, or a close for a
        // dialog never marked visible, does not re-check the prompt.
        if (visibleStartupDialogs.remove(dialog)) {
            presentMigrationPromptIfIdle()
        }
    }

}
