/*
 * Renders a compact, stateless dropdown: a bordered row shows the current title and an arrow, and
 * a popup menu lists the options. The caller owns the open state, so clicking the row only calls
 * onExpand, and `expanded` must be set to true for the menu to show. Picking an item reports its
 * position through onSelect.
 */
package io.jibble.desktopclient.ui.common.dropdown

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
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
fun CompactDropdown(
    selectedTitle: String,
    options: List<String>,
    expanded: Boolean,
    onExpand: () -> Unit,
    onDismiss: () -> Unit,
    onSelect: (Int) -> Unit,
) {
    // The Box wraps both the row and the menu, so the popup is anchored to the row's top-left
    // corner.
    Box(contentAlignment = Alignment.TopStart) {
        // Modifier order matters: clickable comes before padding, so the padding area also opens
        // the menu, and the border is drawn outside the padding.
        Row(
            modifier = Modifier
                .border(
                    width = 1.dp,
                    shape = RoundedCornerShape(6.dp),
                    color = JibbleTheme.colors.grayBlack20
                )
                .clickable(onClick = onExpand)
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A single line keeps the row's height fixed, even when the selected title is long.
            Text(
                text = selectedTitle,
                style = Font.jibbleTypography.body2,
                color = JibbleTheme.colors.lightBlack,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(4.dp))
            Image(
                painter = painterResource(R.images.ic_arrow_down),
                contentDescription = "expand",
                modifier = Modifier.width(16.dp).height(16.dp),
            )
        }


        // The popup is capped at 320 dp tall. An empty options list opens an empty menu.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier.heightIn(max = 320.dp)
        ) {
            // The position is reported rather than the text, so duplicates stay distinct: with
            // ["A","B","A"], picking the last item gives 2.
            options.forEachIndexed { index, it ->
                DropdownMenuItem(onClick = { onSelect(index) }) {
                    Text(
                        text = it,
                        style = Font.jibbleTypography.body2,
                        color = JibbleTheme.colors.lightBlack
                    )
                }
            }
        }

    }
}
