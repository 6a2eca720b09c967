package io.jibble.desktopclient.usecase.reloadfromoutage

import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.system.NetworkHealthService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Probes network connection health during outage mode and, once the connection is
 * healthy again, asks the app to restore from outage mode.
 *
 * - **Outage mode retry intervals (seconds)**: `[5, 30, 60, 120, 300]` (constant)
 *   - `lastOutageReload = now`, `outageNumberOfRetries += 1` before the dispatch
 *     (only the network probe runs on the IO dispatcher)
 *   - Dispatched body:
 *     1. `networkService.checkConnectionHealth()` -> `isConnected: Boolean`
 *     2. If connected:
 *        - `outageNumberOfRetries = 0`
 *        - `pubSubService.publish(PubSubNotification.AttemptToRestoreAfterOutageMode)`
 *     3. `isReloadingFromOutageMode = false`
 *   - Concurrency: the `isReloadingFromOutageMode` flag blocks re-entrancy
 *   - Throttle: only fires if `now - lastOutageReload >=
 *     outageModeRetryIntervals[outageNumberOfRetries]`. After the last interval is
 *     reached, it stays there.
 *
 * An [Error] thrown by the probe is swallowed.
 */
class ReloadFromOutageModeUseCase private constructor(
    // Publishes [PubSubNotification.AttemptToRestoreAfterOutageMode] to local subscribers.
    private val pubSubService: PubSubServiceContract,
    // Checks the connection health.
    private val networkService: NetworkHealthService,
    private val systemTimeService: SystemTimeService,
    private val ioDispatcher: CoroutineDispatcher
) {

    companion object {
        /**
         * Each entry is the wait before the next probe; the last one repeats for every later
         * retry.
         */
        private val OUTAGE_MODE_RETRY_INTERVALS_SECONDS: List<Int> =
            listOf(5, 30, 60, 120, 300)
    }

    /**
     * Public constructor; always pins [Dispatchers.IO], the passed dispatcher and
     * [defaultsMask] are ignored.
     */
    constructor(
        pubSubService: PubSubServiceContract,
        networkService: NetworkHealthService,
        systemTimeService: SystemTimeService,
        ioDispatcher: CoroutineDispatcher,
        defaultsMask: Int
    ) : this(
        pubSubService,
        networkService,
        systemTimeService,
        Dispatchers.IO
    )

    // Re-entrancy gate, checked and set in [reloadFromOutageMode].
    private var _isReloadingFromOutageMode: Boolean = false

    // Advanced before the dispatch so that consecutive callers see the new ceiling
    // immediately, even if the network probe is still in flight.
    private var _outageNumberOfRetries: Int = 0

    // Stored in epoch millis so the throttle compare reads as plain arithmetic.
    private var _lastOutageReload: Long? = null

    /**
     * Throttle-gated network probe. Returns immediately if:
     * - Another invocation is already in flight ([_isReloadingFromOutageMode] is true), or
     * - The current retry interval ([OUTAGE_MODE_RETRY_INTERVALS_SECONDS]) hasn't
     *   elapsed since [_lastOutageReload].
     *
     * The throttle counts up to the ladder ceiling
     * ([OUTAGE_MODE_RETRY_INTERVALS_SECONDS]`.size - 1`) and stays there.
     */
    suspend fun reloadFromOutageMode() {
        // A probe is already in flight, so this call is dropped rather than queued.
        if (_isReloadingFromOutageMode) {
            return
        }

        val currentTimestamp = SystemTimeService.getCurrentMilliseconds()
        // Clamps the retry count to the last index: with 7 retries the index is 4, so the wait is
        // 300 s.
        val outageModeIntervalIndex = if (_outageNumberOfRetries < OUTAGE_MODE_RETRY_INTERVALS_SECONDS.size) {
            _outageNumberOfRetries
        } else {
            OUTAGE_MODE_RETRY_INTERVALS_SECONDS.size - 1
        }

        // With no previous reload the baseline is 0, so the first call passes the throttle
        // immediately.
        val elapsedMs = currentTimestamp - (_lastOutageReload ?: 0L)
        // Converts seconds to Long millis; for example, index 1 gives 30 * 1_000 = 30_000 ms.
        val requiredMs = OUTAGE_MODE_RETRY_INTERVALS_SECONDS[outageModeIntervalIndex] * 1_000L
        if (elapsedMs < requiredMs) {
            return
        }

        // Throttle bookkeeping happens before the dispatch so the next caller's gate
        // read sees the updated values immediately.
        _outageNumberOfRetries += 1
        _lastOutageReload = currentTimestamp
        // Set before suspending so that callers arriving during the probe return at the gate.
        _isReloadingFromOutageMode = true

        withContext(ioDispatcher) {
            try {
                val isConnected = networkService.checkConnectionHealth()
                if (isConnected) {
                    // A healthy connection restarts the ladder, so the next probe waits 5 s again
                    // from this reload's timestamp.
                    _outageNumberOfRetries = 0
                    pubSubService.publish(
                        notification = PubSubNotification.AttemptToRestoreAfterOutageMode,
                        attachment = null
                    )
                }
            } catch (error: Error) {
                // Swallowed; the next throttle tick retries.
            } finally {
                // Cleared whether or not the connection was healthy, and also after a swallowed Error.
                _isReloadingFromOutageMode = false
            }
        }
    }
}
