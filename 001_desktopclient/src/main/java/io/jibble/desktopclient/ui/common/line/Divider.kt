/*
 * Draws a full-width horizontal line as a Box of the given thickness, inset by optional padding
 * and filled with either the passed color or the theme's grayBlack10.
 */
package io.jibble.desktopclient.ui.common.line

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun Divider(
    horizontalPadding: Dp = 0.dp,
    verticalPadding: Dp = 0.dp,
    thickness: Dp = 1.dp,
    background: Color? = null
) {
    // Padding comes before height and background, so only the inset band is colored; for example,
    // 1.dp thickness with 8.dp vertical padding occupies 17.dp in total.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = horizontalPadding, vertical = verticalPadding)
        .height(thickness)
    val color = background ?: JibbleTheme.colors.grayBlack10

    Box(modifier.background(color))
}
