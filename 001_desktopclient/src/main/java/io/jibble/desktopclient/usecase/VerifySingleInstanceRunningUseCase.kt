/*
 * Decides at startup whether this process may run as the only instance, and remembers a positive
 * answer so later calls return at once. If device preferences hold a relaunch marker, it clears
 * the marker and keeps polling the native check until the earlier process has gone or a timeout
 * passes. Otherwise it checks only once. When another instance is still running, it asks that
 * instance, on the IO dispatcher, to unminimize, and it returns false.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LocalEventsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VerifySingleInstanceRunningUseCase(
    private val nativeAPI: NativeAPIInterface,
    private val localEventService: LocalEventsService,
    private val devicePreferencesService: DevicePreferencesService,
    private val mainDispatcher : CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val previousInstanceExitTimeoutMillis: Long = 10_000L,
    private val previousInstancePollIntervalMillis: Long = 300L
) {
    /**
     * Set only on success. A false result is not cached, so every later call checks again.
     */
    private var verifiedSingleInstanceIsRunning: Boolean = false
    private val scope = CoroutineScope(mainDispatcher)
    fun verifySingleInstanceIsRunning(): Boolean {
        if (this.verifiedSingleInstanceIsRunning) {
            return true
        }

        val wasRelaunchPending = devicePreferencesService.loadRelaunchPending()

        if (wasRelaunchPending) {
            // Consume relaunch marker, then wait briefly for prior process to fully exit.
            devicePreferencesService.saveRelaunchPending(false)
        }

        // With the defaults, the loop checks about every 300 ms for up to 10 seconds and blocks
        // the calling thread in Thread.sleep. The last value fetched decides the result.
        val jibbleIsAlreadyRunning = if (wasRelaunchPending) {
            val deadline = System.currentTimeMillis() + previousInstanceExitTimeoutMillis
            var alreadyRunning = nativeAPI.isJibbleInstanceAlreadyRunning()
            while (alreadyRunning && System.currentTimeMillis() < deadline) {
                Thread.sleep(previousInstancePollIntervalMillis)
                alreadyRunning = nativeAPI.isJibbleInstanceAlreadyRunning()
            }
            alreadyRunning
        } else {
            nativeAPI.isJibbleInstanceAlreadyRunning()
        }

        if (jibbleIsAlreadyRunning) {
            // The method returns without waiting for the unminimize event to be sent.
            this.scope.launch(ioDispatcher) {
                unminimizePreviousInstance()
            }
        } else {
            this.verifiedSingleInstanceIsRunning = true
        }
        return this.verifiedSingleInstanceIsRunning
    }

    private suspend fun unminimizePreviousInstance() {
        localEventService.sendToOtherInstance("EventNameUnminimize")
    }
}
