/*
 * Holds shared composable lambdas that each draw one localized string resource, so views can pass
 * a fixed instance instead of a new lambda on each recomposition. The plain `() -> Unit` lambdas
 * style their text with body1 typography for label or placeholder slots, while the `RowScope` ones
 * keep default styling.
 */
package io.jibble.desktopclient.ui.forgotpassword

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

internal object ComposableSingletonsForgotPasswordViewKt {
    @JvmField
    val lambda_2060524340: @Composable () -> Unit = {
        Text(
            stringResource(R.strings.login_enterprise_hint),
            style = Font.JibbleTypography.body1,
        )
    }

    @JvmField
    val lambda60043723: @Composable () -> Unit = {
        Text(
            stringResource(R.strings.forgot_password_phone_hint),
            style = Font.JibbleTypography.body1,
        )
    }

    /**
     * The receiver is RowScope, so this fits only row-scoped content slots such as Material button
     * content.
     */
    @JvmField
    val lambda_809987624: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.strings.forgot_password_done))
    }

    @JvmField
    val lambda1732371073: @Composable () -> Unit = {
        Text(
            stringResource(R.strings.signup_email_hint),
            style = Font.JibbleTypography.body1,
        )
    }

    @JvmField
    val lambda1378378318: @Composable () -> Unit = {
        Text(
            stringResource(R.strings.forgot_password_verify_code_hint),
            style = Font.JibbleTypography.body1,
        )
    }

    @JvmField
    val lambda1868257063: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.strings.action_continue))
    }
}
