/*
 * Renders one entry of the AI assistant chat as a Compose cell, choosing a layout from the view
 * model's message type. The public entry point hands off to one private composable per type. Each
 * reads display text, colors and visibility flags from the same view model and forwards button
 * taps back to it as calls such as contactSupport, copyMessage, thumbsUp or retry. Selection flags
 * such as copiedSelected and thumbsUpSelected are only read here to pick icons; this code never
 * changes them. The progress variant takes no view model and shows a fixed spinner with a
 * localized label.
 */
package io.jibble.desktopclient.ui.aiassistant

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun AIChatMessageCellView(viewModel: AIChatMessageCellViewModel) {
    // Each MessageType constant maps to exactly one view; PROGRESS passes nothing because its
    // layout uses no message data.
    when (viewModel.messageType) {
        AIChatMessageCellViewModel.MessageType.SENT -> SentMessageView(viewModel)
        AIChatMessageCellViewModel.MessageType.RECEIVED -> ReceivedMessageView(viewModel)
        AIChatMessageCellViewModel.MessageType.ACTION -> ActionMessageView(viewModel)
        AIChatMessageCellViewModel.MessageType.STATUS -> StatusMessageView(viewModel)
        AIChatMessageCellViewModel.MessageType.PROGRESS -> ProgressMessageView()
    }
}

@Composable
private fun SentMessageView(viewModel: AIChatMessageCellViewModel) {
    // Arrangement.End pushes the bubble to the right edge, while the 24dp horizontal padding keeps
    // the same side inset as the other cell types.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Modifier order matters here: clip comes before background so the gray fill follows the
        // 26dp rounded corners, and padding comes after background so the 16dp space sits inside
        // the bubble. The widthIn cap wraps long messages at 320dp, while short ones shrink to fit
        // their text.
        Box(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(Colors.GRAY_BLACK_5)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = viewModel.sentMessageText,
                style = Font.JibbleTypography.body1,
                color = Colors.GRAY_BLACK_80
            )
        }
    }
}

@Composable
private fun ReceivedMessageView(viewModel: AIChatMessageCellViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = viewModel.receivedMessageText,
            style = Font.JibbleTypography.body1,
            color = Colors.GRAY_BLACK_80
        )
        // The support button and its 12dp spacer appear only when the flag is set; otherwise the
        // feedback row follows the text after just the 8dp spacer below.
        if (viewModel.showContactSupport) {
            Spacer(modifier = Modifier.height(12.dp))
            PrimaryButton(
                text = stringResource(R.strings.ai_assistant_contact_support),
                onClick = remember(viewModel) { { viewModel.contactSupport() } },
                modifier = Modifier.background(
                    color = Colors.VERY_DARK_BLUE,
                    shape = RoundedCornerShape(6.dp)
                )
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        MessageFeedbackRow(viewModel)
    }
}

@Composable
private fun MessageFeedbackRow(viewModel: AIChatMessageCellViewModel) {
    // The three 32dp buttons sit 4dp apart, and each draws a 24dp icon, leaving a small touch
    // margin around the glyph.
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        IconButton(
            onClick = remember(viewModel) { { viewModel.copyMessage() } },
            modifier = Modifier.size(32.dp)
        ) {
            // After a copy the button shows the check image instead of the copy icon. It is drawn
            // with Image rather than Icon, so it keeps its own colors instead of taking the
            // content tint.
            if (viewModel.copiedSelected) {
                Image(
                    painter = painterResource(R.images.ic_check_full),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            } else {
                Icon(
                    painter = painterResource(R.images.ic_copy),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            }
        }
        IconButton(
            onClick = remember(viewModel) { { viewModel.thumbsUp() } },
            modifier = Modifier.size(32.dp)
        ) {
            // The thumbs-up button swaps to the filled drawable while thumbsUpSelected is true.
            // The view model's state decides whether both thumbs can show as selected at once,
            // since this row only reflects the two flags.
            Icon(
                painter = if (viewModel.thumbsUpSelected) painterResource(R.images.ic_thumbs_up_filled) else painterResource(
                    R.images.ic_thumbs_up
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        }
        IconButton(
            onClick = remember(viewModel) { { viewModel.thumbsDown() } },
            modifier = Modifier.size(32.dp)
        ) {
            Icon(
                painter = if (viewModel.thumbsDownSelected) painterResource(R.images.ic_thumbs_down_filled) else painterResource(
                    R.images.ic_thumbs_down
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        }
    }
}

@Composable
private fun ActionMessageView(viewModel: AIChatMessageCellViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The action card stacks a title, a description and a button row, separated by 8dp and
        // then 16dp spacers.
        Text(
            text = viewModel.actionTitle,
            style = Font.JibbleTypography.h5,
            color = Colors.GRAY_BLACK_80
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = viewModel.actionDescription,
            style = Font.JibbleTypography.body1,
            color = Colors.GRAY_BLACK_80
        )
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Unlike the fixed VERY_DARK_BLUE used elsewhere, the confirm button's background
            // color comes from the view model, so each action can set its own color.
            PrimaryButton(
                text = viewModel.actionButtonText,
                onClick = remember(viewModel) { { viewModel.performAction() } },
                modifier = Modifier.background(
                    color = viewModel.actionButtonColor,
                    shape = RoundedCornerShape(6.dp)
                )
            )
            // The secondary button only calls cancelAction. Any later change to the list, such as
            // removing this card, depends on the view model.
            SecondaryButton(
                text = viewModel.cancelButtonText,
                onClick = remember(viewModel) { { viewModel.cancelAction() } }
            )
        }
    }
}

@Composable
private fun StatusMessageView(viewModel: AIChatMessageCellViewModel) {
    // Here background is applied before padding, so the status color fills the full row width
    // including the 24dp side insets, which gives a full-bleed banner instead of a bubble.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(viewModel.statusBackgroundColor)
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The info icon and its 8dp spacer are added or left out together, so hiding the icon
        // leaves no leading gap.
        if (viewModel.statusIconVisible) {
            Icon(
                painter = painterResource(R.images.ic_info_circle),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // weight(1f) lets the text take all width left in the row, which pushes the optional retry
        // button to the far end and lets long status text wrap instead of squeezing it.
        Text(
            text = viewModel.statusText,
            style = Font.JibbleTypography.body2,
            color = Color.White,
            modifier = Modifier.weight(1f)
        )
        if (viewModel.statusRetryVisible) {
            // The retry button is added only when statusRetryVisible is set, and it calls retry on
            // the same view model.
            TextButton(
                onClick = remember(viewModel) { { viewModel.retry() } },
                modifier = Modifier.background(
                    color = Colors.VERY_DARK_BLUE,
                    shape = RoundedCornerShape(6.dp)
                )
            ) {
            }
        }
    }
}

@Composable
private fun ProgressMessageView() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A 16dp spinner with a 2dp stroke in light gray, followed by a lighter label, marks that
        // a reply is still pending.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Colors.GRAY_BLACK_10,
            strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.strings.ai_assistant_analyzing),
            style = Font.JibbleTypography.body2,
            color = Colors.GRAY_BLACK_20
        )
    }
}
