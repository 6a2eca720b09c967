/*
 * Shows the macOS prompt that asks the user to allow screenshots. The view owns no state of its
 * own. It reads the instruction text from the view model, sends both button clicks to the view
 * model, and asks it for data once when the view first appears. The instructions arrive later from
 * the interactor, so the third text block starts out blank.
 */
package io.jibble.desktopclient.ui.enablescreenshots.macos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.extension.parseHtml
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
@Suppress("FunctionName")
fun EnableScreenshotsMacView(
    viewModel: EnableScreenshotsMacViewModel
) {
    // The alert is given the same view model, so alerts tied to it are shown alongside this
    // screen.
    ErrorAlertView(viewModel = viewModel)

    Column(
        modifier = Modifier
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.strings.enable_screenshots_mac_title),
            modifier = Modifier.padding(bottom = 16.dp),
            color = Colors.BLACK,
            style = Font.JibbleTypography.h1
        )

        Text(
            text = stringResource(R.strings.enable_screenshots_mac_description_first_line),
            modifier = Modifier.padding(bottom = 16.dp),
            color = Colors.BLACK_GRAY_10,
            style = Font.JibbleTypography.body1
        )

        // The value is backed by mutable state, so this text recomposes when
        // showScreenshotsInstructions sets it. It is an empty string until then. The string passes
        // through parseHtml before display.
        Text(
            text = viewModel.getEnableScreenshotsStepInstructionText().parseHtml(),
            modifier = Modifier.padding(bottom = 32.dp),
            color = Colors.BLACK_GRAY_10,
            style = Font.JibbleTypography.body1
        )

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weighted spacer fills the spare width and pushes both buttons to the right end
            // of the row.
            Spacer(modifier = Modifier.weight(1f))

            SecondaryButton(
                text = stringResource(R.strings.enable_screenshots_mac_dismiss),
                onClick = { viewModel.denyScreenshots() },
                modifier = Modifier.padding(end = 16.dp)
            )

            PrimaryButton(
                text = stringResource(R.strings.enable_screenshots_mac_continue),
                onClick = { viewModel.allowScreenshots() }
            )
        }
    }

    // The key is a constant, so the effect runs once when the view enters composition and does not
    // run again on recomposition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}
