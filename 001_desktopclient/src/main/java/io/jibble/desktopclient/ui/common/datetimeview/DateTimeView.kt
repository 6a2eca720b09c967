/*
 * Draws read-only, clickable fields that show a date or time string with an icon on the trailing
 * side. Each field wraps a TextButton in a full-width Box, and the button holds a Row: the text, a
 * weighted spacer, and an icon. The caller owns the picking: a click only runs the onClick
 * callback, and the caller must recompose with a new string to change what is shown. The default
 * modifier adds a 1dp border with 6dp rounded corners, so passing any other modifier drops that
 * border unless the caller adds one.
 */
package io.jibble.desktopclient.ui.common.datetimeview

import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.compose.painterResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Shows the date string in the given style, with a fixed calendar icon; when enabled is false, the
 * TextButton ignores clicks.
 */
@Composable
fun DatePickerView(
    date: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier.border(
        1.dp,
        color = JibbleTheme.colors.grayBlack20,
        shape = RoundedCornerShape(6.dp),
    ),
    textStyle: TextStyle = Font.jibbleTypography.h5.copy(color = JibbleTheme.colors.blackGray10),
    enabled: Boolean = true
) {
    // fillMaxWidth is chained after the caller's modifier, so the field always takes the full
    // width it is offered, even with a custom modifier.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        TextButton(
            onClick = onClick,
            enabled = enabled
        ) {
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = date,
                    modifier = Modifier.padding(start = 8.dp, top = 3.dp),
                    style = textStyle
                )
                // The weighted spacer takes the width the Row has left, which pushes the icon to
                // the trailing edge.
                Spacer(modifier = Modifier.weight(1f))
                // The 8dp end padding sits inside the 24dp size, so the icon is drawn in a 16dp by
                // 24dp area.
                Image(
                    painter = painterResource(R.images.ic_calendar),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .padding(end = 8.dp)
                )
            }
        }
    }
}

/**
 * Like DatePickerView, but the text is optional, a time zone label can be shown before the icon,
 * and the icon can be replaced.
 */
@Composable
fun TimePickerView(
    time: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier.border(
        1.dp,
        color = JibbleTheme.colors.grayBlack20,
        shape = RoundedCornerShape(6.dp),
    ),
    textStyle: TextStyle = Font.jibbleTypography.h5.copy(color = JibbleTheme.colors.blackGray10, fontWeight = FontWeight.Bold),
    timeZoneVisible: Boolean = false,
    timeZone: String = "",
    hint: String? = null,
    enabled: Boolean = true,
    icon: ImageResource = R.images.ic_clock,
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        TextButton(
            onClick = onClick,
            enabled = enabled
        ) {
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Text returns Unit, so this let yields a non-null value and the run branch runs
                // only when time is null.
                time?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(start = 8.dp, top = 3.dp),
                        style = textStyle
                    )
                } ?: run {
                    // When both time and hint are null, the Row holds only the spacer, the
                    // optional zone label and the icon.
                    hint?.let {
                        Text(
                            text = hint,
                            modifier = Modifier.padding(start = 8.dp, top = 3.dp),
                            color = JibbleTheme.colors.grayBlack30,
                            style = Font.jibbleTypography.h6
                        )
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                // When this is true and timeZone keeps its empty default, the label still adds its
                // 3dp top and 4dp end padding.
                if (timeZoneVisible) {
                    Text(
                        text = timeZone,
                        modifier = Modifier.padding(top = 3.dp, end = 4.dp),
                        style = Font.jibbleTypography.h5.copy(color = JibbleTheme.colors.grayBlack30)
                    )
                }
                // This uses the same 24dp size with an 8dp end inset as the date icon, so both
                // fields line up when stacked.
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .padding(end = 8.dp)
                )
            }
        }
    }
}
