package io.jibble.desktopclient.ui.timeraction

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.AppWithLocalApi
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.unshownWindow
import io.jibble.desktopclient.R
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.navigation.NavController
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.parameter.parametersOf

/**
 * The timer screen as the navigation host shows it: its header cycles the window height, its
 * timesheet header names today again after another day, and its offline banner reloads, through
 * the interactor the Koin graph gives it.
 */
@ExtendWith(TempHome::class)
class TimerActionViewTest {
    private var app: AppWithLocalApi? = null

    /** The window heights asked for (PubSub holds its listeners weakly, so this one is kept here). */
    private val heights = mutableListOf<Any?>()
    private val heightListener = object : PubSubDelegate {
        override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
            heights += attachment
        }
    }

    @AfterTest
    fun stop() {
        app?.close()
    }


    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the header cycles the window height, today is named and the offline banner reloads`() = runComposeUiTest {
        // The app data folder and the HTTP cache follow XDG_* when set, outside the throwaway home.
        assumeTrue(System.getenv("XDG_DATA_HOME") == null && System.getenv("XDG_CACHE_HOME") == null)
        val app = AppWithLocalApi("p1") { """{"value":[]}""" }.also { this@TimerActionViewTest.app = it }
        app.koin.get<PubSubServiceContract>().subscribe(PubSubNotification.RequestWindowHeight, heightListener)
        val viewModel = app.koin.get<TimerActionViewModel> { parametersOf(NavController("TimerActionScreen", mutableSetOf())) }
        setContent { JibbleTheme { TimerActionView(viewModel, unshownWindow()) } }
        waitUntil(timeoutMillis = 15_000) { !viewModel.activityIndicatorVisible }

        onNodeWithContentDescription("window height").performClick()
        waitForIdle()
        assertEquals(1, heights.size)

        // Another day from the calendar, then today again.
        val today = app.koin.get<DateTimeFormatService>().currentSettingsTime()
        app.koin.get<TimerActionInteractor>().datePicked(app.koin.get<SystemTimeService>().addDay(today, -3))
        waitUntil(timeoutMillis = 15_000) { !viewModel.timesheetDateToday }
        app.koin.get<TimerActionInteractor>().datePicked(today)
        waitUntil(timeoutMillis = 15_000) { viewModel.timesheetDateToday }
        onNodeWithText(R.strings.timer_action_today.desc().localized()).assertExists()

        viewModel.showOfflineModeVisible(true)
        onNodeWithText(R.strings.kiosk_retry.desc().localized()).performClick()
        waitUntil(timeoutMillis = 15_000) { app.requests.any { it.first == "HEAD /health" } }
    }
}
