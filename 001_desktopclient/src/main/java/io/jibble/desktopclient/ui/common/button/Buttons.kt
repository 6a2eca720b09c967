/*
 * Stateless Compose button helpers that share the app's theme colors and typography. Callers pass
 * in the label, the enabled flag and the callbacks, and each composable derives its disabled look
 * from `enabled` rather than holding any state. `SegmentedControl` lays out one equal-width `Box`
 * per option and hands drawing to the private `SegmentedControlItem`, which picks its background,
 * text and border colors from the selected and enabled flags. Selection is kept by the caller:
 * after `onOptionSelected` fires, the caller must pass the chosen option back as `selectedOption`
 * for the highlight to move.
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * `color` applies only while enabled; a disabled button always shows its text in `grayBlack20`,
 * whatever color was passed.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = JibbleTheme.colors.orange,
    fontWeight: FontWeight = FontWeight.Bold,
    enabled: Boolean = true,
    icon: Painter? = null,
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        contentPadding = contentPadding,
    ) {
        // The icon is drawn only when non-null, at 16dp with a 4dp gap before the text; its null
        // content description leaves it without a label for accessibility.
        icon?.let {
            Image(it, null, Modifier.size(16.dp))
            Spacer(modifier = Modifier.width(4.dp))
        }
        Text(
            text = text,
            color = if (enabled) color else JibbleTheme.colors.grayBlack20,
            fontWeight = fontWeight,
            style = Font.jibbleTypography.body1
        )
    }
}

/**
 * The orange rounded fill comes only from the default `modifier`, so a caller who passes any
 * modifier of their own replaces it and gets no orange background unless they add one.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier.background(
        JibbleTheme.colors.orange, RoundedCornerShape(6.dp)
    ),
    enabled: Boolean = true,
) {
    TextButton(
        onClick = onClick,
        modifier = if (enabled) {
            modifier
        } else {
            // The gray background is chained after the caller's modifier, so with the default
            // modifier the orange fill is drawn first and the gray one covers it in the same 6dp
            // rounded shape.
            modifier.background(JibbleTheme.colors.grayBlack20, RoundedCornerShape(6.dp))
        },
        enabled = enabled,
    ) {
        Text(
            text = text,
            color = if (enabled) Color.White else JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.body1
        )
    }
}

@Composable
fun TextButtonWithDropDownImage(
    title: String,
    onClick: () -> Unit,
) {
    // The 8dp padding is fixed and the button is always enabled; callers cannot change either.
    TextButton(
        onClick = onClick,
        modifier = Modifier.padding(8.dp),
        enabled = true,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The explicit 16sp `fontSize` overrides the size from the h4 style; only the
            // remaining attributes of that style still apply.
            Text(
                text = title,
                fontSize = 16.sp,
                color = JibbleTheme.colors.grayBlack60,
                style = Font.jibbleTypography.h4,
                modifier = Modifier
                    .padding(top = 24.dp, end = 8.dp, bottom = 12.dp, start = 12.dp)
                    .align(Alignment.CenterVertically)
            )
            // Both children are vertically centered, but the different top paddings (24dp on the
            // text, 10dp on the arrow) shift them relative to each other.
            Image(
                painterResource(R.images.ic_arrow_down),
                "arrow_down",
                Modifier.align(Alignment.CenterVertically).padding(top = 10.dp)
            )
        }
    }
}

/**
 * Selection is matched by string equality, so duplicate option strings are highlighted together,
 * and a `selectedOption` that matches no option leaves every segment unselected. Weight 1f splits
 * the width equally; for example, three options each get a third.
 */
@Composable
fun SegmentedControl(
    options: List<String>,
    selectedOption: String,
    modifier: Modifier,
    enabled: Boolean = true,
    cornerRadius: Dp = 4.dp,
    textStyle: TextStyle = Font.jibbleTypography.h6,
    contentPadding: PaddingValues = PaddingValues(8.dp, 16.dp),
    onOptionSelected: (String) -> Unit,
) {
    Row(modifier = modifier) {
        options.forEachIndexed { index, option ->
            Box(modifier = Modifier.weight(1f)) {
                // With a single option, index 0 is both first and last, but `borderShape` checks
                // `isFirst` first, so only the start corners are rounded.
                SegmentedControlItem(
                    text = option,
                    isFirst = index == 0,
                    isLast = index == (options.size - 1),
                    isSelected = option == selectedOption,
                    enabled = enabled,
                    cornerRadius = cornerRadius,
                    textStyle = textStyle,
                    contentPadding = contentPadding,
                    onSelected = {
                        onOptionSelected(option)
                    }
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
    enabled: Boolean = true,
    cornerRadius: Dp = 4.dp,
    textStyle: TextStyle = Font.jibbleTypography.h6,
    contentPadding: PaddingValues = PaddingValues(8.dp, 16.dp),
    onSelected: () -> Unit
) {
    // Selection wins over the disabled state, so a selected but disabled segment still uses
    // `jibbleSunset10` as its background.
    val backgroundColor = when {
        isSelected -> JibbleTheme.colors.jibbleSunset10
        enabled -> JibbleTheme.colors.surface
        else -> JibbleTheme.colors.grayBlack5
    }

    // Each of the four selected/enabled combinations maps to its own color; for example, selected
    // but disabled gives `segmentedControlDisabledSelectedText`.
    val contentColor = when {
        isSelected && enabled -> JibbleTheme.colors.orange
        isSelected -> JibbleTheme.colors.segmentedControlDisabledSelectedText
        enabled -> JibbleTheme.colors.darkBlack
        else -> JibbleTheme.colors.grayBlack50
    }

    val borderColor = when {
        isSelected && enabled -> JibbleTheme.colors.orange
        isSelected -> JibbleTheme.colors.segmentedControlDisabledSelectedBorder
        enabled -> JibbleTheme.colors.lightGrayDeactivated
        else -> JibbleTheme.colors.grayBlack30
    }

    // Only the outer segments get rounded corners
    val borderShape = when {
        isFirst -> RoundedCornerShape(topStart = cornerRadius, bottomStart = cornerRadius)
        isLast -> RoundedCornerShape(topEnd = cornerRadius, bottomEnd = cornerRadius)
        else -> RectangleShape
    }

    // `clip` comes before `background` so the fill follows `borderShape`, and the border is drawn
    // with the same shape. Both `toggleable` and `clickable` report to `onSelected`, and the
    // toggled value is ignored, so tapping the segment that is already selected reports that same
    // option again.
    Box(
        modifier = Modifier
            .toggleable(
                value = isSelected,
                enabled = enabled,
                role = null,
                onValueChange = { onSelected() }
            )
            .clip(borderShape)
            .background(backgroundColor)
            .border(1.dp, borderColor, borderShape)
            .clickable(
                enabled = enabled,
                onClick = { onSelected() }
            )
    ) {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().padding(contentPadding),
            color = contentColor,
            textAlign = TextAlign.Center,
            style = textStyle,
        )
    }
}

@Composable
fun IconTextButton(
    title: String,
    icon: Painter,
    contentColor: Color = JibbleTheme.colors.orange,
    backgroundColor: Color = JibbleTheme.colors.surface,
    textStyle: TextStyle = Font.jibbleTypography.body2,
    iconSize: Dp = 16.dp,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // `backgroundColor` is added after the caller's modifier, so padding set by the caller sits
    // outside the colored area.
    TextButton(
        onClick = onClick,
        modifier = modifier.background(backgroundColor),
        enabled = true,
    ) {
        // The icon and title are each centered vertically in this row; the title keeps an 8dp gap
        // from an icon of any `iconSize`.
        Row(modifier = Modifier.align(Alignment.CenterVertically)) {
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(iconSize).align(Alignment.CenterVertically),
                tint = contentColor,
            )

            Text(
                text = title,
                color = contentColor,
                style = textStyle,
                modifier = Modifier.align(Alignment.CenterVertically).padding(start = 8.dp)
            )
        }
    }
}
