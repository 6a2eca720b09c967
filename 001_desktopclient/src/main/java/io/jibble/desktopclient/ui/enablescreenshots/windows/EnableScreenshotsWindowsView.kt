/*
 * Shows a full-screen prompt on the surface color asking the user whether to allow screenshots,
 * with a title, two description lines and a right-aligned pair of deny and allow buttons. The view
 * model is handed to ErrorAlertView before the layout and receives each button's click.
 */
package io.jibble.desktopclient.ui.enablescreenshots.windows

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun EnableScreenshotsWindowsView(
    viewModel: EnableScreenshotsWindowsViewModel
) {
    // Gets the same view model as the layout and is emitted before the column in the same parent.
    ErrorAlertView(viewModel)
    // Fills the available space with 24dp padding on every side, stacking children from the
    // top-left corner.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = JibbleTheme.colors.surface)
            .padding(all = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each text block gets 16dp of bottom padding, so the gaps between title, descriptions and
        // buttons stay equal.
        Text(
            text = stringResource(R.strings.enable_screenshots_title),
            modifier = Modifier.padding(bottom = 16.dp),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.h1,
        )
        Text(
            text = stringResource(R.strings.enable_screenshots_description_first_line),
            modifier = Modifier.padding(bottom = 16.dp),
            color = JibbleTheme.colors.blackGray10,
            style = Font.jibbleTypography.body1,
        )
        // Differs from the first description line only in its string and its color.
        Text(
            text = stringResource(R.strings.enable_screenshots_description_second_line),
            modifier = Modifier.padding(bottom = 16.dp),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.body1,
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1f gives this spacer the row's leftover width, which pushes both buttons to
            // the right end.
            Spacer(modifier = Modifier.weight(1f))
            // Deny comes first, and its 16dp end padding is the only gap between the two buttons.
            SecondaryButton(
                text = stringResource(R.strings.enable_screenshots_deny),
                onClick = { viewModel.denyScreenshots() },
                modifier = Modifier.padding(end = 16.dp),
            )
            PrimaryButton(
                text = stringResource(R.strings.enable_screenshots_allow),
                onClick = { viewModel.allowScreenshots() }
            )
        }
    }
}
