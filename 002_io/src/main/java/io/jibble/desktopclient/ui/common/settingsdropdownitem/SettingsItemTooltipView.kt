/*
 * Shows an info-circle icon that, when hovered, pops up a dark rounded card holding the given
 * description after a 200 ms delay. TooltipArea wraps the icon as its hover target and takes the
 * card as its tooltip, so callers only pass the text.
 */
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

/**
 * Show a tooltip where mouse pointer hovers on the info-circle icon.
 */
@Composable
fun SettingsItemTooltipView(tooltipDescription: String) {
    // The tooltip is placed relative to the pointer rather than the icon, shifted 16dp left and
    // 16dp down with BottomEnd alignment; the 8dp start padding spaces the icon from preceding
    // content.
    TooltipArea(
        modifier = Modifier.padding(start = 8.dp),
        delayMillis = 200,
        tooltipPlacement =
        TooltipPlacement
            .CursorPoint(
                offset = DpOffset((-16).dp, 16.dp),
                alignment = Alignment.BottomEnd,
            ),
        tooltip = {
            // composable tooltip content
            Surface(
                modifier = Modifier.shadow(4.dp),
                shape = RoundedCornerShape(10.dp),
                color = Colors.VERY_DARK_BLUE,
            ) {
                // White text on the VERY_DARK_BLUE surface, with 16dp padding keeping it clear of
                // the 10dp rounded corners.
                Text(
                    modifier = Modifier.padding(16.dp),
                    text = tooltipDescription,
                    style = Font.JibbleTypography.body2,
                    color = Color.White,
                )
            }
        },
    ) {
        // Padding applied after size sits inside the 36dp box, so 8dp on each side leaves the icon
        // 20dp wide (36 - 2 × 8).
        Image(
            modifier = Modifier.size(36.dp).padding(horizontal = 8.dp),
            painter = painterResource(R.images.ic_info_circle),
            contentDescription = "info-circle",
        )
    }
}
