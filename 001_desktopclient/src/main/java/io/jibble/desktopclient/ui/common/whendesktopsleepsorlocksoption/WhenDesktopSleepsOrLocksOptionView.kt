/*
 * Renders one option row for the choice of what happens when the desktop sleeps or locks: the
 * option's text, greyed when disabled, and a green check mark when selected. The public composable
 * decides whether the row gets a hover tooltip and hands the row itself to the private one. The
 * file-level opt-in is needed because TooltipArea and TooltipPlacement are experimental Compose
 * APIs.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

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
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun WhenDesktopSleepsOrLocksOptionView(
    item: WhenDesktopSleepsOrLocksItemViewModel,
    option: WhenDesktopSleepsOrLocksItemViewModel
) {
    // The tooltip decision and its text come from item, while the row that is drawn is built from
    // option, so the two arguments play separate roles.
    if (item.textOnHover != null) {
        // The tooltip shows after the pointer rests for 200 ms. It is anchored at the cursor,
        // moved 16 dp left and 16 dp down, and aligned bottom-end.
        TooltipArea(
            tooltip = {
                Surface(
                    modifier = Modifier.shadow(4.dp),
                    shape = RoundedCornerShape(size = 10.dp),
                    color = JibbleTheme.colors.veryDarkBlue
                ) {
                    Text(
                        modifier = Modifier.padding(all = 16.dp),
                        text = item.textOnHover!!,
                        color = JibbleTheme.colors.surface,
                        style = Font.jibbleTypography.body2
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
            delayMillis = 200,
            tooltipPlacement = TooltipPlacement.CursorPoint(
                offset = DpOffset(x = (-16).dp, y = 16.dp),
                alignment = Alignment.BottomEnd
            )
        ) {
            OptionItemView(option = option)
        }
    } else {
        OptionItemView(option = option)
    }
}

@Composable
private fun OptionItemView(option: WhenDesktopSleepsOrLocksItemViewModel) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A weight of 1f gives the text all the width the row has left, which pushes the check
        // mark to the row's end. isEnabled only changes the colour, and this row handles no
        // clicks.
        Text(
            text = option.text,
            modifier = Modifier.weight(weight = 1f),
            color =
                if (option.isEnabled) {
                    JibbleTheme.colors.black
                } else {
                    JibbleTheme.colors.grayBlack40
                },
            style = Font.jibbleTypography.body1
        )
        // When the option is not selected, nothing is drawn after the text, so the text fills the
        // whole row.
        if (option.isSelected) {
            Icon(
                painter = painterResource(R.images.ic_check_mark),
                contentDescription = "checkmark",
                modifier = Modifier.size(size = 24.dp),
                tint = JibbleTheme.colors.green
            )
        }
    }
}
