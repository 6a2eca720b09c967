/*
 * Defines the view side of the feedback screen: chip list, free text, submit button state and
 * errors.
 */
package io.jibble.desktopclient.logic.providefeedback

import io.jibble.desktopclient.domain.ui.FeedbackChipUI
import io.jibble.desktopclient.utils.error.ErrorBag

interface ProvideFeedbackContract {
    fun showFeedbackChips(chips: List<FeedbackChipUI>)
    fun showFeedbackText(text: String)
    fun showFeedbackSubmitEnabled(enabled: Boolean)
    fun presentError(errorBag: ErrorBag)
}
