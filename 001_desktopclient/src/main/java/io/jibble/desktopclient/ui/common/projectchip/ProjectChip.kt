/*
 * Draws a project name as a small rounded gray chip, or nothing when show is false. The name is
 * cut before display by the helper below, to 32 characters when allowLongNames is set and 15
 * otherwise.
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

import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun projectChip(
    projectName: String,
    show: Boolean = true,
    allowLongNames: Boolean = false
) {
    // With show false no layout is emitted, so the chip takes up no space.
    if (show) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(JibbleTheme.colors.grayBlack10)
                .padding(horizontal = 12.dp, vertical = 2.dp),
            contentAlignment = Alignment.TopStart
        ) {
            val projectNameFormatted = if (allowLongNames) {
                formatProjectName(projectName, 32)
            } else {
                formatProjectName(projectName, 15)
            }
            Text(
                text = projectNameFormatted,
                style = Font.jibbleTypography.h5,
                color = JibbleTheme.colors.grayBlack70
            )
        }
    }
}

/**
 * Longer names keep their first maxLength characters plus three dots, so output can reach
 * maxLength + 3; e.g. "Quarterly Planning Review" (25) at 15 gives "Quarterly Plann...".
 */
private fun formatProjectName(projectName: String, maxLength: Int) = if (projectName.length > maxLength) {
    "${projectName.substring(0, maxLength)}..."
} else {
    projectName
}
