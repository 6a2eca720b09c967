/*
 * Shows a fixed-size, non-resizable dialog window over the given parent window that asks the user
 * to update, with title and description text taken from the view model. The window's close request
 * and the optional Not Now button both call notNow, and Update Now calls updateNow. The view
 * model's data is loaded from an effect that starts once, when the view enters composition.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun VersionUpdateDialogView(
    window: ComposeWindow,
    viewModel: VersionUpdateDialogViewModel,
) {
    // The same size feeds both the position calculation and the dialog state, so the dialog is
    // placed using its real dimensions.
    val size = DpSize(360.dp, 320.dp)
    // Closing the window from its title bar counts as choosing Not Now.
    DialogWindow(
        title = stringResource(R.strings.jibble),
        onCloseRequest = viewModel::notNow,
        state = DialogState(
            position = window.calculateDialogPosition(size),
            size = size,
        ),
        resizable = false,
    ) {
        VersionUpdateDialogContentView(viewModel)
    }
    // The constant key keeps this effect from restarting on recomposition, so loadData runs only
    // once per time the view enters composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

/**
 * Lays out the dialog body as a white column that fills the window inside 24dp of padding.
 */
@Composable
private fun VersionUpdateDialogContentView(viewModel: VersionUpdateDialogViewModel) {
    Column(
        modifier = Modifier
            .background(color = Color.White)
            .padding(24.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Title
        Text(
            text = viewModel.versionUpdateTitle,
            color = Colors.BLACK,
            style = Font.JibbleTypography.h1,
        )
        // Description
        Text(
            text = viewModel.versionUpdateDescription,
            color = Colors.BLACK,
            style = Font.JibbleTypography.body1,
            modifier = Modifier.padding(top = 8.dp),
        )
        // Bottom Action Buttons
        Spacer(Modifier.height(24.dp))
        // Aligning the row to the column's end places the buttons at the trailing edge.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.align(Alignment.End)
        ) {
            // Not Now Button
            if (viewModel.notNowButtonVisible) {
                // When notNowButtonVisible is false, Update Now is the only button, but closing
                // the window still calls notNow.
                SecondaryButton(text = stringResource(R.strings.version_update_not_now_title),
                    onClick = viewModel::notNow,
                    color = Colors.GRAY_BLACK_50,
                    fontWeight = FontWeight.Normal)
                // This spacer sits inside the condition, so no gap remains when the secondary
                // button is hidden.
                Spacer(modifier = Modifier.width(8.dp))
            }
            // Update Now Button
            PrimaryButton(text = stringResource(R.strings.version_update_update_now_title),
                onClick = viewModel::updateNow,
                modifier = Modifier
                    .background(color = Colors.ORANGE, shape = RoundedCornerShape(6.dp))
            )
        }
    }
}
