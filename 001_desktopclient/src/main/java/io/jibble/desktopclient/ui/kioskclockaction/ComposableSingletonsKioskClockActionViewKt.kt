/*
 * Defines the close icon once as a stored composable lambda, so the kiosk clock-action view can
 * pass the same instance wherever a close-icon slot is needed; it draws a 16 dp tinted icon with a
 * localized description.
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
import io.jibble.desktopclient.utils.JibbleTheme

object ComposableSingletonsKioskClockActionViewKt {
    /** Close icon content used by the kiosk clock-action view. */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_close),
            contentDescription = stringResource(R.strings.action_close),
            modifier = Modifier.size(16.dp),
            tint = JibbleTheme.colors.grayBlack90
        )
    }
}
