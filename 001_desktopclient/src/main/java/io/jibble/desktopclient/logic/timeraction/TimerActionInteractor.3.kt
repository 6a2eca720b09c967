package io.jibble.desktopclient.logic.timeraction

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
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
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.reloadfromoutage.ReloadFromOutageModeUseCase
import io.jibble.desktopclient.utils.AppDimension
import io.jibble.desktopclient.utils.error.ErrorBag
import java.net.URI
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.getScopeName

class TimerActionInteractor : NetworkService(), PubSubDelegate, ActionDialogDelegate, AIAssistantDelegate,
    AllowTrackingDialogDelegate, CreateKioskDelegate, JDatePickerDelegate, DeveloperToolsDelegate,
    DeviceSettingsDelegate, EnableNotificationsDelegate, FailedUploadsListDelegate, HourEntryCellDelegate,
    KioskSelectionDelegate, LastTimeEntryDelegate, MigrationDelegate, NpsDelegate, SettingsDelegate,
    SettingsUpdateRequiredSleepAndLockDelegate, StoreReviewPromptDelegate, TimeEntryCellDelegate,
    TimeEntryDetailsEditDeleteDelegate, VersionUpdateDialogDelegate, OrganizationChangedDelegate,
    PersonalTimeEntryDelegate, KoinComponent {

    private val userRepository: UserRepository = get()
    internal val systemTimeService: SystemTimeService = get()
    private val reloadFromOutageModeUseCase: ReloadFromOutageModeUseCase = get()
    private val formatWebUrlUseCase: FormatWebUrlUseCase = get()
    private val systemService: SystemService = get()
    internal val preferencesService: DevicePreferencesService = get()
    internal val pubSubService: PubSubServiceContract = get()
    internal val loggingService: LoggingService = get()
    internal val ioDispatcher: CoroutineDispatcher = get(IO)

    internal var session: Session? = null
    internal var viewModel: TimerActionContract? = null
    internal val errorBag: ErrorBag = get()
    internal val scope: CoroutineScope = get()

    private var appHeightCycleIndex: Int = 0
    private var lastReload: Long? = null
    internal var isReloading: Boolean = false

    /**
     * The first entry of AppDimension.appHeightCycle is never offered here; toggling and index
     * lookup only see the remaining heights.
     */
    private val appHeightCycle: List<Int> = AppDimension.appHeightCycle.drop(1)

    internal fun presentImportPendingBannerIfNeeded(personId: String) {
        scope.launch {
            errorBag.wrapTask {
                importPendingBannerWork(personId)
            }
        }
    }

    /**
     * Closes the migration dialog. The import banner is re-evaluated only when the session has a
     * personId.
     */
    override fun migrationCompleted() {
        viewModel?.showMigrationDialog(false, null, MigrationStartMode.RESUME_IMPORT)
        session?.personId?.let { presentImportPendingBannerIfNeeded(it) }
    }

    private fun validateCurrentSession(): Boolean {
        // Checks the environment first. A session from another environment is cleared from the
        // repository, not just bypassed. A session with no environment skips this check.
        val sessionEnv = session?.environment
        val currentEnv = "prod"
        if (sessionEnv != null && sessionEnv != currentEnv) {
            loggingService.error(
                getScopeName(),
                "Session environment mismatch (session=$sessionEnv, current=$currentEnv), clearing session",
            )
            userRepository.clearSession()
            viewModel?.openLoginScreen()
            return false
        }
        // An incomplete session opens login but stays stored, unlike the environment mismatch
        // above.
        if (session == null || session?.personId == null || session?.organizationId == null) {
            loggingService.error(
                getScopeName(),
                "Invalid session (present=${session != null}, personId=${session?.personId != null}, organizationId=${session?.organizationId != null}), opening login",
            )
            viewModel?.openLoginScreen()
            return false
        }

        return true
    }

    internal suspend fun proceedWithInvalidSubscription(personId: String) {
        // Only the invalid-subscription work runs on the IO dispatcher. Loading and presenting
        // follow on the caller's context.
        errorBag.wrapTask {
            withContext(ioDispatcher) {
                invalidSubscriptionWork(personId)
            }
        }
        loadPersonAndPolicies(personId)
        presentData()
    }

    fun continueImport() {
        // Hides the banner before reopening the dialog in resume-import mode with this object as
        // its delegate.
        viewModel?.showImportPendingBannerVisible(false)
        viewModel?.showMigrationDialog(isVisible = true, delegate = this, mode = MigrationStartMode.RESUME_IMPORT)
    }

    fun cancelImport() {
        // The identifier tags this confirmation. The answer comes back to this object as
        // ActionDialogDelegate.
        viewModel?.showImportCancelConfirmation(
            identifier = IMPORT_CANCEL_DIALOG_ID,
            actionDialogUI = ActionDialogUI(
                title = R.strings.migration_cancel_import.desc().localized(),
                message = R.strings.migration_cancel_import_description.desc().localized(),
                proceedLabel = R.strings.migration_delete_pending_data.desc().localized(),
                cancelLabel = R.strings.action_cancel.desc().localized(),
                proceedColor = R.colors.signal_danger_100,
            ),
            delegate = this,
        )
    }

    fun openJibbleWeb() {
        // The base address is adjusted to the current environment before it opens in the browser.
        formatWebUrlUseCase.formatUrlBasedOnEnvironment("https://web.timetracker.example/").also {
            SystemService.openUrlInBrowser(URI(it))
        }
    }

    fun reload() {
        scope.launch {
            // Drops the call while a reload is still flagged as running.
            if (isReloading) return@launch

            val currentTimestamp = systemTimeService.getCurrentMilliseconds()
            // Reloads less than RELOAD_MILLISECONDS_DIFF apart are ignored. If the last start was
            // at 10 000 ms, a call at 13 000 is dropped and one at 15 000 proceeds. A missing
            // lastReload counts as 0.
            if (currentTimestamp - (lastReload ?: 0) < RELOAD_MILLISECONDS_DIFF) return@launch

            // Both the timestamp and the flag are set before the IO work starts, so calls arriving
            // during the work are rejected even if that work fails.
            lastReload = currentTimestamp
            isReloading = true
            getViewModel()?.showActivityIndicator(true)
            withContext(ioDispatcher) {
                reloadWork()
            }
        }
    }

    fun toggleAppHeight() {
        // Wraps past the last entry back to the first. With three heights and index 2, the next
        // index is 0. An empty cycle would make this throw ArithmeticException.
        appHeightCycleIndex = (appHeightCycleIndex + 1) % appHeightCycle.size
        pubSubService.publish(PubSubNotification.RequestWindowHeight, appHeightCycle[appHeightCycleIndex])
    }

    private fun initializeAppHeightCycleIndex() {
        val savedHeight = preferencesService.loadWindowHeight(AppDimension.appHeight())
        // Picks the index of the cycle height closest to the saved window height, with the first
        // index winning ties. For heights 400, 600, 800 and a saved 650, the index is 1. minBy
        // throws on an empty cycle.
        appHeightCycleIndex = appHeightCycle.indices.minBy { abs(appHeightCycle[it] - savedHeight) }
    }

    fun reloadFromOutageMode() {
        scope.launch {
            getViewModel()?.showActivityIndicator(true)
            reloadFromOutageModeUseCase.reloadFromOutageMode()
            getViewModel()?.showActivityIndicator(false)
        }
    }

    companion object {
        /**
         * Minimum gap between reload starts, in milliseconds.
         */
        private const val RELOAD_MILLISECONDS_DIFF = 5000L
        private const val IMPORT_CANCEL_DIALOG_ID = "IMPORT_CANCEL_DIALOG_ID"
    }
}
