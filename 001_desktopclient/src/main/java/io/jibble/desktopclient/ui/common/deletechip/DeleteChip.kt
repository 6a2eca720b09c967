/*
 * Draws a rounded, danger-tinted chip holding the last_time_entry_flag_deleted string, or nothing
 * when hidden.
 */
package io.jibble.desktopclient.ui.common.deletechip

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
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun DeleteChip(show: Boolean = true) {
    // With show false nothing is emitted, so the chip takes no space and callers need no wrapping
    // condition.
    if (show) {
        // Clip comes before background so the fill follows the 32 dp corners; padding comes last,
        // keeping 16 dp at the sides and 8 dp top and bottom inside the fill.
        Box(
            modifier =
                Modifier
                    .clip(RoundedCornerShape(32.dp))
                    .background(JibbleTheme.colors.signalDanger10)
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The text color comes from the resource palette, not from JibbleTheme as the
            // background does.
            Text(
                text = stringResource(R.strings.last_time_entry_flag_deleted),
                color = colorResource(R.colors.signal_danger_100),
                style = Font.jibbleTypography.subtitle1,
            )
        }
    }
}
