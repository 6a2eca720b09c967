/*
 * Shows a fixed-size dialog for entering a new PIN, placed relative to the parent window, with its
 * content driven by a view model. The view supplies pin, confirmEnabled and
 * activityIndicatorVisible from the view model. It sends every user action back to it: PIN edits,
 * cancel, confirm, Escape and closing the window. On first composition the content asks the view
 * model to load its data, then moves keyboard focus to the PIN input. A translucent overlay with a
 * spinner covers the form while the view model reports activity, and an error alert bound to the
 * same view model is placed last.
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
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.event.KeyEvent

@Composable
fun EditPinView(
    viewModel: EditPinViewModel,
    window: ComposeWindow
) {
    // One size feeds both the dialog state and the position calculation, so the dialog is placed
    // using the size it actually has; resizing is turned off below.
    val dialogSize = DpSize(440.dp, 300.dp)
    DialogWindow(
        onCloseRequest = { viewModel.onCancel() },
        state = DialogState(
            position = window.calculateDialogPosition(dialogSize),
            size = dialogSize
        ),
        title = stringResource(R.strings.kiosk_edit_pin_title),
        resizable = false,
        onKeyEvent = {
            if (it.type == KeyEventType.KeyDown) {
                // The key's UTF-16 code point is compared with the AWT Escape constant, and both
                // equal 27, so pressing Escape on key-down calls onCancel just like closing the
                // window.
                when (it.utf16CodePoint) {
                    KeyEvent.VK_ESCAPE -> viewModel.onCancel()
                }
            }
            true
        },
    ) {
        EditPinContentView(viewModel)
    }
}

@Composable
private fun EditPinContentView(
    viewModel: EditPinViewModel
) {
    val focusRequester = remember { FocusRequester() }
    // Because the key is a constant, this effect runs once when the content enters composition and
    // not on later recompositions. Focus is requested only after loadData returns.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
        focusRequester.requestFocus()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(24.dp).fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.strings.kiosk_edit_pin_title),
                fontSize = 28.sp,
                style = Font.JibbleTypography.h4,
                color = Colors.VERY_DARK_BLUE
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.strings.kiosk_edit_pin_subtitle),
                fontSize = 16.sp,
                style = Font.JibbleTypography.body2,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(24.dp))
            // The input is controlled: it shows viewModel.pin and routes each change through
            // onPinChanged, so the view model decides what the field holds. The focus requester
            // attached here is the one the launched effect focuses.
            PinCodeInputView(
                value = viewModel.pin,
                onValueChange = { viewModel.onPinChanged(it) },
                modifier = Modifier.focusRequester(focusRequester),
                boxSize = 80.dp,
                borderWidth = 1.dp,
                spacing = 16.dp,
            )
            // This weighted spacer takes up the column's leftover height, which pushes the button
            // row to the bottom of the 300dp dialog.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(
                    onClick = { viewModel.onCancel() },
                    content = { Text(stringResource(R.strings.action_cancel)) }
                )
                Spacer(Modifier.width(16.dp))
                // Whether confirm is enabled comes from viewModel.confirmEnabled. The label color
                // below reads the same flag, so a disabled button shows light grey text on its
                // grey background, and an enabled one shows white on orange.
                Button(
                    onClick = { viewModel.onConfirm() },
                    enabled = viewModel.confirmEnabled,
                    shape = RoundedCornerShape(4.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp,
                        disabledElevation = 0.dp,
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Colors.ORANGE,
                        disabledBackgroundColor = Colors.GRAY_BLACK_10,
                    ),
                    modifier = Modifier.height(32.dp),
                ) {
                    Text(
                        text = stringResource(R.strings.action_confirm),
                        color = if (viewModel.confirmEnabled) {
                            Color.White
                        } else {
                            Colors.GRAY_BLACK_30
                        },
                        style = Font.JibbleTypography.h6,
                    )
                }
            }
        }
        // Because this overlay comes after the column in the same Box, it is drawn over the form
        // while activityIndicatorVisible is true. Its 0x66 alpha lets the dimmed form show through
        // around the centred spinner.
        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x66FFFFFF)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Colors.ORANGE)
            }
        }
        // The error alert is composed last in the Box, after both the form and the activity
        // overlay, and it gets the whole view model to read its state from.
        ErrorAlertView(viewModel)
    }
}
