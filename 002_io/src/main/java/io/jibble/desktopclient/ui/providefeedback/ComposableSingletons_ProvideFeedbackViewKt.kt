/*
 * Holds one composable lambda in a singleton object, so a single instance is created when the
 * object is first used and then shared by every reference to it.
 */
package io.jibble.desktopclient.ui.providefeedback

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors

/**
 * The icon passes a null contentDescription, so accessibility tools get no label for it; its 16 dp
 * size and GRAY_BLACK_90 tint are fixed here.
 */
object ComposableSingletons_ProvideFeedbackViewKt {
  // Close icon shown in the feedback dialog.
  internal val `lambda$1170507777`: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.images.ic_close),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = Colors.GRAY_BLACK_90
    )
  }
}
