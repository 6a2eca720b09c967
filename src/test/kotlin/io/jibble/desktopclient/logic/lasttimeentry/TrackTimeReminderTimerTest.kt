package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.appModules
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TrackTimeReminderSettings
import io.jibble.desktopclient.domain.TrackTimeReminderTime
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.usecase.nativeApiAnswering
import io.jibble.desktopclient.usecase.trackTimeReminder.TrackTimeReminderUseCase
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * The once-a-second timer of the personal screen, with the Koin graph main() starts: a clocked-out
 * person inside a reminder slot gets the track-time reminder as a push notification. Only the OS
 * edge is replaced (the native API says notifications may be shown).
 */
@ExtendWith(TempHome::class)
class TrackTimeReminderTimerTest {
    private var interactor: LastTimeEntryInteractor? = null
    private val notifications = LinkedBlockingQueue<Any>()

    // PubSubService holds subscribers weakly, so this one is kept by the test.
    private val pushNotifications = object : PubSubDelegate {
        override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
            attachment?.let(notifications::add)
        }
    }

    @AfterTest
    fun stop() {
        interactor?.timerJob?.cancel()
        stopKoin()
    }

    @Test
    fun theTimerSendsTheReminderWhileClockedOut() {
        assumeTrue(System.getenv("XDG_DATA_HOME") == null)
        val koin = startKoin {
            modules(appModules + module { single<NativeAPIInterface> { nativeApiAnswering(true) } })
        }.koin
        val person = Person(UUID.randomUUID().toString())
        // Every day, all day, one slot a day: whenever the test runs it is inside today's slot.
        koin.get<TrackTimeReminderUseCase>().saveSettings(
            person,
            TrackTimeReminderSettings(
                enabled = true,
                intervalMinutes = TrackTimeReminderSettings.MAX_INTERVAL_MINUTES,
                start = TrackTimeReminderTime(0, 0),
                stop = TrackTimeReminderTime(24, 0),
                days = TrackTimeReminderSettings.DAYS_OF_WEEK.toSet(),
            ),
        )
        koin.get<PubSubServiceContract>().subscribe(PubSubNotification.PushNotification, pushNotifications)

        val delegate = object : LastTimeEntryDelegate {
            override fun manualTimeEntryCreated(timeEntry: TimeEntry) = Unit
            override fun clockActionPerformed(timeEntry: TimeEntry) = Unit
            override fun hourEntryCreated() = Unit
        }
        val interactor = koin.get<LastTimeEntryInteractor> { parametersOf(delegate) }.also { interactor = it }
        interactor.person = person
        interactor.lastTimeEntry = TimeEntry(person, TimeEntry.CLOCK_OUT)

        assertEquals("Track time reminder", notifications.poll(10, TimeUnit.SECONDS))
    }
}
