/*
 * Defines two shared 24 dp icon composables for the kiosk basic-mode screen, both without a
 * content description; the arrow rotates the right-arrow image by 180 degrees so it points left.
 */
package io.jibble.desktopclient.ui.kioskbasicmode

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors

// Keeps a single shared icon instance across recompositions
private val kioskBasicModeArrowIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.images.ic_arrow_right), null, Modifier.size(24.dp).rotate(180.0F),
        Color.Black
    )
}

/**
 * Same size as the arrow but unrotated and tinted with Colors.GRAY_BLACK_50.
 */
private val kioskBasicModeInfoIcon: @Composable () -> Unit = {
    Icon(
        painterResource(R.images.ic_info_circle), null,
        Modifier.size(24.dp), Colors.GRAY_BLACK_50
    )
}
