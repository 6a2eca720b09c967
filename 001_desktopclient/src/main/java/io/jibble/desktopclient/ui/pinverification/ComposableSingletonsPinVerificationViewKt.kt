/*
 * Builds three reusable Compose content blocks for the PIN verification view: a close icon and the
 * orange "forgot PIN" and "cancel" labels. Each block is wrapped once in composableLambdaInstance
 * and kept on a singleton, so the same lambda object is reused, while the private composables
 * below draw the UI. Both text lambdas accept a RowScope so they fit row-scoped slots such as
 * button content.
 */
package io.jibble.desktopclient.ui.pinverification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * The casts below are unchecked because generic Function types are erased at runtime, so this
 * silences that warning.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletonsPinVerificationViewKt` {
    @JvmStatic
    internal val `lambda$1106875946`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1106875946, false,
            @Composable {
                PinVerificationCloseIcon()
            }
        ) as Function2<Composer, Int, Unit>

    /**
     * The RowScope receiver is ignored; it exists only so the lambda matches a Function3 slot
     * signature.
     */
    @JvmStatic
    internal val `lambda$-673058629`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -673058629, false,
            @Composable { _: RowScope ->
                ForgotPinButtonText()
            }
        ) as Function3<RowScope, Composer, Int, Unit>

    @JvmStatic
    internal val `lambda$158552800`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            158552800, false,
            @Composable { _: RowScope ->
                CancelButtonText()
            }
        ) as Function3<RowScope, Composer, Int, Unit>
}

@Composable
private fun PinVerificationCloseIcon() {
    // A localized close label as content description lets accessibility services announce this
    // icon, unlike the null used in the feedback view.
    Icon(
        painterResource(R.images.ic_close),
        stringResource(R.strings.action_close),
        modifier = Modifier.size(16.dp),
        tint = JibbleTheme.colors.grayBlack90
    )
}

@Composable
private fun ForgotPinButtonText() {
    Text(
        text = stringResource(R.strings.kiosk_forgot_pin),
        style = Font.jibbleTypography.h6,
        color = JibbleTheme.colors.orange
    )
}

@Composable
private fun CancelButtonText() {
    Text(
        text = stringResource(R.strings.action_cancel),
        style = Font.jibbleTypography.h6,
        color = JibbleTheme.colors.orange
    )
}
