package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.AppWithLocalApi
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.unshownWindow
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsCreateDelegate
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.utils.JibbleTheme
import java.lang.reflect.Proxy
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.parameter.parametersOf

/**
 * The clock-in dialog as the timer screen opens it: on a plan that allows reminders and auto
 * clock-out, each field opens its picker while off, whose switch turns it on, and the clock-in
 * carries both, each at the next occurrence of the time picked by hand.
 */
@ExtendWith(TempHome::class)
class TimeEntryDetailsViewTest {
    companion object {
        // A paid plan: no restrictions.
        private const val PLAN = """{"value":[{"id":"s1","organizationId":"o1","status":"Active","unitCount":5,
            "plan":{"id":"Premium","featureSet":{"id":"f1","name":"Premium","restrictions":[]},"price":{"currency":"USD"}}}]}"""
    }

    private var app: AppWithLocalApi? = null

    @AfterTest
    fun stop() {
        app?.close()
    }


    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a reminder and an auto clock-out set in the clock-in dialog go out with the clock-in`() = runComposeUiTest {
        // The app data folder and the HTTP cache follow XDG_* when set, outside the throwaway home.
        assumeTrue(System.getenv("XDG_DATA_HOME") == null && System.getenv("XDG_CACHE_HOME") == null)
        val app = AppWithLocalApi("p1") { request ->
            when {
                request.endsWith("/Units") -> """{"value":[{"id":"p1","organizationId":"o1","fullName":"Ann Lee","timeZone":"UTC"}]}"""
                request.endsWith("/Subscriptions") -> PLAN
                request == "POST /v1/TimeEntries" -> """{"id":"t1","personId":"p1","type":"In","isAutomatic":false,"isOffline":false,"isUnusual":false}"""
                else -> """{"value":[]}"""
            }
        }.also { this@TimeEntryDetailsViewTest.app = it }
        // The sync after sign-in, with the test's plan.
        runBlocking {
            app.koin.get<PersonRepository>().syncRemoteToLocalStorage("p1")
            app.koin.get<SubscriptionRepository>().syncRemoteToLocalStorage("o1")
        }
        // The settings zone (the timer screen sets it from the person) is picked so that it is about noon there.
        val zone = ZoneOffset.ofHours(12 - OffsetDateTime.now(ZoneOffset.UTC).hour)
        app.koin.get<DateTimeFormatService>().updateFormatterTimezone(zone.id)
        val now = OffsetDateTime.now(zone)
        val createDelegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TimeEntryDetailsCreateDelegate::class.java)) { _, _, _ -> null }
            as TimeEntryDetailsCreateDelegate
        val viewModel = app.koin.get<TimeEntryDetailsViewModel> {
            parametersOf(TimeEntryDetailsParametersHolder(createDelegate, null, TimeEntry.CLOCK_IN, false))
        }
        setContent { JibbleTheme { TimeEntryDetailsView(viewModel, unshownWindow(), embedInHost = true) } }
        waitUntil(timeoutMillis = 15_000) {
            viewModel.remindersVisible && viewModel.autoClockOutVisible && !viewModel.activityIndicatorVisible
        }

        // The reminder two hours earlier in the day than now, the auto clock-out two hours later.
        for ((name, picker, hour) in listOf(
            Triple(R.strings.last_time_entry_add_reminder.desc().localized(), { viewModel.remindersTimePicker }, now.hour - 2),
            Triple(R.strings.last_time_entry_auto_clock_out.desc().localized(), { viewModel.autoOutTimePicker }, now.hour + 2),
        )) {
            // The field to the right of the title (the dialog's scrim merges all texts into itself).
            val title = onNodeWithText(name, useUnmergedTree = true).fetchSemanticsNode().boundsInRoot
            val field: SemanticsNode = onAllNodes(hasClickAction()).fetchSemanticsNodes().single {
                it.boundsInRoot.left >= title.right - 1 && it.boundsInRoot.top < title.center.y && it.boundsInRoot.bottom > title.center.y
            }
            onNode(SemanticsMatcher(name) { it.id == field.id }).performClick()
            // What the picker's switch and its time do; its own window is not drawn here.
            assertNotNull(picker(), "$name opens its picker").apply { loadData(); toggleEnabledPicked(); hourSelected("$hour"); timePicked() }
        }
        onNodeWithText(R.strings.action_save.desc().localized()).performClick()

        waitUntil(timeoutMillis = 15_000) { app.requests.any { it.first == "POST /v1/TimeEntries" } }
        val posted = Json.parseToJsonElement(app.requests.first { it.first == "POST /v1/TimeEntries" }.second).jsonObject
        fun sent(field: String) = OffsetDateTime.parse(assertNotNull(posted[field]?.jsonPrimitive?.contentOrNull, "$posted"))
            .atZoneSameInstant(zone)
        // Earlier in the day than now is tomorrow, later is today.
        assertEquals(now.toLocalDate().plusDays(1) to now.hour - 2, sent("clockInOutReminderTime").let { it.toLocalDate() to it.hour }, "$posted")
        assertEquals(now.toLocalDate() to now.hour + 2, sent("autoClockOutTime").let { it.toLocalDate() to it.hour }, "$posted")
    }
}
