/*
 * Supplies a back-arrow icon as a reusable composable lambda for the migration screens.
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
import io.jibble.desktopclient.utils.Colors

/**
 * The right-pointing arrow image is rotated 180 degrees so it points left. Its null content
 * description marks it as decorative for accessibility, and the tint recolors it black.
 */
internal val backArrowIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.images.ic_arrow_right),
        contentDescription = null,
        modifier = Modifier
            .size(size = 24.dp)
            .rotate(degrees = 180F),
        tint = Colors.BLACK,
    )
}
