package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.errorColor

/**
 * The border color follows the email validation error, and Next moves focus to the field below.
 */
@Composable
private fun EmailField(viewModel: LoginViewModel, focusManager: FocusManager) {
    val email = viewModel.email
    TextField(
        value = email,
        onValueChange = { viewModel.updateEmail(it) },
        modifier = Modifier.fillMaxWidth()
            .border(
                1.dp,
                viewModel.emailValidationError.visible.errorColor(),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(R.strings.placeholder_email_address.localized()) },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(
            onNext = { focusManager.moveFocus(FocusDirection.Down) }
        ),
        singleLine = true,
        colors = jibbleTextFieldColors()
    )
}

/**
 * Pressing Next or Enter in the password field submits the login instead of moving focus, even
 * though the IME action is labelled Next.
 */
@Composable
private fun PasswordField(viewModel: LoginViewModel) {
    val password = viewModel.password
    TextField(
        value = password,
        onValueChange = { viewModel.updatePassword(it) },
        modifier = Modifier.fillMaxWidth()
            .border(
                1.dp,
                viewModel.passwordValidationError.visible.errorColor(),
                shape = RoundedCornerShape(8.dp)
            ),
        textStyle = Font.jibbleTypography.body1,
        placeholder = { Text(R.strings.placeholder_password.localized()) },
        trailingIcon = if (password.isNotBlank()) {
            { PasswordVisibilityToggle(viewModel) }
        } else null,
        visualTransformation = if (viewModel.passwordVisible) {
            VisualTransformation.None
        } else {
            PasswordVisualTransformation()
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrect = false,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(
            onNext = { viewModel.login() }
        ),
        singleLine = true,
        colors = jibbleTextFieldColors()
    )
}

@Composable
private fun PasswordVisibilityToggle(viewModel: LoginViewModel) {
    val iconRes = if (viewModel.passwordVisible) R.images.ic_visibility else R.images.ic_visibility_off
    // The description names the action the next click performs, not the current state.
    val contentDescription = if (viewModel.passwordVisible) "hide_password" else "show_password"
    IconButton(
        onClick = { viewModel.togglePasswordVisibility() },
        content = {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = contentDescription
            )
        },
    )
}

/**
 * Both indicator colors are transparent so the default underline is hidden; each field draws its
 * own rounded border instead.
 */
@Composable
private fun jibbleTextFieldColors(): TextFieldColors = TextFieldDefaults.textFieldColors(
    textColor = JibbleTheme.colors.lightBlack,
    backgroundColor = JibbleTheme.colors.surface,
    focusedIndicatorColor = Color.Transparent,
    unfocusedIndicatorColor = Color.Transparent,
    placeholderColor = JibbleTheme.colors.lightGrayDeactivated
)

/**
 * The ColumnScope receiver makes these items stack inside the caller's Column.
 */
@Composable
private fun ColumnScope.EnterpriseLoginView(viewModel: LoginViewModel) {
    EnterpriseLoginCheckbox(viewModel)

    if (viewModel.customServerVisible) {
        ServerAddressField(viewModel)
    }

    // This error is checked separately from customServerVisible, so it can still show while the
    // server field is hidden.
    if (viewModel.serverUrlValidationError.visible) {
        ValidationErrorView(viewModel.serverUrlValidationError.text)
    }
}
