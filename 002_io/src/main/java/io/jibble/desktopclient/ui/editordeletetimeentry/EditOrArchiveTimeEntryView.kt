/*
 * Shows a fixed-size, non-resizable dialog in which the user types a reason and then saves or
 * cancels a change to a time entry. The outer composable owns the window and its key handling, and
 * calls close() when the window is closed or Escape is pressed. Inside the window, a view model is
 * resolved from Koin with the caller's parameters and handed to the content composable. The
 * content calls loadData() once, then renders the view model's title, reason, hint, busy flag and
 * button color, and forwards reason edits, cancel and save back to it.
 */
package io.jibble.desktopclient.ui.editordeletetimeentry

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.multilinetextview.MultilineTextView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.event.KeyEvent.VK_ESCAPE
import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersHolder

@Composable
fun EditOrArchiveTimeEntryView(editOrArchiveParametersHolder: ParametersHolder,
                               window: ComposeWindow,
                               close: () -> Unit) {
    // One size value feeds both the position calculation and the dialog state, so the dialog is
    // placed for the same 450×400 dp it is drawn at.
    val size = DpSize(450.dp, 400.dp)
    val title = stringResource(R.strings.settings_title)
    val state = DialogState(position = calculateDialogPosition(window, size), size = size)

    // The key handler returns true for every event, including keys other than Escape, so all of
    // them are reported as handled.
    DialogWindow(onCloseRequest = {
        close()
    }, title = title, state = state, resizable = false, onKeyEvent = {
        if (it.type == KeyEventType.KeyDown) {
            // Only key-down events are checked, so one Escape press calls close() once rather than
            // again on key-up; the character code of Escape and the AWT VK_ESCAPE constant are
            // both 27.
            if (it.utf16CodePoint == VK_ESCAPE) {
                close()
            }
        }

        true
    }) {
        // The view model is resolved inside the dialog's content, so it receives the caller's
        // ParametersHolder unchanged.
        val viewModel = koinInject<EditOrArchiveTimeEntryViewModel>(parameters = {
            editOrArchiveParametersHolder
        })
        EditOrArchiveTimeEntryContent(viewModel)
    }
}

@Composable
private fun EditOrArchiveTimeEntryContent(viewModel: EditOrArchiveTimeEntryViewModel) {
    // A constant key makes the effect run only when this content first enters composition, not on
    // each recomposition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    Column(
        modifier = Modifier.background(Colors.WHITE).padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        Text(
            viewModel.actionTitle,
            style = Font.JibbleTypography.h1,
            color = Colors.BLACK,
        )

        Spacer(Modifier.height(16.dp))

        Text(
            stringResource(R.strings.edit_or_archive_time_entry_description),
            style = Font.JibbleTypography.body1,
            color = Colors.BLACK,
        )

        Spacer(Modifier.height(24.dp))

        // The field shows viewModel.reason, and each edit is routed through updateReason() rather
        // than held locally; maxLines limits it to 3 lines.
        MultilineTextView(viewModel.reason, onReasonUpdate = {
            viewModel.updateReason(it)
        }, modifier = Modifier.border(1.dp, Colors.GRAY_BLACK_20, RoundedCornerShape(6.dp))
            .padding(16.dp)
            .fillMaxWidth(),
            hintText = viewModel.hint,
            maxLines = 3,)

        // This weighted spacer takes up the spare height of the dialog, which keeps the button row
        // at the bottom.
        Spacer(Modifier.weight(1f))

        Spacer(Modifier.height(24.dp))

        Row (
            Modifier.padding(8.dp).fillMaxWidth(),
            Arrangement.Start,
            Alignment.CenterVertically,) {
            // This weighted spacer takes the free width, so the busy indicator and both buttons
            // end up right-aligned.
            Spacer(Modifier.weight(1f))

            // While the flag is set, a spinner appears to the left of Cancel, followed by a 16 dp
            // gap.
            if (viewModel.activityIndicatorVisible) {
                smallProgressIndicator()
                Spacer(Modifier.width(16.dp))
            }

            SecondaryButton(
                stringResource(R.strings.action_cancel),
                onClick = { viewModel.cancel() },
                modifier = Modifier,
            )

            Spacer(Modifier.width(16.dp))

            // The save button's background color comes from the view model rather than being fixed
            // here.
            PrimaryButton(stringResource(R.strings.action_save),
            onClick = {viewModel.confirm() },
            modifier = Modifier.background(viewModel.confirmButtonColor, RoundedCornerShape(6.dp)))
        }
    }

    // The error alert sits outside the Column and is given the whole view model.
    ErrorAlertView(viewModel)
}
