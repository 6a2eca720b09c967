/*
 * Shows the auto-update screen: a message above a full-width progress bar whose fill is read from
 * the view model's progress state. On first composition it asks the view model to load data.
 * Because progress is Compose state, each later updateProgress call on the view model redraws the
 * bar without further calls from here.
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun UpdateProgressView(
    viewModel: UpdateProgressViewModel
) {
    Column(
        modifier = Modifier
            .background(color = Colors.GRAY_BLACK_5)
            .padding(30.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.strings.auto_update_message),
            modifier = Modifier.padding(start = 0.dp, bottom = 4.dp).align(Alignment.Start),
            color = Colors.BLACK_GRAY_10,
            style = Font.JibbleTypography.body1,
        )

        // The indicator treats progress as a fraction from 0 to 1, so 0.25f fills a quarter of the
        // 20dp-high bar.
        LinearProgressIndicator(
            progress = viewModel.progress,
            modifier = Modifier.fillMaxWidth().height(20.dp),
            color = Colors.ORANGE,
            backgroundColor =  Colors.GRAY_BLACK_10
        )
    }

    // The constant key makes the effect run once when the view enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = "onCreate") {
        viewModel.loadData()
    }
}
