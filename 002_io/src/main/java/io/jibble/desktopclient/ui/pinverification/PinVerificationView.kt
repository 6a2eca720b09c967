/*
 * Shows a fixed-size, undecorated PIN-entry dialog over the given window and wires it to a
 * PinVerificationViewModel. The composables only read view-model state (pinText, pinCodeVisible,
 * isErrorVisible, cooldownMessage, forgotPinVisible) and forward each user action back to a
 * view-model method. Cancel is reachable four ways: the window close request, the Escape key, the
 * close icon and the Cancel button, and all of them call onCancel. One FocusRequester is shared
 * between the PIN input and the show/hide button so keyboard entry stays on the PIN field.
 */
package io.jibble.desktopclient.ui.pinverification

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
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
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.pincode.PinCodeInputView
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.event.KeyEvent.VK_ESCAPE

@Composable
fun PinVerificationView(
    viewModel: PinVerificationViewModel,
    window: ComposeWindow,
) {
    // The same size feeds both the dialog position calculation and the dialog state, so the layout
    // below has a 484 by 360 dp area to fill.
    val viewSize = DpSize(484.dp, 360.dp)
    val title = stringResource(R.strings.kiosk_enter_pin)
    // The position is derived from the owner window and the dialog size, so changing viewSize
    // moves the dialog as well as resizing it.
    val state = DialogState(
        position = calculateDialogPosition(window, viewSize),
        size = viewSize,
    )
    // The key handler returns true for every key event, not only for Escape. Escape is caught by
    // comparing the typed character's code with VK_ESCAPE, which works because both equal 27.
    DialogWindow(
        onCloseRequest = { viewModel.onCancel() },
        state = state,
        visible = true,
        title = title,
        undecorated = true,
        transparent = false,
        resizable = false,
        onKeyEvent = {
            if (it.type == KeyEventType.KeyDown && it.utf16CodePoint == VK_ESCAPE) {
                // Cancel if the user presses the escape key
                viewModel.onCancel()
            }
            true
        },
    ) {
        PinVerificationContentView(viewModel)
    }
}

@Composable
private fun PinVerificationContentView(
    viewModel: PinVerificationViewModel,
) {
    // Remembered so the same requester survives recomposition and stays attached to the PIN input.
    val focusRequester = remember { FocusRequester() }
    // The constant key makes this run once while the content is in composition. Focus is requested
    // before loading so typing goes straight into the PIN field.
    LaunchedEffect("onCreate") {
        focusRequester.requestFocus()
        viewModel.loadData()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(24.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // The title spans the full width and is centered, and the close icon is drawn over its
        // top-end corner, so a long title can run under the icon.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                text = stringResource(R.strings.kiosk_enter_pin),
                color = Colors.VERY_DARK_BLUE,
                fontSize = 28.sp,
                textAlign = TextAlign.Center,
                style = Font.JibbleTypography.h4,
            )
            // Close button
            IconButton(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp),
                onClick = { viewModel.onCancel() },
            ) {
                Icon(painter = painterResource(R.images.ic_close), contentDescription = "Close")
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.strings.kiosk_pin_subtitle),
                color = Colors.GRAY_BLACK_60,
                fontSize = 14.sp,
                style = Font.JibbleTypography.body2,
            )
            // Receives the focus requester so toggling visibility can hand focus back to the PIN
            // input.
            ShowPinButtonView(viewModel, focusRequester)
        }
        Spacer(Modifier.height(16.dp))
        // Every edit is passed to onPinChanged, and the field shows viewModel.pinText, so the view
        // model decides what text appears. Masking is the inverse of pinCodeVisible.
        PinCodeInputView(
            value = viewModel.pinText,
            onValueChange = { viewModel.onPinChanged(it) },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            masked = !viewModel.pinCodeVisible,
            isError = viewModel.isErrorVisible,
        )
        // The incorrect-PIN text and the red input border both follow isErrorVisible.
        if (viewModel.isErrorVisible) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.strings.kiosk_pin_incorrect),
                color = Colors.RED,
                fontSize = 14.sp,
            )
        }
        // A null cooldown message hides this text and its spacer entirely.
        viewModel.cooldownMessage?.let { cooldownMessage ->
            Spacer(Modifier.height(8.dp))
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = cooldownMessage,
                color = Colors.RED,
                fontSize = 14.sp,
            )
        }
        // The weighted spacer takes all leftover height, pinning the button row to the bottom of
        // the dialog whether or not the error and cooldown lines are shown.
        Spacer(
            modifier = Modifier.weight(1f),
        )
        // Buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (viewModel.forgotPinVisible) {
                Arrangement.SpaceBetween
            } else {
                Arrangement.End
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With Forgot PIN shown, SpaceBetween puts it at the left and Cancel at the right.
            // Without it, End keeps the lone Cancel button right-aligned.
            if (viewModel.forgotPinVisible) {
                TextButton(onClick = { viewModel.onForgotPin() }) {
                    Text(stringResource(R.strings.kiosk_forgot_pin))
                }
            }
            TextButton(onClick = { viewModel.onCancel() }) {
                Text(stringResource(R.strings.kiosk_cancel))
            }
        }
    }
}

@Composable
private fun ShowPinButtonView(
    viewModel: PinVerificationViewModel,
    focusRequester: FocusRequester,
) {
    // The icon and label name the action a click will take: when the PIN is visible they offer to
    // hide it, and otherwise to show it.
    val pinVisibilityRes = if (viewModel.pinCodeVisible) {
        R.images.ic_visibility_off
    } else {
        R.images.ic_visibility
    }
    val pinVisibilityLabel = if (viewModel.pinCodeVisible) {
        stringResource(R.strings.kiosk_hide_pin)
    } else {
        stringResource(R.strings.kiosk_show_pin)
    }
    // Clicking the button takes focus away from the PIN input, so focus is requested again right
    // after the toggle to let typing continue without another click.
    TextButton(
        onClick = {
            viewModel.onTogglePinVisibility()
            focusRequester.requestFocus() // Regain focus
        },
        content = {
            Image(
                painter = painterResource(pinVisibilityRes),
                contentDescription = pinVisibilityLabel,
                modifier = Modifier.size(20.dp),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = pinVisibilityLabel,
                color = Colors.VERY_DARK_BLUE,
                style = Font.JibbleTypography.h6,
            )
        },
    )
}
