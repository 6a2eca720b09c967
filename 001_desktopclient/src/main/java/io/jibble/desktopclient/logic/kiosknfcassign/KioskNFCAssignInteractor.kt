package io.jibble.desktopclient.logic.kiosknfcassign

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.AssignMode
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.ui.KioskNFCAssignPersonUI.Companion.toKioskNFCAssignPersonUI
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.usecase.NfcKeyboardWedgeBufferUseCase
import io.jibble.desktopclient.usecase.UpdateNfcTokensUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Assigns an NFC badge to each person of [queue] in turn: the badge is read from the keyboard
 * wedge reader, saved for the person on the current one, and the next person is offered after
 * each success.
 */
class KioskNFCAssignInteractor(
    internal val updateNfcTokensUseCase: UpdateNfcTokensUseCase,
    internal val analyticsService: AnalyticsService,
    private val urlHelper: UrlHelper,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    internal val delegate: KioskNFCAssignDelegate,
    internal val kioskId: String,
    private val queue: List<KioskPerson>,
    internal val mode: AssignMode,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    /**
     * TAP_PROMPT waits for a badge for the current person; SUCCESS shows the saved result until
     * the next person is picked.
     */
    enum class State {
        TAP_PROMPT,
        SUCCESS,
    }

    var viewModel: KioskNFCAssignContract? = null

    internal val errorBag = ErrorBag()
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    internal var state: State = State.TAP_PROMPT
    internal var errorToastJob: Job? = null
    private var currentIndex = 0
    private var saveJob: Job? = null

    // Badges are only taken while the prompt is shown and no save is running.
    private val tokenBuffer = NfcKeyboardWedgeBufferUseCase(scope) { token ->
        val person = queue.getOrNull(currentIndex)
        if (person != null && state == State.TAP_PROMPT && saveJob?.isActive != true) {
            saveJob = scope.launch { handleDetectedToken(person, token) }
        }
    }

    fun loadData() {
        state = State.TAP_PROMPT
        presentCurrentPerson()
    }

    fun keyTyped(char: Char) {
        tokenBuffer.keyTyped(char)
    }

    fun enterPressed() {
        tokenBuffer.enterPressed()
    }

    fun assignNextClicked() {
        if (state != State.SUCCESS || currentIndex + 1 > queue.lastIndex) return
        currentIndex += 1
        state = State.TAP_PROMPT
        dismissAssignErrorToast()
        viewModel?.showSuccessVisible(false)
        presentCurrentPerson()
    }

    fun closePressed() {
        errorToastJob?.cancel()
        delegate.assignDialogClosed()
    }

    internal fun dismissAssignErrorToast() {
        errorToastJob?.cancel()
        errorToastJob = null
        viewModel?.dismissAssignErrorToast()
    }

    internal fun presentAssignError() {
        viewModel?.showAssignErrorToast(
            errorBag.firstMessage() ?: R.strings.kiosk_nfc_not_recognized.desc().localized()
        )
        errorToastJob?.cancel()
        errorToastJob = scope.launch { dismissAssignErrorToastAfterDelay() }
    }

    /**
     * Offers the next person in the queue, or nothing once the last one is done.
     */
    internal fun presentAssignNext() {
        viewModel?.showAssignNext(queue.getOrNull(currentIndex + 1)?.toUI())
    }

    private fun presentCurrentPerson() {
        val person = queue.getOrNull(currentIndex) ?: return
        viewModel?.showPerson(person.toUI())
        viewModel?.showSuccessVisible(false)
        viewModel?.showAssignNext(null)
    }

    private fun KioskPerson.toUI() = toKioskNFCAssignPersonUI(avatarUrl = urlHelper.imageUrl(pictureFileId))
}
