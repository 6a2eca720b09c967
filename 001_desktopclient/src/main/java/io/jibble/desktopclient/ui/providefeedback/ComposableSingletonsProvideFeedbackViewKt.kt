/*
 * Holds one reusable Compose content block, a 16 dp close icon for the feedback view, created once
 * through composableLambdaInstance and exposed as a (Composer, Int) function so it can be passed
 * as slot content.
 */
package io.jibble.desktopclient.ui.providefeedback

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.JibbleTheme

@Suppress("UNCHECKED_CAST")
object `ComposableSingletonsProvideFeedbackViewKt` {

    @JvmStatic
    internal val `lambda$1170507777`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1170507777,
            false,
            @Composable {
                ProvideFeedbackCloseIcon()
            }
        ) as Function2<Composer, Int, Unit>
}

@Composable
private fun ProvideFeedbackCloseIcon() {
    Icon(
        painterResource(R.images.ic_close),
        null,
        modifier = Modifier.size(16.dp),
        tint = JibbleTheme.colors.grayBlack90
    )
}
