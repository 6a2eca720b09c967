/*
 * Shows the macOS prompt that asks the user to turn on notifications. The title and first line
 * come from string resources. The step instructions come from the view model as HTML and are
 * parsed into styled text. The two buttons send the user's choice back to the view model through
 * denyNotifications or allowNotifications. The view model's loadData runs once when the screen
 * first composes.
 */
package io.jibble.desktopclient.ui.enablenotifications.macos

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
fun EnableNotificationsMacView(viewModel: EnableNotificationsMacViewModel) {
    // The alert sits beside the Column rather than inside it, and it takes the same view model, so
    // errors raised by that view model show over this screen.
    ErrorAlertView(viewModel = viewModel)

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(JibbleTheme.colors.surface)
                .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.strings.enable_notifications_mac_title),
            color = JibbleTheme.colors.blackGray10,
            modifier =
                Modifier.padding(
                    bottom = 16.dp,
                ),
            style = Font.jibbleTypography.h1,
        )

        Text(
            text = stringResource(R.strings.enable_notifications_mac_description_first_line),
            color = JibbleTheme.colors.blackGray10,
            modifier =
                Modifier.padding(
                    bottom = 16.dp,
                ),
            style = Font.jibbleTypography.body1,
        )

        // This is read from the view model on each recomposition, so the text shown follows
        // whatever value the view model holds at that time.
        Text(
            text = viewModel.enableNotificationsStepInstructionText.parseHtml(),
            color = JibbleTheme.colors.blackGray10,
            style = Font.jibbleTypography.body1,
            modifier = Modifier.padding(bottom = 32.dp),
        )

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weighted spacer takes all leftover width, which pushes both buttons to the end
            // of the row even though the arrangement is Start.
            Spacer(modifier = Modifier.weight(1f))

            SecondaryButton(
                text = stringResource(R.strings.enable_screenshots_mac_dismiss),
                modifier = Modifier.padding(end = 16.dp),
                onClick = { viewModel.denyNotifications() },
            )
            PrimaryButton(
                text = stringResource(R.strings.enable_screenshots_mac_continue),
                onClick = { viewModel.allowNotifications() },
            )
        }
    }

    // A constant key means the effect starts only on first composition and is not relaunched on
    // recomposition; it is cancelled if the view leaves composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}
