/*
 * Draws the auto-update screen: a localized message above a full-width progress bar whose fill
 * comes from the view model's progress. Composing it also starts the view model's data load once.
 */
package io.jibble.desktopclient.ui.updateprogress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun UpdateProgressView(viewModel: UpdateProgressViewModel) {
    // The background comes before the padding, so its colour spans the padded area too;
    // fillMaxHeight with Top arrangement keeps the content at the top.
    Column(
        modifier = Modifier
            .background(JibbleTheme.colors.grayBlack5)
            .padding(30.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The text overrides the column's centred alignment so it sits at the start edge.
        Text(
            text = stringResource(R.strings.auto_update_message),
            modifier = Modifier
                .padding(start = 0.dp, bottom = 4.dp)
                .align(Alignment.Start),
            color = JibbleTheme.colors.blackGray10,
            style = Font.jibbleTypography.body1
        )

        LinearProgressIndicator(
            viewModel.progress,
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp),
            color = JibbleTheme.colors.orange,
            backgroundColor = JibbleTheme.colors.grayBlack10,
        )
    }
    // The constant key makes the effect run once when the view enters composition, not on every
    // recomposition; leaving composition cancels it.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}
