/*
 * Shows a fixed-size two-factor dialog over the given parent window, where the user types an
 * authenticator code and logs in or cancels. Every value shown (code text, error message, spinner,
 * button enabled state) is read from TwoFactorViewModel, and every user action is passed back to
 * it through login, cancel or updateTwoFactorCode. The code field asks for focus once when the
 * content is first composed, so typing can start without a click. The slots for the error text and
 * the progress indicator keep a fixed height whether or not they are shown.
 */
package io.jibble.desktopclient.ui.twofactor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.runtime.LaunchedEffect

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition

import java.awt.Window
import java.awt.event.KeyEvent.VK_ESCAPE

@Composable
fun TwoFactorView(viewModel: TwoFactorViewModel, window: Window) {
    // The same size is used to place the dialog and to size it, so calculateDialogPosition works
    // from the real dialog dimensions relative to the parent window.
    val size = DpSize(450.dp, 452.dp)
    // The close button, the Escape key and the Cancel button all go through viewModel.cancel, so
    // closing has a single path.
    DialogWindow(
        onCloseRequest = viewModel::cancel,
        title = stringResource(R.strings.two_factor_title),
        state = DialogState(
            position = calculateDialogPosition(window, size),
            size = size
        ),
        resizable = false,
        onKeyEvent = {
            if (it.type == KeyEventType.KeyDown && it.utf16CodePoint == VK_ESCAPE) {
                // Only key-down is checked, so one Escape press cancels once and not again on
                // release. The handler returns true for every key event, not just Escape.
                viewModel.cancel()
            }
            true
        }
    ) {
        TwoFactorContentView(viewModel, window)
    }
}

@Composable
private fun TwoFactorContentView(viewModel: TwoFactorViewModel, window: Window) {

    val focusRequester = remember { FocusRequester() }
    // The key is a constant, so the effect runs once when this content enters composition and is
    // not run again on recomposition.
    LaunchedEffect("onCreate") {
        focusRequester.requestFocus()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Description
        Text(
            text = stringResource(R.strings.two_factor_text),
            modifier = Modifier.padding(bottom = 16.dp),
            style = Font.JibbleTypography.body1
        )
        // Text Field
        TwoFactorInputFieldView(viewModel, focusRequester)
        // ErrorMessage
        ErrorTextView(viewModel)
        // Spacer
        Spacer(modifier = Modifier.height(16.dp))
        // Indicator and Login Button
        if (viewModel.activityIndicatorVisible) {
            // The two branches swap the spinner for a fixed 42dp spacer, so the login button's
            // slot below keeps a set offset when the indicator is hidden.
            smallProgressIndicator()
        } else {
            Spacer(modifier = Modifier.height(42.dp))
        }
        // Whether a click is possible comes from loginEnabled. The view adds no checks of its own
        // on the code before calling login.
        PrimaryButton(
            text = stringResource(R.strings.login_action_login),
            onClick = viewModel::login,
            modifier = Modifier.fillMaxWidth().height(58.dp)
                .background(
                    color = Colors.ORANGE,
                    shape = RoundedCornerShape(6.dp)
                ),
            enabled = viewModel.loginEnabled
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Cancel Button
        SecondaryButton(
            text = stringResource(R.strings.action_cancel),
            onClick = viewModel::cancel,
        )
    }
}

@Composable
private fun ColumnScope.ErrorTextView(viewModel: TwoFactorViewModel) {
    // Both branches take 32dp: the text's modifier fixes its height at 32dp and the spacer matches
    // it. Showing or hiding an error therefore does not move the spacer and buttons below.
    if (viewModel.errorMessage.visible) {
        Text(
            text = viewModel.errorMessage.text,
            modifier = Modifier.align(Alignment.Start).height(32.dp).padding(top = 4.dp),
            color = Colors.ERROR_COLOR,
            style = Font.JibbleTypography.body1
        )
    } else {
        Spacer(modifier = Modifier.height(32.dp))
    }
}

/**
 * Text changes are handed straight to updateTwoFactorCode and shown again through
 * authenticatorCode, so any filtering of the input happens in the view model.
 */
@Composable
private fun TwoFactorInputFieldView(viewModel: TwoFactorViewModel, focusRequester: FocusRequester) {
    // The focused and unfocused indicator colors are transparent, so the rounded border is the
    // field's only outline. Its color follows errorMessage.visible. The Send IME action calls
    // login, the same as the button.
    TextField(
        value = viewModel.authenticatorCode,
        onValueChange = viewModel::updateTwoFactorCode,
        modifier = Modifier.fillMaxWidth()
            .border(
                width = 1.dp,
                color = Colors.errorColor(viewModel.errorMessage.visible),
                shape = RoundedCornerShape(8.dp)
            )
            .focusRequester(focusRequester),
        textStyle = Font.JibbleTypography.body1,
        placeholder = { Text("") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Send
        ),
        keyboardActions = KeyboardActions(
            onSend = { viewModel.login() }
        ),
        colors = TextFieldDefaults.textFieldColors(
            textColor = Colors.LIGHT_BLACK,
            backgroundColor = Color.White,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            placeholderColor = Colors.LIGHT_GRAY_DEACTIVATED
        )
    )
}
