/*
 * Shows a centred screen while a migration import runs, with a title, a progress bar, a status
 * line, an optional time estimate and a reminder to keep the app open. It holds no state of its
 * own: the progress fraction and both texts are read from MigrationViewModel, so that view model
 * decides what the screen shows.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun MigrationImportProgressStepView(viewModel: MigrationViewModel) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.strings.migration_import_in_progress_title),
            color = JibbleTheme.colors.grayBlack80,
            fontWeight = FontWeight.Bold,
            style = Font.jibbleTypography.h4,
        )
        Spacer(modifier = Modifier.height(24.dp))

        // A fixed 420dp column sets one width for the bar and its texts, and the outer column
        // centres that block on the screen.
        Column(
            modifier = Modifier.width(420.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The bar expects a fraction from 0 to 1. For example, an importProgress of 0.25 fills
            // 105dp of the 420dp width.
            LinearProgressIndicator(
                progress = viewModel.importProgress,
                modifier = Modifier.fillMaxWidth().height(8.dp),
                color = JibbleTheme.colors.green,
                backgroundColor = JibbleTheme.colors.grayBlack10,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = viewModel.importProgressText,
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body2,
            )
            // When there is no estimate, both the 4dp spacer and its text are left out, so the
            // reminder sits 8dp below the status line.
            viewModel.importEstimateText?.let { estimate ->
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = estimate,
                    color = JibbleTheme.colors.grayBlack50,
                    style = Font.jibbleTypography.body2,
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // This reminder is shown at every progress value because it has no condition.
            Text(
                text = stringResource(R.strings.migration_keep_app_open),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body2,
            )
        }
    }
}
