/*
 * Draws a full-width horizontal line as a padded Box whose background color fills only the area
 * left inside the padding.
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

import io.jibble.desktopclient.utils.Colors

@Composable
fun Divider(horizontalPadding: Dp = 0.dp, verticalPadding: Dp = 0.dp, height: Dp = 1.dp, color: Color = Colors.GRAY_BLACK_10) {
    // Padding comes before height and background, so the padding stays uncolored and total height
    // is height plus twice verticalPadding, e.g. a 1dp line with 8dp vertical padding takes 17dp.
    Box(Modifier.fillMaxWidth()
        .padding(horizontal = horizontalPadding, vertical = verticalPadding)
        .height(height)
        .background(color)
    )
}
