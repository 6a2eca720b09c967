/*
 * Draws one entry of the sleep-or-lock option list and wraps it in a hover tooltip when hover text
 * exists. The public composable reads the tooltip text from item, but the row itself is always
 * drawn from option through the private OptionItemView. The two parameters therefore play separate
 * roles. In the row, the label turns grey when the option is disabled, and a green check mark
 * appears when it is selected.
 */
package io.jibble.desktopclient.ui.common.whendesktopsleepsorlocksoption

import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.TooltipPlacement
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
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
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun WhenDesktopSleepsOrLocksOptionView(
    item: WhenDesktopSleepsOrLocksItemViewModel,
    option: WhenDesktopSleepsOrLocksItemViewModel
) {
    // Options without hover text are shown without a tooltip
    item.textOnHover?.let {
        // The tooltip appears after the cursor hovers for 200 ms. It is placed relative to the
        // cursor point with BottomEnd alignment and shifted 16 dp left and 16 dp down.
        TooltipArea(
            tooltip = {
                Surface(
                    modifier = Modifier.shadow(4.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = Colors.VERY_DARK_BLUE
                ) {
                    Text(
                        text = item.textOnHover,
                        modifier = Modifier.padding(16.dp),
                        color = Color.White,
                        style = Font.JibbleTypography.body2
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
            delayMillis = 200,
            tooltipPlacement = TooltipPlacement.CursorPoint(
                alignment = Alignment.BottomEnd,
                offset = DpOffset(x = (-16).dp, y = 16.dp),
            )
        ) {
            OptionItemView(option)
        }
    } ?: OptionItemView(option)
}

@Composable
private fun OptionItemView(option: WhenDesktopSleepsOrLocksItemViewModel) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Here isEnabled only changes the label color. A disabled option is still drawn in full,
        // just in a lighter grey.
        val textColor = if (option.isEnabled) Colors.BLACK else Colors.GRAY_BLACK_40
        // weight(1f) gives the label all remaining width, which pushes the check mark to the end
        // of the row.
        Text(
            text = option.text,
            style = Font.JibbleTypography.body1,
            color = textColor,
            modifier = Modifier.weight(1f)
        )
        // Nothing is drawn for an unselected option, so no 24 dp space is kept for the icon.
        if (option.isSelected) {
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(R.images.ic_check_mark),
                contentDescription = "checkmark",
                tint = Colors.GREEN
            )
        }
    }
}
