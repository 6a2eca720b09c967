/*
 * Holds a composable label lambda that shows the localized login-password string in light-gray
 * body1 text, kept as a value so callers can pass it as a composable argument.
 */
package io.jibble.desktopclient.ui.signup

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

internal val loginPasswordLabel: @Composable () -> Unit = {
    Text(
        stringResource(R.strings.login_password),
        color = Colors.LIGHT_GRAY_DEACTIVATED,
        style = Font.JibbleTypography.body1,
    )
}
