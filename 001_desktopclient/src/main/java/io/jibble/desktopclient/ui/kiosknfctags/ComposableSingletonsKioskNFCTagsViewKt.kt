/*
 * Holds shared composable lambdas for the NFC tags screen's icons and menu-item labels. Each is an
 * object-level value, so it is created once and every caller gets the same instance. Every entry
 * reads its colors and typography from JibbleTheme, color resources or string resources, so it can
 * only run inside a composition.
 */
package io.jibble.desktopclient.ui.kiosknfctags

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

object ComposableSingletonsKioskNFCTagsViewKt {
    /**
     * The back arrow reuses the right-arrow image turned 180 degrees. A null content description
     * marks it as decorative, so accessibility services skip it.
     */
    internal val backArrowIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .rotate(180f),
            tint = JibbleTheme.colors.black
        )
    }

    /**
     * This is the only icon here with a content description, which it takes from the close action
     * string.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_close),
            contentDescription = stringResource(
                resource = R.strings.action_close
            ),
            modifier = Modifier.size(16.dp),
            tint = JibbleTheme.colors.grayBlack90
        )
    }

    /**
     * This is a decorative 16 dp pencil icon with no content description.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.images.ic_pencil),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = JibbleTheme.colors.grayBlack70
        )
    }

    /**
     * The RowScope receiver lets this label serve as the row content of a menu item. It takes its
     * color from the theme.
     */
    internal val replaceMenuItemText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(resource = R.strings.kiosk_nfc_tags_replace),
            color = JibbleTheme.colors.veryDarkBlue,
            style = Font.jibbleTypography.body2
        )
    }

    /**
     * The disconnect label takes its red from the color resources instead of the theme, which sets
     * it apart from the replace entry.
     */
    internal val disconnectMenuItemText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(resource = R.strings.kiosk_nfc_tags_disconnect),
            color = colorResource(R.colors.red),
            style = Font.jibbleTypography.body2
        )
    }
}
