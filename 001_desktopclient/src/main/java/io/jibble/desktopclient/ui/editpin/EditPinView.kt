/*
 * Shows a fixed 440x300 dp, non-resizable dialog for entering a masked PIN, placed relative to the
 * parent window and driven by EditPinViewModel. The outer composable builds the dialog window and
 * sends close requests and key events to the view model. The inner content runs loadData and then
 * focuses the PIN input. It renders pin, confirmEnabled and activityIndicatorVisible from the view
 * model, and sends input back through onPinChanged, onCancel and onConfirm. While the indicator is
 * visible, a scrim with a spinner is drawn over the form.
 */
package io.jibble.desktopclient.ui.editpin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.pincode.PinCodeInputView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun EditPinView(viewModel: EditPinViewModel, window: ComposeWindow) {
    // The same size goes to both calculateDialogPosition and DialogState, so the computed position
    // matches the dialog's real footprint.
    val size = DpSize(440.dp, 300.dp)
    val title = stringResource(R.strings.kiosk_edit_pin_title)
    val dialogState = DialogState(
        position = calculateDialogPosition(window, size),
        size = size
    )
    DialogWindow(
        title = title,
        undecorated = false,
        transparent = false,
        resizable = false,
        content = { EditPinContentView(viewModel = viewModel) },
        onCloseRequest = { viewModel.onCancel() },
        state = dialogState,
        visible = true,
        onKeyEvent = viewModel::onKeyEvent
    )
}

@Composable
private fun EditPinContentView(viewModel: EditPinViewModel) {
    // remember keeps one FocusRequester across recompositions, so the effect below and the PIN
    // input's modifier refer to the same instance.
    val focusRequester = remember { FocusRequester() }
    // The constant key makes this effect run once when the content enters composition, not on
    // recomposition. requestFocus runs only after loadData returns, and by then the focusRequester
    // modifier is already attached to the PIN input.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
        focusRequester.requestFocus()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(24.dp).fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = stringResource(R.strings.kiosk_edit_pin_title),
                color = JibbleTheme.colors.veryDarkBlue,
                fontSize = 28.sp,
                style = Font.jibbleTypography.h4
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.strings.kiosk_edit_pin_subtitle),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                style = Font.jibbleTypography.body2
            )
            Spacer(modifier = Modifier.height(24.dp))
            // masked hides the entered digits. Each edit is forwarded to onPinChanged, and the
            // boxes show whatever viewModel.pin then holds.
            PinCodeInputView(
                viewModel.pin,
                { viewModel.onPinChanged(it) },
                modifier = Modifier.focusRequester(focusRequester),
                boxSize = 80.dp,
                borderWidth = 1.dp,
                spacing = 16.dp,
                masked = true
            )
            // The weight takes all leftover column height, pushing the button row to the bottom of
            // the dialog.
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = { viewModel.onCancel() }) {
                    Text(stringResource(R.strings.action_cancel), style = Font.jibbleTypography.h6)
                }
                Spacer(modifier = Modifier.width(16.dp))
                // Both the button's enabled flag and its label colour below are driven by
                // confirmEnabled.
                val enabled = viewModel.confirmEnabled
                Button(
                    modifier = Modifier.height(32.dp),
                    onClick = { viewModel.onConfirm() },
                    enabled = enabled,
                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = JibbleTheme.colors.orange,
                        disabledBackgroundColor = JibbleTheme.colors.grayBlack10
                    ),
                ) {
                    // Enabled gives white text on orange, and disabled gives grayBlack30 text on
                    // grayBlack10.
                    Text(
                        text = stringResource(R.strings.action_confirm),
                        color = if (viewModel.confirmEnabled) Color.White else JibbleTheme.colors.grayBlack30,
                        style = Font.jibbleTypography.h6,
                    )
                }
            }
        }
        // The scrim box fills the whole outer Box and comes after the Column, so it is drawn over
        // the form while loading.
        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier.fillMaxSize().background(JibbleTheme.colors.loadingScrim),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = JibbleTheme.colors.orange)
            }
        }
        // ErrorAlertView is composed last inside the outer Box and gets the whole view model.
        ErrorAlertView(viewModel)
    }
}
