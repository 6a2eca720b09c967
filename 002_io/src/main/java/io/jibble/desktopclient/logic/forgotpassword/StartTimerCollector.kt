/*
 * Updates the resend controls on each flow emission from the time left until countdownEndMillis,
 * ignoring the emitted value itself.
 */
package io.jibble.desktopclient.logic.forgotpassword

import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordInteractor.Companion.formatCountdown

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class StartTimerCollector<T>(private val interactor: ForgotPasswordInteractor) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Whole seconds left until the resend countdown ends
        val remainingSeconds =
            ((interactor.countdownEndMillis - interactor.systemTimeService.getCurrentMilliseconds()) / 1000).toInt()
        // View-model updates run on the main dispatcher, and the view model may be null, so each
        // call is guarded.
        withContext(interactor.mainDispatcher) {
            interactor.run {
                viewModel.run {
                    // For example, 2500 ms left gives 2 and a countdown is shown, while -500 ms
                    // truncates to 0, so resend is re-enabled and the timer stopped.
                    if (remainingSeconds <= 0) {
                        this?.showResendCountdown("")
                        this?.showResendEnabled(true)
                        stopTimer()
                    } else {
                        this?.showResendCountdown(formatCountdown(remainingSeconds))
                        this?.showResendEnabled(false)
                    }
                }
            }
        }
    }
}
