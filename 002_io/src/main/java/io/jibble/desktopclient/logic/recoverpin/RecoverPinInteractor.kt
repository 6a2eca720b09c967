package io.jibble.desktopclient.logic.recoverpin

import dev.icerock.moko.resources.format
import io.jibble.desktopclient.R
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drives the Recover PIN screen: requesting a PIN reset by email or SMS and
 * the SMS-resend cooldown. Outcomes (enter PIN, continue, or dismissal) are
 * reported to the [RecoverPinDelegate].
 */
class RecoverPinInteractor(
    private val personRepository: PersonRepository,
    private val systemTimeService: SystemTimeService,
    private val timerService: TimerService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: RecoverPinDelegate,
    private val personId: String,
    private val email: String?,
    private val phone: String?,
    /**
     * Opaque id for the screen this `RecoverPinInteractor` serves, echoed back
     * unchanged with every outcome callback so the [RecoverPinDelegate] can
     * tell which instance an outcome is for.
     */
    private val screenId: String,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    companion object {
        /** Fallback cooldown when the backend returns no retry window. */
        private const val DEFAULT_COOLDOWN_SECONDS = 120
    }

    var viewModel: RecoverPinContract? = null

    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; uncaught failures are
     * reported into errorBag.
     */
    private val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    private var timerJob: Job? = null

    /** Epoch millis until which SMS resend is cooling down (0 = no cooldown). */
    private var cooldownEndMillis: Long = 0L

    fun loadData() {
        viewModel?.showRecoverOptions()
        viewModel?.enableSendPinViaEmail(!email.isNullOrEmpty())
        viewModel?.enableSendPinViaSms(!phone.isNullOrEmpty())
    }

    /** Request a PIN reset by email. */
    fun sendPinViaEmail() {
        val targetEmail = email?.takeIf { it.isNotEmpty() } ?: return
        if (isSending) return
        isSending = true
        scope.launch {
            viewModel?.showActivityIndicator(true)
            errorBag.clear()
            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    personRepository.resetPersonPin(personId, byPhone = false, byEmail = true)
                }
            }
            viewModel?.showActivityIndicator(false)
            isSending = false
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            viewModel?.showEmailSent(targetEmail)
        }
    }

    /** Triggered by the main SMS button: while a cooldown is active it only shows the SMS-sent state again. */
    fun sendPinViaSms() {
        val targetPhone = phone?.takeIf { it.isNotEmpty() } ?: return
        // While cooling down, the main button only shows the sent state again and sends nothing.
        if (cooldownSecondsRemaining() > 0) {
            viewModel?.showSmsSent(targetPhone)
        } else {
            requestSmsPin()
        }
    }

    /** Resend link: only acts once the cooldown has elapsed. */
    fun resendSms() {
        if (cooldownSecondsRemaining() > 0) return
        requestSmsPin()
    }

    fun backToOptions() {
        viewModel?.showRecoverOptions()
    }

    /** Stops the resend timer and hands off to PIN entry. */
    fun enterPin() {
        stopTimer()
        delegate.recoverPinEnterPinRequested(screenId)
    }

    /** Stops the resend timer and asks the delegate to continue the flow. */
    fun continueToPin() {
        stopTimer()
        delegate.recoverPinContinueRequested(screenId)
    }

    fun cancel() {
        stopTimer()
        delegate.recoverPinDismissed(screenId)
    }

    private var isSending = false

    private fun requestSmsPin() {
        // Checked again because resendSms reaches here without checking the phone.
        val targetPhone = phone?.takeIf { it.isNotEmpty() } ?: return
        // The flag is shared with the email request, so any request made while one is in flight is
        // dropped.
        if (isSending) return
        isSending = true
        scope.launch {
            viewModel?.showActivityIndicator(true)
            // Clears errors from an earlier request so hasError reflects only this call.
            errorBag.clear()
            var retryAfterSeconds: Int? = null
            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    retryAfterSeconds = personRepository.resetPersonPin(personId, byPhone = true, byEmail = false)
                }
            }
            viewModel?.showActivityIndicator(false)
            // Cleared before the error check so a failed request can be retried.
            isSending = false
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            // A null retry window, including a failed read inside wrapTask, falls back to 120
            // seconds.
            startCooldown(retryAfterSeconds ?: DEFAULT_COOLDOWN_SECONDS)
            viewModel?.showSmsSent(targetPhone)
        }
    }

    private fun cooldownSecondsRemaining(): Int {
        val remainingMillis = cooldownEndMillis - systemTimeService.getCurrentMilliseconds()
        if (remainingMillis <= 0L) return 0
        // Rounds up to whole seconds, so 1 ms left counts as 1 and 1500 ms as 2; the countdown
        // never shows 0 while the cooldown is still running.
        return ((remainingMillis + 999L) / 1000L).toInt()
    }

    private fun stopTimer() {
        timerService.stopTimer(timerJob)
        timerJob = null
    }

    private fun startCooldown(seconds: Int) {
        // The Long literal makes the product Long, so large second counts do not overflow Int.
        cooldownEndMillis = systemTimeService.getCurrentMilliseconds() + seconds * 1000L
        viewModel?.enableResend(false)
        // Cancels any earlier ticker so only one countdown timer runs at a time.
        stopTimer()
        timerJob = scope.launch(ioDispatcher) {
            timerService.startTimer(delayMillis = 1_000).collect {
                // Ticks are collected on the IO dispatcher, but view updates must run on the main
                // dispatcher.
                withContext(mainDispatcher) { presentCooldown() }
            }
        }
    }

    private fun presentCooldown() {
        val remaining = cooldownSecondsRemaining()
        if (remaining > 0) {
            viewModel?.showResendCountdown(
                R.strings.kiosk_recover_pin_timeout.format(DateTimeFormatService.formatMinutesSeconds(remaining)).localized(),
            )
        } else {
            // Resets to the no-cooldown value so later checks see no cooldown without reading the
            // clock.
            cooldownEndMillis = 0L
            viewModel?.showResendCountdown(null)
            viewModel?.enableResend(true)
            stopTimer()
        }
    }
}
