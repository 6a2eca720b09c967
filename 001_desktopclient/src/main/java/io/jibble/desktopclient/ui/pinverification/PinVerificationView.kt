/*
 * Shows a fixed-size, borderless PIN entry dialog, placed relative to the parent window, and
 * leaves all state and actions to PinVerificationViewModel. Closing the dialog, key events, the
 * close icon and both Cancel buttons all call the view model. PIN edits, the show/hide toggle and
 * "forgot PIN" also go to the view model. The content reads pinText, pinCodeVisible,
 * isErrorVisible, cooldownMessage and forgotPinVisible on each recomposition to decide what to
 * show. One FocusRequester is shared by the PIN input and the show/hide button, so the input is
 * focused on open and stays focused after toggling.
 */
package io.jibble.desktopclient.ui.pinverification

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.pincode.PinCodeInputView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

/**
 * Opens the dialog over the given window; the window is used only to work out where the dialog
 * goes.
 */
@Composable
fun PinVerificationView(viewModel: PinVerificationViewModel, window: ComposeWindow) {
    val widthDP = 484.dp
    val heightDP = 360.dp

    // The same size goes to calculateDialogPosition and to DialogState, so the position is worked
    // out for the dialog's real 484 by 360 dp size.
    val size = DpSize(widthDP, heightDP)
    val title = stringResource(R.strings.kiosk_enter_pin)

    // The dialog is non-resizable and undecorated, so it has no system title bar; the close icon
    // and Cancel button inside the content are its visible ways out, and both call onCancel, just
    // like a window close request.
    DialogWindow(
        onCloseRequest = viewModel::onCancel,
        state = DialogState(
            position = calculateDialogPosition(window, size),
            size = size
        ),
        visible = true,
        title = title,
        undecorated = true,
        transparent = false,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent
    ) {
        PinVerificationContentView(viewModel)
    }
}

@Composable
private fun PinVerificationContentView(viewModel: PinVerificationViewModel) {
    // remember keeps one FocusRequester across recompositions; it is attached to the PIN input's
    // modifier below and also passed to ShowPinButtonView.
    val focusRequester = remember { FocusRequester() }

    // The constant key makes the effect run once while this content stays in composition, not on
    // every recomposition. Focus is requested first, then the view model loads its data.
    LaunchedEffect("onCreate") {
        focusRequester.requestFocus()
        viewModel.loadData()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The Box lets the title span the full width and stay centred, while the close button
        // overlays it at the top-end corner.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(R.strings.kiosk_enter_pin),
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                color = JibbleTheme.colors.veryDarkBlue,
                fontSize = 28.sp,
                textAlign = TextAlign.Center,
                style = Font.jibbleTypography.h4,
            )

            IconButton(
                onClick = viewModel::onCancel,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp),
            ) {
                Icon(painter = painterResource(R.images.ic_close), contentDescription = "Close")
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.strings.kiosk_pin_subtitle),
                color = JibbleTheme.colors.grayBlack60,
                fontSize = 14.sp,
                style = Font.jibbleTypography.body2
            )

            ShowPinButtonView(viewModel, focusRequester)
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The field shows viewModel.pinText and sends each edit to onPinChanged. It is masked
        // unless pinCodeVisible is true, and it gets the same error flag that controls the message
        // below.
        PinCodeInputView(
            value = viewModel.pinText,
            onValueChange = viewModel::onPinChanged,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            enabled = true,
            singleLine = true,
            borderWidth = 1.dp,
            cornerRadius = 16.dp,
            isNumeric = true,
            masked = !viewModel.pinCodeVisible,
            isError = viewModel.isErrorVisible,
        )

        // The spacer sits inside the condition, so no gap is left when there is no error.
        if (viewModel.isErrorVisible) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.strings.kiosk_pin_incorrect),
                color = colorResource(R.colors.red),
                fontSize = 14.sp
            )
        }

        // A null cooldownMessage hides this block; any non-null text is shown as given, below the
        // incorrect-PIN message if both appear.
        viewModel.cooldownMessage?.let { message ->
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = message,
                color = colorResource(R.colors.red),
                fontSize = 14.sp,
                modifier = Modifier.fillMaxWidth()
            )
        }

        // The weighted spacer takes up the rest of the dialog's fixed height, which keeps the
        // button row pinned to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        // With "forgot PIN" shown, SpaceBetween puts it on the left and Cancel on the right;
        // without it, End keeps the lone Cancel button on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (viewModel.forgotPinVisible) Arrangement.SpaceBetween else Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (viewModel.forgotPinVisible) {
                TextButton(onClick = viewModel::onForgotPin) {
                    Text(
                        text = stringResource(R.strings.kiosk_forgot_pin),
                        color = JibbleTheme.colors.veryDarkBlue,
                        style = Font.jibbleTypography.h6
                    )
                }
            }
            TextButton(onClick = viewModel::onCancel) {
                Text(
                    text = stringResource(R.strings.action_cancel),
                    color = JibbleTheme.colors.veryDarkBlue,
                    style = Font.jibbleTypography.h6
                )
            }
        }
    }
}

@Composable
private fun ShowPinButtonView(
    viewModel: PinVerificationViewModel,
    focusRequester: FocusRequester
) {
    // Icon and label name the action, not the current state: while the PIN is visible they offer
    // "hide", otherwise "show".
    val iconRes = if (viewModel.pinCodeVisible) {
        R.images.ic_visibility_off
    } else {
        R.images.ic_visibility
    }

    val label = if (viewModel.pinCodeVisible) {
        stringResource(R.strings.kiosk_hide_pin)
    } else {
        stringResource(R.strings.kiosk_show_pin)
    }

    TextButton(
        onClick = {
            viewModel.onTogglePinVisibility()
            // Keep the PIN input focused after toggling visibility
            focusRequester.requestFocus()
        }
    ) {
        // The label also serves as the image's contentDescription, so the icon has no description
        // of its own.
        Image(
            painter = painterResource(iconRes),
            contentDescription = label,
            modifier = Modifier.size(20.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = label,
            color = JibbleTheme.colors.veryDarkBlue,
            style = Font.jibbleTypography.h6
        )
    }
}
