/*
 * Shows a fixed-size, undecorated, always-on-top feedback dialog centred by
 * calculateDialogPosition against the parent window, and routes all user input to
 * ProvideFeedbackViewModel. Data flows one way: the composables read feedbackChips, feedbackText
 * and feedbackSubmitEnabled from the view model and send chip clicks, text edits, cancel and
 * submit back through callbacks, holding no state of their own. The view model's loadData is
 * started once when the view enters composition. Each dismissal route calls cancelFeedbackDialog:
 * window close request, Escape, header close icon and the Cancel button.
 */
package io.jibble.desktopclient.ui.providefeedback

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.FeedbackChipUI
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.multilinetextview.MultilineTextView
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun ProvideFeedbackView(
    viewModel: ProvideFeedbackViewModel,
    window: ComposeWindow,
) {
    // One size value both places the window and sizes the content Column, so the content exactly
    // fills the undecorated window.
    val dialogSize = DpSize(400.dp, 500.dp)
    // The position is computed from the parent window and dialogSize, so changing the size here
    // also shifts where the dialog is placed.
    val dialogState = DialogState(
        position = calculateDialogPosition(window, dialogSize),
        size = dialogSize
    )

    // visible is fixed to true, so this window stays shown for as long as ProvideFeedbackView is
    // composed.
    DialogWindow(
        onCloseRequest = { viewModel.cancelFeedbackDialog() },
        state = dialogState,
        visible = true,
        alwaysOnTop = true,
        resizable = false,
        transparent = false,
        undecorated = true,
        onKeyEvent = { event ->
            // Escape closes the dialog; the event is never consumed
            if (event.type == KeyEventType.KeyDown) {
                // Only Escape is handled; every other key falls through unhandled to the focused
                // content, such as the text field.
                when (event.key) {
                    Key.Escape -> viewModel.cancelFeedbackDialog()
                }
            }
            false
        }
    ) {
        FeedbackContent(viewModel, dialogSize)
    }

    // The constant key means the effect launches once when the view enters composition, is not
    // relaunched on recomposition, and is cancelled if the view leaves composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun FeedbackContent(
    viewModel: ProvideFeedbackViewModel,
    dialogSize: DpSize,
) {
    // The Column has a bounded height from dialogSize, which is what lets the weighted Spacer
    // further down fill the leftover space.
    Column(
        modifier = Modifier
            .size(dialogSize)
            .background(Color.White)
            .border(
                width = 1.dp,
                color = Colors.GRAY_BLACK_20,
                shape = RoundedCornerShape(4.dp)
            )
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FeedbackHeader(
            onClose = { viewModel.cancelFeedbackDialog() }
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Chips report only their id; whether a chip shows as selected comes back from the view
        // model through each FeedbackChipUI's isSelected.
        FeedbackChipsSection(
            chips = viewModel.feedbackChips,
            onChipClick = viewModel::selectFeedbackChip,
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The field is controlled: it shows viewModel.feedbackText and every edit goes through
        // updateFeedbackText, with height fixed at 100dp and at most 5 visible lines.
        MultilineTextView(
            value = viewModel.feedbackText,
            onValueChanged = viewModel::updateFeedbackText,
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .border(
                    width = 1.dp,
                    color = Colors.GRAY_BLACK_20,
                    shape = RoundedCornerShape(6.dp)
                )
                .padding(12.dp),
            hintText = stringResource(R.strings.ai_assistant_feedback_tell_us),
            textStyle = Font.JibbleTypography.h6.copy(color = Colors.GRAY_BLACK_30),
            maxLines = 5
        )

        Spacer(modifier = Modifier.height(16.dp))
        FeedbackInfoBanner()

        // weight(1f) takes all vertical space left over, pinning the buttons to the bottom; of
        // 500dp height, 48dp goes to the Column's padding and the rest is shared with the fixed
        // sections above.
        Spacer(modifier = Modifier.weight(1f))
        // Submit's enabled state is taken as-is from feedbackSubmitEnabled; this view does not
        // derive it from the chips or the text.
        FeedbackActionButtons(
            submitEnabled = viewModel.feedbackSubmitEnabled,
            onCancel = { viewModel.cancelFeedbackDialog() },
            onSubmit = { viewModel.submitNegativeFeedback() }
        )
    }
}

@Composable
private fun FeedbackHeader(onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.strings.ai_assistant_feedback_title),
            color = Colors.GRAY_BLACK_80,
            style = Font.JibbleTypography.h5
        )
        // The 24dp button around a 12dp icon gives a larger click target than the glyph itself.
        IconButton(
            onClick = onClose,
            modifier = Modifier.size(24.dp)
        ) {
            Icon(painterResource(R.images.ic_close), contentDescription = "Close", modifier = Modifier.size(12.dp))
        }
    }
}

@Composable
private fun FeedbackChipsSection(
    chips: List<FeedbackChipUI>,
    onChipClick: (String) -> Unit,
) {
    // FlowRow wraps chips onto new lines once they exceed the width, spacing them 8dp apart
    // horizontally and 11dp between lines.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(11.dp)
    ) {
        // Each click lambda captures its own chip's id, so the callback knows which chip was
        // pressed.
        chips.forEach { chip ->
            FeedbackChip(
                text = chip.text,
                selected = chip.isSelected,
                onClick = { onChipClick(chip.id) }
            )
        }
    }
}

@Composable
private fun FeedbackInfoBanner() {

    // The rounded background is drawn before padding, so the grey fill covers the padded area too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(
                color = Colors.GRAY_SNOW,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(R.images.ic_info_circle),
            contentDescription = "info-circle",
            modifier = Modifier
                .size(32.dp)
                .padding(end = 8.dp)
        )
        Text(
            text = stringResource(R.strings.ai_assistant_feedback_helps_improve),
            color = Color.Black,
            style = Font.JibbleTypography.body2
        )
    }

}

@Composable
private fun FeedbackActionButtons(
    submitEnabled: Boolean,
    onCancel: () -> Unit,
    onSubmit: () -> Unit,
) {
    // Arrangement.End right-aligns Cancel and Submit, with a 12dp Spacer between them.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SecondaryButton(
            text = stringResource(R.strings.action_cancel),
            onClick = onCancel
        )

        Spacer(modifier = Modifier.width(12.dp))

        PrimaryButton(
            text = stringResource(R.strings.ai_assistant_feedback_confirm),
            onClick = onSubmit,
            modifier = Modifier.background(
                color = Colors.ORANGE,
                shape = RoundedCornerShape(6.dp)
            ),
            enabled = submitEnabled
        )
    }
}

@Composable
private fun FeedbackChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(4.dp)
    // Selection swaps the colours: selected chips get a dark blue fill and border with white text,
    // unselected ones a white fill, grey border and dark grey text.
    val backgroundColor = if (selected) Colors.VERY_DARK_BLUE else Color.White
    val textColor = if (selected) Color.White else Colors.GRAY_BLACK_80
    val borderColor = if (selected) Colors.VERY_DARK_BLUE else Colors.GRAY_BLACK_20

    // Surface with onClick makes the whole 32dp-high chip clickable, with the shape and border
    // following selection.
    Surface(
        onClick = onClick,
        modifier = Modifier.height(32.dp),
        shape = shape,
        color = backgroundColor,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = textColor,
            style = Font.JibbleTypography.body2
        )
    }
}
