/*
 * Wraps any composable so that hovering over it shows a tooltip with the given text, or leaves it
 * bare when enabled is false. When enabled, TooltipArea draws the tooltip as a dark, rounded,
 * shadowed surface with white body text, placed relative to the cursor after a short hover delay.
 */
package io.jibble.desktopclient.ui.common.hoverable

import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.TooltipPlacement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun HoverableView(
    text: String,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // With enabled false the content is composed directly, with no hover tracking and no wrapper,
    // so callers can switch the tooltip off without changing the layout.
    if (enabled) {
        TooltipArea(
            tooltip = {
                Surface(
                    modifier = Modifier
                        .shadow(4.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = Colors.VERY_DARK_BLUE
                ) {
                    Text(
                        text = text,
                        modifier = Modifier.padding(16.dp),
                        color = Color.White,
                        style = Font.JibbleTypography.body2
                    )
                }
            },
            modifier = Modifier.wrapContentWidth(),
            delayMillis = 200,
            tooltipPlacement = TooltipPlacement.CursorPoint(
                DpOffset(x = (-16).dp, y = 16.dp),
                alignment = Alignment.BottomEnd
            )
        ) {
            content()
        }
    } else {
        content()
    }
}
