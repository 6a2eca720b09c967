/*
 * Callback that the feedback interactor uses to close its screen.
 */
package io.jibble.desktopclient.logic.providefeedback

interface ProvideFeedbackDelegate {
    fun closeScreen()
}
