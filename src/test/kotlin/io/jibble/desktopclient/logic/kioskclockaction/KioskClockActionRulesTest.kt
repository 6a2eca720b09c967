package io.jibble.desktopclient.logic.kioskclockaction

import androidx.compose.ui.graphics.ImageBitmap
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.domain.KioskModeSettings
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.system.CameraService
import io.jibble.desktopclient.usecase.CaptureSelfieUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals
import org.junit.jupiter.api.extension.ExtendWith

/**
 * Which clock actions a kiosk member is offered, and how a choice reaches the kiosk, with the
 * default kiosk settings (breaks and activity switching on, no selfie) unless a test sets others.
 */
@ExtendWith(TempHome::class)
class KioskClockActionRulesTest {

    private class Screen : KioskClockActionContract {
        val buttons = mutableMapOf<String, Boolean>()
        var durationVisible: Boolean? = null
        override fun showSelfieEnabled(enabled: Boolean) = Unit
        override fun showCameraPreview(frame: ImageBitmap?) = Unit
        override fun showCameraError(show: Boolean, message: String?) = Unit
        override fun showActionsEnabled(enabled: Boolean) = Unit
        override fun showPersonName(name: String) = Unit
        override fun showPersonAvatarUrl(url: String?) = Unit
        override fun showPersonInitials(initials: String) = Unit
        override fun showStatusText(text: String) = Unit
        override fun showDurationText(text: String) = Unit
        override fun showDurationVisible(show: Boolean) { durationVisible = show }
        override fun showActivityName(name: String?) = Unit
        override fun showProjectName(name: String?) = Unit
        override fun showChipsRowVisible(show: Boolean) = Unit
        override fun showActivityChipColor(colorHex: String?) = Unit
        override fun showClockInButtonVisible(show: Boolean) { buttons["in"] = show }
        override fun showClockOutButtonVisible(show: Boolean) { buttons["out"] = show }
        override fun showStartBreakButtonVisible(show: Boolean) { buttons["startBreak"] = show }
        override fun showEndBreakButtonVisible(show: Boolean) { buttons["endBreak"] = show }
        override fun showSwitchActivityButtonVisible(show: Boolean) { buttons["switch"] = show }
        fun visibleButtons() = buttons.filterValues { it }.keys
    }

    private class Kiosk : KioskClockActionDelegate {
        val selected = mutableListOf<Triple<String, Int, String?>>()
        val cancelled = mutableListOf<String>()
        override fun actionSelected(personId: String, action: Int, selfiePath: String?) {
            selected += Triple(personId, action, selfiePath)
        }
        override fun actionSelectionCancelled(personId: String) {
            cancelled += personId
        }
    }

    private val loggingService = LoggingService(FileService())
    private val kiosk = Kiosk()
    private val screen = Screen()

    private fun chosen(action: Int) = Triple<String, Int, String?>("member-1", action, null)

    private fun member(lastAction: Int?) = Person(uuid = "member-1", name = "Ada Lovelace").apply {
        lastTimeEntry = lastAction?.let { TimeEntry(this, it) }
    }

    private fun open(
        person: Person,
        preferencesService: DevicePreferencesService = DevicePreferencesService(SafeStorageService()),
        cameraService: CameraService = unreachedCollaborator<CameraService>(),
    ): KioskClockActionInteractor =
        KioskClockActionInteractor(
            loggingService = loggingService,
            dateTimeFormatService = unreachedCollaborator<DateTimeFormatService>(),
            urlHelper = unreachedCollaborator<UrlHelper>(),
            preferencesService = preferencesService,
            cameraService = cameraService,
            captureSelfieUseCase = unreachedCollaborator<CaptureSelfieUseCase>(),
            coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
            delegate = kiosk,
            person = person,
            ioDispatcher = Dispatchers.Unconfined,
            mainDispatcher = Dispatchers.Unconfined,
        ).also {
            it.viewModel = screen
            it.loadData()
        }

    @Test
    fun `a member taps clock in and the kiosk records it without a selfie`() {
        val interactor = open(member(lastAction = null))

        interactor.clockIn()

        assertEquals(listOf(chosen(TimeEntry.CLOCK_IN)), kiosk.selected)
    }

    @Test
    fun `with a selfie required and the camera failing, a member still clocks in without one`() {
        val storage = SafeStorageService()
        val earlierSession = storage.getSession()
        storage.saveSession(Session(authToken = "token", refreshToken = "refresh", personId = "admin",
            organizationId = "o1", environment = "prod", expiresAtSystemTimeInMillis = Long.MAX_VALUE))
        val preferences = DevicePreferencesService(storage).apply {
            saveKioskId("selfie-kiosk")
            saveKioskModeSettings("selfie-kiosk", KioskModeSettings(requireSelfie = true))
        }
        val noCamera = Proxy.newProxyInstance(NativeAPIInterface::class.java.classLoader, arrayOf(NativeAPIInterface::class.java)) { _, _, _ ->
            throw IllegalStateException("no camera")
        } as NativeAPIInterface
        try {
            val interactor = open(member(lastAction = null), preferences, CameraService(noCamera))

            interactor.clockIn()

            assertEquals(listOf(chosen(TimeEntry.CLOCK_IN)), kiosk.selected)
            interactor.dispose()
        } finally {
            // The other tests keep the default settings.
            preferences.saveKioskId(null)
            earlierSession?.let(storage::saveSession) ?: storage.clearSession()
        }
    }

    @Test
    fun `the offered actions follow the member's last entry`() {
        open(member(lastAction = null))
        assertEquals(setOf("in"), screen.visibleButtons())
        assertEquals(false, screen.durationVisible)

        open(member(lastAction = TimeEntry.CLOCK_OUT))
        assertEquals(setOf("in"), screen.visibleButtons())

        for (working in listOf(TimeEntry.CLOCK_IN, TimeEntry.END_BREAK, TimeEntry.CHANGE_ACTIVITY)) {
            open(member(lastAction = working))
            assertEquals(setOf("out", "startBreak", "switch"), screen.visibleButtons(), "after action $working")
            assertEquals(true, screen.durationVisible)
        }

        open(member(lastAction = TimeEntry.START_BREAK))
        assertEquals(setOf("endBreak"), screen.visibleButtons())
    }

    @Test
    fun `enter confirms only when exactly one action is offered`() {
        val onBreak = open(member(lastAction = TimeEntry.START_BREAK))
        // A release without a press is ignored.
        onBreak.enterKeyReleased()
        assertEquals(emptyList(), kiosk.selected)
        onBreak.enterKeyPressed()
        onBreak.enterKeyReleased()
        assertEquals(listOf(chosen(TimeEntry.END_BREAK)), kiosk.selected)

        kiosk.selected.clear()
        val working = open(member(lastAction = TimeEntry.CLOCK_IN))
        working.enterKeyPressed()
        working.enterKeyReleased()
        assertEquals(emptyList(), kiosk.selected)
    }

    @Test
    fun `only the first choice is passed on`() {
        val interactor = open(member(lastAction = TimeEntry.CLOCK_IN))

        interactor.startBreak()
        interactor.clockOut()
        interactor.switchActivity()

        assertEquals(listOf(chosen(TimeEntry.START_BREAK)), kiosk.selected)
    }

    @Test
    fun `cancelling tells the kiosk which member backed out`() {
        open(member(lastAction = TimeEntry.CLOCK_IN)).cancel()

        assertEquals(listOf("member-1"), kiosk.cancelled)
        assertEquals(emptyList(), kiosk.selected)
    }
}
