/*
 * Shows a screen that asks the user to turn on notifications on Windows. A padded column stacks a
 * title, a description and instructions, with a row of deny and allow buttons below them. Both
 * button clicks go straight to the view model, and the composable keeps no state of its own. The
 * error alert is fed from the same view model.
 */
package io.jibble.desktopclient.ui.enablenotifications.windows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun EnableNotificationsWindowsView(viewModel: EnableNotificationsWindowsViewModel) {
    // The error alert is emitted as a sibling of the column rather than inside it, so it is not
    // subject to the column's padding or arrangement.
    ErrorAlertView(viewModel)
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each of the three texts carries 16dp of bottom padding, which sets the spacing between
        // paragraphs and above the button row.
        Text(
            text = stringResource(R.strings.enable_notifications_windows_title),
            modifier = Modifier.padding(bottom = 16.dp),
            color = Colors.BLACK_GRAY_10,
            style = Font.JibbleTypography.h1,
        )
        Text(
            text = stringResource(R.strings.enable_notifications_windows_description),
            modifier = Modifier.padding(bottom = 16.dp),
            color = Colors.BLACK_GRAY_10,
            style = Font.JibbleTypography.body1,
        )
        Text(
            text = stringResource(R.strings.enable_notifications_windows_instructions),
            modifier = Modifier.padding(bottom = 16.dp),
            color = Colors.BLACK_GRAY_10,
            style = Font.JibbleTypography.body1,
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weighted spacer takes all spare width, pushing both buttons to the right end of
            // the row even though the row uses Arrangement.Start.
            Spacer(Modifier.weight(1f))
            SecondaryButton(
                text = stringResource(R.strings.enable_screenshots_deny),
                onClick = {
                    viewModel.denyNotifications()
                },
                modifier = Modifier.padding(end = 16.dp),
            )
            PrimaryButton(
                text = stringResource(R.strings.enable_screenshots_allow),
                onClick = {
                    viewModel.allowNotifications()
                },
            )
        }
    }
}
