/*
 * Declares how a chat message cell is shown. There is one rendering call for each message kind
 * (sent, received, action confirmation, status and progress), plus three calls that give feedback
 * for copy, thumbs up and thumbs down.
 */
package io.jibble.desktopclient.logic.aiassistant

import dev.icerock.moko.resources.ColorResource

interface AIChatMessageCellContract {
    fun showSentMessage(text: String)

    fun showReceivedMessage(
        text: String,
        showContactSupport: Boolean
    )

    fun showActionMessage(
        title: String,
        description: String,
        actionButtonText: String,
        cancelButtonText: String,
        actionButtonColor: ColorResource
    )

    fun showStatusMessage(
        text: String,
        iconVisible: Boolean,
        retryVisible: Boolean
    )

    fun showProgressMessage()

    fun showCopied()

    fun showThumbsUp()

    fun showThumbsDown()
}
