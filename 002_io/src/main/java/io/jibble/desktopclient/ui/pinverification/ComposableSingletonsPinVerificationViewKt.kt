/*
 * Holds three prebuilt composable lambdas for the pin verification screen: a close icon and two
 * orange h6 text labels for cancel and forgot-pin. Because each is a @JvmField val on an object,
 * it is created once and the same instance is reused on every composition. The two text lambdas
 * take a RowScope receiver, so they can only be invoked where a Row-style content slot supplies
 * that scope.
 */
package io.jibble.desktopclient.ui.pinverification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

/**
 * Shared composable lambdas used by the pin verification view.
 */
object ComposableSingletonsPinVerificationViewKt {
    /**
     * The size is fixed at 16.dp, and the localized action_close string becomes the icon's
     * accessibility description.
     */
    @JvmField
    val lambda1106875946JibbleTracker: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_close),
            contentDescription = stringResource(resource = R.strings.action_close),
            modifier = Modifier.size(16.dp),
            tint = Colors.GRAY_BLACK_90
        )
    }

    /**
     * The cancel and forgot-pin labels differ only in their string resource, sharing the ORANGE
     * color and h6 style.
     */
    @JvmField
    val lambda158552800JibbleTracker: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(resource = R.strings.action_cancel),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.h6
        )
    }

    @JvmField
    val lambda_673058629JibbleTracker: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(resource = R.strings.kiosk_forgot_pin),
            color = Colors.ORANGE,
            style = Font.JibbleTypography.h6
        )
    }
}
