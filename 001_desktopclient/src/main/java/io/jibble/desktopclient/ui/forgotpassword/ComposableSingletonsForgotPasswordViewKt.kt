/*
 * Six composable lambdas are kept as fields of an internal object, and each renders one localized
 * string. Four are hint texts styled with body1. Two have a RowScope receiver and show the
 * continue and done labels with no style of their own. Because they are object fields, each lambda
 * is created once and every use shares the same instance.
 */
package io.jibble.desktopclient.ui.forgotpassword

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

internal object `ComposableSingletonsForgotPasswordViewKt` {
  internal val `lambda$1732371073`: @Composable () -> Unit = {
    Text(
      text = stringResource(R.strings.signup_email_hint),
      style = Font.jibbleTypography.body1
    )
  }

  internal val `lambda$60043723`: @Composable () -> Unit = {
    Text(
      text = stringResource(R.strings.forgot_password_phone_hint),
      style = Font.jibbleTypography.body1
    )
  }

  internal val `lambda$-2060524340`: @Composable () -> Unit = {
    Text(
      text = stringResource(R.strings.login_enterprise_hint),
      style = Font.jibbleTypography.body1
    )
  }

  /**
   * The RowScope receiver lets this lambda fill a slot that expects RowScope content, and because
   * no style is set, the text takes the style that applies where it is placed.
   */
  internal val `lambda$1868257063`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.strings.action_continue)
    )
  }

  internal val `lambda$-809987624`: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.strings.forgot_password_done)
    )
  }

  internal val `lambda$1378378318`: @Composable () -> Unit = {
    Text(
      text = stringResource(R.strings.forgot_password_verify_code_hint),
      style = Font.jibbleTypography.body1
    )
  }
}
