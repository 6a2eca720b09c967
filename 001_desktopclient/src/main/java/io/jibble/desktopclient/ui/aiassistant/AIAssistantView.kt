/*
 * Builds the desktop AI assistant as a fixed 550 by 550 dialog placed beside the main window, with
 * a top bar and a body that shows either suggestion chips or the chat history above a message
 * input. Every composable reads state from a shared AIAssistantViewModel and sends user actions
 * back to it, so the view model decides what is visible. Two further dialogs, analyze-data and
 * feedback, are built through Koin from parameters the view model holds. They appear only when
 * both the visibility flag and those parameters are set.
 */
package io.jibble.desktopclient.ui.aiassistant

import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.ui.common.hoverable.HoverableView
import io.jibble.desktopclient.ui.common.multilinetextview.MultilineTextView
import io.jibble.desktopclient.ui.providefeedback.ProvideFeedbackView
import io.jibble.desktopclient.ui.providefeedback.ProvideFeedbackViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogSidePosition
import org.koin.compose.koinInject

/**
 * Root of the assistant; the dialog's close button calls closeScreen on the view model.
 */
@Composable
fun AIAssistantView(
    viewModel: AIAssistantViewModel,
    window: ComposeWindow
) {
    DialogWindow(
        onCloseRequest = { viewModel.closeScreen() },
        state = remember {
            // remember keeps this DialogState across recompositions, so
            // calculateDialogSidePosition runs once when the dialog first appears.
            DialogState(
                position = calculateDialogSidePosition(
                    window,
                    DpSize(550.dp, 550.dp),
                    true
                ),
                size = DpSize(550.dp, 550.dp)
            )
        },
        title = stringResource(R.strings.ai_assistant_jibble_ai),
        resizable = false,
    ) {
        AIAssistantViewContent(viewModel = viewModel)
    }

    // Lifecycle
    LaunchedEffect("onCreate") {
        // The constant key means this effect starts once when AIAssistantView enters composition
        // and does not restart on recomposition.
        viewModel.loadData()
    }

    // This dialog and the feedback dialog below sit beside the DialogWindow, not inside it, and
    // both take the main window for placement.
    AnalyzeDataDialog(viewModel, window)

    if (viewModel.feedbackDialogVisible) {
        // A true visibility flag with null parameters shows nothing. The parameters are passed to
        // Koin so the injected ProvideFeedbackViewModel is built with them.
        viewModel.feedbackDialogParameters?.let { parameters ->
            ProvideFeedbackView(
                viewModel = koinInject<ProvideFeedbackViewModel>(parameters = { parameters }),
                window = window
            )
        }
    }
}

/**
 * Shows the action dialog only when analyzeDataDialogVisible is true and
 * analyzeDataDialogParametersHolder is non-null, injecting an ActionDialogViewModel built from
 * those parameters.
 */
@Composable
private fun AnalyzeDataDialog(
    viewModel: AIAssistantViewModel,
    window: ComposeWindow
) {
    if (viewModel.analyzeDataDialogVisible) {
        viewModel.analyzeDataDialogParametersHolder?.let { parameters ->
            ActionDialogView(
                viewModel = koinInject<ActionDialogViewModel>(parameters = { parameters }),
                window = window
            )
        }
    }
}

@Composable
private fun AIAssistantViewContent(
    viewModel: AIAssistantViewModel
) {
    Column(
        modifier = Modifier.background(JibbleTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(viewModel)

        // Content
        ContentView(viewModel)
    }
}

/**
 * Extension on ColumnScope so the 1dp divider emitted after the Row stacks below it in the
 * caller's Column.
 */
@Composable
private fun ColumnScope.TopBar(viewModel: AIAssistantViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Wrapping the title button and the dropdown in one Box anchors the menu to the title, so
        // it opens under it.
        Box(contentAlignment = Alignment.TopStart) {
            TextButton(onClick = { viewModel.showPreviousChats() }) {
                Text(
                    text = viewModel.conversationTitle ?: stringResource(R.strings.ai_assistant_new_chat),
                    style = Font.jibbleTypography.h6,
                    color = JibbleTheme.colors.veryDarkBlue
                )
                Spacer(Modifier.width(8.dp))
                Image(
                    painter = painterResource(R.images.ic_arrow_down_thick),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(JibbleTheme.colors.veryDarkBlue)
                )
            }
            PreviousChatsDropdownView(viewModel)
        }
        // The weighted spacer takes all free width, pushing the new-chat and analyze-data buttons
        // to the right edge.
        Spacer(Modifier.weight(1f))
        HoverableView(stringResource(R.strings.ai_assistant_new_chat)) {
            IconButton(onClick = { viewModel.createNewChat() }) {
                Image(
                    painter = painterResource(R.images.ic_edit),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
        }
        HoverableView(stringResource(R.strings.ai_assistant_allow_ai_to_analyze_data)) {
            IconButton(onClick = { viewModel.showAnalyzeDataPopup() }) {
                Image(
                    painter = painterResource(R.images.ic_stars),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp)
                )
            }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(JibbleTheme.colors.grayBlack10)
    )
}

/**
 * Dropdown of earlier conversations, expanded and dismissed through view model state rather than
 * local state.
 */
@Composable
private fun PreviousChatsDropdownView(
    viewModel: AIAssistantViewModel
) {
    DropdownMenu(
        modifier = Modifier
            .width(300.dp)
            .heightIn(max = 300.dp),
        expanded = viewModel.previousChatsDropdownVisible,
        onDismissRequest = { viewModel.dismissPreviousChatsDropdown() }
    ) {
        // While the list is empty, the only item is a spinner whose click does nothing.
        if (viewModel.previousConversations.isEmpty()) {
            // Placeholder while no conversations are listed
            DropdownMenuItem(onClick = {}) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp)
                )
            }
        } else {
            // Each item hands the whole Conversation object to selectConversation.
            viewModel.previousConversations.forEach { conversation ->
                DropdownMenuItem(onClick = {
                    viewModel.selectConversation(conversation)
                }) {
                    PreviousConversationTitle(conversation)
                }
            }
            // When more conversations can be loaded, a spinner item is added at the end, and
            // clicking it calls loadMoreConversations.
            if (viewModel.loadMoreConversationsVisible) {
                // Show more option
                DropdownMenuItem(onClick = { viewModel.loadMoreConversations() }) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
        }
    }
}

@Composable
private fun PreviousConversationTitle(
    conversation: Conversation
) {
    // Untitled conversations show a localized placeholder; long titles are cut to one line with an
    // ellipsis.
    Text(
        text = conversation.title ?: stringResource(R.strings.ai_assistant_untitled_conversation),
        style = Font.jibbleTypography.body1,
        color = JibbleTheme.colors.veryDarkBlue,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

@Composable
private fun ContentView(viewModel: AIAssistantViewModel) {
    Box {
        // The decorative background is drawn only on the start screen, never behind chat messages.
        if (!viewModel.chatVisible) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                JibbleTheme.colors.aiGradientPurple,
                                JibbleTheme.colors.surface,
                                JibbleTheme.colors.surface,
                                JibbleTheme.colors.aiGradientPeach
                            )
                        ),
                        shape = RectangleShape
                    )
                    .background(
                        // Covers the top with the surface colour, fading out downwards
                        brush = Brush.verticalGradient(
                            listOf(
                                JibbleTheme.colors.surface,
                                JibbleTheme.colors.surface.copy(alpha = 0.75f),
                                Color.Transparent
                            )
                        )
                    )
            )
        }
        Column(
            modifier = Modifier.padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both branches take the leftover height with a weight: the message list directly, and
            // the start screen through its trailing spacer. That keeps ChatInput at the bottom in
            // either state.
            if (viewModel.chatVisible) {
                ChatMessagesView(viewModel)
            } else {
                InitialContentView(viewModel)
            }

            ChatInput(viewModel)
        }
    }
}

/**
 * Start screen: logo, prompt text and suggestion chips, ending with a weighted spacer that uses up
 * the remaining height.
 */
@Composable
private fun ColumnScope.InitialContentView(
    viewModel: AIAssistantViewModel
) {
    Image(
        painter = painterResource(R.images.ic_jibble_logo_ai_stars),
        contentDescription = null,
        modifier = Modifier.size(64.dp)
    )
    Spacer(Modifier.height(16.dp))
    Text(
        text = stringResource(R.strings.ai_assistant_how_can_i_help_you),
        style = Font.jibbleTypography.h5,
        color = JibbleTheme.colors.grayBlack80
    )
    SuggestionGrid(viewModel)
    // Without this spacer the start content would not fill the column, and the chat input would
    // move up under the chips.
    Spacer(Modifier.weight(1f))
}

/**
 * Scrollable chat log that animates to the bottom whenever the view model asks.
 */
@Composable
private fun ColumnScope.ChatMessagesView(viewModel: AIAssistantViewModel) {
    val scrollState = rememberScrollState()
    // Read into a local so the effect key is the value at this composition.
    val scrollMessagesToTheBottom = viewModel.scrollMessagesToTheBottom
    // A new non-null value restarts the effect, which scrolls to the end over 500 ms and then sets
    // the field to null. For example, setting it to X launches an effect that scrolls and then
    // clears it. The change to null launches another effect that does nothing. A later value can
    // then count as a change again and trigger a new scroll.
    LaunchedEffect(scrollMessagesToTheBottom) {
        viewModel.scrollMessagesToTheBottom?.let {
            // maxValue is the furthest scroll offset, so scrolling there shows the newest message.
            scrollState.animateScrollTo(
                scrollState.maxValue,
                animationSpec = tween(500)
            )
            viewModel.scrollMessagesToTheBottom = null
        }
    }

    Column(
        modifier = Modifier
            .weight(1f)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each entry in chatMessages is itself the view model of its message cell.
        viewModel.chatMessages.forEach { message ->
            AIChatMessageCellView(viewModel = message)
        }
    }
}

@Composable
private fun ColumnScope.SuggestionGrid(viewModel: AIAssistantViewModel) {
    // FlowRow wraps chips onto new lines when they overflow the width, spacing them 12dp apart in
    // both directions.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        viewModel.suggestionChips.forEach { item ->
            SuggestionChip(
                id = item.id,
                text = item.text,
                onPickedSuggestion = {
                    viewModel.pickSuggestion(it)
                }
            )
        }
    }
}

/**
 * Pill-shaped suggestion button; the whole chip is one TextButton that calls onPickedSuggestion
 * with its id.
 */
@Composable
private fun SuggestionChip(
    id: String,
    text: String,
    onPickedSuggestion: (String) -> Unit
) {
    Surface(
        modifier = Modifier.height(40.dp),
        shape = RoundedCornerShape(20.dp),
        color = JibbleTheme.colors.surface,
        border = BorderStroke(
            width = 1.dp,
            brush = Brush.verticalGradient(
                listOf(
                    JibbleTheme.colors.aiGradientPeach,
                    JibbleTheme.colors.aiGradientPurple
                )
            )
        )
    ) {
        TextButton(onClick = { onPickedSuggestion(id) }) {
            Text(
                text = text,
                style = Font.jibbleTypography.h6,
                color = JibbleTheme.colors.grayBlack80
            )
            Spacer(Modifier.width(8.dp))
            Icon(
                painter = painterResource(R.images.ic_arrow_right_with_line),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = JibbleTheme.colors.grayBlack20
            )
        }
    }
}

/**
 * Fixed 102dp input box with a multiline text field and a send button.
 */
@Composable
private fun ChatInput(
    viewModel: AIAssistantViewModel
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(102.dp)
            .padding(horizontal = 24.dp)
            .border(
                width = 1.dp,
                shape = RoundedCornerShape(26.dp),
                color = JibbleTheme.colors.grayBlack5
            ),
        shape = RoundedCornerShape(26.dp),
        shadowElevation = 2.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(JibbleTheme.colors.surface)
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The field shows viewModel.chatInput and sends each edit back as text plus cursor
            // position, so the view model holds the only copy of the input.
            MultilineTextView(
                value = viewModel.chatInput,
                onValueChanged = {
                    viewModel.updateChatInput(it.text, it.selection.start)
                },
                modifier = Modifier
                    .weight(1f)
                    .onPreviewKeyEvent(viewModel::handleChatInputKeyEvent),
                hintText = stringResource(R.strings.ai_assistant_what_would_you_like_to_know),
                maxLines = 3
            )
            // Sending reads no text here; sendMessage works from whatever input the view model
            // holds.
            IconButton(
                onClick = { viewModel.sendMessage() },
                modifier = Modifier
                    .size(36.dp)
                    .background(JibbleTheme.colors.surface, CircleShape)
                    .align(Alignment.Bottom)
            ) {
                Image(
                    painter = painterResource(R.images.ic_send),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
        }
    }

}
