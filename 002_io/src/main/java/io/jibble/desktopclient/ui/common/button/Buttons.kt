/*
 * Provides reusable Compose button styles for the desktop client: text buttons with an optional
 * leading icon, a filled primary button, a title-with-arrow button, a segmented control and an
 * icon-plus-text button. Most wrap Material TextButton and draw their text with the shared
 * typography and color constants. The segmented control lays out a weighted row of private item
 * boxes, each picking its colors and corner shape from its position and from whether its option
 * equals the selected one. No selection state is held here; callers pass the selected option in
 * and update it from the callback.
 */
package io.jibble.desktopclient.ui.common.button

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

/**
 * When disabled, the text turns GRAY_BLACK_20 whatever color was passed, and TextButton stops
 * reacting to clicks.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = Colors.ORANGE,
    fontWeight: FontWeight = FontWeight.Bold,
    enabled: Boolean = true,
    icon: Painter? = null,
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
) =
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        contentPadding = contentPadding,
    ) {
        // With a null icon neither the 16dp image nor the 4dp spacer is emitted, so the text
        // starts at the content padding.
        icon?.let {
            Image(
                painter = it,
                modifier = Modifier.size(16.dp),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        Text(
            text = text,
            color = if (enabled) color else Colors.GRAY_BLACK_20,
            fontWeight = fontWeight,
            style = Font.JibbleTypography.body1,
        )
    }

/**
 * The orange rounded background lives only in the default modifier, so a caller who passes any
 * modifier of their own gets no background unless they add one.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier.background(
        Colors.ORANGE,
        RoundedCornerShape(6.dp),
    ),
    enabled: Boolean = true,
) {
    TextButton(
        onClick = onClick,
        modifier = if (enabled) {
            modifier
        } else {
            // The gray background is chained after the caller's modifier, and chained backgrounds
            // draw in order, so the gray paints over any orange the modifier already carries.
            modifier.background(Colors.GRAY_BLACK_20, RoundedCornerShape(6.dp))
        },
        enabled = enabled,
    ) {
        Text(
            text = text,
            color = if (enabled) Color.White else Color.Gray,
            style = Font.JibbleTypography.body1,
        )
    }
}

/**
 * Only the title and the click action can be changed; the outer 8dp padding, the text style and
 * the arrow icon are fixed.
 */
@Composable
fun TextButtonWithDropDownImage(
    title: String,
    onClick: () -> Unit,
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.padding(8.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 24dp top padding here and the arrow's 10dp top padding push both children down
            // within the row, even though each is also centered vertically.
            Text(
                text = title,
                modifier = Modifier
                    .padding(start = 12.dp, top = 24.dp, end = 8.dp, bottom = 12.dp)
                    .align(Alignment.CenterVertically),
                color = Colors.GRAY_BLACK_60,
                fontSize = 16.sp,
                style = Font.JibbleTypography.h4
            )
            Image(
                painter = painterResource(R.images.ic_arrow_down),
                contentDescription = "arrow_down",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(top = 10.dp)
            )
        }
    }
}

/**
 * Each option gets an equal share of the width through weight(1f). The selection is matched by
 * string equality, so duplicate labels all highlight together, and a selectedOption missing from
 * the list highlights nothing. An empty list draws an empty row.
 */
@Composable
fun SegmentedControl(
    options: List<String>,
    selectedOption: String,
    modifier: Modifier,
    onOptionSelected: (String) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        options.forEachIndexed { index, option ->
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                SegmentedControlItem(
                    text = option,
                    isFirst = index == 0,
                    isLast = index == options.size - 1,
                    isSelected = option == selectedOption,
                    onSelected = { onOptionSelected(option) }
                )
            }
        }
    }
}

@Composable
private fun SegmentedControlItem(
    text: String,
    isFirst: Boolean,
    isLast: Boolean,
    isSelected: Boolean,
    onSelected: () -> Unit
) {
    val backgroundColor = if (isSelected) Colors.JIBBLE_SUNSET_10 else Color.White
    val contentColor = if (isSelected) Colors.ORANGE else Colors.DARK_BLACK
    val borderColor = if (isSelected) Colors.ORANGE else Colors.LIGHT_GRAY_DEACTIVATED

    // isFirst is checked before isLast, so a lone option rounds only its start corners. Middle
    // items stay square so neighbouring borders meet edge to edge.
    val borderShape = if (isFirst) {
        RoundedCornerShape(topStart = 4.dp, bottomStart = 4.dp)
    } else if (isLast) {
        RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
    } else {
        RectangleShape
    }

    // clip comes before background so the fill follows the rounded shape. The border uses the same
    // shape, so the outline matches the clipped corners.
    Box(
        modifier = Modifier
            .toggleable(
                value = isSelected,
                onValueChange = { onSelected() }
            )
            .clip(borderShape)
            .background(backgroundColor)
            .border(
                width = 1.dp,
                color = borderColor,
                shape = borderShape
            )
            .clickable(onClick = onSelected),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp, horizontal = 8.dp),
            color = contentColor,
            style = Font.JibbleTypography.h6,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * modifier has no default, so callers must supply one. The background color is chained after it,
 * and the icon tint and the text both use contentColor, so they always match.
 */
@Composable
fun IconTextButton(
    title: String,
    icon: Painter,
    contentColor: Color = Colors.ORANGE,
    backgroundColor: Color = Color.White,
    textStyle: TextStyle = Font.JibbleTypography.body2,
    iconSize: Dp = 16.dp,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    TextButton(
        modifier = modifier.background(backgroundColor),
        onClick = onClick
    ) {
        // align here is the RowScope alignment that TextButton's content lambda provides,
        // centering this row vertically inside the button.
        Row(
            modifier = Modifier.align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                modifier = Modifier
                    .size(iconSize)
                    .align(Alignment.CenterVertically),
                painter = icon,
                contentDescription = null,
                tint = contentColor
            )
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 8.dp),
                color = contentColor,
                style = textStyle
            )
        }
    }
}
