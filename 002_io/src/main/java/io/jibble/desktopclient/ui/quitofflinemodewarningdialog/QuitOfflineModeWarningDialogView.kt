/*
 * Renders a dialog body whose texts come from the quit_offline_upload_dialog string resources: a
 * title and subtitle at the top and a right-aligned Cancel / Quit anyway button pair at the
 * bottom. The composable holds no state of its own. It only passes button clicks to the two
 * callbacks, so whatever happens after a click is up to the caller.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun QuitOfflineModeWarningDialogView(
    onQuitAnyway: () -> Unit,
    onCancel: () -> Unit,
) {
    // SpaceBetween pushes the text block to the top and the button row to the bottom of the
    // full-size white area, inside the 24 dp padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                stringResource(R.strings.quit_offline_upload_dialog_title),
                color = Colors.GRAY_BLACK_70,
                style = Font.JibbleTypography.h4,
            )
            Text(
                stringResource(R.strings.quit_offline_upload_dialog_subtitle),
                color = Colors.GRAY_BLACK_70,
                style = Font.JibbleTypography.body1,
            )
        }
        // Arrangement.End packs both buttons against the right edge in this order: Cancel, an 8 dp
        // gap, then the quit button.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SecondaryButton(
                stringResource(R.strings.action_cancel),
                onCancel,
                color = Colors.LIGHT_BLACK,
            )
            Spacer(Modifier.width(8.dp))
            // The rounded danger-colored background sets the quit action apart from Cancel; the 6
            // dp radius shapes only this background.
            PrimaryButton(
                stringResource(R.strings.quit_offline_upload_dialog_quit_anyway),
                onQuitAnyway,
                modifier = Modifier.background(Colors.SIGNAL_DANGER_100, RoundedCornerShape(6.dp)),
            )
        }
    }
}
