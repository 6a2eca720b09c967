/*
 * Runs the forgot-password flow in a fixed-size, non-resizable dialog window opened over a parent
 * window. The content composable chooses one of four screens from view-model flags: the request
 * form (email or phone plus optional enterprise server), code verification, new password entry, or
 * a reset-link confirmation. Every field edit, key press and button goes straight to a view-model
 * method, and the view-model properties read during composition decide what is shown, which fields
 * get error borders and which buttons are enabled. Callbacks are wrapped in remember keyed on the
 * view model so the same lambda is reused across recompositions. loadData is started once, when
 * the content first enters composition.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package io.jibble.desktopclient.ui.forgotpassword

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.countrypicker.DialCodePickerView
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun ForgotPasswordView(viewModel: ForgotPasswordViewModel, window: ComposeWindow) {

    // The same size value feeds both calculateDialogPosition and the DialogState, so changing it
    // here keeps the placement calculation and the actual window size in step.
    val size = DpSize(360.dp, 500.dp)
    val title = stringResource(R.strings.forgot_password_title)
    // Keyed on window, so the DialogState and its computed position are created once per parent
    // window; ordinary recomposition does not recompute the position.
    val state = remember(window) {
        DialogState(
                position = calculateDialogPosition(window, size),
                size = size,
        )
    }

    // Closing the window calls viewModel.cancel, the same method as every Cancel button. Key
    // events are handed to viewModel.onKeyEvent, whose Boolean result tells the window whether the
    // event was consumed.
    DialogWindow(
            onCloseRequest = remember(viewModel) { { viewModel.cancel() } },
            state = state,
            title = title,
            resizable = false,
            onKeyEvent = remember(viewModel) { viewModel::onKeyEvent },
            content = { ForgotPasswordContentView(viewModel) },
    )
}

@Composable
private fun ForgotPasswordContentView(viewModel: ForgotPasswordViewModel) {
    Column(
            modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The first true flag wins, so the order is a priority. For example, if verifyCodeVisible
        // and newPasswordVisible were both true, only the verification screen would show. Only
        // when none of the three flags is set does the request form appear.
        when {
            viewModel.verifyCodeVisible -> VerifyCodeView(viewModel)
            viewModel.newPasswordVisible -> NewPasswordView(viewModel)
            viewModel.resetLinkSent -> ResetLinkSentView(viewModel)
            else -> ForgotPasswordForm(viewModel)
        }
    }

    // Composed next to the Column rather than inside it, so the error alert is available on every
    // screen of the flow.
    ErrorAlertView(viewModel)

    // A constant key means the effect starts once when this composable enters composition and is
    // not restarted by recomposition. Passing a different view model later would not call loadData
    // again.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

/**
 * Email and phone are shown as alternatives, split by an "or" divider. Each field's validation
 * message is added only while its error is visible, with a 4 dp gap above it.
 */
@Composable
private fun ColumnScope.ForgotPasswordForm(viewModel: ForgotPasswordViewModel) {
    EmailField(viewModel)
    if (viewModel.emailValidationError.visible) {
        Spacer(Modifier.height(4.dp))
        ValidationErrorView(viewModel.emailValidationError.text)
    }

    Spacer(Modifier.height(16.dp))
    OrDivider()
    Spacer(Modifier.height(16.dp))

    PhoneField(viewModel)
    if (viewModel.phoneValidationError.visible) {
        Spacer(Modifier.height(4.dp))
        ValidationErrorView(viewModel.phoneValidationError.text)
    }

    Spacer(Modifier.height(16.dp))
    EnterpriseLoginView(viewModel)

    Spacer(Modifier.height(16.dp))
    ContinueButton(viewModel)

    // While a request is running the progress indicator takes the place of the 8 dp spacer between
    // Continue and Cancel.
    if (viewModel.activityIndicatorVisible) {
        smallProgressIndicator()
    } else {
        Spacer(Modifier.height(8.dp))
    }

    SecondaryButton(stringResource(R.strings.action_cancel), onClick = remember(viewModel) { { viewModel.cancel() } })
}

@Composable
private fun EmailField(viewModel: ForgotPasswordViewModel) {
    // Capitalization and autocorrect are off, because either would change what the user typed as
    // an address. Next is the IME action, so Enter moves focus on rather than submitting. The
    // border turns to the error colour while emailValidationError is visible.
    TextField(
            value = viewModel.email,
            onValueChange = remember(viewModel) { { value: String -> viewModel.emailChanged(value) } },
            modifier = Modifier.fillMaxWidth().border(
                    1.dp,
                    Colors.errorColor(viewModel.emailValidationError.visible),
                    RoundedCornerShape(8.dp),
            ),
            textStyle = Font.JibbleTypography.body1,
            placeholder = { Text(stringResource(R.strings.login_email_hint), style = Font.JibbleTypography.body1) },
            keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next,
            ),
            singleLine = true,
            colors = jibbleTextFieldColors(),
    )
}

@Composable
private fun PhoneField(viewModel: ForgotPasswordViewModel) {
    // The border is drawn on the Row, not on the text field. That gives the dial-code picker and
    // the number field one shared outline, which turns to the error colour together.
    Row(
            modifier = Modifier.fillMaxWidth().border(
                    1.dp,
                    Colors.errorColor(viewModel.phoneValidationError.visible),
                    RoundedCornerShape(8.dp),
            ),
            verticalAlignment = Alignment.CenterVertically,
    ) {

        CountryCodeSelector(viewModel)

        // weight(1f) gives the number field whatever width the country selector leaves. The
        // keyboard Done action calls continueClicked directly; unlike the Continue button, it is
        // not gated by continueEnabled.
        TextField(
                value = viewModel.phone,
                onValueChange = remember(viewModel) { { value: String -> viewModel.phoneChanged(value) } },
                modifier = Modifier.weight(1f),
                textStyle = Font.JibbleTypography.body1,
                placeholder = { Text(stringResource(R.strings.login_phone_hint), style = Font.JibbleTypography.body1) },
                keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                        onDone = remember(viewModel) { { viewModel.continueClicked() } }
                ),
                singleLine = true,
                colors = jibbleTextFieldColors(),
        )
    }
}

@Composable
private fun CountryCodeSelector(viewModel: ForgotPasswordViewModel) {

    // Whether the dial-code list is open is kept here as local UI state, not in the view model. It
    // starts false each time this composable enters composition.
    var expanded by remember { mutableStateOf(false) }
    // The arguments are positional, so their order matters: country list, current selection,
    // expanded flag, list scroll state, open handler, dismiss handler, selection handler and key
    // handler. Choosing a country also closes the list, so the user does not have to dismiss it
    // separately.
    DialCodePickerView(
            viewModel.countries,
            viewModel.selectedCountry,
            expanded,
            viewModel.countryListScroll,
            remember { { expanded = true } },
            remember { { expanded = false } },
            remember(viewModel) { { code: String -> viewModel.selectCountry(code); expanded = false } },
            remember(viewModel) { { key: Int -> viewModel.countryListKeyPressed(key) } },
    )
}

@Composable
private fun ColumnScope.EnterpriseLoginView(viewModel: ForgotPasswordViewModel) {
    // Start alignment overrides the centred alignment of the parent Column, so the checkbox row
    // sits at the left edge.
    Row(modifier = Modifier.align(Alignment.Start), verticalAlignment = Alignment.CenterVertically) {
        // Turning off minimum interactive size enforcement stops the checkbox from being padded
        // out to the default touch target. Its footprint is then the explicit 32 dp size,
        // including 12 dp of end padding.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            Checkbox(
                    checked = viewModel.customServerChecked,
                    onCheckedChange = remember(viewModel) { { viewModel.toggleEnterpriseLogin() } },
                    modifier = Modifier.size(32.dp).padding(end = 12.dp),
                    colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN),
            )
        }

        // The label calls the same toggleEnterpriseLogin as the checkbox, so clicking either the
        // box or the text flips the option.
        Text(
                text = stringResource(R.strings.login_enterprise_login),
                modifier = Modifier.clickable {
                    viewModel.toggleEnterpriseLogin()
                },
                color = Colors.BLACK,
                style = Font.JibbleTypography.h5,
        )
    }

    // The server field depends on customServerVisible, not on customServerChecked. Whether ticking
    // the box shows the field is therefore decided by the view model.
    if (viewModel.customServerVisible) {
        Spacer(Modifier.height(8.dp))
        ServerAddressField(viewModel)
        if (viewModel.serverUrlValidationError.visible) {
            Spacer(Modifier.height(4.dp))
            ValidationErrorView(viewModel.serverUrlValidationError.text)
        }
    }
}

@Composable
private fun ServerAddressField(viewModel: ForgotPasswordViewModel) {
    // A URI keyboard is used, with capitalization and autocorrect off so the address is not
    // altered as it is typed. Done submits the form through continueClicked, the same method as
    // the Continue button.
    TextField(
            value = viewModel.serverAddress,
            onValueChange = remember(viewModel) { { value: String -> viewModel.serverAddressChanged(value) } },
            modifier = Modifier.fillMaxWidth().border(
                    1.dp,
                    Colors.errorColor(viewModel.serverUrlValidationError.visible),
                    RoundedCornerShape(8.dp),
            ),
            textStyle = Font.JibbleTypography.body1,
            placeholder = { Text(stringResource(R.strings.login_server_address_hint), style = Font.JibbleTypography.body1) },
            keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Uri,
                    imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                    onDone = remember(viewModel) { { viewModel.continueClicked() } }
            ),
            singleLine = true,
            colors = jibbleTextFieldColors(),
    )
}

@Composable
private fun ContinueButton(viewModel: ForgotPasswordViewModel) {
    // Disabled colours are set explicitly, so the button turns grey whenever continueEnabled is
    // false.
    Button(
            onClick = remember(viewModel) { { viewModel.continueClicked() } },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = viewModel.continueEnabled,
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                    backgroundColor = Colors.ORANGE,
                    contentColor = Color.White,
                    disabledBackgroundColor = Colors.GRAY_BLACK_20,
                    disabledContentColor = Color.Gray,
            ),
    ) { Text(stringResource(R.strings.action_continue)) }
}

/**
 * Confirmation screen shown once resetLinkSent is set. Its only button calls cancel, ending the
 * flow the same way the Cancel buttons do.
 */
@Composable
private fun ResetLinkSentView(viewModel: ForgotPasswordViewModel) {
    Text(
            text = stringResource(R.strings.forgot_password_sent_title),
            color = Colors.GRAY_BLACK_80,
            fontWeight = FontWeight.Bold,
            style = Font.JibbleTypography.h4,
    )
    Spacer(Modifier.height(12.dp))
    Text(
            text = stringResource(R.strings.forgot_password_sent_message).format(viewModel.sentDestination),
            textAlign = TextAlign.Center,
            style = Font.JibbleTypography.body1,
    )
    Spacer(Modifier.height(24.dp))
    Button(
            onClick = remember(viewModel) { { viewModel.cancel() } },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                    backgroundColor = Colors.ORANGE,
                    contentColor = Color.White,
            ),
    ) { Text(stringResource(R.strings.forgot_password_sent_action)) }
}

@Composable
private fun VerifyCodeView(viewModel: ForgotPasswordViewModel) {
    Text(
            text = stringResource(R.strings.forgot_password_verify_title),
            color = Colors.GRAY_BLACK_80,
            fontWeight = FontWeight.Bold,
            style = Font.JibbleTypography.h4,
    )
    Spacer(Modifier.height(12.dp))
    Text(
            text = stringResource(R.strings.forgot_password_verify_subtitle).format(viewModel.verifyPhone),
            textAlign = TextAlign.Center,
            style = Font.JibbleTypography.body1,
    )
    Spacer(Modifier.height(16.dp))
    TextField(
            value = viewModel.code,
            onValueChange = remember(viewModel) { { value: String -> viewModel.codeChanged(value) } },
            modifier = Modifier.fillMaxWidth().border(
                    1.dp,
                    Colors.errorColor(viewModel.incorrectCodeError.visible),
                    RoundedCornerShape(8.dp),
            ),
            textStyle = Font.JibbleTypography.body1,
            placeholder = { Text(stringResource(R.strings.forgot_password_verify_code_hint), style = Font.JibbleTypography.body1) },
            keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(
                    onDone = remember(viewModel) { { viewModel.verifyCodeClicked() } }
            ),
            singleLine = true,
            colors = jibbleTextFieldColors(),
    )
    if (viewModel.incorrectCodeError.visible) {
        Spacer(Modifier.height(4.dp))
        ValidationErrorView(viewModel.incorrectCodeError.text)
    }

    Spacer(Modifier.height(16.dp))

    ResendCodeRow(viewModel)

    Spacer(Modifier.height(16.dp))

    PrimaryButton(
            stringResource(R.strings.action_continue),
            viewModel.verifyCodeEnabled,
            remember(viewModel) { { viewModel.verifyCodeClicked() } },
    )

    if (viewModel.activityIndicatorVisible) {
        smallProgressIndicator()
    } else {
        Spacer(Modifier.height(8.dp))
    }

    SecondaryButton(stringResource(R.strings.action_cancel), onClick = remember(viewModel) { { viewModel.cancel() } })
}

/**
 * The view only reads resendEnabled and resendCountdown; any ticking of the countdown comes from
 * the view model changing these values and causing recomposition. Once resendEnabled is true, the
 * countdown text is replaced by a clickable orange link.
 */
@Composable
private fun ResendCodeRow(viewModel: ForgotPasswordViewModel) {
    if (viewModel.resendEnabled) {
        Text(
                text = stringResource(R.strings.forgot_password_verify_resend),
                modifier = Modifier.clickable { viewModel.resendClicked() },
                color = Colors.ORANGE,
                style = Font.JibbleTypography.h5,
        )
    } else {
        Text(
                text = stringResource(R.strings.forgot_password_verify_resend_countdown).format(viewModel.resendCountdown),
                color = Colors.LIGHT_GRAY_DEACTIVATED,
                style = Font.JibbleTypography.body2,
        )
    }
}

/**
 * The first password field uses ImeAction.Next and no onDone. Since only onDone is set in
 * PasswordField's KeyboardActions, Compose's default Next behaviour moves focus to the
 * confirmation field. Done on the second field calls resetPasswordClicked, the same method as the
 * Reset button.
 */
@Composable
private fun NewPasswordView(viewModel: ForgotPasswordViewModel) {
    Text(
            text = stringResource(R.strings.forgot_password_new_password_subtitle),
            textAlign = TextAlign.Center,
            style = Font.JibbleTypography.body1,
    )
    Spacer(Modifier.height(16.dp))
    PasswordField(
            value = viewModel.newPassword,
            hint = stringResource(R.strings.forgot_password_new_password_hint),
            isError = viewModel.passwordError.visible,
            imeAction = ImeAction.Next,
            onValueChange = remember(viewModel) { { value: String -> viewModel.newPasswordChanged(value) } },
    )
    // Each password field has its own error flag, so a mismatch can be marked on the confirmation
    // field alone.
    if (viewModel.passwordError.visible) {
        Spacer(Modifier.height(4.dp))
        ValidationErrorView(viewModel.passwordError.text)
    }

    Spacer(Modifier.height(16.dp))

    PasswordField(
            value = viewModel.confirmPassword,
            hint = stringResource(R.strings.forgot_password_confirm_password_hint),
            isError = viewModel.confirmPasswordError.visible,
            imeAction = ImeAction.Done,
            onValueChange = remember(viewModel) { { value: String -> viewModel.confirmPasswordChanged(value) } },
            onDone = remember(viewModel) { { viewModel.resetPasswordClicked() } },
    )
    if (viewModel.confirmPasswordError.visible) {
        Spacer(Modifier.height(4.dp))
        ValidationErrorView(viewModel.confirmPasswordError.text)
    }

    Spacer(Modifier.height(16.dp))

    PrimaryButton(
            stringResource(R.strings.forgot_password_reset_action),
            viewModel.resetPasswordEnabled,
            remember(viewModel) { { viewModel.resetPasswordClicked() } },
    )
    if (viewModel.activityIndicatorVisible) {
        smallProgressIndicator()
    } else {
        Spacer(Modifier.height(8.dp))
    }

    SecondaryButton(stringResource(R.strings.action_cancel), onClick = remember(viewModel) { { viewModel.cancel() } })
}

/**
 * Shared by both password fields. PasswordVisualTransformation masks what is displayed while value
 * still holds the plain text. onDone defaults to an empty lambda, so callers that do not pass one
 * get a Done key that does nothing.
 */
@Composable
private fun PasswordField(
        value: String,
        hint: String,
        isError: Boolean,
        imeAction: ImeAction,
        onValueChange: (String) -> Unit,
        onDone: () -> Unit = {},
) {
    TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().border(
                    1.dp,
                    Colors.errorColor(isError),
                    RoundedCornerShape(8.dp),
            ),
            textStyle = Font.JibbleTypography.body1,
            placeholder = { Text(hint, style = Font.JibbleTypography.body1) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Password,
                    imeAction = imeAction,
            ),
            keyboardActions = KeyboardActions(onDone = { onDone() }),
            singleLine = true,
            colors = jibbleTextFieldColors(),
    )
}

/**
 * Same styling as ContinueButton, but with the title, enabled state and click handler passed in.
 * This lets the verification and new-password screens reuse it.
 */
@Composable
private fun PrimaryButton(title: String, enabled: Boolean, onClick: () -> Unit) {
    Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = enabled,
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                    backgroundColor = Colors.ORANGE,
                    contentColor = Color.White,
                    disabledBackgroundColor = Colors.GRAY_BLACK_20,
                    disabledContentColor = Color.Gray,
            ),
    ) { Text(title) }
}

/**
 * The two dividers each take weight 1f, so they split the width left over by the padded "or" label
 * equally and keep the label centred.
 */
@Composable
private fun OrDivider() {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Divider(modifier = Modifier.weight(1f), color = Colors.GRAY_BLACK_10)
        Text(
                text = stringResource(R.strings.login_or),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF7B7D80),
                style = Font.JibbleTypography.body2,
        )
        Divider(modifier = Modifier.weight(1f), color = Colors.GRAY_BLACK_10)
    }
}

/**
 * Both indicator colours are transparent, which hides the Material underline. The visible outline
 * of each field therefore comes only from its border modifier. This is a composable because
 * TextFieldDefaults.textFieldColors must be called during composition.
 */
@Composable
private fun jibbleTextFieldColors(): TextFieldColors {
    return TextFieldDefaults.textFieldColors(
            textColor = Colors.LIGHT_BLACK,
            backgroundColor = Color.White,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            placeholderColor = Colors.LIGHT_GRAY_DEACTIVATED,
    )
}
