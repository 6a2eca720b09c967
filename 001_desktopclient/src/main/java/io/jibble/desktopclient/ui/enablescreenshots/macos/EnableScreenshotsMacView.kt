/*
 * Renders a full-screen prompt asking the user to enable screenshots on macOS, with a title, a
 * description, an instruction paragraph and a pair of buttons. All text except the instruction
 * comes from string resources. Each button forwards its click to a matching method on the view
 * model, which is the only state the screen reads. When the screen first appears it asks the view
 * model to load data once.
 */
package io.jibble.desktopclient.ui.enablescreenshots.macos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun EnableScreenshotsMacView(viewModel: EnableScreenshotsMacViewModel) {
    // The error alert gets the same view model as the screen, so both read from one shared state.
    ErrorAlertView(viewModel)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .padding(24.dp)
    ) {
        Text(
            text = stringResource(R.strings.enable_screenshots_mac_title),
            color = JibbleTheme.colors.black,
            modifier = Modifier.padding(bottom = 16.dp),
            style = Font.jibbleTypography.h1
        )

        Text(
            text = stringResource(R.strings.enable_screenshots_mac_description_first_line),
            color = JibbleTheme.colors.blackGray10,
            modifier = Modifier.padding(bottom = 16.dp),
            style = Font.jibbleTypography.body1
        )

        // Unlike the other texts, this comes from the view model and goes through parseHtml, so it
        // can carry markup. Its 32 dp bottom padding leaves a wider gap before the buttons.
        Text(
            text = viewModel.enableScreenshotsStepInstructionText.parseHtml(),
            color = JibbleTheme.colors.blackGray10,
            modifier = Modifier.padding(bottom = 32.dp),
            style = Font.jibbleTypography.body1
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
        ) {
            // The weighted spacer takes up the leftover width, which pushes both buttons to the
            // trailing end of the row.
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

    // The key is a constant, so recomposition never restarts this effect. It runs once when the
    // screen enters composition and is cancelled when it leaves.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}
