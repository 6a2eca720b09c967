/*
 * Renders the last step of a migration flow: a centered column with an optional import summary
 * above two buttons that hand control back to MigrationViewModel. The summary's title and message
 * show whenever importSummary is non-null, while the failure line and the retry button each depend
 * on their own field. Every click lambda is remembered per viewModel, so recomposition keeps the
 * same instance. All actions go through viewModel methods; the view holds no state of its own.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun MigrationSuccessStepView(viewModel: MigrationViewModel) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // When importSummary is null, the whole block is skipped and only the spacer and the
        // button row render, so both exits are still offered.
        viewModel.importSummary?.let { summary ->
            Text(
                text = summary.title,
                color = Colors.GRAY_BLACK_80,
                fontWeight = FontWeight.Bold,
                style = Font.JibbleTypography.h4,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = summary.message,
                color = Colors.GRAY_BLACK_80,
                textAlign = TextAlign.Center,
                style = Font.JibbleTypography.body1,
            )

            // A null failedText drops both the 8dp spacer and the red line.
            summary.failedText?.let { failedText ->
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = failedText,
                    color = Colors.SIGNAL_DANGER_100,
                    textAlign = TextAlign.Center,
                    style = Font.JibbleTypography.body2,
                )
            }

            // retryVisible is checked separately from failedText, so the retry button can appear
            // with or without a failure line.
            if (summary.retryVisible) {
                Spacer(modifier = Modifier.height(4.dp))
                // Keyed on viewModel, the lambda is rebuilt only when a different view model
                // instance is passed in.
                SecondaryButton(
                    text = stringResource(R.strings.migration_retry),
                    onClick = remember(viewModel) { { viewModel.retryImport() } },
                )
            }
        }

        // This gap is drawn even without a summary, so the buttons sit 32dp below it or below
        // nothing.
        Spacer(modifier = Modifier.height(32.dp))

        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            SecondaryButton(
                text = stringResource(R.strings.migration_continue_web),
                onClick = remember(viewModel) { { viewModel.continueOnWeb() } },
            )
            Spacer(modifier = Modifier.width(16.dp))
            // The orange fill with 6dp corners comes from the modifier passed into PrimaryButton.
            PrimaryButton(
                text = stringResource(R.strings.migration_continue_desktop),
                onClick = remember(viewModel) { { viewModel.continueOnDesktop() } },
                modifier = Modifier.background(color = Colors.ORANGE, shape = RoundedCornerShape(6.dp)),
            )
        }
    }
}
