/*
 * Draws the right-arrow drawable turned 180 degrees so that it points left, at 24 dp in the
 * theme's black tint.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
internal fun MigrationArrowIcon() {
    // The null content description marks the icon as decorative, so screen readers skip it.
    Icon(
        painter = painterResource(R.images.ic_arrow_right),
        contentDescription = null,
        tint = JibbleTheme.colors.black,
        modifier = Modifier
            .size(24.dp)
            .rotate(180f)
    )
}
