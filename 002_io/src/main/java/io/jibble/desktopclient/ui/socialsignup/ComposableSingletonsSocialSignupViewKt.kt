/*
 * Holds two composable lambdas that each look up a localized signup hint and render it as body1
 * text. As object-level vals, each lambda is built once and shared by every use.
 */
package io.jibble.desktopclient.ui.socialsignup

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

internal object ComposableSingletonsSocialSignupViewKt {
    /**
     * Renders the full-name hint.
     */
    internal val lambda_1079090761: @Composable () -> Unit = {
        val namePlaceholder = stringResource(R.strings.signup_fullname_hint)
        Text(
            text = namePlaceholder,
            style = Font.JibbleTypography.body1,
        )
    }

    /**
     * Renders the email hint, with the same style as the name hint above.
     */
    internal val lambda_51860532: @Composable () -> Unit = {
        val emailPlaceholder = stringResource(R.strings.signup_email_hint)
        Text(
            text = emailPlaceholder,
            style = Font.JibbleTypography.body1,
        )
    }
}
