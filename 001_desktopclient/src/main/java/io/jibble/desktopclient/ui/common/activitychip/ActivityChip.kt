/*
 * Draws an activity name as white text inside a colored, fully rounded pill, shortening long names
 * so the chip stays compact. When show is false the composable emits nothing.
 */
package io.jibble.desktopclient.ui.common.activitychip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.jibble.desktopclient.utils.Font

@Composable
fun activityChip(activityName: String, color: Color, show: Boolean = true, allowLongNames: Boolean = false) = if (show) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(color)
            .padding(horizontal = 12.dp, vertical = 2.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = if (allowLongNames) activityName.formatActivityName(32) else activityName.formatActivityName(15),
            color = Color.White,
            style = Font.jibbleTypography.h6,
        )
    }
} else {
    Unit
}

// Truncates to maxLength characters and appends an ellipsis when longer.
private fun String.formatActivityName(maxLength: Int): String {
    // The test is strictly greater than, so a name of exactly maxLength characters is kept whole.
    return if (length > maxLength) {
        substring(0, maxLength) + "..."
    } else this
}
