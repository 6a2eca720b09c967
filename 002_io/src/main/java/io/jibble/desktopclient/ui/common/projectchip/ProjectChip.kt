/*
 * Shows a project name as a small rounded grey pill, cutting long names short so the chip stays
 * compact. The composable picks a length cap of 15 characters, or 32 when long names are allowed,
 * and passes the name to a private helper that truncates it.
 */
package io.jibble.desktopclient.ui.common.projectchip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun projectChip(projectName: String, show: Boolean = true, allowLongNames: Boolean = false) {
    // When show is false nothing is emitted, so callers can leave the call in place and just
    // toggle visibility.
    if (show) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(Colors.GRAY_BLACK_10)
                .padding(horizontal = 12.dp, vertical = 2.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = if (allowLongNames) formatProjectName(projectName, 32) else formatProjectName(projectName, 15),
                color = Colors.GRAY_BLACK_70,
                style = Font.JibbleTypography.h5
            )
        }
    }
}

private fun formatProjectName(projectName: String, maxLength: Int): String {
    // The comparison is strict, so a name exactly maxLength long is kept whole, while a
    // 20-character name with cap 15 becomes its first 15 characters plus "...", 18 in all.
    return if (projectName.length > maxLength) {
        projectName.substring(0, maxLength) + "..."
    } else {
        projectName
    }
}
