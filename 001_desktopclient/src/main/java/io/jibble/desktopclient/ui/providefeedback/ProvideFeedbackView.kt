/*
 * Shows a fixed-size, undecorated, always-on-top dialog where the user picks feedback chips, types
 * free text, and then submits negative feedback or cancels. ProvideFeedbackView creates the dialog
 * window and starts data loading. FeedbackContent stacks the sections from top to bottom, reading
 * chips, text and the submit-enabled flag from the view model and sending every user action back
 * to it. The smaller composables receive only plain values and callbacks, so the view model holds
 * all state. The window close request, the header close icon and the cancel button all call
 * cancelFeedbackDialog.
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun ProvideFeedbackView(viewModel: ProvideFeedbackViewModel, window: ComposeWindow) {
    // The same size is used for the window state and for the content Column, so the content fills
    // the window exactly.
    val dialogSize = DpSize(400.dp, 500.dp)
    // The position is computed from the parent window together with the dialog size.
    val dialogState = DialogState(
        position = calculateDialogPosition(window, dialogSize),
        size = dialogSize
    )
    // With undecorated set there is no system title bar, so FeedbackHeader supplies the only close
    // control. Key events go to the view model's onKeyEvent, and its Boolean result decides
    // whether Compose treats the event as consumed.
    DialogWindow(
        onCloseRequest = { viewModel.cancelFeedbackDialog() },
        state = dialogState,
        undecorated = true,
        resizable = false,
        alwaysOnTop = true,
        onKeyEvent = viewModel::onKeyEvent,
    ) {
        FeedbackContent(viewModel, dialogSize)
    }
    // The key is a constant string, so the effect runs once when this composable enters
    // composition and does not run again on recomposition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
@Suppress("MagicNumber")
private fun FeedbackContent(viewModel: ProvideFeedbackViewModel, dialogSize: DpSize) {
    // The border comes before the padding, so the border sits on the outer edge and the content is
    // inset 24dp inside it.
    Column(
        modifier = Modifier
            .size(dialogSize)
            .background(JibbleTheme.colors.surface)
            .border(
                width = 1.dp,
                color = JibbleTheme.colors.grayBlack20,
                shape = RoundedCornerShape(4.dp)
            )
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FeedbackHeader(onClose = { viewModel.cancelFeedbackDialog() })
        Spacer(modifier = Modifier.height(16.dp))
        val chips = viewModel.feedbackChips
        // Only the chip id is passed up. Each chip's look follows chip.isSelected from the list
        // the view model supplies.
        FeedbackChipsSection(
            chips = chips,
            onChipClick = { chipId -> viewModel.selectFeedbackChip(chipId) }
        )
        Spacer(modifier = Modifier.height(16.dp))
        val feedbackText = viewModel.feedbackText
        val placeholder = stringResource(R.strings.ai_assistant_feedback_tell_us)
        // The border is applied before the 12dp padding, so the typed text is inset inside a fixed
        // 100dp-high outlined box.
        val edtitTextModifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .border(
                width = 1.dp,
                color = JibbleTheme.colors.grayBlack20,
                shape = RoundedCornerShape(6.dp)
            )
            .padding(12.dp)
        val textStyle = Font.jibbleTypography.h6.copy(color = JibbleTheme.colors.grayBlack30)
        // Every edit is forwarded to updateFeedbackText, and the field shows whatever feedbackText
        // the view model holds, so the view model decides what is kept.
        MultilineTextView(
            value = feedbackText,
            onValueChanged = { newValue -> viewModel.updateFeedbackText(newValue) },
            hintText = placeholder,
            modifier = edtitTextModifier,
            textStyle = textStyle,
            maxWordExceedIndex = 5
        )
        Spacer(modifier = Modifier.height(16.dp))
        FeedbackInfoBanner()
        // This weighted spacer takes up the remaining height of the fixed 500dp column, which
        // keeps the buttons at the bottom.
        Spacer(modifier = Modifier.weight(1f))
        // Only the submit button depends on view model state. Cancel is always enabled.
        val isSubmitEnabled = viewModel.feedbackSubmitEnabled
        FeedbackActionButtons(
            isSubmitEnabled = isSubmitEnabled,
            onCancel = { viewModel.cancelFeedbackDialog() },
            onSubmit = { viewModel.submitNegativeFeedback() }
        )
    }
}

@Composable
private fun FeedbackHeader(
    onClose: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.strings.ai_assistant_feedback_title),
            color = JibbleTheme.colors.grayBlack80,
            style = Font.jibbleTypography.h5
        )
        // The button is limited to 24dp so it does not make the header row taller than the title
        // needs.
        IconButton(
            onClick = onClose,
            modifier = Modifier.size(24.dp)
        ) {
            Icon(
                painter = painterResource(R.images.ic_close),
                contentDescription = "close",
                tint = JibbleTheme.colors.grayBlack40
            )
        }
    }
}

@Composable
private fun FeedbackChipsSection(
    chips: List<FeedbackChipUI>,
    onChipClick: (chipId: String) -> Unit
) {
    // Chips wrap onto a new line when the width runs out, with 8dp between chips in a row and 11dp
    // between rows.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(11.dp)
    ) {
        // Chips appear in list order. An empty list renders no chips, but the spacers around the
        // section stay.
        chips.forEach { chip ->
            FeedbackChip(
                text = chip.text,
                isSelected = chip.isSelected,
                onClick = { onChipClick(chip.id) }
            )
        }
    }
}

@Composable
private fun FeedbackInfoBanner() {
    // The height is fixed at 48dp, so a long message has to fit beside the icon within that
    // height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(JibbleTheme.colors.graySnow, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding is applied after size, so the 32dp box gives the icon a 24dp-wide drawing area
        // and leaves an 8dp gap before the text.
        Image(
            painter = painterResource(R.images.ic_info_circle),
            contentDescription = "info-circle",
            modifier = Modifier
                .size(32.dp)
                .padding(end = 8.dp)
        )
        Text(
            text = stringResource(R.strings.ai_assistant_feedback_helps_improve),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.body2
        )
    }
}

@Composable
private fun FeedbackActionButtons(
    isSubmitEnabled: Boolean,
    onCancel: () -> Unit,
    onSubmit: () -> Unit
) {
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
        // The orange background is passed as a Modifier through btnColor, and the enabled flag is
        // forwarded to PrimaryButton.
        PrimaryButton(
            text = stringResource(R.strings.ai_assistant_feedback_confirm),
            onClick = onSubmit,
            btnColor = Modifier.background(JibbleTheme.colors.orange, RoundedCornerShape(6.dp)),
            enabled = isSubmitEnabled
        )
    }
}

@Composable
private fun FeedbackChip(text: String, isSelected: Boolean, onClick: () -> Unit) {
    val chipModifier = Modifier.height(32.dp)
    val chipShape = RoundedCornerShape(4.dp)
    // A selected chip inverts its colours: the border and fill are veryDarkBlue and the text uses
    // the surface colour. An unselected chip has a surface fill, a grayBlack20 border and
    // grayBlack80 text.
    val chipBorder = BorderStroke(
        width = 1.dp,
        color = if (isSelected) JibbleTheme.colors.veryDarkBlue else JibbleTheme.colors.grayBlack20
    )
    val chipColor = if (isSelected) JibbleTheme.colors.veryDarkBlue else JibbleTheme.colors.surface
    val chipTextColor = if (isSelected) JibbleTheme.colors.surface else JibbleTheme.colors.grayBlack80
    val chipTextModifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
    // Giving Surface an onClick makes the whole 32dp-high chip clickable, not just the text.
    Surface(
        onClick = onClick,
        modifier = chipModifier,
        shape = chipShape,
        color = chipColor,
        border = chipBorder
    ) {
        Text(
            text = text,
            color = chipTextColor,
            style = Font.jibbleTypography.body2,
            modifier = chipTextModifier
        )
    }
}
