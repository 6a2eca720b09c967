/*
 * Holds two composable lambdas, each built once at top level and reused. Each shows a localized
 * sign-up hint in the body1 style of the app typography: one for the email field and one for the
 * full-name field.
 */
package io.jibble.desktopclient.ui.socialsignup

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font

/**
 * The integer key identifies this lambda instance to the Compose runtime, and each lambda here has
 * its own key.
 */
internal val lambda51860532JibbleTracker = composableLambdaInstance(
    key = -51860532,
    tracked = false,
    block = @Composable {
        Text(
            text = stringResource(R.strings.signup_email_hint),
            style = Font.jibbleTypography.body1
        )
    }
)

internal val lambda1079090761JibbleTracker = composableLambdaInstance(
    key = -1079090761,
    tracked = false,
    block = @Composable {
        Text(
            text = stringResource(R.strings.signup_fullname_hint),
            style = Font.jibbleTypography.body1
        )
    }
)
