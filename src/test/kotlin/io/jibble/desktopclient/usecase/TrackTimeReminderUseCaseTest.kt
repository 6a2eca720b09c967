package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TrackTimeReminderSettings
import io.jibble.desktopclient.domain.TrackTimeReminderTime
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.trackTimeReminder.TrackTimeReminderUseCase
import java.util.UUID
import java.util.prefs.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class TrackTimeReminderUseCaseTest {
    private val safeStorageService = SafeStorageService()
    private val devicePreferencesService = DevicePreferencesService(safeStorageService)
    private val loggingService = LoggingService(FileService())

    // Notifications are allowed (the OS answers yes).
    private val nativeAPI = nativeApiAnswering(true)

    private val notifications = mutableListOf<Any?>()
    private val pubSubService = object : PubSubServiceContract {
        override fun subscribe(notification: PubSubNotification, delegate: PubSubDelegate) = Unit
        override fun publish(notification: PubSubNotification, attachment: Any?) {
            if (notification == PubSubNotification.PushNotification) notifications += attachment
        }
    }

    private val useCase = TrackTimeReminderUseCase(
        NotificationsEnabledUseCase(
            SystemService(safeStorageService, loggingService, CrashAnalyticsService(), nativeAPI),
            devicePreferencesService,
            nativeAPI,
        ),
        devicePreferencesService,
        SystemTimeService(devicePreferencesService),
        pubSubService,
        loggingService,
        Dispatchers.Unconfined,
        Dispatchers.Unconfined,
    )

    private val person = Person(UUID.randomUUID().toString())

    // Every day, all day, one slot a day: whenever the test runs it is inside today's slot.
    private val allDay = TrackTimeReminderSettings(
        enabled = true,
        intervalMinutes = TrackTimeReminderSettings.MAX_INTERVAL_MINUTES,
        start = TrackTimeReminderTime(0, 0),
        stop = TrackTimeReminderTime(24, 0),
        days = TrackTimeReminderSettings.DAYS_OF_WEEK.toSet(),
    )

    private val clockedOut = TimeEntry(person, TimeEntry.CLOCK_OUT)
    private val clockedIn = TimeEntry(person, TimeEntry.CLOCK_IN)

    @AfterTest
    fun removeSettings() {
        val preferences = Preferences.userNodeForPackage(DevicePreferencesService::class.java)
        preferences.keys().filter { it.endsWith(":${person.uuid}") }.forEach { preferences.remove(it) }
        preferences.flush()
    }

    @Test
    fun remindsOncePerSlotWhileClockedOut() = runBlocking {
        useCase.saveSettings(person, allDay)

        useCase.checkTimeAndRemind(person, clockedOut)
        useCase.checkTimeAndRemind(person, clockedOut)
        useCase.checkTimeAndRemind(person, null)

        assertEquals(1, notifications.size)
    }

    @Test
    fun clockedInUsesUpTheSlotWithoutNotification() = runBlocking {
        useCase.saveSettings(person, allDay)

        useCase.checkTimeAndRemind(person, clockedIn)
        // Clocking out later in the same slot sends nothing either.
        useCase.checkTimeAndRemind(person, clockedOut)

        assertEquals(0, notifications.size)
    }

    @Test
    fun disabledOrUnscheduledDayNeverReminds() = runBlocking {
        useCase.saveSettings(person, allDay.copy(enabled = false))
        useCase.checkTimeAndRemind(person, clockedOut)

        useCase.saveSettings(person, allDay.copy(days = emptySet()))
        useCase.checkTimeAndRemind(person, clockedOut)

        assertEquals(0, notifications.size)
    }

    @Test
    fun savingWhileEnabledSkipsTheCurrentSlotUntilReset() = runBlocking {
        useCase.saveSettings(person, allDay)
        useCase.saveSettings(person, allDay)

        useCase.checkTimeAndRemind(person, clockedOut)
        assertEquals(0, notifications.size)

        useCase.reset()
        useCase.checkTimeAndRemind(person, clockedOut)
        assertEquals(1, notifications.size)
    }
}
