package io.jibble.desktopclient.usecase.powerlistener

import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.platform.PowerListenerCallback
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.getScopeName

/**
 * Turns the native sleep, wake, lock and unlock events into time entry automations, following the
 * "when desktop sleeps" and "when desktop locks" device settings: a sleep or lock while working
 * starts a break or clocks out, and the next wake or unlock ends that break or clocks in again.
 * The [PowerListenerDelegate] creates the entries and applies the subscription gates.
 *
 * Where the native listener can't be started (no native library), nothing is dispatched.
 */
class PowerListenerUseCase(
    private val timeEntryRepository: TimeEntryRepository,
    private val safeStorageService: SafeStorageService,
    private val preferencesService: DevicePreferencesService,
    nativeAPIInterface: NativeAPIInterface,
    broker: PubSubServiceContract,
    logger: LoggingService,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PowerListenerCallback {

    internal val pubSubService: PubSubServiceContract = broker
    internal val nativeAPI: NativeAPIInterface = nativeAPIInterface
    internal val loggingService: LoggingService = logger

    @Volatile
    internal var delegate: PowerListenerDelegate? = null

    /**
     * Off until initializePowerListener, and again after stopPowerListener or a shutdown.
     */
    @Volatile
    internal var automationsEnabled: Boolean = false

    @Volatile
    internal var nativeListenerStarted: Boolean = false

    /**
     * Set once the app is going down; sleep and lock events that arrive during a shutdown must
     * not create entries.
     */
    @Volatile
    private var shutdownDetected: Boolean = false

    /**
     * The action dispatched on the last sleep or lock (CLOCK_OUT or START_BREAK), which the next
     * wake or unlock undoes; null when there is nothing to undo.
     */
    private var pausedByAction: Int? = null

    private val eventsMutex = Mutex()

    private val scope = CoroutineScope(
        ioDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(ErrorBag()) + SupervisorJob()
    )

    fun initializePowerListener(delegate: PowerListenerDelegate) {
        this.delegate = delegate
        automationsEnabled = !shutdownDetected
        if (nativeListenerStarted) return
        nativeListenerStarted = true
        scope.launch {
            StartNativeListenerBlock(this@PowerListenerUseCase)(this)
        }
    }

    fun stopPowerListener() {
        automationsEnabled = false
        pausedByAction = null
        if (!nativeListenerStarted) return
        nativeListenerStarted = false
        try {
            nativeAPI.stopPowerListener()
        } catch (throwable: Throwable) {
            loggingService.error(getScopeName(), "Failed to stop power listener: ${throwable.stackTraceToString()}")
        }
    }

    fun appShutdownDetected() {
        shutdownDetected = true
        automationsEnabled = false
        loggingService.info(getScopeName(), "App shutdown detected, power automations off")
    }

    override fun onSleep() {
        pause(preferencesService.loadWhenDesktopSleepsOption())
    }

    override fun onLock() {
        pause(preferencesService.loadWhenDesktopLocksOption())
    }

    override fun onWakeUp() {
        scope.launch {
            PublishSystemResumedBlock(this@PowerListenerUseCase)()
        }
        resume()
    }

    override fun onUnlock() {
        resume()
    }

    override fun onShutdown() {
        appShutdownDetected()
    }

    private fun pause(option: String) {
        if (shutdownDetected || !automationsEnabled) return
        scope.launch {
            eventsMutex.withLock {
                val lastTimeEntry = loadLastTimeEntry() ?: return@withLock
                val working = lastTimeEntry.isClockIn() || lastTimeEntry.isEndBreak()
                val action = when {
                    option == CREATE_CLOCK_OUT && (working || lastTimeEntry.isStartBreak()) -> TimeEntry.CLOCK_OUT
                    option == CREATE_BREAK && working -> TimeEntry.START_BREAK
                    else -> return@withLock
                }
                loggingService.info(getScopeName(), "Power listener pause: $option")
                pausedByAction = action
                DispatchAutomationIfEnabledBlock(this@PowerListenerUseCase, action)()
            }
        }
    }

    private fun resume() {
        if (shutdownDetected || !automationsEnabled) return
        scope.launch {
            eventsMutex.withLock {
                val paused = pausedByAction ?: return@withLock
                pausedByAction = null
                val lastTimeEntry = loadLastTimeEntry() ?: return@withLock
                // Only undone while the automatic entry is still the last one.
                val action = when {
                    paused == TimeEntry.CLOCK_OUT && lastTimeEntry.isClockOut() -> TimeEntry.CLOCK_IN
                    paused == TimeEntry.START_BREAK && lastTimeEntry.isStartBreak() -> TimeEntry.END_BREAK
                    else -> return@withLock
                }
                loggingService.info(getScopeName(), "Power listener resume: $action")
                DispatchAutomationIfEnabledBlock(this@PowerListenerUseCase, action)()
            }
        }
    }

    private suspend fun loadLastTimeEntry(): TimeEntry? {
        val personId = safeStorageService.getSession()?.personId ?: return null
        return timeEntryRepository.loadLastTimeEntry(personId)
    }

    companion object {
        // Stored values of the "when desktop sleeps/locks" preferences.
        private const val CREATE_BREAK = "CREATE_BREAK"
        private const val CREATE_CLOCK_OUT = "CREATE_CLOCK_OUT"
    }
}
