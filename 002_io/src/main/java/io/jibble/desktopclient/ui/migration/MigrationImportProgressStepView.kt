/*
 * Renders the migration import step as a centred screen with a title, a progress bar and status
 * lines read from MigrationViewModel. It only reads the view model's importProgress,
 * importProgressText and importEstimateText values and changes nothing, so what it shows follows
 * whatever those values hold when it composes.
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun MigrationImportProgressStepView(viewModel: MigrationViewModel) {
    // Fills the available space and centres its children on both axes, so the whole group sits in
    // the middle of the screen.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(R.strings.migration_import_in_progress_title),
            color = Colors.GRAY_BLACK_80,
            fontWeight = FontWeight.Bold,
            style = Font.JibbleTypography.h4,
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The fixed 420dp width keeps the bar and the text lines under it the same width whatever
        // the window size.
        Column(
            modifier = Modifier.width(420.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // progress is a fraction from 0 to 1; for example, 0.25 fills a quarter of the 420dp
            // bar, about 105dp.
            LinearProgressIndicator(
                progress = viewModel.importProgress,
                modifier = Modifier.fillMaxWidth().height(8.dp),
                color = Colors.GREEN,
                backgroundColor = Colors.GRAY_BLACK_10,
            )

            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = viewModel.importProgressText,
                color = Colors.GRAY_BLACK_50,
                style = Font.JibbleTypography.body2,
            )

            // When importEstimateText is null, both this spacer and the text are skipped, so no
            // empty gap is left.
            viewModel.importEstimateText?.let { estimateText ->
                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = estimateText,
                    color = Colors.GRAY_BLACK_50,
                    style = Font.JibbleTypography.body2,
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(R.strings.migration_keep_app_open),
                color = Colors.GRAY_BLACK_50,
                style = Font.JibbleTypography.body2,
            )
        }
    }
}
