/*
 * Holds one shared composable lambda that draws a 16 dp close icon, using the app's close image,
 * the localized close string and a gray tint.
 */
package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors

object ComposableSingletonsKioskClockActionViewKt {
    /**
     * Kept in an object so every caller reuses one lambda instance; the close string is passed as
     * the icon's content description.
     */
    internal val `lambda$8984092`: @Composable () -> Unit = {
        Icon(
            painterResource(R.images.ic_close),
            stringResource(R.strings.action_close),
            Modifier.size(16.dp),
            Colors.GRAY_BLACK_90
        )
    }
}
