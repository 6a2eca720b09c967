/*
 * Connects a feedback screen's Compose UI to a ProvideFeedbackInteractor in both directions. User
 * actions go through the forwarding methods to the interactor, and results come back through the
 * ProvideFeedbackContract callbacks. Those callbacks write Compose state that the UI reads. The
 * three state properties have private setters, so only this class changes them, and each write
 * causes any composable reading them to recompose.
 */
package io.jibble.desktopclient.ui.providefeedback

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.FeedbackChipUI
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackContract
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackInteractor

class ProvideFeedbackViewModel constructor(
    private val interactor: ProvideFeedbackInteractor
) : BaseViewModel(), ProvideFeedbackContract {
    /**
     * Starts empty, so no chips are shown until showFeedbackChips is called.
     */
    var feedbackChips: List<FeedbackChipUI> by mutableStateOf(emptyList())
        private set

    var feedbackText: String by mutableStateOf("")
        private set

    /**
     * Starts false, and this class never works it out from the text or chips; it only changes when
     * showFeedbackSubmitEnabled is called.
     */
    var feedbackSubmitEnabled: Boolean by mutableStateOf(false)
        private set

    fun loadData() {
        interactor.loadData()
    }

    fun selectFeedbackChip(id: String) {
        interactor.selectFeedbackChip(id)
    }

    /**
     * Does not set feedbackText itself; the shown text changes only when showFeedbackText is
     * called back.
     */
    fun updateFeedbackText(text: String) {
        interactor.updateFeedbackText(text)
    }

    fun submitNegativeFeedback() {
        interactor.submitNegativeFeedback()
    }

    fun cancelFeedbackDialog() {
        interactor.cancelFeedbackDialog()
    }

    override fun showFeedbackChips(chips: List<FeedbackChipUI>) {
        feedbackChips = chips
    }

    override fun showFeedbackText(text: String) {
        feedbackText = text
    }

    override fun showFeedbackSubmitEnabled(enabled: Boolean) {
        feedbackSubmitEnabled = enabled
    }
}
