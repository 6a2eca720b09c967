package io.jibble.desktopclient.logic.kiosk

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.pinverification.PinVerificationContract
import io.jibble.desktopclient.logic.pinverification.PinVerificationInteractor
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.ui.common.pincode.PinCodeInputView
import io.jibble.desktopclient.ui.pinverification.PinVerificationViewModel
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.JibbleTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.util.UUID
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull

/**
 * The PIN a kiosk member enters before a clock action when the kiosk asks for one: the fourth
 * digit checks it, and three wrong PINs lock the member out for a minute.
 */
class KioskMemberPinTest {

    private class Screen : PinVerificationContract {
        @Volatile var cooldownText: String? = null
        var errorVisible = false
        override fun showPin(pin: String) = Unit
        override fun showErrorVisible(show: Boolean) { errorVisible = show }
        override fun showPinCodeVisible(show: Boolean) = Unit
        override fun showForgotPinVisible(show: Boolean) = Unit
        override fun showCooldownText(message: String?) { cooldownText = message }
    }

    private class Kiosk : PinDelegate {
        val verified = mutableListOf<String>()
        override fun pinVerified(screenId: String) { verified += screenId }
        override fun pinVerificationCancelled(screenId: String) = Unit
        override fun pinForgotten(screenId: String) = Unit
    }

    private val loggingService = LoggingService(FileService())
    private val preferencesService = DevicePreferencesService(SafeStorageService())
    private val memberId = "test-member-${UUID.randomUUID()}"
    private val screenId = "kiosk_member_pin"
    private val kiosk = Kiosk()

    private fun pinScreen(screen: Screen) = pinInteractor("4321").also {
        it.viewModel = screen
        it.loadData()
    }

    private fun pinInteractor(expectedPin: String) = PinVerificationInteractor(
        devicePreferencesService = preferencesService,
        systemTimeService = unreachedCollaborator<SystemTimeService>(),
        timerService = TimerService(),
        dateTimeFormatService = unreachedCollaborator<DateTimeFormatService>(),
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
        delegate = kiosk,
        expectedPin = expectedPin,
        personId = memberId,
        screenId = screenId,
        forgotPinVisible = false,
    )

    @AfterTest
    fun forgetFailedAttempts() {
        preferencesService.saveFailedPinAttempts("${screenId}_$memberId", emptyList())
    }

    private fun awaitCooldown(screen: Screen) = runBlocking {
        withTimeout(5_000) { while (screen.cooldownText == null) delay(10) }
    }

    @Test
    fun `the right PIN lets the member through after a wrong one`() {
        val screen = Screen()
        val interactor = pinScreen(screen)

        interactor.onPinChanged("1111")
        assertEquals(true, screen.errorVisible)
        // Letters and a fifth digit are refused as typed.
        interactor.onPinChanged("43a")
        interactor.onPinChanged("43210")
        interactor.onPinChanged("4321")

        assertEquals(listOf(screenId), kiosk.verified)
        assertEquals(false, screen.errorVisible)
    }

    @Test
    fun `three wrong PINs start a cooldown that survives reopening the screen`() {
        val screen = Screen()
        val interactor = pinScreen(screen)
        repeat(3) { interactor.onPinChanged("1111") }
        awaitCooldown(screen)
        assertNotNull(screen.cooldownText)

        interactor.onPinChanged("4321")
        val reopened = Screen()
        pinScreen(reopened).onPinChanged("4321")
        awaitCooldown(reopened)

        assertEquals(emptyList(), kiosk.verified)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a digit typed during the cooldown is cleared, so the same PIN works right after it`() = runComposeUiTest {
        // Three wrong PINs 58.5 s ago: the cooldown has 1.5 s left.
        val lastTry = System.currentTimeMillis() - 58_500
        preferencesService.saveFailedPinAttempts("${screenId}_$memberId", listOf(lastTry - 2, lastTry - 1, lastTry))
        val interactor = pinInteractor("3333")
        val screen = PinVerificationViewModel(interactor).also { interactor.viewModel = it }
        // The PIN field as the PIN screen joins it to its view model.
        setContent {
            JibbleTheme {
                PinCodeInputView(screen.pinText, { screen.onPinChanged(it) }, Modifier.testTag("pin"))
            }
        }
        screen.loadData()

        onNodeWithTag("pin").performTextInput("3")
        waitUntil(timeoutMillis = 5_000) { screen.cooldownMessage != null }
        waitUntil(timeoutMillis = 5_000) { screen.cooldownMessage == null }
        repeat(4) { onNodeWithTag("pin").performTextInput("3") }

        assertEquals(listOf(screenId), kiosk.verified)
    }
}
