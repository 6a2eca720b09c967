/*
 * Turns NFC tag scans, which arrive as keystrokes from a keyboard-wedge reader, into kiosk clock
 * actions. Keystrokes pass through keyTyped and enterPressed into a buffer that hands each
 * finished token to a lookup on the IO dispatcher. A matched person either gets a direct clock
 * in/out toggle or is passed to the delegate for the full clock action screen. A toggle waits in
 * pendingOperation for three seconds, during which undoRequested can cancel it; otherwise commit
 * records it. State is read and written on coroutines of the main-dispatcher scope, and errorBag
 * is shared by the lookup, resolveClockFlow and commit.
 */
package io.jibble.desktopclient.logic.kiosknfc

import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.mapping.toPerson
import io.jibble.desktopclient.logic.kiosk.KioskModeDelegate
import io.jibble.desktopclient.logic.kiosk.KioskModeInteractor
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.usecase.NfcKeyboardWedgeBufferUseCase
import io.jibble.desktopclient.usecase.RecordKioskTimeEntryUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.getScopeName

class KioskNFCInteractor(
    private val kioskRepository: KioskRepository,
    private val timeEntryRepository: TimeEntryRepository,
    private val recordKioskTimeEntryUseCase: RecordKioskTimeEntryUseCase,
    private val preferencesService: DevicePreferencesService,
    private val loggingService: LoggingService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : KioskModeInteractor {

    override val clockMode: KioskClockMode = KioskClockMode.NFC

    /**
     * Every UI call goes through this nullable reference, so while it is null, results and toasts
     * are silently skipped.
     */
    var viewModel: KioskNFCContract? = null
    private var delegate: KioskModeDelegate? = null

    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed child, such as a toast timer, from cancelling the scope;
     * uncaught failures go to the handler built around errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    /**
     * Non-null from the start of a direct toggle until commit or undo; while set, new tokens and
     * new toggles are refused.
     */
    private var pendingOperation: PendingClockOperation? = null
    private var undoJob: Job? = null
    private var cancelledToastJob: Job? = null
    private var notRecognizedToastJob: Job? = null
    private var overlaysVisible: Boolean = false

    private data class PendingClockOperation(val kioskPerson: KioskPerson, val isClockIn: Boolean)

    // Tokens are ignored while a clock action is pending or an overlay is shown
    private val tokenBuffer = NfcKeyboardWedgeBufferUseCase(scope) { token ->
        if (pendingOperation == null && !overlaysVisible) {
            // Runs on the main-dispatcher scope, so the shared fields below are changed on the
            // same dispatcher as the UI calls.
            scope.launch {
                // Cleared first so an error from an earlier scan is not reported again for this
                // one.
                errorBag.clear()

                var kioskPerson: KioskPerson? = null
                withContext(ioDispatcher) { errorBag.wrapTask { kioskPerson = kioskRepository.findKioskPersonByNfcToken(token) } }

                // The error is checked before the null check, because a failed lookup also leaves
                // kioskPerson null and must not be shown as an unknown tag.
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                } else if (kioskPerson == null) {
                    loggingService.info(getScopeName(), "NFC token not recognized")
                    presentNFCNotRecognizedToast()
                } else {
                    // A recognized scan hides any not-recognized toast still on screen from an
                    // earlier scan.
                    dismissNFCNotRecognizedToast()
                    resolveClockFlow(kioskPerson!!)
                }
            }
        }
    }

    override fun setDelegate(delegate: KioskModeDelegate?) {
        this.delegate = delegate
    }

    fun loadData() {
        // Credentials are synced both on load and on every kiosk update, whatever hasMembers says.
        syncCredentials()
    }

    override fun kioskUpdated(hasMembers: Boolean) {
        syncCredentials()
    }

    override fun applyClockAction(timeEntry: TimeEntry) {
    }

    override fun overlayVisibilityChanged(visible: Boolean) {
        overlaysVisible = visible
    }

    fun keyTyped(char: Char) {
        tokenBuffer.keyTyped(char)
    }

    fun enterPressed() {
        tokenBuffer.enterPressed()
    }

    fun undoRequested() {
        // Both must be set: once the undo timer has fired, undoJob is null, so an undo during
        // commit's recording is ignored.
        val pending = pendingOperation ?: return
        val job = undoJob ?: return
        job.cancel()
        undoJob = null
        pendingOperation = null
        loggingService.info(getScopeName(), "NFC clock action undone")

        viewModel?.dismissClockToast()
        viewModel?.showOperationCancelledToast(pending.kioskPerson.name, pending.isClockIn)

        // The previous timer is cancelled so it cannot hide this new toast early.
        cancelledToastJob?.cancel()
        cancelledToastJob = scope.launch {
            delay(3000)
            viewModel?.dismissOperationCancelledToast()
        }
    }

    private suspend fun resolveClockFlow(kioskPerson: KioskPerson) {
        val kioskId = preferencesService.loadKioskId()
        val settings = preferencesService.loadKioskModeSettings(kioskId)

        var lastTimeEntry: TimeEntry? = null
        withContext(ioDispatcher) {
            errorBag.wrapTask {
                // When online, remote entries are pulled into local storage first, so the last
                // entry read below reflects them.
                if (!settings.offlineTimeTracking) {
                    timeEntryRepository.syncRemoteToLocalStorage(kioskPerson.uuid)
                }
                lastTimeEntry = timeEntryRepository.loadLastTimeEntry(kioskPerson.uuid)
            }
        }

        if (errorBag.hasError()) {
            viewModel?.presentError(errorBag)
            return
        }

        val entry = lastTimeEntry
        // Confirmation or required activities/projects always force the clock action screen, even
        // for a plain clock-in.
        val needsConfirmation = settings.confirmTimeEntry || settings.requireActivities || settings.requireProjects
        val isClockedOut = entry == null || entry.isClockOut()
        val isOnBreak = entry?.isStartBreak() == true
        val hasBreakOrSwitchOptions = settings.breaksEnabled || settings.switchActivity

        // Simple clock in/out is toggled directly; anything needing a choice opens the clock action screen
        when {
            // Example: no confirmation or requirements, last entry a clock-out or none → direct
            // clock-in; last entry a clock-in with breaks enabled → screen; same with breaks and
            // switching off → direct clock-out.
            needsConfirmation -> presentClockActionScreen(kioskPerson, entry)
            isClockedOut -> startClockToggle(kioskPerson, isClockIn = true)
            isOnBreak -> presentClockActionScreen(kioskPerson, entry)
            hasBreakOrSwitchOptions -> presentClockActionScreen(kioskPerson, entry)
            else -> startClockToggle(kioskPerson, isClockIn = false)
        }
    }

    private fun presentClockActionScreen(kioskPerson: KioskPerson, lastTimeEntry: TimeEntry?) {
        val person = kioskPerson.toPerson()
        // The last entry is attached so the action screen starts from the person's current state.
        person.lastTimeEntry = lastTimeEntry
        loggingService.info(getScopeName(), "NFC clock action for ${person.name}, cached pictureFileId=${kioskPerson.pictureFileId}")
        delegate?.kioskPersonSelected(person)
    }

    private fun startClockToggle(kioskPerson: KioskPerson, isClockIn: Boolean) {
        // A scan whose lookup finished after another toggle began is dropped, like tokens scanned while pending.
        if (pendingOperation != null) return
        pendingOperation = PendingClockOperation(kioskPerson, isClockIn)

        cancelledToastJob?.cancel()
        viewModel?.dismissOperationCancelledToast()
        viewModel?.showClockToast(kioskPerson.name, isClockIn)

        // The action is recorded only after the undo window has passed
        undoJob = scope.launch {
            delay(3000)
            // Cleared before commit, so undoRequested stops applying once recording starts.
            undoJob = null
            commit()
        }
    }

    private fun presentNFCNotRecognizedToast() {
        viewModel?.showNFCNotRecognizedToast()
        // Restarting the timer gives each unrecognized scan a full two seconds of toast.
        notRecognizedToastJob?.cancel()
        notRecognizedToastJob = scope.launch {
            delay(2000)
            viewModel?.dismissNFCNotRecognizedToast()
        }
    }

    private fun dismissNFCNotRecognizedToast() {
        notRecognizedToastJob?.cancel()
        notRecognizedToastJob = null
        viewModel?.dismissNFCNotRecognizedToast()
    }

    private suspend fun commit() {
        val pending = pendingOperation ?: return
        // Example: a pending clock-in is recorded as action 1, a clock-out as 0.
        val action = if (pending.isClockIn) 1 else 0
        // Settings are read again at commit time, so a change made during the three-second window
        // is used.
        val offlineTimeTracking = preferencesService.loadKioskModeSettings(preferencesService.loadKioskId()).offlineTimeTracking

        errorBag.clear()
        withContext(ioDispatcher) {
            errorBag.wrapTask {
                recordKioskTimeEntryUseCase.record(pending.kioskPerson.toPerson(), action, null, offlineTimeTracking, null)
            }
        }

        // Cleared whether or not recording failed, so the kiosk accepts new scans again.
        pendingOperation = null
        viewModel?.dismissClockToast()

        if (errorBag.hasError()) {
            viewModel?.presentError(errorBag)
        } else {
            loggingService.info(getScopeName(), "NFC clock action recorded: action=$action")
        }
    }

    private fun syncCredentials() {
        // Without a stored kiosk id, no sync is attempted.
        val kioskId = preferencesService.loadKioskId() ?: return
        scope.launch {
            // A separate bag keeps sync failures out of the scan's errorBag; they are only logged,
            // never shown.
            val bag = ErrorBag()
            withContext(ioDispatcher) { bag.wrapTask { kioskRepository.syncKioskPeopleCredentials(kioskId) } }
            if (bag.hasError()) loggingService.error(getScopeName(), "Kiosk people credentials sync failed: ${bag.firstMessage()}")
        }
    }
}
