/*
 * Shows a macOS prompt that asks the user to turn on notifications. It has a title, a description
 * line, instruction text supplied by the view model as HTML, and a row of two buttons. The
 * instruction text is Compose state in the view model, so this view recomposes when
 * showNotificationsInstructions sets it. Continue sends the user to the system notification
 * settings, and dismiss passes the refusal to the interactor.
 */
package io.jibble.desktopclient.ui.enablenotifications.macos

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
fun EnableNotificationsMacView(viewModel: EnableNotificationsMacViewModel) {
	ErrorAlertView(viewModel)

	Column(
		modifier = Modifier
			.padding(24.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {

		Text(
			text = stringResource(R.strings.enable_notifications_mac_title),
			modifier = Modifier.padding(bottom = 16.dp),
			color = Colors.BLACK_GRAY_10,
			style = Font.JibbleTypography.h1,
		)

		Text(
			text = stringResource(R.strings.enable_notifications_mac_description_first_line),
			modifier = Modifier.padding(bottom = 16.dp),
			color = Colors.BLACK_GRAY_10,
			style = Font.JibbleTypography.body1,
		)

		// Instruction text arrives as HTML and is rendered as styled text
		Text(
			text = viewModel.enableNotificationsStepInstructionText.parseHtml(),
			modifier = Modifier.padding(bottom = 32.dp),
			color = Colors.BLACK_GRAY_10,
			style = Font.JibbleTypography.body1,

			)


		Row(
			modifier = Modifier,
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.Top,
		) {
			// The weighted spacer takes all the leftover width, which pushes both buttons to the
			// right end of the row.
			Spacer(Modifier.weight(1f))

			SecondaryButton(
				text = stringResource(R.strings.enable_screenshots_mac_dismiss),
				onClick = viewModel::denyNotifications,
				modifier = Modifier.padding(end = 16.dp),
			)

			PrimaryButton(
				text = stringResource(R.strings.enable_screenshots_mac_continue),
				onClick = viewModel::allowNotifications,
			)
		}
	}

	// The constant key means loadData runs once when the view enters composition and is not
	// relaunched on recomposition. The instructions stay blank until the view model receives text.
	LaunchedEffect("onCreate") {
		viewModel.loadData()
	}
}
