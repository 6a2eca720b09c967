/*
 * Checks a four-digit PIN typed into a view against an expected value and reports the result to a
 * PinDelegate, locking input for a cooldown after repeated failures. Failure timestamps are kept
 * per screen and person in device preferences, so a lockout carries over to a new instance.
 * loadData reads them and resumes a running cooldown; it should follow setting viewModel, since
 * view calls are skipped while it is null. During a cooldown, a timer collected on the IO
 * dispatcher refreshes the countdown on the main dispatcher until it expires.
 */
package io.jibble.desktopclient.logic.pinverification

import dev.icerock.moko.resources.format

import io.jibble.desktopclient.R
import io.jibble.desktopclient.service.local.DevicePreferencesService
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

class PinVerificationInteractor private constructor(
    private val devicePreferencesService: DevicePreferencesService,
    private val systemTimeService: SystemTimeService,
    private val timerService: TimerService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: PinDelegate,
    private val expectedPin: String,
    private val personId: String,
    private val screenId: String,
    private val forgotPinVisible: Boolean,
    private val ioDispatcher: CoroutineDispatcher,
    internal val mainDispatcher: CoroutineDispatcher,
) {

    /**
     * Public constructor that sets the dispatchers to Dispatchers.IO for timer collection and
     * Dispatchers.Main for view updates.
     */
    constructor(
        devicePreferencesService: DevicePreferencesService,
        systemTimeService: SystemTimeService,
        timerService: TimerService,
        dateTimeFormatService: DateTimeFormatService,
        coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
        delegate: PinDelegate,
        expectedPin: String,
        personId: String,
        screenId: String,
        forgotPinVisible: Boolean,
    ) : this(
        devicePreferencesService,
        systemTimeService,
        timerService,
        dateTimeFormatService,
        coroutineExceptionHandlerProvider,
        delegate,
        expectedPin,
        personId,
        screenId,
        forgotPinVisible,
        Dispatchers.IO,
        Dispatchers.Main,
    )

    /**
     * View to update; every call on it is null-safe, so updates made while it is null are lost.
     */
    var viewModel: PinVerificationContract? = null

    /**
     * Scopes failures to this screen and person, e.g. screen "a" and person "b" give "a_b".
     */
    private val failedAttemptsKey = "${screenId}_$personId"
    private var enteredPin = ""
    /**
     * Millisecond timestamps of recent failures, oldest first, holding at most MAX_FAILED_ATTEMPTS
     * entries.
     */
    private var failedAttemptTimestamps: List<Long> = emptyList()
    private var pinVisible = false
    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failing child from cancelling the scope; uncaught errors go to the
     * handler built for errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher +
            coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
            SupervisorJob(),
    )
    /**
     * While this job is active, PIN input is ignored.
     */
    private var timerJob: Job? = null

    fun loadData() {
        viewModel?.showForgotPinVisible(forgotPinVisible)
        failedAttemptTimestamps = devicePreferencesService.loadFailedPinAttempts(failedAttemptsKey)

        // Fewer than three stored failures means there is no lockout to restore.
        if (failedAttemptTimestamps.size < MAX_FAILED_ATTEMPTS) {
            return
        }

        // A streak whose last failure is under 60 s old resumes the countdown; an older streak is
        // discarded.
        if (cooldownSecondsRemaining() > 0) {
            startCooldown()
        } else {
            clearFailedAttempts()
        }
    }

    fun onPinChanged(pin: String) {
        if (timerJob?.isActive == true) {
            return
        }

        // Rejects input over four characters or containing non-digits, leaving the shown PIN as it
        // was; an empty string passes and clears it.
        if (pin.length > 4 || !pin.all { it.isDigit() }) {
            return
        }

        enteredPin = pin
        viewModel?.showErrorVisible(false)
        viewModel?.showPin(enteredPin)

        // Auto-verify once the 4th digit is entered
        if (enteredPin.length == 4) {
            if (enteredPin == expectedPin) {
                clearFailedAttempts()
                delegate.pinVerified(screenId)
            } else {
                // Appends the current time, keeps the newest three entries and persists them at
                // once, so the count survives restarts.
                failedAttemptTimestamps = (failedAttemptTimestamps + SystemTimeService.getCurrentMilliseconds()).takeLast(MAX_FAILED_ATTEMPTS)

                devicePreferencesService.saveFailedPinAttempts(failedAttemptsKey, failedAttemptTimestamps)

                // The third failure locks input; otherwise the field is cleared and the error
                // shown for another try.
                if (failedAttemptTimestamps.size >= MAX_FAILED_ATTEMPTS) {
                    startCooldown()
                } else {
                    enteredPin = ""
                    viewModel?.showPin("")
                    viewModel?.showErrorVisible(true)
                }
            }
        }
    }

    /**
     * Toggles PIN visibility.
     */
    fun togglePinVisibility() {
        // Visibility starts hidden and is held only by this instance.
        pinVisible = !pinVisible
        viewModel?.showPinCodeVisible(pinVisible)
    }

    /**
     * Triggers PIN reset on forgot PIN button tapped.
     */
    fun forgotPin() {
        // Does nothing when the option was configured as hidden, even if called.
        if (!forgotPinVisible) {
            return
        }

        delegate.pinForgotten(screenId)
    }

    /**
     * Cancels PIN verification.
     */
    fun cancel() {
        delegate.pinVerificationCancelled(screenId)
    }

    /**
     * Clears failed PIN attempts after successful verification or cooldown expiry.
     */
    internal fun clearFailedAttempts() {
        // Resets memory and storage, so a later loadData also sees no failures.
        failedAttemptTimestamps = emptyList()
        devicePreferencesService.saveFailedPinAttempts(failedAttemptsKey, emptyList())
    }

    internal fun cooldownSecondsRemaining(): Int {
        // With no recorded failure there is no cooldown.
        val lastAttempt = failedAttemptTimestamps.lastOrNull() ?: return 0
        val elapsed = SystemTimeService.getCurrentMilliseconds() - lastAttempt
        val remainingMs = COOLDOWN_DURATION_MS - elapsed
        // Rounds up to whole seconds: 59001 ms gives 60 and 1 ms gives 1, so 0 appears only once
        // the cooldown is fully over.
        return if (remainingMs > 0) ((remainingMs + MILLISECONDS_PER_SECOND - 1) / MILLISECONDS_PER_SECOND).toInt() else 0
    }

    private fun startCooldown() {
        // Drops any partial entry and error so that only the countdown is shown.
        enteredPin = ""
        viewModel?.showPin("")
        viewModel?.showErrorVisible(false)

        // Cancels an earlier timer first, so a repeated call does not leave two timers running.
        stopTimer()
        timerJob = scope.launch(ioDispatcher) {
            timerService.startTimer(1000).collect {
                withContext(mainDispatcher) {
                    presentCooldown()
                }
            }
        }
    }

    internal fun stopTimer() {
        // Setting the job to null makes onPinChanged accept input again.
        timerService.stopTimer(timerJob)
        timerJob = null
    }

    /**
     * Updates the cooldown countdown text, or clears it and the failed attempts
     * once the cooldown has expired.
     */
    private fun presentCooldown() {
        val seconds = cooldownSecondsRemaining()
        // Shows the localized cooldown message with the remaining time formatted as minutes and
        // seconds.
        if (seconds > 0) {
            viewModel?.showCooldownText(
                R.strings.kiosk_pin_cooldown_message.format(
                    DateTimeFormatService.formatMinutesSeconds(seconds),
                ).localized(),
            )
        } else {
            // On expiry, clears stored failures, hides the message and ends the timer, which
            // re-enables input.
            clearFailedAttempts()
            viewModel?.showCooldownText(null)
            stopTimer()
        }
    }

    companion object {
        /**
         * Three failures lock input for 60 s, counted from the latest failure.
         */
        private const val MAX_FAILED_ATTEMPTS = 3
        private const val COOLDOWN_SECONDS = 60
        private const val MILLISECONDS_PER_SECOND = 1000L
        /**
         * 60 * 1000 = 60000 ms.
         */
        private const val COOLDOWN_DURATION_MS = COOLDOWN_SECONDS * MILLISECONDS_PER_SECOND
    }
}
