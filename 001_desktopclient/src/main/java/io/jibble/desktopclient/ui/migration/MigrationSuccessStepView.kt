/*
 * Renders a migration result screen: a vertically centered column showing the view model's import
 * summary, if there is one, above a row of two buttons. The summary decides what appears: its
 * title and message always, a failure line only when failedText is set, and a retry button only
 * when retryVisible is true. Every button only calls a method on MigrationViewModel, and the view
 * keeps no state of its own.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun MigrationSuccessStepView(viewModel: MigrationViewModel) {
    Column(
        modifier = Modifier.Companion.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Companion.CenterHorizontally
    ) {
        // When importSummary is null the whole summary block, including the retry button, is
        // skipped, and only the spacer and the two continue buttons below are drawn.
        viewModel.importSummary?.let { summary ->
            Text(
                text = summary.title,
                style = Font.jibbleTypography.h4,
                color = JibbleTheme.colors.grayBlack80,
                fontWeight = FontWeight.Companion.Bold
            )
            Spacer(modifier = Modifier.Companion.height(16.dp))
            Text(
                text = summary.message,
                style = Font.jibbleTypography.body1,
                color = JibbleTheme.colors.grayBlack80,
                textAlign = TextAlign.Companion.Center
            )
            // The 8dp spacer sits inside this let, so no empty gap is left when failedText is
            // null.
            summary.failedText?.let { failedText ->
                Spacer(modifier = Modifier.Companion.height(8.dp))
                Text(
                    text = failedText,
                    style = Font.jibbleTypography.body2,
                    color = colorResource(R.colors.signal_danger_100),
                    textAlign = TextAlign.Companion.Center
                )
            }
            // The retry button depends only on retryVisible, not on failedText, so it can appear
            // with or without a failure line.
            if (summary.retryVisible) {
                Spacer(modifier = Modifier.Companion.height(4.dp))
                SecondaryButton(
                    text = stringResource(R.strings.migration_retry),
                    onClick = { viewModel.retryImport() },
                )
            }
        }
        // This spacer and the button row are outside the summary block, so they are drawn whether
        // or not a summary exists.
        Spacer(modifier = Modifier.Companion.height(32.dp))
        Row(
            verticalAlignment = Alignment.Companion.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            SecondaryButton(
                text = stringResource(R.strings.migration_continue_web),
                onClick = { viewModel.continueOnWeb() }
            )
            Spacer(modifier = Modifier.Companion.width(16.dp))
            // The modifier paints an orange background with 6dp rounded corners behind the primary
            // button.
            PrimaryButton(
                text = stringResource(R.strings.migration_continue_desktop),
                onClick = { viewModel.continueOnDesktop() },
                modifier = Modifier.Companion.background(JibbleTheme.colors.orange, shape = RoundedCornerShape(6.dp))
            )
        }
    }
}
