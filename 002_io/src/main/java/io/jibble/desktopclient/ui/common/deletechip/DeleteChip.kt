/*
 * Draws a rounded red label with the localized "deleted" flag for a time entry. When `show` is
 * false it emits nothing and takes no layout space.
 */
package io.jibble.desktopclient.ui.common.deletechip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun DeleteChip(show: Boolean = true) {
    if (show) {
        // Modifier order matters here: clipping before `background` keeps the fill inside the 32dp
        // corners, and padding after `background` puts the space inside the fill, around the text.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(32.dp))
                .background(Colors.SIGNAL_DANGER_10)
                .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
        ) {
            Text(
                text = stringResource(R.strings.last_time_entry_flag_deleted),
                color = Colors.SIGNAL_DANGER_100,
                style = Font.JibbleTypography.subtitle1
            )
        }
    }
}
