/*
 * Shows a fixed 450 by 400 dp dialog window, placed relative to the parent window, where the user
 * types a reason and then saves or cancels a change to a time entry. The outer composable builds
 * the window, routes both the close request and the Escape key to the caller's close callback, and
 * resolves the view model from Koin using the caller's parameters. The inner composable asks the
 * view model to load its data once. It then renders the view model's title, reason text, hint and
 * save-button color, and forwards edits, cancel and save back to it. Errors are shown by
 * ErrorAlertView, which receives the same view model.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow

import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.multilinetextview.MultilineTextView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersHolder

@Composable
fun EditOrArchiveTimeEntryView(
    editOrArchiveParametersHolder: ParametersHolder, window: ComposeWindow, close: () -> Unit
) {
    // The same size feeds both the position calculation and the dialog state, so the computed
    // position matches the window's real dimensions.
    val size = DpSize(450.dp, 400.dp)
    DialogWindow(
        onCloseRequest = remember(close) { { close() } },
        state = DialogState(
            position = calculateDialogPosition(window, size), size = size
        ),
        title = stringResource(R.strings.settings_title),
        resizable = false,
        // Escape closes the dialog
        onKeyEvent = remember(close) {
            { event: KeyEvent ->
                if (event.key == Key.Escape) {
                    // Closing happens before the event is reported as handled, so the dialog goes
                    // away on the first Escape press.
                    close()
                    true
                } else {
                    // Returning false leaves every other key unconsumed, so it still reaches the
                    // focused content, such as the reason field.
                    false
                }
            }
        },
    ) {
        // The caller's ParametersHolder is passed straight to the view model's Koin definition,
        // and the lookup runs inside the dialog's own composition.
        val editOrArchiveTimeEntryViewModel = koinInject<EditOrArchiveTimeEntryViewModel>(
            parameters = { editOrArchiveParametersHolder }
        )
        EditOrArchiveTimeEntryContent(
            viewModel = editOrArchiveTimeEntryViewModel
        )
    }
}

@Composable
private fun EditOrArchiveTimeEntryContent(viewModel: EditOrArchiveTimeEntryViewModel) {
    // The key is a constant, so loadData runs once when this content enters composition and is not
    // repeated on recomposition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
    Column(
        modifier = Modifier
            .background(JibbleTheme.colors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = viewModel.actionTitle,
            style = Font.jibbleTypography.h1,
            color = JibbleTheme.colors.black
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.strings.edit_or_archive_time_entry_description),
            style = Font.jibbleTypography.body1,
            color = JibbleTheme.colors.black
        )
        Spacer(modifier = Modifier.height(24.dp))
        // The field shows only the text the view model holds: each keystroke goes through
        // updateReason and comes back through reason.
        MultilineTextView(
            value = viewModel.reason,
            onValueChanged = viewModel::updateReason,
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = JibbleTheme.colors.grayBlack20,
                    shape = RoundedCornerShape(6.dp)
                )
                .padding(16.dp)
                .fillMaxWidth(),
            hintText = viewModel.hint,
            maxLines = 3
        )
        // This weighted spacer takes the leftover column height, which pushes the button row
        // toward the bottom of the dialog.
        Spacer(modifier = Modifier.weight(1f))
        Spacer(modifier = Modifier.height(24.dp))
        Row(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Takes the free width of the row, so the indicator and both buttons sit at its end.
            Spacer(modifier = Modifier.weight(1f))
            // The indicator and its 16 dp gap appear together, so the buttons do not shift by an
            // empty gap when loading stops.
            if (viewModel.activityIndicatorVisible) {
                smallProgressIndicator()
                Spacer(modifier = Modifier.width(16.dp))
            }

            SecondaryButton(
                text = stringResource(R.strings.action_cancel),
                onClick = {
                    viewModel.cancel()
                },
                modifier = Modifier
            )
            Spacer(modifier = Modifier.width(16.dp))
            // The view model supplies the background as a color resource, drawn with the same 6 dp
            // corner radius as the reason field's border.
            PrimaryButton(
                text = stringResource(R.strings.action_save),
                onClick = {
                    viewModel.confirm()
                },
                modifier = Modifier.background(
                    colorResource(
                        viewModel.confirmButtonColor
                    ),
                    shape = RoundedCornerShape(6.dp)
                ),
            )
        }
    }

    // Called after the column within the same composable and given the same view model as the rest
    // of the content.
    ErrorAlertView(viewModel)
}
