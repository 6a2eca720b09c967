/*
 * Declares the display calls the assistant screen's logic makes to push state to its view:
 * suggestion chips, chat input text with an index, message cells, chat visibility, conversation
 * title, scrolling and cursor moves, and the dialogs and previous-chats dropdown.
 */
package io.jibble.desktopclient.logic.aiassistant

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ui.SuggestionChipUI
import io.jibble.desktopclient.ui.aiassistant.AIChatMessageCellViewModel
import org.koin.core.parameter.ParametersHolder

interface AIAssistantContract : BaseViewModelContract {
  fun showSuggestionChips(chips: List<SuggestionChipUI>)
  fun showChatInput(input: String, index: Int)
  fun showAnalyzeDataDialog(show: Boolean, parametersHolder: ParametersHolder?)
  fun showChatMessages(messages: List<AIChatMessageCellViewModel>)
  fun showChatVisible(visible: Boolean)
  fun scrollMessagesToTheBottom()
  fun showConversationTitle(title: String?)
  fun moveCursorToTheEnd()
  fun showPreviousChatsDropdown(visible: Boolean, conversations: List<Conversation>, canLoadMore: Boolean)
  /**
   * The parametersHolder defaults to null, so hiding the dialog needs only visible set to false.
   */
  fun showFeedbackDialog(visible: Boolean, parametersHolder: ParametersHolder? = null)
}
