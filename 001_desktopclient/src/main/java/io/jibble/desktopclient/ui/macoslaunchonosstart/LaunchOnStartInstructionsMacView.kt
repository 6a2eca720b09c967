/*
 * Shows a fixed-size, non-resizable dialog that tells the user how to turn launching at login on
 * or off on macOS. Every choice it makes comes from the view model's flags. The outer composable
 * owns the window: it picks the title, sends key events and the close request to the view model,
 * and calls loadData when it first enters composition. Content picks the text block from
 * tutorialEnableVisible or tutorialDisableVisible and shows two buttons that call notNow and done.
 * The dialog appears only while viewModel.visible is true.
 */
package io.jibble.desktopclient.ui.macoslaunchonosstart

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.extension.parseHtml
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun LaunchOnStartInstructionsMacView(
    viewModel: LaunchOnStartInstructionsMacViewModel,
    window: ComposeWindow,
) {
    // This one 440 by 450 dp size goes both to calculateDialogPosition and to DialogState, so the
    // position is worked out for the size the window really has.
    val size = DpSize(
        width = 440.dp,
        height = 450.dp,
    )

    // Only tutorialDisableVisible selects the disable title. In every other case, including when
    // neither flag is set, the enable title is shown.
    val title = stringResource(
        when {
            viewModel.tutorialDisableVisible -> R.strings.disable_auto_launch_mac_title
            else -> R.strings.enable_auto_launch_mac_title
        }
    )
    // The key handler lambda is remembered per view model so the same instance is kept across
    // recompositions. Its return value is passed back to the window as the key handler's result.
    DialogWindow(
        state = remember {
            // Because remember has no keys, the position and size are worked out once, on first
            // composition. Later moves of the parent window do not move the dialog.
            DialogState(
                position = calculateDialogPosition(window, size),
                size = size
            )
        },
        visible = viewModel.visible,
        title = title,
        onKeyEvent = remember(viewModel) { { viewModel.launchOnStartKeyEvent(it) } },
        onCloseRequest = { viewModel.notNow() },
        resizable = false
    ) {
        Content(
            viewModel = viewModel
        )
    }

    // The constant key means loadData runs once when this view enters composition, not on every
    // recomposition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun Content(
    viewModel: LaunchOnStartInstructionsMacViewModel,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The enable branch is checked first. If neither flag is true, no text is drawn and only
        // the button row appears.
        when {
            viewModel.tutorialEnableVisible -> {
                Text(
                    text = stringResource(R.strings.enable_auto_launch_mac_title),
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = JibbleTheme.colors.black,
                    style = Font.jibbleTypography.h1
                )
                Text(
                    text = stringResource(R.strings.enable_auto_launch_mac_description_first_line),
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = JibbleTheme.colors.blackGray10,
                    style = Font.jibbleTypography.body1
                )
                // Only the second line goes through parseHtml. Its 32 dp bottom padding, instead
                // of 16, sets the text apart from the buttons.
                Text(
                    text = stringResource(R.strings.enable_auto_launch_mac_description_second_line).parseHtml(),
                    modifier = Modifier.padding(bottom = 32.dp),
                    color = JibbleTheme.colors.blackGray10,
                    style = Font.jibbleTypography.body1
                )
            }
            viewModel.tutorialDisableVisible -> {
                Text(
                    text = stringResource(R.strings.disable_auto_launch_mac_title),
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = JibbleTheme.colors.black,
                    style = Font.jibbleTypography.h1
                )
                Text(
                    text = stringResource(R.strings.disable_auto_launch_mac_description_first_line),
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = JibbleTheme.colors.blackGray10,
                    style = Font.jibbleTypography.body1
                )
                Text(
                    text = stringResource(R.strings.disable_auto_launch_mac_description_second_line).parseHtml(),
                    modifier = Modifier.padding(bottom = 32.dp),
                    color = JibbleTheme.colors.blackGray10,
                    style = Font.jibbleTypography.body1)
            }
        }

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The weighted spacer takes up all the free width, so both buttons sit at the right
            // edge even though the row arranges from the start.
            Spacer(Modifier.weight(1f))
            // This calls the same notNow as the window's close request, so dismissing the dialog
            // and closing the window lead to the same handling.
            SecondaryButton(
                text = stringResource(R.strings.auto_launch_not_now),
                onClick = { viewModel.notNow() },
                modifier = Modifier.padding(end = 16.dp)
            )
            PrimaryButton(
                text = stringResource(R.strings.auto_launch_done),
                onClick = { viewModel.done() }
            )
        }
    }
}
