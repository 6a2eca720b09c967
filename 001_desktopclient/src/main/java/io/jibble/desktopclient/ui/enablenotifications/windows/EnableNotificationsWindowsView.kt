/*
 * Renders the Windows prompt that asks the user to enable notifications. An error alert is emitted
 * alongside a full-size column holding a title, a description, instructions and a row with deny
 * and allow buttons. The view keeps no state of its own: each button only forwards its click to
 * the view model, which decides what happens next.
 */
package io.jibble.desktopclient.ui.enablenotifications.windows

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
fun EnableNotificationsWindowsView(
    viewModel: EnableNotificationsWindowsViewModel,
) {
    // Emitted as a sibling before the column, not inside it, and given the same view model that
    // the buttons call into.
    ErrorAlertView(viewModel = viewModel)
    Column(
        modifier = Modifier.fillMaxSize()
            .background(color = JibbleTheme.colors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // All three texts share a 16dp bottom padding, so the gaps between title, description,
        // instructions and the button row are even.
        Text(
            text = stringResource(R.strings.enable_notifications_windows_title),
            style = Font.jibbleTypography.h1,
            color = JibbleTheme.colors.blackGray10,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        Text(
            text = stringResource(R.strings.enable_notifications_windows_description),
            style = Font.jibbleTypography.body1,
            color = JibbleTheme.colors.blackGray10,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        Text(
            text = stringResource(R.strings.enable_notifications_windows_instructions),
            style = Font.jibbleTypography.body1,
            color = JibbleTheme.colors.blackGray10,
            modifier = Modifier.padding(bottom = 16.dp),
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier,
        ) {
            // The weighted spacer takes whatever width the two buttons leave unused in the row.
            // This pushes both buttons to the right edge of the padded column.
            Spacer(modifier = Modifier.weight(1f))
            // The end padding puts a 16dp gap between this button and the allow button that
            // follows it.
            SecondaryButton(
                text = stringResource(R.strings.enable_screenshots_deny),
                onClick = { viewModel.denyNotifications() },
                modifier = Modifier.padding(end = 16.dp),
            )
            // The allow button comes last, so it sits at the far right edge of the row.
            PrimaryButton(
                text = stringResource(R.strings.enable_screenshots_allow),
                onClick = { viewModel.allowNotifications() },
            )
        }
    }
}
