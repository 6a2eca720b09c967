/*
 * Shows a fixed-size, non-resizable dialog for entering a two-factor code, placed relative to a
 * given AWT window and driven by a TwoFactorViewModel. TwoFactorView builds the dialog window and
 * sends close requests and key events to the view model, and TwoFactorContentView lays out the
 * prompt, input field, error line, progress area and buttons. Each edit goes to
 * updateTwoFactorCode. The login button and the keyboard Send action both call login, and both the
 * cancel button and closing the window call cancel. The input field gets focus once, when the
 * content first composes.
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
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.errorColor
import java.awt.Window

@Composable
fun TwoFactorView(viewModel: TwoFactorViewModel, window: Window) {
    // The same size is used for the dialog state and for calculating its position, so the position
    // is computed for the size the dialog actually has.
    val size = DpSize(450.dp, 452.dp)
    val title = stringResource(R.strings.two_factor_title)
    val state = DialogState(position = calculateDialogPosition(window, size), size = size)

    // Key events go to viewModel.onKeyEvent, and its Boolean result decides whether the dialog
    // consumes each event.
    DialogWindow(
        onCloseRequest = {
            viewModel.cancel()
        },
        state = state,
        visible = true,
        title = title,
        undecorated = false,
        transparent = false,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent,
    ) {
        TwoFactorContentView(viewModel = viewModel, window = window)
    }
}

@Composable
private fun TwoFactorContentView(viewModel: TwoFactorViewModel, window: Window) {
    // remember keeps one FocusRequester across recompositions, so the effect below and the field's
    // focusRequester modifier refer to the same instance.
    val focusRequester = remember { FocusRequester() }

    // The constant key means this effect runs once, when the content enters composition, and not
    // again on later recompositions. It runs after composition, by which time the field has its
    // focusRequester modifier attached.
    LaunchedEffect("onCreate") {
        focusRequester.requestFocus()
    }

    Column(
        modifier = Modifier.fillMaxSize().background(JibbleTheme.colors.surface).padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.strings.two_factor_text),
            modifier = Modifier.padding(bottom = 16.dp),
            style = Font.jibbleTypography.body1,
        )

        TwoFactorInputFieldView(
            viewModel = viewModel,
            focusRequester = focusRequester,
        )

        ErrorTextView(viewModel = viewModel)

        Spacer(modifier = Modifier.height(16.dp))

        // When the indicator is hidden, a 42dp spacer takes its place to reserve vertical space
        // above the buttons.
        if (viewModel.activityIndicatorVisible) {
            smallProgressIndicator()
        } else {
            Spacer(modifier = Modifier.height(42.dp))
        }

        // Enabled state comes from viewModel.loginEnabled. The field's Send action also calls
        // login, and that path does not check this flag here.
        PrimaryButton(
            text = stringResource(R.strings.login_action_login),
            onClick = { viewModel.login() },
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp)
                .background(color = JibbleTheme.colors.orange, shape = RoundedCornerShape(6.dp)),
            enabled = viewModel.loginEnabled,
        )

        Spacer(modifier = Modifier.height(16.dp))

        SecondaryButton(
            text = stringResource(R.strings.action_cancel),
            onClick = { viewModel.cancel() },
        )
    }
}

@Composable
private fun ColumnScope.ErrorTextView(viewModel: TwoFactorViewModel) {
    // Both branches take 32dp, so the controls below stay in place whether or not an error is
    // shown.
    if (viewModel.errorMessage.visible) {
        Text(
            text = viewModel.errorMessage.text,
            modifier = Modifier.align(Alignment.Start).height(32.dp).padding(top = 4.dp),
            color = colorResource(R.colors.signal_danger_100),
            style = Font.jibbleTypography.body1,
        )
    } else {
        Spacer(modifier = Modifier.height(32.dp))
    }
}

@Composable
private fun TwoFactorInputFieldView(
    viewModel: TwoFactorViewModel,
    focusRequester: FocusRequester,
) {
    // The same style is applied to the typed text and to the placeholder.
    val typography = Font.jibbleTypography.body1

    // The field displays only viewModel.authenticatorCode, so it shows whatever
    // updateTwoFactorCode stores rather than the raw keystrokes. KeyboardType.Number is only a
    // keyboard hint and does not restrict the characters entered. The border switches to the error
    // colour while an error message is visible, and singleLine keeps Enter from adding a newline,
    // so Send triggers login instead.
    TextField(
        value = viewModel.authenticatorCode,
        onValueChange = { viewModel.updateTwoFactorCode(it) },
        modifier = Modifier.fillMaxWidth().border(
            width = 1.dp,
            color = errorColor(highlight = viewModel.errorMessage.visible),
            shape = RoundedCornerShape(8.dp),
        ).focusRequester(focusRequester),
        textStyle = typography,
        placeholder = {
            Text(
                text = stringResource(R.strings.two_factor_placeholder),
                style = typography,
            )
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Send,
        ),
        keyboardActions = KeyboardActions(onSend = { viewModel.login() }),
        singleLine = true,
        colors = TextFieldDefaults.textFieldColors(
            textColor = JibbleTheme.colors.lightBlack,
            backgroundColor = JibbleTheme.colors.surface,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            placeholderColor = JibbleTheme.colors.lightGrayDeactivated,
        ),
    )
}
