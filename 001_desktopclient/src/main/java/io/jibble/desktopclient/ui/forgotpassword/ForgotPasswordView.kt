/*
 * Builds the forgot-password dialog for the desktop client as Compose composables driven entirely
 * by ForgotPasswordViewModel. ForgotPasswordView opens a fixed-size, non-resizable DialogWindow
 * positioned from the parent window, and the content then shows one of four screens: request form,
 * code verification, new password, or link-sent confirmation. Each screen reads its values, flags
 * and error states from the view model and passes every edit, click and keyboard action back to it
 * as a method call. The only state kept locally is the country picker's expanded flag. Validation
 * errors appear twice, as a field border colour from errorColor and as a ValidationErrorView under
 * the field.
 */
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
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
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
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.errorColor

@Composable
fun ForgotPasswordView(viewModel: ForgotPasswordViewModel, window: ComposeWindow) {
    // The same size is used both to work out the dialog position and as the dialog's size, so the
    // position is computed for a 360 by 500 dp dialog.
    val dialogSize = DpSize(360.dp, 500.dp)
    val title = stringResource(R.strings.forgot_password_title)
    // Keyed on window, so the DialogState is built once per parent window and kept across
    // recompositions. Without remember, each recomposition would create a fresh state and reset
    // the dialog's position. A different window instance rebuilds the state and moves the dialog.
    val state = remember(window) {
        DialogState(
            position = window.calculateDialogPosition(dialogSize),
            size = dialogSize
        )
    }

    // Closing the window only calls viewModel.cancel(). A DialogWindow stays open as long as it is
    // in composition, so whatever composes this view must stop doing so for the dialog to
    // disappear. Key events go to the view model, whose Boolean result decides whether the event
    // is consumed.
    DialogWindow(
        onCloseRequest = { viewModel.cancel() },
        state = state,
        title = title,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent,
    ) {
        ForgotPasswordContentView(viewModel)
    }
}

// Shows the step of the reset flow the view model is currently in.
@Composable
private fun ForgotPasswordContentView(viewModel: ForgotPasswordViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = JibbleTheme.colors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Branch order sets the priority when several flags are true. For example, if
        // verifyCodeVisible and newPasswordVisible are both true, VerifyCodeView is shown. The
        // request form appears only when all three flags are false.
        when {
            viewModel.verifyCodeVisible -> VerifyCodeView(viewModel)
            viewModel.newPasswordVisible -> NewPasswordView(viewModel)
            viewModel.resetLinkSent -> ResetLinkSentView(viewModel)
            else -> ForgotPasswordForm(viewModel)
        }
    }

    // Composed outside the Column, so the error alert is available on every step of the flow, not
    // just the form.
    ErrorAlertView(viewModel)
    // The constant key makes loadData run once when this content enters composition, not on every
    // recomposition. It runs again only if the content leaves composition and comes back.
    LaunchedEffect(key1 = "onCreate") {
        viewModel.loadData()
    }
}

/**
 * Declared on ColumnScope so it can call EnterpriseLoginView, which needs Column alignment. Email
 * and phone are two alternative inputs split by the "or" divider, each with its own error line.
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

    // While idle, an 8 dp spacer stands where the progress indicator would be, keeping a gap
    // between Continue and Cancel.
    if (viewModel.activityIndicatorVisible) {
        smallProgressIndicator()
    } else {
        Spacer(Modifier.height(8.dp))
    }

    SecondaryButton(stringResource(R.strings.action_cancel), {
        viewModel.cancel()
    })
}

@Composable
private fun EmailField(viewModel: ForgotPasswordViewModel) {
    // Autocorrect and capitalization are off so the address is kept as typed. ImeAction.Next has
    // no keyboardActions handler here, so it falls back to the text field's default handling.
    TextField(
        value = viewModel.email,
        onValueChange = { viewModel.emailChanged(it) },
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = errorColor(viewModel.emailValidationError.visible),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(stringResource(R.strings.login_email_hint), style = Font.jibbleTypography.body1) },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next
        ),
        singleLine = true,
        colors = jibbleTextFieldColors()
    )
}

@Composable
private fun PhoneField(viewModel: ForgotPasswordViewModel) {
    // The border is drawn on the Row rather than on the TextField, so the country selector and the
    // number share one outline coloured by the phone error.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = errorColor(viewModel.phoneValidationError.visible),
                shape = RoundedCornerShape(8.dp)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CountryCodeSelector(viewModel)
        // weight(1f) gives the number field all the width left after the country selector. onDone
        // calls continueClicked directly without checking continueEnabled, so the view model
        // receives the call whatever state the button is in.
        TextField(
            value = viewModel.phone,
            onValueChange = { viewModel.phoneChanged(it) },
            modifier = Modifier.weight(1f),
            textStyle = Font.jibbleTypography.body1,
            placeholder = { Text(stringResource(R.strings.login_phone_hint), style = Font.jibbleTypography.body1) },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Phone,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = { viewModel.continueClicked() }
            ),
            singleLine = true,
            colors = jibbleTextFieldColors()
        )
    }
}

@Composable
private fun CountryCodeSelector(viewModel: ForgotPasswordViewModel) {
    // The expanded flag lives only in this composable. It is not held in the view model, and it
    // resets to collapsed whenever the selector leaves composition.
    var expanded by remember { mutableStateOf(false) }

    // Choosing a country updates the view model and then collapses the list. Key presses and the
    // scroll request are routed through the view model, so list navigation is decided there.
    DialCodePickerView(
        countries = viewModel.countries,
        selectedCountry = viewModel.selectedCountry,
        isExpanded = expanded,
        scrollRequest = viewModel.countryListScroll,
        onCountrySelectionExpanded = { expanded = true },
        onCountrySelectionCollapse = { expanded = false },
        onSelectCountry = { country ->
            viewModel.selectCountry(country)
            expanded = false
        },
        handleKeyPressed = { viewModel.countryListKeyPressed(it) }
    )
}

@Composable
private fun ColumnScope.EnterpriseLoginView(viewModel: ForgotPasswordViewModel) {
    Row(
        modifier = Modifier.align(Alignment.Start),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With minimum interactive size enforcement off, the checkbox keeps its 32 dp size instead
        // of being padded out to the Material 48 dp touch target. This keeps it aligned with the
        // label text.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            Checkbox(
                checked = viewModel.customServerChecked,
                onCheckedChange = { viewModel.toggleEnterpriseLogin() },
                modifier = Modifier
                    .size(32.dp)
                    .padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                colors = CheckboxDefaults.colors(
                    checkedColor = JibbleTheme.colors.green
                )
            )
        }

        // The label is clickable and calls the same toggle as the checkbox, so clicking either one
        // changes the enterprise setting.
        Text(
            text = stringResource(R.strings.login_enterprise_login),
            color = JibbleTheme.colors.black,
            modifier = Modifier.clickable { viewModel.toggleEnterpriseLogin() },
            style = Font.jibbleTypography.h5
        )
    }

    // The server field is shown based on customServerVisible, which is a separate flag from
    // customServerChecked that drives the checkbox.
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
    // Uses the Uri keyboard type with autocorrect off. Done submits the form through
    // continueClicked, the same as the phone field.
    TextField(
        value = viewModel.serverAddress,
        onValueChange = { viewModel.serverAddressChanged(it) },
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = errorColor(viewModel.serverUrlValidationError.visible),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(stringResource(R.strings.login_server_address_hint), style = Font.jibbleTypography.body1) },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Uri,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = { viewModel.continueClicked() }
        ),
        singleLine = true,
        colors = jibbleTextFieldColors()
    )
}

@Composable
private fun ContinueButton(viewModel: ForgotPasswordViewModel) {
    // Enabled only when continueEnabled is true. When disabled, it switches to the grey background
    // and content colours.
    Button(
        onClick = { viewModel.continueClicked() },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = viewModel.continueEnabled,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = JibbleTheme.colors.orange,
            contentColor = Color.White,
            disabledBackgroundColor = JibbleTheme.colors.grayBlack20,
            disabledContentColor = JibbleTheme.colors.grayBlack50
        )
    ) {
        Text(stringResource(R.strings.action_continue))
    }
}

/**
 * This screen's only button calls cancel, so after the link is sent the flow can only be closed.
 */
@Composable
private fun ResetLinkSentView(viewModel: ForgotPasswordViewModel) {
    Text(
        text = stringResource(R.strings.forgot_password_sent_title),
        color = JibbleTheme.colors.grayBlack80,
        fontWeight = FontWeight.Bold,
        style = Font.jibbleTypography.h4
    )

    Spacer(Modifier.height(12.dp))
    // format fills the message resource's placeholder with sentDestination. The text therefore
    // depends on the resource having exactly the placeholders this call supplies.
    Text(
        text = stringResource(R.strings.forgot_password_sent_message).format(viewModel.sentDestination),
        textAlign = TextAlign.Center,
        style = Font.jibbleTypography.body1
    )

    Spacer(Modifier.height(24.dp))
    Button(
        onClick = { viewModel.cancel() },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = JibbleTheme.colors.orange,
            contentColor = Color.White
        )
    ) {
        Text(stringResource(R.strings.forgot_password_sent_action))
    }
}

/**
 * Shows the code entry screen. The subtitle is formatted with verifyPhone, and the code field
 * marks itself with incorrectCodeError.
 */
@Composable
private fun VerifyCodeView(viewModel: ForgotPasswordViewModel) {
    Text(
        text = stringResource(R.strings.forgot_password_verify_title),
        color = JibbleTheme.colors.grayBlack80,
        fontWeight = FontWeight.Bold,
        style = Font.jibbleTypography.h4
    )

    Spacer(Modifier.height(12.dp))
    Text(
        text = stringResource(R.strings.forgot_password_verify_subtitle).format(viewModel.verifyPhone),
        textAlign = TextAlign.Center,
        style = Font.jibbleTypography.body1
    )

    Spacer(Modifier.height(16.dp))
    // The Number keyboard type is requested, but no filter is applied here, so codeChanged
    // receives whatever text is entered. Done runs verifyCodeClicked, the same as the Continue
    // button below.
    TextField(
        value = viewModel.code,
        onValueChange = { viewModel.codeChanged(it) },
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = errorColor(viewModel.incorrectCodeError.visible),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(stringResource(R.strings.forgot_password_verify_code_hint), style = Font.jibbleTypography.body1) },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = { viewModel.verifyCodeClicked() }
        ),
        singleLine = true,
        colors = jibbleTextFieldColors()
    )
    if (viewModel.incorrectCodeError.visible) {
        Spacer(Modifier.height(4.dp))
        ValidationErrorView(viewModel.incorrectCodeError.text)
    }

    Spacer(Modifier.height(16.dp))
    ResendCodeRow(viewModel)

    Spacer(Modifier.height(16.dp))
    // Uses verifyCodeEnabled, not continueEnabled, because this screen has its own submit
    // condition.
    PrimaryButton(stringResource(R.strings.action_continue), viewModel.verifyCodeEnabled) {
        viewModel.verifyCodeClicked()
    }

    if (viewModel.activityIndicatorVisible) {
        smallProgressIndicator()
    } else {
        Spacer(Modifier.height(8.dp))
    }

    SecondaryButton(stringResource(R.strings.action_cancel), {
        viewModel.cancel()
    })
}

/**
 * Shows either a clickable resend link or a countdown message, never both, depending on
 * resendEnabled.
 */
@Composable
private fun ResendCodeRow(viewModel: ForgotPasswordViewModel) {
    if (viewModel.resendEnabled) {
        Text(
            text = stringResource(R.strings.forgot_password_verify_resend),
            color = JibbleTheme.colors.orange,
            modifier = Modifier.clickable { viewModel.resendClicked() },
            style = Font.jibbleTypography.h5
        )
    } else {
        // The countdown text is built by formatting resendCountdown into the resource string. It
        // is not clickable, so no resend can start until resendEnabled turns true.
        Text(
            text = stringResource(R.strings.forgot_password_verify_resend_countdown).format(viewModel.resendCountdown),
            color = JibbleTheme.colors.lightGrayDeactivated,
            style = Font.jibbleTypography.body2
        )
    }
}

/**
 * Collects the new password and its confirmation, each with its own error flag. Only the
 * confirmation field submits on Done, by calling resetPasswordClicked.
 */
@Composable
private fun NewPasswordView(viewModel: ForgotPasswordViewModel) {
    Text(
        text = stringResource(R.strings.forgot_password_new_password_subtitle),
        textAlign = TextAlign.Center,
        style = Font.jibbleTypography.body1
    )

    Spacer(Modifier.height(16.dp))
    // ImeAction.Next and no onDone, so the default no-op onDone applies and this field never
    // submits the reset.
    PasswordField(
        value = viewModel.newPassword,
        hint = stringResource(R.strings.forgot_password_new_password_hint),
        isError = viewModel.passwordError.visible,
        imeAction = ImeAction.Next,
        onValueChange = { viewModel.newPasswordChanged(it) }
    )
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
        onValueChange = { viewModel.confirmPasswordChanged(it) },
        onDone = { viewModel.resetPasswordClicked() }
    )
    if (viewModel.confirmPasswordError.visible) {
        Spacer(Modifier.height(4.dp))
        ValidationErrorView(viewModel.confirmPasswordError.text)
    }

    Spacer(Modifier.height(16.dp))
    PrimaryButton(stringResource(R.strings.forgot_password_reset_action), viewModel.resetPasswordEnabled) {
        viewModel.resetPasswordClicked()
    }

    if (viewModel.activityIndicatorVisible) {
        smallProgressIndicator()
    } else {
        Spacer(Modifier.height(8.dp))
    }

    SecondaryButton(stringResource(R.strings.action_cancel), {
        viewModel.cancel()
    })
}

/**
 * Shared by both password inputs. PasswordVisualTransformation masks only what is drawn; the plain
 * value still goes through onValueChange. onDone defaults to a no-op for fields that should not
 * submit.
 */
@Composable
private fun PasswordField(
    value: String,
    hint: String,
    isError: Boolean,
    imeAction: ImeAction,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit = {}
) {
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = errorColor(isError),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(hint, style = Font.jibbleTypography.body1) },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            keyboardType = KeyboardType.Password,
            imeAction = imeAction
        ),
        keyboardActions = KeyboardActions(
            onDone = { onDone() }
        ),
        singleLine = true,
        colors = jibbleTextFieldColors()
    )
}

/**
 * Uses the same orange enabled style and grey disabled style as ContinueButton, so all submit
 * buttons look alike.
 */
@Composable
private fun PrimaryButton(
    title: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = JibbleTheme.colors.orange,
            contentColor = Color.White,
            disabledBackgroundColor = JibbleTheme.colors.grayBlack20,
            disabledContentColor = JibbleTheme.colors.grayBlack50
        )
    ) {
        Text(title)
    }
}

/**
 * The two dividers each take weight 1f, so they split the remaining width equally around the
 * padded label.
 */
@Composable
private fun OrDivider() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Divider(
            modifier = Modifier.weight(1f),
            color = JibbleTheme.colors.grayBlack10
        )
        Text(
            text = stringResource(R.strings.login_or),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.body2
        )
        Divider(
            modifier = Modifier.weight(1f),
            color = JibbleTheme.colors.grayBlack10
        )
    }
}

/**
 * Both indicator colours are transparent, which hides the Material underline. The border each
 * field draws through its modifier is then the only outline, and only it changes colour on error.
 */
@Composable
private fun jibbleTextFieldColors(): TextFieldColors {
    return TextFieldDefaults.textFieldColors(
        textColor = JibbleTheme.colors.lightBlack,
        backgroundColor = JibbleTheme.colors.surface,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        placeholderColor = JibbleTheme.colors.lightGrayDeactivated
    )
}
