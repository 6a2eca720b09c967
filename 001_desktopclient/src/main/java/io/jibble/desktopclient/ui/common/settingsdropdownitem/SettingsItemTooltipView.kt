/*
 * Shows a small info-circle icon that reveals the given description in a dark rounded card when
 * the pointer hovers over it. TooltipArea takes the icon as its anchor content and draws the
 * tooltip lambda only while hovering; the file-level opt-in is required because TooltipArea and
 * TooltipPlacement are experimental foundation APIs.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package io.jibble.desktopclient.ui.common.settingsdropdownitem

import androidx.compose.foundation.Image
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.TooltipPlacement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun SettingsItemTooltipView(tooltipDescription: String) {
    // The tooltip appears after 200 ms of hover, placed at the cursor point with BottomEnd
    // alignment and shifted 16 dp left and 16 dp down.
    TooltipArea(
        delayMillis = 200,
        tooltipPlacement = TooltipPlacement.CursorPoint(
            alignment = Alignment.BottomEnd,
            offset = DpOffset((-16).dp, 16.dp),
        ),
        tooltip = {
            Surface(
                modifier = Modifier.shadow(4.dp),
                color = JibbleTheme.colors.veryDarkBlue,
                shape = RoundedCornerShape(10.dp)
            ) {
                Text(
                    text = tooltipDescription,
                    modifier = Modifier.padding(16.dp),
                    color = JibbleTheme.colors.surface,
                    style = Font.jibbleTypography.body2,
                )
            }
        },
        modifier = Modifier.padding(start = 8.dp)
    ) {
        // The 36 dp size includes 8 dp of horizontal padding on each side, leaving 20 dp of width
        // for the drawn icon.
        Image(
            modifier = Modifier
                .size(36.dp)
                .padding(horizontal = 8.dp),
            painter = painterResource(R.images.ic_info_circle),
            contentDescription = "info-circle"
        )
    }
}
