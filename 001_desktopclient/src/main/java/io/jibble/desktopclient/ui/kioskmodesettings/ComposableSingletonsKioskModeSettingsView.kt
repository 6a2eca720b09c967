/*
 * Holds two icon lambdas for the kiosk mode settings screen. Each draws a 24 dp icon with no
 * content description, tinted with a theme color. Because they are fields of an object, each
 * lambda is created once.
 */
package io.jibble.desktopclient.ui.kioskmodesettings

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.JibbleTheme

internal object ComposableSingletonsKioskModeSettingsView {
    // Back arrow: the right arrow icon turned around
    internal val backArrowIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.images.ic_arrow_right),
            null,
            Modifier.size(24.dp).rotate(180.0f),
            JibbleTheme.colors.black,
        )
    }

    /**
     * The info icon is tinted grayBlack50, while the back arrow is black.
     */
    internal val infoIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.images.ic_info_circle),
            null,
            Modifier.size(24.dp),
            JibbleTheme.colors.grayBlack50,
        )
    }
}
