/*
 * Renders one location row with the name at the left in black h6 text. Only when the location is
 * selected, a green 24.dp check-mark icon appears at the right edge. The row has 16.dp horizontal
 * and 8.dp vertical padding, and its children align to the top.
 */
package io.jibble.desktopclient.ui.common.locationItem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun LocationItemView(
    locationName: String,
    locationSelected: Boolean
) {
    Row(
        modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = locationName,
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.h6
        )
        // The weighted spacer takes all the leftover width, which pushes the icon to the row's
        // end; when nothing is selected, it just fills the empty space.
        Spacer(Modifier.weight(1f))
        if (locationSelected) {
            Icon(
                painterResource(R.images.ic_check_mark),
                contentDescription = "checkmark",
                modifier = Modifier.size(24.dp),
                tint = JibbleTheme.colors.green
            )
        }
    }
}
