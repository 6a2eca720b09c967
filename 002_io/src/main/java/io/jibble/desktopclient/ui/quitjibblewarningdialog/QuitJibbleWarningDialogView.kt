/*
 * Renders a full-size white dialog that warns before quitting, built from the passed view model's
 * state and wired to its actions. Data is loaded once when the view first enters composition. The
 * title comes from a string resource, while the body text and the progress indicator's visibility
 * are read from the view model each time the function composes. The view model is also handed to
 * the error alert view. A flexible spacer pushes three action buttons to the bottom: close, close
 * and clock out, and cancel, each calling a view model method.
 */
package io.jibble.desktopclient.ui.quitjibblewarningdialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun QuitJibbleWarningDialogView(viewModel: QuitJibbleWarningDialogViewModel) {
    // The constant key means the effect starts only once each time the view enters composition and
    // is not relaunched on recomposition; it is cancelled if the view leaves composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(16.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.images.ic_quit_jibble),
            contentDescription = "quit jibble icon",
            modifier = Modifier.size(64.dp)
        )

        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // TextAlign.Center only centers lines within the text's own width, because the parent
            // column aligns its children to the start without stretching them.
            Text(
                text = stringResource(R.strings.quit_jibble_dialog_title),
                color = Colors.GRAY_BLACK_70,
                textAlign = TextAlign.Center,
                style = Font.JibbleTypography.h4
            )

            Text(
                text = viewModel.text,
                color = Colors.GRAY_BLACK_70,
                textAlign = TextAlign.Center,
                style = Font.JibbleTypography.body1
            )
        }

        // The indicator is added to the layout only while the view model's flag is true, so the
        // content below shifts when it appears.
        if (viewModel.activityIndicatorVisible) {
            smallProgressIndicator()
        }

        ErrorAlertView(viewModel)

        // Weight 1 claims all leftover height of the full-size column, so the button group sits at
        // the bottom of the dialog.
        Spacer(modifier = Modifier.weight(1f))

        // The 16dp spacing separates the cancel button from the two close actions, which the inner
        // column keeps only 4dp apart.
        Column(
            modifier = Modifier
            ,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The background is applied after fillMaxWidth, so the rounded 6dp fill spans the
                // button's full width.
                PrimaryButton(
                    stringResource(R.strings.action_close),
                    onClick = { viewModel.close() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = Colors.DARK_BLUE, shape = RoundedCornerShape(6.dp))
                )

                SecondaryButton(
                    stringResource(R.strings.action_close_and_clockout),
                    onClick = { viewModel.closeAndClockOut() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = Colors.GRAY_BLACK_5, shape = RoundedCornerShape(6.dp)),
                    color = Colors.LIGHT_BLACK,
                    fontWeight = FontWeight.Normal
                )
            }

            SecondaryButton(
                stringResource(R.strings.action_cancel),
                onClick = { viewModel.cancel() },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Colors.GRAY_BLACK_5, shape = RoundedCornerShape(6.dp)),
                color = Colors.LIGHT_BLACK,
                fontWeight = FontWeight.Normal
            )
        }
    }
}
