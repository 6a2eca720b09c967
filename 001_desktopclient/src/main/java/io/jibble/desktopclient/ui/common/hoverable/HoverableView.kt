/*
 * Wraps arbitrary content so that, when enabled, hovering over it for 200 ms shows the given text
 * in a dark, rounded, shadowed tooltip placed near the cursor. When disabled, the content is
 * composed directly with no tooltip wrapper. The file-level opt-in is required because TooltipArea
 * and TooltipPlacement are experimental foundation APIs.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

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
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun HoverableView(
    text: String,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    if (enabled) {
        // The tooltip is anchored to the pointer position, shifted 16 dp left and 16 dp down, with
        // BottomEnd alignment.
        TooltipArea(
            tooltip = {
                Surface(
                    modifier = Modifier.shadow(4.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = JibbleTheme.colors.veryDarkBlue
                ) {
                    Text(text,
                        modifier = Modifier.padding(16.dp),
                        color = JibbleTheme.colors.surface,
                        style = Font.jibbleTypography.body2
                    )
                }
            },
            modifier = Modifier.wrapContentWidth(),
            delayMillis = 200,
            content = content,
            tooltipPlacement = TooltipPlacement.CursorPoint(
                offset = DpOffset((-16).dp,16.dp),
                alignment = Alignment.BottomEnd
            )
        )
    } else {
        // The disabled path renders the same content without a tooltip area, so no hover detection
        // or tooltip popup occurs.
        content()
    }
}
