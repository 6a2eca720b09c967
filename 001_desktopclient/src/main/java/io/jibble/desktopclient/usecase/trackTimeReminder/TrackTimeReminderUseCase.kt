/*
 * Decides whether a periodic track-time push notification is due for a person and publishes it.
 * Settings come from device preferences. On a scheduled day, inside the start-stop window, the
 * current time in the person's zone is snapped down to the latest interval step counted from the
 * window start, and that step is the current reminder slot. checkTimeAndRemind is the entry point.
 * lastHandledReminder holds the latest slot already sent or skipped, so the same slot is not sent
 * again. saveSettings and reset clear or move that marker.
 */
package io.jibble.desktopclient.usecase.trackTimeReminder

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TrackTimeReminderSettings
import io.jibble.desktopclient.domain.TrackTimeReminderTime
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.usecase.NotificationsEnabledUseCase

import java.time.DateTimeException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

import org.koin.core.component.getScopeName

import kotlin.jvm.Volatile

class TrackTimeReminderUseCase(
    private val notificationsEnabledUseCase: NotificationsEnabledUseCase,
    private val devicePreferencesService: DevicePreferencesService,
    private val systemTimeService: SystemTimeService,
    private val pubSubService: PubSubServiceContract,
    private val loggingService: LoggingService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    /**
     * tryLock does not wait, so a call that overlaps a running check returns at once instead of
     * queuing behind it.
     */
    private val checkInProgress = Mutex()

    /**
     * Written on the IO dispatcher during checks and by saveSettings and reset on the caller's
     * thread, so writes must be visible across threads.
     */
    @Volatile
    private var lastHandledReminder: DateTime? = null

    fun loadSettings(personUuid: String): TrackTimeReminderSettings =
        devicePreferencesService.loadTrackTimeReminderSettings(personUuid)

    fun saveSettings(person: Person, settings: TrackTimeReminderSettings) {
        // Read before saving so the old enabled flag can be compared with the new one.
        val previousSettings = loadSettings(person.uuid)
        devicePreferencesService.saveTrackTimeReminderSettings(person.uuid, settings)
        // If reminders stay enabled, the slot in progress is marked handled, so editing settings
        // does not fire it at once. Turning reminders on from off clears the marker, so the
        // current slot can still fire.
        if (previousSettings.enabled && settings.enabled) {
            lastHandledReminder = currentReminder(person, settings)
        } else {
            lastHandledReminder = null
        }
    }

    fun reset() {
        lastHandledReminder = null
    }

    suspend fun checkTimeAndRemind(person: Person, lastTimeEntry: TimeEntry?) {
        // Skip if a previous check is still running.
        if (!checkInProgress.tryLock()) {
            return
        }

        try {
            withContext(ioDispatcher) {
                remindIfDue(person, lastTimeEntry)
            }
        } finally {
            checkInProgress.unlock()
        }
    }

    private suspend fun remindIfDue(person: Person, lastTimeEntry: TimeEntry?) {
        val settings = loadSettings(person.uuid)
        if (!settings.enabled || devicePreferencesService.loadKioskModeEnabled()) return

        val reminder = currentReminder(person, settings) ?: return
        val lastReminder = lastHandledReminder
        // Skips a slot on the same day that is not later than the last handled one. A new day or a
        // later slot passes.
        if (lastReminder != null && reminder.isSameDay(lastReminder) && !reminder.isTimeAfter(lastReminder)) {
            return
        }

        // A last entry that is not a clock-out means the person is already tracking, so the slot
        // is marked handled without a notification. A null entry counts as not tracking.
        if (lastTimeEntry != null && !lastTimeEntry.isClockOut()) {
            lastHandledReminder = reminder
            return
        }

        // When notifications are disabled the marker is left unchanged, so the same slot is
        // re-evaluated on every call.
        if (notificationsEnabledUseCase.isEnabled()) {
            send(reminder)
        }
    }

    private suspend fun send(reminder: DateTime) {
        withContext(mainDispatcher) {
            pubSubService.publish(
                PubSubNotification.PushNotification,
                R.strings.notification_track_time_reminder.desc().localized()
            )
        }
        // Set only after publish returns, so a publish that throws leaves the slot unhandled.
        lastHandledReminder = reminder
        loggingService.info(getScopeName(), "Track time reminder sent")
    }

    private fun currentReminder(person: Person, settings: TrackTimeReminderSettings): DateTime? {
        val now = currentTimeInPersonZone(person)
        if (!isScheduledDay(now, settings) || !isInsideWindow(now, settings)) return null
        return atTime(now, currentReminderTime(now, settings))
    }

    private fun isScheduledDay(now: DateTime, settings: TrackTimeReminderSettings): Boolean =
        settings.days.contains(now.dayOfWeek)

    private fun isInsideWindow(now: DateTime, settings: TrackTimeReminderSettings): Boolean {
        val start = settings.start.minutesOfDay()
        val stop = settings.stop.minutesOfDay()
        val minutesOfDay = minutesOfDay(now)
        // The window is half-open. With start 09:00 and stop 17:00, 17:00 itself is outside the
        // window.
        return start <= minutesOfDay && minutesOfDay < stop
    }

    private fun currentReminderTime(now: DateTime, settings: TrackTimeReminderSettings): TrackTimeReminderTime {
        // Example: start 09:00 (540), interval 30, now 10:47 (647). Then 107 % 30 = 17, giving
        // 630, which is 10:30.
        val elapsedInInterval = (minutesOfDay(now) - settings.start.minutesOfDay()) % settings.intervalMinutes
        return TrackTimeReminderTime.fromMinutesOfDay(
            minutesOfDay(now) - elapsedInInterval
        )
    }

    private fun currentTimeInPersonZone(person: Person): DateTime {
        // A blank zone is passed as null. A zone that raises DateTimeException falls back to
        // getCurrent(null).
        val zoneId = person.timeZone?.takeIf { it.isNotBlank() }
        return try {
            systemTimeService.getCurrent(zoneId)
        } catch (_: DateTimeException) {
            systemTimeService.getCurrent(null)
        }
    }

    private fun minutesOfDay(dateTime: DateTime): Int =
        TrackTimeReminderTime(dateTime.hour, dateTime.minute).minutesOfDay()

    /**
     * Seconds and milliseconds are zeroed, so every call within one slot yields an equal slot
     * value.
     */
    private fun atTime(now: DateTime, time: TrackTimeReminderTime): DateTime =
        now.copy(hour = time.hour, minute = time.minute, second = 0, milliseconds = 0)
}
