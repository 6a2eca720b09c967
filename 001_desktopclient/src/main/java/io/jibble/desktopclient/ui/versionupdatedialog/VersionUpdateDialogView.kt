/*
 * Shows a fixed-size, non-resizable update prompt as a dialog placed relative to the given parent
 * window. The outer composable builds the dialog state, hosts the content and asks the view model
 * to load its data. The inner composable reads the title, the description and the "not now"
 * visibility flag from the view model. Closing the window and pressing "not now" both call notNow,
 * while the primary button calls updateNow.
 */
package io.jibble.desktopclient.ui.versionupdatedialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun VersionUpdateDialogView(window: ComposeWindow, viewModel: VersionUpdateDialogViewModel) {
	// The same size feeds both calculateDialogPosition and DialogState, so the position is
	// computed for the exact 360 by 320 dp box that is shown.
	val dialogSize = DpSize(360.dp, 320.dp)

	val dialogState = DialogState(
		position = window.calculateDialogPosition(dialogSize),
		size = dialogSize
	)

	DialogWindow(
		onCloseRequest = { viewModel.notNow() },
		state = dialogState,
		title = stringResource(R.strings.jibble),
		resizable = false
	) { VersionUpdateDialogContentView(viewModel) }

	// With a constant key, the effect starts when the view enters composition and is not restarted
	// by later recompositions.
	LaunchedEffect("onCreate") { viewModel.loadData() }
}

@Composable
private fun VersionUpdateDialogContentView(viewModel: VersionUpdateDialogViewModel) {
	Column(
		modifier = Modifier
			.background(JibbleTheme.colors.surface)
			.padding(24.dp)
			.fillMaxSize(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Text(viewModel.versionUpdateTitle, color = JibbleTheme.colors.black, style = Font.jibbleTypography.h1)
		Text(viewModel.versionUpdateDescription, modifier = Modifier.padding(top = 8.dp), color = JibbleTheme.colors.black, style = Font.jibbleTypography.body1)

		Spacer(Modifier.height(24.dp))

		// Aligns the button row to the right edge, even though the column aligns its other
		// children to the start.
		Row(modifier = Modifier.align(Alignment.End), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
			// When this flag is false the 8 dp spacer is left out too, so the primary button
			// stands alone without a leading gap.
			if (viewModel.notNowButtonVisible) {
				SecondaryButton(
					text = stringResource(R.strings.version_update_not_now_title),
					onClick = { viewModel.notNow() },
					color = JibbleTheme.colors.grayBlack50,
					fontWeight = FontWeight.Normal,
				)

				Spacer(modifier = Modifier.width(8.dp))
			}

			PrimaryButton(
				text = stringResource(R.strings.version_update_update_now_title),
				onClick = { viewModel.updateNow() },
				modifier = Modifier.background(color = JibbleTheme.colors.orange, shape = RoundedCornerShape(6.dp))
			)
		}
	}
}
