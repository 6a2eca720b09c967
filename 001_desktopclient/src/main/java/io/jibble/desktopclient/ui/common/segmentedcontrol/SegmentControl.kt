/*
 * Draws a horizontal segmented control with one equal-width cell per option string, highlighting
 * the cell at selectedIndex through its background, text colour and a thicker border. Selection
 * state belongs to the caller: a tap only reports the tapped index through onOptionSelected, and
 * the highlight moves only when the caller passes a new selectedIndex.
 */
package io.jibble.desktopclient.ui.common.segmentedcontrol

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import androidx.compose.foundation.BorderStroke

@Composable
fun SegmentControl(
    options: List<String>,
    selectedIndex: Int,
    onOptionSelected: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    selectedBackgroundColor: Color = JibbleTheme.colors.almostWhite,
    backgroundColor: Color = JibbleTheme.colors.almostWhite,
    unselectedTextColor: Color = JibbleTheme.colors.grayBlack50,
    selectedTextColor: Color = JibbleTheme.colors.grayBlack90,
    selectedBorderColor: Color = JibbleTheme.colors.orange,
    unselectedBorderColor: Color = JibbleTheme.colors.grayBlack20,
    shape: Shape = RoundedCornerShape(10.dp)
) {
    // The outer row paints and clips to shape, and its 1dp padding insets every cell from that
    // clipped edge.
    Row(
        modifier = modifier
            .background(backgroundColor, shape)
            .clip(shape)
            .padding(1.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A selectedIndex outside 0..lastIndex matches no cell, so nothing is highlighted; an
        // empty options list gives an empty row.
        options.forEachIndexed { index, option ->
            val isSelected = selectedIndex == index

            // The branches are checked in order, so with three options index 0 is rounded on the
            // left, index 2 on the right, and index 1 is square; a single option matches 0 first
            // and gets only left corners rounded.
            val itemShape = when (index) {
                0 -> RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 0.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 10.dp
                )
                options.lastIndex -> RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 10.dp,
                    bottomEnd = 10.dp,
                    bottomStart = 0.dp
                )
                else -> RectangleShape
            }

            // Unselected cells stay transparent so the row's backgroundColor shows through; since
            // both colours default to almostWhite, by default only the text and border mark the
            // selection.
            val background = if (isSelected) selectedBackgroundColor else Color.Transparent
            val textColorFinal = if (isSelected) selectedTextColor else unselectedTextColor
            val borderColor = if (isSelected) selectedBorderColor else unselectedBorderColor
            val borderWidth = if (isSelected) 2.dp else 1.dp

            // weight(1f) splits the row width equally, and clip comes before background so the
            // fill follows itemShape; clickable comes before padding, so the whole cell takes
            // taps.
            Box(
                modifier = Modifier
                    .weight(weight = 1f)
                    .size(40.dp)
                    .clip(itemShape)
                    .background(background)
                    .border(BorderStroke(borderWidth, borderColor), itemShape)
                    .clickable { onOptionSelected(index) }
                    .padding(horizontal = 0.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = option,
                    color = textColorFinal,
                    style = Font.jibbleTypography.body2,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
