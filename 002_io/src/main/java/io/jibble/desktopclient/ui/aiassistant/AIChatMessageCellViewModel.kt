package io.jibble.desktopclient.ui.aiassistant

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import io.jibble.desktopclient.logic.aiassistant.AIChatMessageCellContract
import io.jibble.desktopclient.logic.aiassistant.AIChatMessageCellInteractor
import io.jibble.desktopclient.utils.Colors

/**
 * State of one chat cell. The interactor picks the message kind through one show*Message call;
 * user actions go back to the interactor.
 */
class AIChatMessageCellViewModel(
    private val interactor: AIChatMessageCellInteractor
) : AIChatMessageCellContract {

    enum class MessageType { SENT, RECEIVED, ACTION, STATUS, PROGRESS }

    var messageType by mutableStateOf(MessageType.PROGRESS)
        private set

    var sentMessageText by mutableStateOf("")
        private set

    var receivedMessageText by mutableStateOf("")
        private set

    var showContactSupport by mutableStateOf(false)
        private set

    var actionTitle by mutableStateOf("")
        private set

    var actionDescription by mutableStateOf("")
        private set

    var actionButtonText by mutableStateOf("")
        private set

    var cancelButtonText by mutableStateOf("")
        private set

    var actionButtonColor by mutableStateOf(Colors.ORANGE)
        private set

    var statusText by mutableStateOf("")
        private set

    var statusBackgroundColor by mutableStateOf(Color.Transparent)
        private set

    var statusIconVisible by mutableStateOf(false)
        private set

    var statusRetryVisible by mutableStateOf(false)
        private set

    var copiedSelected by mutableStateOf(false)
        private set

    var thumbsUpSelected by mutableStateOf(false)
        private set

    var thumbsDownSelected by mutableStateOf(false)
        private set

    fun contactSupport() = interactor.contactSupport()

    fun performAction() = interactor.performAction()

    fun cancelAction() = interactor.cancelAction()

    fun retry() = interactor.retry()

    fun copyMessage() = interactor.copyMessage()

    fun thumbsUp() = interactor.thumbsUp()

    fun thumbsDown() = interactor.thumbsDown()

    override fun showSentMessage(text: String) {
        messageType = MessageType.SENT
        sentMessageText = text
    }

    override fun showReceivedMessage(text: String, showContactSupport: Boolean) {
        messageType = MessageType.RECEIVED
        receivedMessageText = text
        this.showContactSupport = showContactSupport
    }

    override fun showActionMessage(
        title: String,
        description: String,
        actionButtonText: String,
        cancelButtonText: String,
        actionButtonColor: Color
    ) {
        messageType = MessageType.ACTION
        actionTitle = title
        actionDescription = description
        this.actionButtonText = actionButtonText
        this.cancelButtonText = cancelButtonText
        this.actionButtonColor = actionButtonColor
    }

    override fun showStatusMessage(text: String, backgroundColor: Color, iconVisible: Boolean, retryVisible: Boolean) {
        messageType = MessageType.STATUS
        statusText = text
        statusBackgroundColor = backgroundColor
        statusIconVisible = iconVisible
        statusRetryVisible = retryVisible
    }

    override fun showProgressMessage() {
        messageType = MessageType.PROGRESS
    }

    override fun showCopied() {
        copiedSelected = true
    }

    /**
     * Up and down exclude each other.
     */
    override fun showThumbsUp() {
        thumbsUpSelected = true
        thumbsDownSelected = false
    }

    override fun showThumbsDown() {
        thumbsDownSelected = true
        thumbsUpSelected = false
    }
}
