/*
 * Renders one location row with the name on the left and, only when locationSelected is true, a
 * green 24dp check mark pushed to the right edge. The row has 16dp side padding and 8dp vertical
 * padding, and both children align to its top.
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun LocationItemView(locationName: String, locationSelected: Boolean) {
    Row(horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
    ) {
        Text(text = locationName,
            color = Colors.BLACK,
            style = Font.JibbleTypography.h6
        )
        // The weight takes all width the text leaves over, so the icon sits at the end of the row;
        // without it the icon would follow the name directly.
        Spacer(modifier = Modifier.weight(1f))
        // When not selected nothing is drawn here, and the spacer fills the remaining space.
        if (locationSelected) {
            Icon(
                painter = painterResource(R.images.ic_check_mark),
                contentDescription = "checkmark",
                modifier = Modifier.size(24.dp), tint = Colors.GREEN
            )
        }
    }
}
