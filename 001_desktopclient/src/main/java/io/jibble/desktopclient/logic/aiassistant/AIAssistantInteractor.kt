/*
 * Runs the AI assistant chat screen: it turns typed or picked text into questions sent through
 * aiRepository and mirrors the answers into chatMessages. Answers arrive either in the
 * createQuestion response or later through the socket callbacks questionUpdated and
 * conversationUpdated. Every change to the list is followed by presentChatMessages, which rebuilds
 * all cell view models from the list. chatInput, chatMessages and errorBag are state shared by UI
 * calls, dialog callbacks and coroutines launched on a main-dispatcher scope, while network work
 * moves to ioDispatcher. viewModel should be set before loadData, because output goes through
 * viewModel?. and is skipped while it is null.
 */
package io.jibble.desktopclient.logic.aiassistant

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ai.Question
import io.jibble.desktopclient.domain.ai.QuestionStatus
import io.jibble.desktopclient.domain.ui.AIChatMessageUI
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.SuggestionChipUI
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackDelegate
import io.jibble.desktopclient.repository.AIRepository
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.socket.eventdelegates.AIEventDelegate
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.aiassistant.AIChatMessageCellViewModel
import io.jibble.desktopclient.usecase.ConversationListUseCase
import io.jibble.desktopclient.usecase.ConversationManagementUseCase
import io.jibble.desktopclient.usecase.CurrentRestrictionsUseCase
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.net.URI
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.parameter.parametersOf

/**
 * Implements five callback interfaces so pub/sub, action dialogs, message cells, the feedback
 * dialog and AI socket events all report back to this one object and its shared chat state.
 */
@Suppress("LongParameterList", "TooManyFunctions")
class AIAssistantInteractor(
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    internal val currentRestrictionsUseCase: CurrentRestrictionsUseCase,
    private val formatWebUrlUseCase: FormatWebUrlUseCase,
    internal val aiRepository: AIRepository,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemService: SystemService,
    private val conversationManagementUseCase: ConversationManagementUseCase,
    private val conversationListUseCase: ConversationListUseCase,
    private val pubSubService: PubSubServiceContract,
    private val delegate: AIAssistantDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : PubSubDelegate, ActionDialogDelegate, AIChatMessageCellDelegate, ProvideFeedbackDelegate, AIEventDelegate {
    /**
     * Nullable on purpose: every UI call uses ?., so state still changes while no view is
     * attached, but nothing is shown.
     */
    var viewModel: AIAssistantContract? = null
    /**
     * Shared error collector; the scope's exception handler is built from it, and catch blocks
     * below add to it before calling presentErrors.
     */
    internal val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, so a failed send does not
     * stop later event handling.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob(),
    )
    /**
     * Current draft text; sendMessage reads only this field, so programmatic sends first write it
     * through updateChatInput.
     */
    private var chatInput = ""
    /**
     * Ordered source of truth for the conversation on screen; the view is only rebuilt from it by
     * presentChatMessages.
     */
    internal val chatMessages = mutableListOf<AIChatMessageUI>()

    init {
        pubSubService.subscribe(PubSubNotification.OrganizationChangedNotification, this)
    }

    /**
     * Chip ids are the keys pickSuggestion matches; the texts are localized once, when the
     * interactor is built.
     */
    private val chips = listOf(
        SuggestionChipUI("CreateNewProject", R.strings.ai_assistant_add_new_project.desc().localized()),
        SuggestionChipUI("AddTimeEntry", R.strings.ai_assistant_add_hours_today.desc().localized()),
        SuggestionChipUI(
            "GenerateTimesheetReport",
            R.strings.ai_assistant_generate_weekly_productivity_report.desc().localized(),
        ),
        SuggestionChipUI("WhoHasNotClockedIn", R.strings.ai_assistant_how_to_delete_locations.desc().localized()),
        SuggestionChipUI("AddNewMember", R.strings.ai_assistant_how_to_add_members.desc().localized()),
    )

    /**
     * Clears old errors, then loads the conversation list, shows chips and subscribes to AI
     * events, in that order; reloadChatForNewOrganization calls it again.
     */
    fun loadData() {
        scope.launch {
            errorBag.clear()
            loadChatHistory()
            viewModel?.showSuggestionChips(chips)
            aiRepository.subscribeAIEvents(this@AIAssistantInteractor)
        }
    }

    fun close() {
        delegate.aiAssistantScreenClosed()
    }

    /**
     * The attachment is ignored; launching on mainDispatcher moves the reload onto the thread that
     * owns chatMessages, whatever thread published.
     */
    override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
        scope.launch(mainDispatcher) {
            if (notification is PubSubNotification.OrganizationChangedNotification) {
                reloadChatForNewOrganization()
            }
        }
    }

    /**
     * Other error kinds stay in the bag without being shown until loadData clears it; when shown,
     * the whole bag is passed, not only the connection errors.
     */
    internal fun presentErrors() {
        // Only connection errors are presented here
        if (errorBag.errorList.any { it is JibbleError.ConnectionError }) {
            viewModel?.presentError(errorBag)
        }
    }

    /**
     * An unknown id does nothing; a match is written into the input with the cursor at its end and
     * sent as if the user typed it.
     */
    fun pickSuggestion(id: String) {
        scope.launch {
            val selectedChip = chips.firstOrNull { it.id == id }
            if (selectedChip != null) {
                updateChatInput(selectedChip.text, selectedChip.text.length)
                sendMessage()
            }
        }
    }

    /**
     * index is the cursor position handed to the view along with the text.
     */
    fun updateChatInput(input: String, index: Int) {
        chatInput = input
        viewModel?.showChatInput(chatInput, index)
    }

    fun sendMessageFromChat() {
        scope.launch {
            sendMessage()
        }
    }

    /**
     * A whitespace-only draft returns early and keeps the draft unchanged.
     */
    suspend fun sendMessage() {
        val messageText = chatInput.trim()
        if (messageText.isEmpty()) {
            return
        }

        // Without permission the draft is kept, so the user can send it again after granting; the
        // popup re-checks permission and, here, opens the grant dialog.
        if (!isAnalyzeDataPermissionGranted()) {
            showAnalyzeDataPopup()
            return
        }

        // The sent bubble and the progress placeholder are added and shown before the network
        // call, so the user sees them at once.
        val sentMessageId = uuidGeneratorService.generateRandomUUID()
        chatMessages.add(
            AIChatMessageUI.SentMessage(
                id = sentMessageId,
                text = messageText,
            ),
        )

        val progressMessageId = uuidGeneratorService.generateRandomUUID()
        chatMessages.add(AIChatMessageUI.ProgressMessage(id = progressMessageId))
        // Cleared before the request so the field empties immediately and a failure does not
        // restore the text; retry recovers it from the sent bubble instead.
        chatInput = ""
        viewModel?.showChatInput(chatInput, 0)
        presentChatMessages()

        try {
            val question = withContext(ioDispatcher) {
                aiRepository.createQuestion(messageText, conversationManagementUseCase.getCurrentConversationId())
            }

            // Recorded before any further handling of this question.
            conversationManagementUseCase.recordSentQuestion(question)

            // Removes only this send's placeholder by its own id, leaving any other placeholder
            // alone.
            removeProgressMessage(progressMessageId)

            // A question that is not yet Completed, or has no answer, shows nothing here; its
            // answer is expected later through questionUpdated.
            if (question.status == QuestionStatus.Completed && question.answer != null) {
                handleQuestionUpdate(question)
            }

            viewModel?.scrollMessagesToTheBottom()
        } catch (error: Error) {
            removeProgressMessage(progressMessageId)
            val errorMessage = R.strings.ai_assistant_error_sending_message.desc().localized()
            // The id is built from the current time, e.g. "error_123456"; retry later finds this
            // status message by that id.
            val errorId = "error_${System.currentTimeMillis()}"
            chatMessages.add(
                AIChatMessageUI.StatusMessage(
                    id = errorId,
                    text = errorMessage,
                    backgroundColor = Colors.SIGNAL_DANGER_10,
                    retryVisible = true,
                ),
            )
            presentChatMessages()
        }
    }

    private fun removeProgressMessage(progressMessageId: String) {
        // Matches both type and id, so a sent or received message that happened to share the id is
        // kept.
        chatMessages.removeAll { it is AIChatMessageUI.ProgressMessage && it.id == progressMessageId }
    }

    /**
     * Creates a fresh cell interactor and view model for every message on each call, so the work
     * grows with the list length. The view model is attached before loadData so the cell can push
     * its content into it.
     */
    internal fun presentChatMessages() {
        val chatMessagesViewModels = chatMessages.map { chatMessage ->
            val interactor = AIChatMessageCellInteractor(
                message = chatMessage,
                delegate = this,
            )
            val messageViewModel = AIChatMessageCellViewModel(
                interactor = interactor,
            )
            interactor.viewModel = messageViewModel
            interactor.loadData()
            messageViewModel
        }
        viewModel?.showChatMessages(chatMessagesViewModels)
        // An empty list reports the chat as not visible.
        viewModel?.showChatVisible(chatMessages.isNotEmpty())
    }

    /**
     * Acts as a toggle: if access is already granted the revoke dialog opens, otherwise the grant
     * dialog does.
     */
    fun showAnalyzeDataPopup() {
        scope.launch {
            val isGranted = isAnalyzeDataPermissionGranted()
            if (isGranted) {
                showRevokeAnalyzeDataDialog()
            } else {
                showGrantAnalyzeDataDialog()
            }
        }
    }

    /**
     * Permission means MCP data access is not restricted.
     */
    private suspend fun isAnalyzeDataPermissionGranted(): Boolean =
        currentRestrictionsUseCase.isMCPDataAccessRestricted().not()

    private fun closeAnalyzeDataDialog() {
        viewModel?.showAnalyzeDataDialog(false, null)
    }

    /**
     * The ids match the ones passed to the dialogs below; granting sets the restriction to false
     * and revoking sets it to true, and any other id is ignored.
     */
    override fun performAction(id: String) {
        when (id) {
            "GrantAnalyzeDataDialogId" -> {
                closeAnalyzeDataDialog()
                updateChatBotRestriction(false)
            }
            "RevokeAnalyzeDataDialogId" -> {
                closeAnalyzeDataDialog()
                updateChatBotRestriction(true)
            }
        }
    }

    /**
     * The dialog is already closed when this runs; a failure only reaches errorBag, and it is
     * shown only if it is a connection error.
     */
    private fun updateChatBotRestriction(restricted: Boolean) {
        scope.launch {
            try {
                withContext(ioDispatcher) {
                    currentRestrictionsUseCase.updateChatBotRestriction(restricted)
                }
            } catch (error: Error) {
                errorBag.addError(error)
                presentErrors()
            }
        }
    }

    override fun cancel(id: String) {
        when (id) {
            "GrantAnalyzeDataDialogId", "RevokeAnalyzeDataDialogId" -> closeAnalyzeDataDialog()
        }
    }

    /**
     * Resets to an empty, untitled chat; the next sendMessage passes whatever
     * getCurrentConversationId returns after the clear.
     */
    fun createNewChat() {
        conversationManagementUseCase.clearCurrentConversation()
        chatMessages.clear()
        presentChatMessages()
        viewModel?.showConversationTitle(null)
    }

    /**
     * Shows the list conversationListUseCase already holds from loadChatHistory or earlier loads,
     * without fetching.
     */
    fun showPreviousChats() {
        viewModel?.showPreviousChatsDropdown(
            visible = true,
            conversations = conversationListUseCase.getConversations(),
            canLoadMore = conversationListUseCase.canLoadMore(),
        )
    }

    fun loadMoreConversations() {
        scope.launch {
            try {
                // A null result leaves the dropdown as it is.
                val updatedConvs = conversationListUseCase.loadMoreConversations() ?: return@launch
                viewModel?.showPreviousChatsDropdown(
                    visible = true,
                    conversations = updatedConvs,
                    canLoadMore = conversationListUseCase.canLoadMore(),
                )
            } catch (error: Error) {
                errorBag.addError(error)
                presentErrors()
            }
        }
    }

    /**
     * Hiding also passes an empty list and canLoadMore false.
     */
    fun dismissPreviousChatsDropdown() {
        viewModel?.showPreviousChatsDropdown(
            visible = false,
            conversations = emptyList(),
            canLoadMore = false,
        )
    }

    /**
     * The chat is cleared and the title is shown before loading starts, so on failure the user
     * sees the title over an empty chat.
     */
    fun selectConversation(conversation: Conversation) {
        dismissPreviousChatsDropdown()

        conversationManagementUseCase.setCurrentConversation(conversation.id)
        chatMessages.clear()

        viewModel?.showConversationTitle(conversation.title)

        scope.launch {
            try {
                val fullConversation =
                    conversationManagementUseCase.loadConversationMessages(conversation.id)

                // History has no separate sent-message records, so each question yields a sent
                // bubble from its text, followed by its answer. A null question list renders an
                // empty chat.
                fullConversation.questions?.forEach { question ->
                    addSentMessage(question)
                    addToChatMessages(question)
                }

                presentChatMessages()
                viewModel?.scrollMessagesToTheBottom()
            } catch (error: Error) {
                errorBag.addError(error)
                presentErrors()
            }
        }
    }

    /**
     * Appends a newline to the draft and puts the cursor after it.
     */
    fun addNewLine() {
        chatInput += "\n"
        viewModel?.showChatInput(chatInput, chatInput.length)
        viewModel?.moveCursorToTheEnd()
    }

    /**
     * Errors are handled here so loadData still shows the chips and subscribes even when the list
     * fails to load.
     */
    private suspend fun loadChatHistory() {
        try {
            conversationListUseCase.loadConversations()
        } catch (error: Error) {
            errorBag.addError(error)
            presentErrors()
        }
    }

    /**
     * Filtered by conversationManagementUseCase before launching; the handling itself runs on the
     * scope's main dispatcher.
     */
    override fun questionUpdated(question: Question) {
        if (!conversationManagementUseCase.shouldHandleQuestionUpdate(question)) {
            return
        }
        scope.launch {
            handleQuestionUpdate(question)
        }
    }

    /**
     * The cached list is always updated; the title is updated only when the event is for the open
     * conversation.
     */
    override fun conversationUpdated(conversation: Conversation) {
        conversationListUseCase.updateConversation(conversation)

        if (conversationManagementUseCase.getCurrentConversationId() == conversation.id) {
            viewModel?.showConversationTitle(conversation.title)
        }
    }

    /**
     * Received, action and status messages use the question id, so an event for a question already
     * shown is dropped. For example, a question answered in the createQuestion response is skipped
     * when its socket event arrives. Progress messages have random ids, so InProgress events pass
     * this check; all placeholders are removed and addToChatMessages puts back one, so the net
     * count stays one.
     */
    private fun handleQuestionUpdate(question: Question) {
        val exists = chatMessages.any { getId(it) == question.id }
        if (exists) {
            return
        }

        chatMessages.removeAll { it is AIChatMessageUI.ProgressMessage }

        addToChatMessages(question)

        presentChatMessages()
        viewModel?.scrollMessagesToTheBottom()
    }

    /**
     * Writes plain text to the AWT system clipboard; messageId is not used.
     */
    override fun copyMessage(messageId: String, text: String) {
        val clipboard = Toolkit.getDefaultToolkit().systemClipboard
        val stringSelection = StringSelection(text)
        clipboard.setContents(stringSelection, null)
    }

    /**
     * Answer cells carry the question id, so messageId identifies the question whose feedback is
     * set to positive.
     */
    override fun thumbsUp(messageId: String) {
        scope.launch {
            try {
                withContext(ioDispatcher) {
                    aiRepository.updateQuestionFeedback(messageId, true)
                }
            } catch (error: Error) {
                errorBag.addError(error)
                presentErrors()
            }
        }
    }

    override fun thumbsDown(messageId: String) {
        // The message id and this interactor are passed as injection parameters, so the feedback
        // dialog reports back through ProvideFeedbackDelegate.
        viewModel?.showFeedbackDialog(true, parametersOf(messageId, this))
    }

    override fun contactSupport() {
        val url = "https://web.company.example/"
        // The URL is adjusted for the current environment before it opens in the browser.
        val formattedUrl = formatWebUrlUseCase.formatUrlBasedOnEnvironment(url)
        SystemService.openUrlInBrowser(URI(formattedUrl))
    }

    /**
     * The button text is sent as a new user message. The action card is removed after sendMessage
     * returns, whether or not a message was sent.
     */
    override fun confirmAction(messageId: String, confirmButtonText: String) {
        scope.launch {
            try {
                updateChatInput(confirmButtonText, confirmButtonText.length)
                sendMessage()
                chatMessages.removeAll { it is AIChatMessageUI.ActionMessage && it.id == messageId }
                presentChatMessages()
            } catch (error: Error) {
                errorBag.addError(error)
                presentErrors()
            }
        }
    }

    /**
     * Same flow as confirmAction, but it sends the cancel button text.
     */
    override fun cancelAction(messageId: String, cancelButtonText: String) {
        scope.launch {
            try {
                updateChatInput(cancelButtonText, cancelButtonText.length)
                sendMessage()
                chatMessages.removeAll { it is AIChatMessageUI.ActionMessage && it.id == messageId }
                presentChatMessages()
            } catch (error: Error) {
                errorBag.addError(error)
                presentErrors()
            }
        }
    }

    /**
     * Finds the message by id across all kinds and returns quietly if it is gone. Only a status
     * message with that id is removed before the sent message text preceding it is resent.
     */
    override fun retry(messageId: String) {
        scope.launch {
            val index = chatMessages.indexOfFirst { getId(it) == messageId }
            if (index < 0) return@launch
            // Takes the last sent bubble before the failed one. For [Sent "hi", Status error],
            // index is 1, the sublist is [Sent "hi"], and "hi" is resent. With no earlier sent
            // bubble, nothing is removed.
            val messageText = chatMessages.subList(0, index)
                .filterIsInstance<AIChatMessageUI.SentMessage>().lastOrNull()?.text ?: return@launch
            chatMessages.removeAll { it is AIChatMessageUI.StatusMessage && it.id == messageId }
            presentChatMessages()
            updateChatInput(messageText, messageText.length)
            sendMessage()
        }
    }

    /**
     * Maps a question's status to at most one bubble keyed by the question id, except InProgress,
     * which uses a random id.
     */
    private fun addToChatMessages(question: Question) {
        when (question.status) {
            QuestionStatus.Completed -> {
                val confirmationMetadata = question.confirmationDialogMetadata
                // Completed with confirmation metadata becomes an action card whose title falls
                // back to an empty answer.
                if (confirmationMetadata != null) {
                    chatMessages.add(
                        AIChatMessageUI.ActionMessage(
                            id = question.id,
                            title = question.answer ?: "",
                            description = confirmationMetadata.description,
                            actionButtonText = confirmationMetadata.confirmButtonText,
                            cancelButtonText = confirmationMetadata.cancelButtonText,
                            severity = confirmationMetadata.severity,
                        ),
                    )
                } else {
                    // A Completed question with no answer leaves the function through return, so
                    // nothing is added.
                    chatMessages.add(
                        AIChatMessageUI.ReceivedMessage(
                            id = question.id,
                            text = question.answer ?: return,
                        ),
                    )
                }
            }

            QuestionStatus.Failed -> {
                // A failed question becomes a retryable status message, and its answer, when
                // present, is used as the error text.
                chatMessages.add(
                    AIChatMessageUI.StatusMessage(
                        id = question.id,
                        text = question.answer ?: R.strings.ai_assistant_error_generic.desc().localized(),
                        backgroundColor = Colors.SIGNAL_DANGER_10,
                        retryVisible = true,
                    ),
                )
            }

            QuestionStatus.InProgress -> {
                // Adds a placeholder only if none exists, so this path keeps at most one in the
                // list.
                if (chatMessages.none { it is AIChatMessageUI.ProgressMessage }) {
                    chatMessages.add(
                        AIChatMessageUI.ProgressMessage(id = uuidGeneratorService.generateRandomUUID()),
                    )
                }
            }

            // Cancelled questions add nothing.
            QuestionStatus.Cancelled -> {
            }
        }
    }

    /**
     * The when has no else branch, so any new message type must get a branch here before it will
     * compile.
     */
    private fun getId(message: AIChatMessageUI): String {
        return when (message) {
            is AIChatMessageUI.SentMessage -> message.id
            is AIChatMessageUI.ReceivedMessage -> message.id
            is AIChatMessageUI.ActionMessage -> message.id
            is AIChatMessageUI.StatusMessage -> message.id
            is AIChatMessageUI.ProgressMessage -> message.id
        }
    }

    override fun closeScreen() {
        // Called by the feedback dialog to hide itself.
        viewModel?.showFeedbackDialog(false)
    }

    override fun performDestructiveAction(id: String) {
        // Uses the ActionDialogDelegate default behaviour with no extra handling.
        super<ActionDialogDelegate>.performDestructiveAction(id)
    }

    /**
     * Same reset as createNewChat, followed by loadData to reload the conversation list and
     * subscribe to AI events again.
     */
    internal fun reloadChatForNewOrganization() {
        conversationManagementUseCase.clearCurrentConversation()
        chatMessages.clear()
        presentChatMessages()
        viewModel?.showConversationTitle(null)
        loadData()
    }

    /**
     * The dialog id passed here comes back in performAction and cancel; the action button is drawn
     * in the danger colour.
     */
    private fun showRevokeAnalyzeDataDialog() {
        val revokeDataPageLink = FormatWebUrlUseCase.localizeUrl(
            R.strings.ai_assistant_disable_analyze_data_link.desc().localized(),
        )
        val actionDialogUI = ActionDialogUI(
            title = R.strings.ai_assistant_disable_analyze_data_revoke_title.desc().localized(),
            description = R.strings.ai_assistant_disable_analyze_data_revoke_description.desc().localized(),
            actionButtonText = R.strings.ai_assistant_disable_analyze_data_revoke.desc().localized(),
            dismissButtonText = R.strings.action_cancel.desc().localized(),
            urlText = R.strings.ai_assistant_disable_analyze_data_link_text.desc().localized(),
            url = revokeDataPageLink,
            actionButtonColor = Colors.SIGNAL_DANGER_100,
        )
        viewModel?.showAnalyzeDataDialog(true, parametersOf("RevokeAnalyzeDataDialogId", actionDialogUI, this))
    }

    /**
     * Same dialog shape as the revoke dialog, with the grant id and the default button colour.
     */
    private fun showGrantAnalyzeDataDialog() {
        val analyzeDataPageLink = FormatWebUrlUseCase.localizeUrl(
            R.strings.ai_assistant_analyze_data_link.desc().localized(),
        )
        val actionDialogUI = ActionDialogUI(
            title = R.strings.ai_assistant_analyze_data_title.desc().localized(),
            description = R.strings.ai_assistant_analyze_data_description.desc().localized(),
            actionButtonText = R.strings.ai_assistant_analyze_data_enable.desc().localized(),
            dismissButtonText = R.strings.action_cancel.desc().localized(),
            urlText = R.strings.ai_assistant_analyze_data_link_text.desc().localized(),
            url = analyzeDataPageLink,
        )
        viewModel?.showAnalyzeDataDialog(true, parametersOf("GrantAnalyzeDataDialogId", actionDialogUI, this))
    }

    /**
     * History questions carry no sent-message id, so a random UUID keeps getId lookups distinct.
     */
    private fun addSentMessage(question: Question) {
        chatMessages.add(
            AIChatMessageUI.SentMessage(
                id = uuidGeneratorService.generateRandomUUID(),
                text = question.text,
            ),
        )
    }
}
