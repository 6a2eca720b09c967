/*
 * Shows a net promoter score survey in a dialog window over the main window. NpsDialogView opens
 * the fixed-size window and starts loading the data once. NpsContentView draws the score scale,
 * the feedback field and the send button. The view holds no state of its own: it reads everything
 * from NpsViewModel and passes each user action to it, including picking a score, typing feedback,
 * sending, and closing with the window's close button or the Escape key.
 */
package io.jibble.desktopclient.ui.nps

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.multilinetextview.MultilineTextView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.common.segmentedcontrol.SegmentControl
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun NpsDialogView(
    viewModel: NpsViewModel,
    window: ComposeWindow
) {
    // The same size goes to calculateDialogPosition and to the dialog state, so the position is
    // worked out for the window's real size.
    val dialogSize = DpSize(400.dp, 540.dp)

    DialogWindow(
        onCloseRequest = { viewModel.closeDialog() },
        state = DialogState(
            position = window.calculateDialogPosition(dialogSize),
            size = dialogSize
        ),
        visible = true,
        title = "",
        undecorated = false,
        transparent = false,
        resizable = false,
        onKeyEvent = { keyEvent ->
            // Escape closes the dialog
            if (keyEvent.key == Key.Escape && keyEvent.type == KeyEventType.KeyUp) {
                viewModel.closeDialog()
                true
            } else {
                false
            }
        }
    ) {
        NpsContentView(viewModel)
    }

    // A constant key makes this effect run once when the view enters composition, not on each
    // recomposition. So loadData is called once each time the dialog is shown.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun NpsContentView(viewModel: NpsViewModel) {
    Column(
        Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .padding(24.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(R.strings.nps_title),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.h2,
            modifier  = Modifier.padding(bottom = 16.dp)
        )

        // Selection is hoisted. The highlight only follows viewModel.selectedScoreIndex, so a tap
        // shows up only if selectScore changes that value.
        SegmentControl(
            options = viewModel.npsRatingList,
            selectedIndex = viewModel.selectedScoreIndex,
            modifier = Modifier.padding(bottom = 8.dp),
            onOptionSelected = viewModel::selectScore
        )

        Row(
            modifier = Modifier.padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.strings.nps_score_not_at_all_likely),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body2
            )
            // The weighted spacer takes the leftover width in the row. This pushes the second
            // label to the right edge, so the two labels sit under opposite ends of the scale.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(R.strings.nps_score_extremely_likely),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body2
            )
        }

        // Each edit goes through saveFeedback, and the field shows only reviewFeedbackText. The
        // keyboard Done action calls sendReview, the same method the send button calls.
        MultilineTextView(
            value = viewModel.reviewFeedbackText,
            onValueChanged = viewModel::saveFeedback,
            hintText = stringResource(R.strings.nps_score_feedback_placeholder),
            textStyle = Font.jibbleTypography.h6.copy(color = JibbleTheme.colors.grayBlack30),
            keyboardActions = KeyboardActions(onDone = { viewModel.sendReview() }),
            modifier = Modifier
                .border(width = 1.dp, color = JibbleTheme.colors.grayBlack20, shape = RoundedCornerShape(6.dp))
                .padding(16.dp)
                .fillMaxWidth()
                .height(128.dp)
        )

        Row(
            Modifier.padding(top = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The spacer fills the free width, which right-aligns the progress indicator and the
            // send button.
            Spacer(modifier = Modifier.weight(1f))
            // The indicator appears to the left of the button while activityIndicatorVisible is
            // true. Whether the button can be pressed is set by the separate flag
            // sendButtonEnabled.
            if (viewModel.activityIndicatorVisible) {
                smallProgressIndicator()
            }
            PrimaryButton(
                text = stringResource(R.strings.global_action_send),
                onClick = viewModel::sendReview,
                enabled = viewModel.sendButtonEnabled
            )
        }
    }
}
