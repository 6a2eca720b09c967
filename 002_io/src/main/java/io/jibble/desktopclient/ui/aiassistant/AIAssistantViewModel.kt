/*
 * Holds the Compose-observable state of the AI assistant screen and forwards each user action to
 * the interactor. The interactor answers through the AIAssistantContract overrides, which are the
 * only code here that writes most of the fields. Data therefore runs from a UI call, to an
 * interactor method, to a contract callback, to a state field, and then to recomposition. Key
 * presses in the chat input go through ChatInputKeyHandler, which calls addNewLine or sendMessage.
 */
package io.jibble.desktopclient.ui.aiassistant

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ui.SuggestionChipUI
import io.jibble.desktopclient.logic.aiassistant.AIAssistantContract
import io.jibble.desktopclient.logic.aiassistant.AIAssistantInteractor

import org.koin.core.parameter.ParametersHolder

class AIAssistantViewModel(
    private val interactor: AIAssistantInteractor,
) : BaseViewModel(), AIAssistantContract {
    var suggestionChips: List<SuggestionChipUI> by mutableStateOf(listOf())
        private set

    var chatInput: TextFieldValue by mutableStateOf(TextFieldValue(""))
        private set

    var conversationTitle: String? by mutableStateOf(null)
        private set

    var analyzeDataDialogVisible: Boolean by mutableStateOf(false)
        private set

    var analyzeDataDialogParametersHolder: ParametersHolder? by mutableStateOf(null)
        private set

    var chatMessages: List<AIChatMessageCellViewModel> by mutableStateOf(listOf())
        private set

    var chatVisible: Boolean by mutableStateOf(false)
        private set

    /**
     * Works as a one-shot trigger and, unlike the other fields, has a public setter. The default
     * state policy compares by equality, so setting Unit again while the value is already Unit
     * signals no change until the field is put back to null.
     */
    var scrollMessagesToTheBottom: Unit? by mutableStateOf(null)

    var previousChatsDropdownVisible: Boolean by mutableStateOf(false)
        private set

    var previousConversations: List<Conversation> by mutableStateOf(emptyList())
        private set

    var loadMoreConversationsVisible: Boolean by mutableStateOf(false)
        private set

    var feedbackDialogVisible: Boolean by mutableStateOf(false)
        private set

    var feedbackDialogParameters: ParametersHolder? by mutableStateOf(null)
        private set

    fun loadData() {
        interactor.loadData()
    }

    fun closeScreen() {
        interactor.close()
    }

    fun pickSuggestion(id: String) {
        interactor.pickSuggestion(id)
    }

    /**
     * A fresh handler is built for each event. It returns true when the event has been consumed.
     */
    fun handleChatInputKeyEvent(event: KeyEvent): Boolean = ChatInputKeyHandler(this)(event)

    fun updateChatInput(
        input: String,
        index: Int,
    ) {
        // The text and cursor index go to the interactor rather than straight into chatInput. The
        // field only changes when the interactor calls back through showChatInput.
        interactor.updateChatInput(input, index)
    }

    fun sendMessage() {
        interactor.sendMessageFromChat()
    }

    fun showAnalyzeDataPopup() {
        interactor.showAnalyzeDataPopup()
    }

    fun createNewChat() {
        interactor.createNewChat()
    }

    fun showPreviousChats() {
        interactor.showPreviousChats()
    }

    fun selectConversation(conversation: Conversation) {
        interactor.selectConversation(conversation)
    }

    fun dismissPreviousChatsDropdown() {
        interactor.dismissPreviousChatsDropdown()
    }

    fun addNewLine() {
        interactor.addNewLine()
    }

    fun loadMoreConversations() {
        interactor.loadMoreConversations()
    }

    override fun showChatInput(input: String, index: Int) {
        // TextRange(index) is a collapsed selection, so it places a cursor. For example, input
        // "hi" with index 2 puts the cursor after the "i". copy keeps the other properties of the
        // current value.
        chatInput = chatInput.copy(text = input, selection = TextRange(index))
    }

    override fun moveCursorToTheEnd() {
        // Collapses the selection to the length of the text. For example, "abc" gives
        // TextRange(3), which is after the last character.
        chatInput = chatInput.copy(selection = TextRange(chatInput.text.length))
    }

    override fun showSuggestionChips(chips: List<SuggestionChipUI>) {
        suggestionChips = chips
    }

    override fun showAnalyzeDataDialog(
        show: Boolean,
        parametersHolder: ParametersHolder?,
    ) {
        // Visibility and parameters are set together, so a hidden dialog can also drop its
        // parameters when null is passed.
        analyzeDataDialogVisible = show
        analyzeDataDialogParametersHolder = parametersHolder
    }

    override fun showChatMessages(messages: List<AIChatMessageCellViewModel>) {
        chatMessages = messages
    }

    override fun showChatVisible(visible: Boolean) {
        chatVisible = visible
    }

    override fun scrollMessagesToTheBottom() {
        scrollMessagesToTheBottom = Unit
    }

    override fun showConversationTitle(title: String?) {
        this.conversationTitle = title
    }

    override fun showPreviousChatsDropdown(
        visible: Boolean,
        conversations: List<Conversation>,
        canLoadMore: Boolean,
    ) {
        // All three dropdown fields are replaced in one call, so the list and the load-more flag
        // match the same interactor state.
        previousChatsDropdownVisible = visible
        previousConversations = conversations
        loadMoreConversationsVisible = canLoadMore
    }

    override fun showFeedbackDialog(
        visible: Boolean,
        parametersHolder: ParametersHolder?,
    ) {
        // Set together, like the analyze-data dialog.
        feedbackDialogVisible = visible
        feedbackDialogParameters = parametersHolder
    }
}
