/*
 * Holds the negative-feedback form state (a single selected reason chip plus free text) and pushes
 * every change to the view model through ProvideFeedbackContract. On submit it builds one feedback
 * string, clears the form and sends the feedback through AIRepository on the IO dispatcher. It
 * then closes the screen through the delegate. setViewModel must be called first; until then, view
 * updates are silently dropped.
 */
package io.jibble.desktopclient.logic.providefeedback

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.FeedbackChipUI
import io.jibble.desktopclient.repository.AIRepository
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Interactor for the ProvideFeedback module.
 *
 * @property aiRepository The AI Assistant repository that handles AI queries.
 * @property delegate The delegate of the module.
 * @property questionId The ID of the question for which the feedback is being provided.
 */
class ProvideFeedbackInteractor(
    private val aiRepository: AIRepository,
    private val delegate: ProvideFeedbackDelegate,
    private val questionId: String,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private var viewModel: ProvideFeedbackContract? = null
    /**
     * This same bag is given to the scope's exception handler, so errors caught there and in
     * submitNegativeFeedback collect in one place; it is never cleared here.
     */
    private var errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later submits can still
     * run.
     */
    private val scope =
        CoroutineScope(
            mainDispatcher +
                coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
                SupervisorJob(),
        )

    private var feedbackQuestionId: String = questionId
    private var feedbackText: String = ""
    /**
     * The id is matched by selectFeedbackChip; the localized text is what gets sent as feedback.
     */
    private var feedbackChips: List<FeedbackChipUI> =
        listOf(
            FeedbackChipUI("DidntFollowInstructions", R.strings.ai_assistant_feedback_didnt_follow_instructions.desc().localized(), false),
            FeedbackChipUI("IncompleteResponse", R.strings.ai_assistant_feedback_incomplete_response.desc().localized(), false),
            FeedbackChipUI("NotAccurate", R.strings.ai_assistant_feedback_not_accurate.desc().localized(), false),
            FeedbackChipUI("Unclear", R.strings.ai_assistant_feedback_unclear.desc().localized(), false),
            FeedbackChipUI("Other", R.strings.ai_assistant_feedback_other.desc().localized(), false),
        )

    fun setViewModel(viewModel: ProvideFeedbackContract) {
        this.viewModel = viewModel
    }

    fun loadData() {
        // Clears any chip selection but keeps the typed text.
        feedbackChips = feedbackChips.map { it.copy(isSelected = false) }

        viewModel?.showFeedbackChips(feedbackChips)
        viewModel?.showFeedbackText(feedbackText)
        presentFeedbackSubmitEnabled()
    }

    fun selectFeedbackChip(id: String) {
        // Single selection: picking "Unclear" deselects every other chip, and an unknown id leaves
        // none selected.
        feedbackChips = feedbackChips.map { it.copy(isSelected = it.id == id) }
        viewModel?.showFeedbackChips(feedbackChips)
        presentFeedbackSubmitEnabled()
    }

    fun updateFeedbackText(text: String) {
        feedbackText = text
        viewModel?.showFeedbackText(feedbackText)
        presentFeedbackSubmitEnabled()
    }

    fun submitNegativeFeedback() {
        val selectedChip = feedbackChips.firstOrNull { it.isSelected }
        // Uses the chip's localized label, not its id; e.g. "Unclear" plus "too long" gives
        // "Unclear: too long", text alone gives just the text, and nothing gives null.
        val customerFeedback =
            listOfNotNull(
                selectedChip?.text,
                feedbackText.takeUnless { it.isBlank() },
            ).joinToString(": ").takeUnless { it.isBlank() }

        // Must run after customerFeedback is built, since it wipes the text and selection; the
        // form is cleared before the request finishes, so a failed send loses the input.
        resetFeedbackState()
        viewModel?.showFeedbackChips(feedbackChips)
        viewModel?.showFeedbackText(feedbackText)
        presentFeedbackSubmitEnabled()

        scope.launch {
            try {
                // Only the repository call runs on the IO dispatcher; closeScreen and error
                // presentation run back on the main dispatcher.
                withContext(ioDispatcher) {
                    aiRepository.updateQuestionFeedback(feedbackQuestionId, false, customerFeedback)
                }
                delegate.closeScreen()
            } catch (error: Error) {
                errorBag.addError(error)
                presentErrors()
            }
        }
    }

    fun cancelFeedbackDialog() {
        // Resets state without pushing it to the view model, since the screen is closing.
        resetFeedbackState()
        delegate.closeScreen()
    }

    private fun presentFeedbackSubmitEnabled() {
        // Whitespace-only text does not enable submit.
        val enabled = feedbackChips.any { it.isSelected } || feedbackText.isNotBlank()

        viewModel?.showFeedbackSubmitEnabled(enabled)
    }

    private fun resetFeedbackState() {
        feedbackText = ""
        feedbackChips = feedbackChips.map { it.copy(isSelected = false) }
    }

    // Only errors other than connection errors are shown to the user here
    private fun presentErrors() {
        // If any non-connection error is in the bag, the whole bag is shown, including any
        // connection errors it holds.
        if (errorBag.errorList.any { it !is JibbleError.ConnectionError }) {
            viewModel?.presentError(errorBag = errorBag)
        }
    }
}
