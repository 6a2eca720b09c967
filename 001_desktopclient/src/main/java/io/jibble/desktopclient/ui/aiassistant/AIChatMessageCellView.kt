/*
 * Renders one AI assistant chat cell in Compose, picking a layout from the view model's message
 * type. The public entry hands off to private builders for sent bubbles, received replies with
 * feedback buttons, confirm-or-cancel action prompts, status bars and an in-progress row. Each
 * builder reads its text and flags from the same view model and sends taps back to that view
 * model's methods. The builders keep no state of their own apart from remembered click lambdas.
 * The progress row takes no view model and shows fixed resource text.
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
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Exactly one private builder runs per cell, chosen by messageType. PROGRESS is the only branch
 * that passes no view model, so nothing it draws depends on the cell's data.
 */
@Composable
fun AIChatMessageCellView(viewModel: AIChatMessageCellViewModel) {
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
    // Arrangement.End pushes the sent bubble to the right edge, mirroring received replies, which
    // start at the left.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // Modifier order matters here: clip comes before background so the gray fill gets rounded
        // corners. Padding comes last so the 16dp inset sits inside the fill. The 320dp cap makes
        // long text wrap inside the bubble instead of spanning the row.
        Box(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(JibbleTheme.colors.grayBlack5)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = viewModel.sentMessageText,
                style = Font.jibbleTypography.body1,
                color = JibbleTheme.colors.grayBlack80,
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
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = viewModel.receivedMessageText,
            style = Font.jibbleTypography.body1,
            color = JibbleTheme.colors.grayBlack80,
        )
        // The 12dp spacer sits inside the condition, so no extra gap appears above the feedback
        // row when the support button is hidden.
        if (viewModel.showContactSupport) {
            Spacer(modifier = Modifier.height(12.dp))
            // Keying remember on viewModel reuses one lambda across recompositions of the same
            // cell. It builds a new lambda when the cell is bound to a different view model, so a
            // click never reaches a stale model.
            PrimaryButton(
                text = stringResource(R.strings.ai_assistant_contact_support),
                onClick = remember(viewModel) { { viewModel.contactSupport() } },
                modifier = Modifier
                    .background(JibbleTheme.colors.veryDarkBlue, RoundedCornerShape(6.dp)),
            )
        }
        // The feedback row is drawn under every received reply, with or without the support
        // button.
        Spacer(modifier = Modifier.height(8.dp))
        MessageFeedbackRow(viewModel)
    }
}

@Composable
private fun MessageFeedbackRow(viewModel: AIChatMessageCellViewModel) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // When copiedSelected is set, Image is used instead of Icon so the check graphic keeps its
        // own colors rather than taking the Icon content tint.
        IconButton(
            onClick = remember(viewModel) { { viewModel.copyMessage() } },
            modifier = Modifier.size(32.dp),
        ) {
            if (viewModel.copiedSelected)
                Image(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(R.images.ic_check_full),
                    contentDescription = null,
                )
            else
                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(R.images.ic_copy),
                    contentDescription = null,
                )
        }
        // Each thumb picks its filled painter from its own flag. This view doesn't keep the two
        // flags exclusive; it draws whatever the view model reports.
        IconButton(
            onClick = remember(viewModel) { { viewModel.thumbsUp() } },
            modifier = Modifier.size(32.dp),
        ) {
            Icon(
                modifier = Modifier.size(24.dp),
                painter = if (viewModel.thumbsUpSelected)
                    painterResource(R.images.ic_thumbs_up_filled)
                else
                    painterResource(R.images.ic_thumbs_up),
                contentDescription = null,
            )
        }
        IconButton(
            onClick = remember(viewModel) { { viewModel.thumbsDown() } },
            modifier = Modifier.size(32.dp),
        ) {
            Icon(
                modifier = Modifier.size(24.dp),
                painter = if (viewModel.thumbsDownSelected)
                    painterResource(R.images.ic_thumbs_down_filled)
                else
                    painterResource(R.images.ic_thumbs_down),
                contentDescription = null,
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
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = viewModel.actionTitle,
            style = Font.jibbleTypography.h5,
            color = JibbleTheme.colors.grayBlack80,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = viewModel.actionDescription,
            style = Font.jibbleTypography.body1,
            color = JibbleTheme.colors.grayBlack80,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The primary and secondary buttons sit side by side with a 12dp gap. The primary button's
        // fill comes from the view model through colorResource, so the same layout can show
        // different button colors per action.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            PrimaryButton(
                text = viewModel.actionButtonText,
                onClick = remember(viewModel) { { viewModel.performAction() } },
                modifier = Modifier
                    .background(
                        colorResource(viewModel.actionButtonColor),
                        RoundedCornerShape(6.dp),
                    ),
            )
            SecondaryButton(
                text = viewModel.cancelButtonText,
                onClick = remember(viewModel) { { viewModel.cancelAction() } },
            )
        }
    }
}

@Composable
private fun StatusMessageView(viewModel: AIChatMessageCellViewModel) {
    // Background is applied before padding, so the danger-tinted band spans the full width,
    // including the 24dp horizontal inset. The white text and icon are drawn on that band.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(JibbleTheme.colors.signalDanger10)
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 8dp spacer is inside the condition, so the text starts flush with the padding when
        // the icon is hidden.
        if (viewModel.statusIconVisible) {
            Icon(
                modifier = Modifier.size(20.dp),
                painter = painterResource(R.images.ic_info_circle),
                contentDescription = null,
                tint = Color.White,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // weight(1f) gives the text all width left after the icon and retry button. Long status
        // text then wraps instead of pushing the button off the row.
        Text(
            modifier = Modifier.weight(1f),
            text = viewModel.statusText,
            style = Font.jibbleTypography.body2,
            color = Color.White,
        )
        if (viewModel.statusRetryVisible) {
            // The retry button gets the same dark rounded fill as the contact support button, with
            // white label text drawn on it.
            TextButton(
                onClick = remember(viewModel) { { viewModel.retry() } },
                modifier = Modifier
                    .background(JibbleTheme.colors.veryDarkBlue, RoundedCornerShape(6.dp)),
            ) {
                Text(text = stringResource(R.strings.ai_assistant_retry_action), color = Color.White)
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
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 16dp spinner with a 2dp stroke is sized to sit level with the body2 text, and
        // CenterVertically aligns the two.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp,
            color = JibbleTheme.colors.grayBlack10,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.strings.ai_assistant_analyzing),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.grayBlack20,
        )
    }
}
