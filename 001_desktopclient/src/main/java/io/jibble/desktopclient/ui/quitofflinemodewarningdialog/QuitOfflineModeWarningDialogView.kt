/*
 * Renders the body of a warning shown when the user tries to quit while offline, with a title and
 * subtitle at the top and a right-aligned row of Cancel and Quit Anyway buttons below. It keeps no
 * state of its own: each button hands its click straight to the matching callback, so the caller
 * decides what cancelling or quitting does.
 */
package io.jibble.desktopclient.ui.quitofflinemodewarningdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Both callbacks are passed to the buttons unchanged and are invoked only from button clicks.
 */
@Composable
fun QuitOfflineModeWarningDialogView(
    onQuitAnyway: () -> Unit,
    onCancel: () -> Unit,
) {
    // Because the column fills all available space and uses SpaceBetween, the text group sits at
    // the top edge and the button row is pushed to the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // The title and subtitle share one color and are separated by 8dp.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.strings.quit_offline_upload_dialog_title),
                color = JibbleTheme.colors.grayBlack70,
                style = Font.jibbleTypography.h4
            )
            Text(
                text = stringResource(R.strings.quit_offline_upload_dialog_subtitle),
                color = JibbleTheme.colors.grayBlack70,
                style = Font.jibbleTypography.body1
            )
        }

        // End arrangement packs both buttons against the right edge, with Cancel placed to the
        // left of Quit Anyway.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SecondaryButton(
                text = stringResource(R.strings.action_cancel),
                onClick = onCancel,
                color = JibbleTheme.colors.lightBlack,
            )
            // Fixed 8dp gap between the two buttons.
            Spacer(Modifier.width(8.dp))
            // The background modifier paints the danger color behind this button with 6dp rounded
            // corners, marking quitting as the destructive choice.
            PrimaryButton(
                onClick = onQuitAnyway,
                text = stringResource(R.strings.quit_offline_upload_dialog_quit_anyway),
                modifier = Modifier.background(
                    colorResource(R.colors.signal_danger_100),
                    RoundedCornerShape(6.dp),
                ),
            )
        }
    }
}
