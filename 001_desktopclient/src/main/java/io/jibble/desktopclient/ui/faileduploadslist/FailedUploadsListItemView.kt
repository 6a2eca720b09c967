/*
 * Draws one row of the failed-uploads list from a FailedUploadsListItemViewModel: a selection
 * checkbox, then the action name and time with the error text beneath, then reset and delete
 * buttons. The composable keeps no state of its own. It reads every shown value from the view
 * model and forwards each click. Checking the box calls selectItem, while reset and delete go to
 * the view model's interactor.
 */
package io.jibble.desktopclient.ui.faileduploadslist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * The checkbox ignores the boolean that onCheckedChange receives, so the tick changes only when
 * the view model's isChecked changes.
 */
@Composable
fun FailedUploadsListViewItem(viewModel: FailedUploadsListItemViewModel) {
    // Top alignment keeps the checkbox and buttons level with the title row when the error text
    // runs to several lines.
    Row(
        modifier = Modifier
            .padding(top = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        //Selection indicator
        Checkbox(
            checked = viewModel.isChecked,
            colors = CheckboxDefaults.colors(
                checkedColor = JibbleTheme.colors.green
            ),
            onCheckedChange = {
                viewModel.selectItem()
            },
            modifier = Modifier.size(36.dp)
        )

        //Message info
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp, top = 8.dp, end = 8.dp)
        ) {
            // The action name, a " - " separator and the formatted time are three Text elements
            // sharing one h6 style, so they read as a single title such as "<action> - <time>".
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                //Action name
                Text(
                    text = viewModel.actionName,
                    color = JibbleTheme.colors.black,
                    style = Font.jibbleTypography.h6,
                )

                //Separator
                Text(
                    text = " - ",
                    color = JibbleTheme.colors.black,
                    style = Font.jibbleTypography.h6,
                )

                //Time
                Text(
                    text = viewModel.formattedTime,
                    color = JibbleTheme.colors.black,
                    style = Font.jibbleTypography.h6,
                )
            }

            // A 4 dp gap separates the title row from the error message.
            Spacer(modifier = Modifier.height(4.dp))

            // No colour is set here, unlike the title texts, so the error uses the default content
            // colour.
            Text(
                text = viewModel.error,
                style = Font.jibbleTypography.body2
            )
        }

        // The buttons call the interactor directly and never read isChecked.
        IconButton(
            onClick = {
                viewModel.interactor.reset()
            },
        ) {
            // The empty contentDescription leaves this icon without an accessibility label.
            Icon(
                painterResource("reset.svg"),
                tint = JibbleTheme.colors.green,
                contentDescription = "",
            )
        }

        IconButton(
            onClick = {
                viewModel.interactor.delete()
            },
        ) {
            // Uses the same green tint as reset; only the resource and the callback differ.
            Icon(
                painterResource("delete.svg"),
                tint = JibbleTheme.colors.green,
                contentDescription = "",
            )
        }
    }
}
