package io.jibble.desktopclient.ui.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.TextField
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.errorColor

/**
 * Checkbox and label aligned to the column's start. Both toggle the same view-model flag, so the
 * checked state lives only in the view model.
 */
@Composable
private fun ColumnScope.EnterpriseLoginCheckbox(viewModel: LoginViewModel) {
  Row(
    modifier =
      Modifier.align(Alignment.Start).focusProperties {
        // Turns off focus for this row, so keyboard focus does not stop on it.
        canFocus = false
      },
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Drop the minimum touch-target padding so the checkbox sits tight against its label
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
      Checkbox(
        checked = viewModel.enterpriseLogin,
        onCheckedChange = { viewModel.toggleEnterpriseLogin() },
      )
    }
    // The label is clickable too and calls the same toggle, so clicking the text flips the
    // checkbox just as clicking the box does.
    Text(
      text = stringResource(R.strings.login_enterprise_login),
      modifier = Modifier.clickable { viewModel.toggleEnterpriseLogin() },
      color = JibbleTheme.colors.black,
      style = Font.jibbleTypography.h5,
    )
  }
}

@Composable
private fun ServerAddressField(viewModel: LoginViewModel) {
  // The border colour follows whether the server URL error is visible. Pressing Done runs
  // checkServerUrl, which is separate from typing; every keystroke only updates the address.
  TextField(
      value = viewModel.serverAddress,
      onValueChange = { viewModel.updateServerAddress(it) },
      modifier =
          Modifier.fillMaxWidth()
              .border(
                  width = 1.dp,
                  color =
                      viewModel.serverUrlValidationError.visible.errorColor(),
                  RoundedCornerShape(8.dp),
              ),
      placeholder = { Text(text = "yourdomain.com") },
      textStyle = Font.jibbleTypography.body1,
      keyboardOptions =
          KeyboardOptions(
              capitalization = KeyboardCapitalization.None,
              autoCorrectEnabled = false,
              keyboardType = KeyboardType.Email,
              imeAction = ImeAction.Done),
      keyboardActions = KeyboardActions(onDone = { viewModel.checkServerUrl() }),
      singleLine = true,
      colors = jibbleTextFieldColors())
}

@Composable
private fun LoginButton(viewModel: LoginViewModel) {
  Button(
      onClick = { viewModel.loginClicked() },
    modifier = Modifier.fillMaxWidth().height(58.dp),
    colors =
        ButtonDefaults.buttonColors(
            backgroundColor = JibbleTheme.colors.orange, contentColor = Color.White)) {
        Text(text = stringResource(R.strings.login_login_button))
    }
}

/**
 * Pinned to the column's end, opposite the enterprise checkbox.
 */
@Composable
private fun ColumnScope.ForgotPasswordLink(viewModel: LoginViewModel) {
  SecondaryButton(
    text = stringResource(R.strings.forgot_password_link),
    onClick = { viewModel.forgotPassword() },
    modifier = Modifier.align(Alignment.End))
}
