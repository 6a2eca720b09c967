package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Session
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
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkHealthService
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.utils.error.ErrorBag
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeName

class TimerActionInteractor :
    NetworkService(),
    PubSubDelegate,
    ActionDialogDelegate,
    AIAssistantDelegate,
    AllowTrackingDialogDelegate,
    CreateKioskDelegate,
    JDatePickerDelegate,
    DeveloperToolsDelegate,
    DeviceSettingsDelegate,
    EnableNotificationsDelegate,
    FailedUploadsListDelegate,
    HourEntryCellDelegate,
    KioskSelectionDelegate,
    LastTimeEntryDelegate,
    MigrationDelegate,
    NpsDelegate,
    SettingsDelegate,
    SettingsUpdateRequiredSleepAndLockDelegate,
    StoreReviewPromptDelegate,
    TimeEntryCellDelegate,
    TimeEntryDetailsEditDeleteDelegate,
    VersionUpdateDialogDelegate,
    OrganizationChangedDelegate,
    PersonalTimeEntryDelegate,
    KoinComponent {

    private lateinit var syncDataUseCase: SyncDataUseCase
    private lateinit var userRepository: UserRepository
    private lateinit var dateTimeFormatService: DateTimeFormatService
    private lateinit var networkService: NetworkHealthService
    private lateinit var pubSubService: PubSubServiceContract
    private lateinit var loggingService: LoggingService
    private lateinit var ioDispatcher: CoroutineDispatcher
    private var viewModel: TimerActionContract? = null
    private lateinit var errorBag: ErrorBag
    private lateinit var scope: CoroutineScope
    private var session: Session? = null
    private lateinit var selectedDate: DateTime

    private var lastWakeReloadMillis: Long? = null

    internal suspend fun reconnectAfterResumeFromSleep() {
        // Re-read from the repository so validation and personId use the session stored now, not
        // the one cached before sleep.
        session = userRepository.getSession()
        if (!validateCurrentSession()) {
            return
        }
        val personId = session?.personId ?: return
        var networkAvailable = false
        // Up to 72 health checks with no wait after the last one: 11 waits of 5 s (55 s), then 60
        // waits of 60 s, so the wake gives up after about 61 minutes plus check time.
        for (attempt in 0 until RESUME_RECONNECT_MAX_ATTEMPTS) {
            if (isConnectionHealthy()) {
                networkAvailable = true
                // Runs on the first healthy check, before the reload decision, so the last time
                // entry is synced even when the full reload is skipped.
                syncLastTimeEntryAfterWake(personId)
                break
            }
            if (attempt < RESUME_RECONNECT_MAX_ATTEMPTS - 1) {
                val delayMillis = if (attempt < RESUME_RECONNECT_FAST_ATTEMPTS) {
                    RESUME_RECONNECT_FAST_DELAY_MILLIS
                } else {
                    RESUME_RECONNECT_SLOW_DELAY_MILLIS
                }
                delay(delayMillis)
            }
        }
        if (!networkAvailable) {
            loggingService.info(
                getScopeName(),
                "Network unavailable after resume from sleep",
            )
            return
        }
        // A day that rolled over during sleep forces a reload even inside the debounce window, so
        // the selected date is not left on the previous day.
        val dayChanged = !selectedDate.isEqualDay(dateTimeFormatService.currentSettingsTime())
        val recentlyReloaded = lastWakeReloadMillis?.let { lastReload ->
            val elapsed = SystemTimeService.getCurrentMilliseconds() - lastReload
            // A negative elapsed time (clock moved backwards) does not count as recent, so it
            // forces a reload. The window is 1,800,000 ms (30 minutes).
            elapsed in 0 until WAKE_RELOAD_DEBOUNCE_MILLIS
        } ?: false

        // A full reload is skipped only when one happened recently and nothing relevant changed since.
        if (!recentlyReloaded || offlineModeEnabled || outageModeEnabled || dayChanged) {
            // Stamped before the reload starts, so a reload that throws still counts toward the
            // debounce window.
            lastWakeReloadMillis = SystemTimeService.getCurrentMilliseconds()
            viewModel?.showOfflineModeVisible(false)
            syncDataUseCase.connectSocketService()
            initialize()
            return
        }

        // The skip path still makes sure the socket is connected after sleep.
        syncDataUseCase.ensureSocketConnected()
        loggingService.info(
            getScopeName(),
            "Wake reconnect: recently reloaded, skipping reload",
        )
    }

    /**
     * Failures are only logged, so a failed sync never stops the reconnect.
     */
    private suspend fun syncLastTimeEntryAfterWake(personId: String) {
        try {
            withContext(ioDispatcher) {
                syncDataUseCase.syncRemoteToLocalLastTimeEntry(personId)
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            loggingService.error(
                getScopeName(),
                "Wake last-time-entry sync failed",
                exception,
            )
        }
    }

    /**
     * Any failure, including an Error, is reported as unhealthy and triggers another attempt
     * instead of ending the reconnect loop. Cancellation is rethrown.
     */
    private suspend fun isConnectionHealthy(): Boolean {
        return try {
            withContext(ioDispatcher) { networkService.checkConnectionHealth() }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            false
        } catch (error: Error) {
            false
        }
    }

    /**
     * The error bag, session and socket are cleared before ResetUserData is published and signOut
     * runs.
     */
    internal fun loginAgain(reason: String) {
        loggingService.info(
            getScopeName(),
            "Logout: $reason",
        )
        errorBag.clear()
        userRepository.clearSession()
        syncDataUseCase.disconnectSocketService()
        pubSubService.publish(PubSubNotification.ResetUserData, null)
        signOut()
    }

    /**
     * Joins entries as "action:message" with the default ", " separator, e.g. "save:Timeout,
     * sync:Offline".
     */
    internal fun errorBagSummary(): String =
        errorBag.errorList.joinToString { error ->
            "${error.actionName}:${error.displayMessage}"
        }

    companion object {
        private const val RESUME_RECONNECT_MAX_ATTEMPTS = 72
        private const val RESUME_RECONNECT_FAST_DELAY_MILLIS = 5000L
        private const val RESUME_RECONNECT_SLOW_DELAY_MILLIS = 60000L
        private const val RESUME_RECONNECT_FAST_ATTEMPTS = 11
        private const val WAKE_RELOAD_DEBOUNCE_MILLIS = 30 * 60 * 1000L
    }
}
