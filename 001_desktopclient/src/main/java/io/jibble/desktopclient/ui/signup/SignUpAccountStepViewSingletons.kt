/*
 * Holds one reusable composable lambda that renders the localized login-password string as Text,
 * styled with body1 typography and the theme's deactivated light-gray color, for a sign-up view.
 */
package io.jibble.desktopclient.ui.signup

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

internal val loginPasswordText: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(R.strings.login_password),
        style = Font.jibbleTypography.body1,
        color = JibbleTheme.colors.lightGrayDeactivated,
    )
}
