/*
 * Draws one row of the failed-uploads list from a FailedUploadsListItemViewModel: a checkbox, the
 * action name and time, the error text, then retry and delete icon buttons. Every shown value is
 * read from the view model's Compose state, so the row recomposes whenever the interactor pushes
 * new values through the contract methods. Checkbox taps pass through the view model to the
 * interactor, while both buttons call the interactor directly.
 */
package io.jibble.desktopclient.ui.faileduploadslist

import io.jibble.desktopclient.R
import dev.icerock.moko.resources.compose.painterResource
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
import androidx.compose.ui.unit.dp

import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun FailedUploadsListViewItem(viewModel: FailedUploadsListItemViewModel) {
    Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(top = 16.dp)
    ) {
        // The new value given to onCheckedChange is ignored. The box only changes once the
        // interactor answers with showChecked, so it stays put if the interactor does not call
        // back.
        Checkbox(
                viewModel.isChecked,
                onCheckedChange = { viewModel.selectItem() },
                modifier = Modifier.size(36.dp),
                colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN)
        )
        // weight(1f) gives the text column all leftover width, so the two icon buttons stay at the
        // row's right end whatever the text length.
        Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f).padding(start = 12.dp, top = 8.dp, end = 8.dp)
        ) {
            Row(horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                Text(viewModel.actionName, color = Colors.BLACK, style = Font.JibbleTypography.h6)
                Text(" - ", color = Colors.BLACK, style = Font.JibbleTypography.h6)
                Text(viewModel.formattedTime, color = Colors.BLACK, style = Font.JibbleTypography.h6)
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(viewModel.error, style = Font.JibbleTypography.body2)
        }
        // Both buttons skip the view model and change no row state here. Any visible result
        // depends on what the interactor does next.
        IconButton(onClick = { viewModel.interactor.reset() }) { Icon(painterResource(R.images.ic_retry), "Reset") }
        IconButton(onClick = { viewModel.interactor.delete() }) { Icon(painterResource(R.images.ic_delete), "Remove") }
    }
}
