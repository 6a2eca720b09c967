/*
 * Renders the quit warning dialog for Compose Desktop: an icon, a title, a message taken from the
 * view model, an optional progress indicator, an error alert and three action buttons pinned to
 * the bottom. Display state (text and activityIndicatorVisible) is read from the view model, and
 * each button only forwards its click to the matching view model method. Data loading is started
 * once by the launched effect at the end, after the first composition.
 */
package io.jibble.desktopclient.ui.quitjibblewarningdialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Compose For Desktop View
 */
@Composable
fun QuitJibbleWarningDialogView(viewModel: QuitJibbleWarningDialogViewModel) {

    // Background comes before padding in the modifier chain, so the surface colour also fills the
    // 16dp inset; fillMaxSize is needed for the spacer below to have leftover height to take.
    Column(
        modifier = Modifier
            .background(JibbleTheme.colors.surface)
            .padding(16.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            painterResource(R.images.ic_quit_jibble),
            contentDescription = "quit jibble icon",
            modifier = Modifier.size(64.dp)

        )

        // Start alignment keeps the title and message left-edged against each other, while
        // TextAlign.Center only centres lines within each Text's own width, so wrapped multi-line
        // text is centred but short single lines sit at the left.
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.strings.quit_jibble_dialog_title),
                color = JibbleTheme.colors.grayBlack70,
                textAlign = TextAlign.Center,
                style = Font.jibbleTypography.h4,
            )

            Text(
                text = viewModel.text,
                color = JibbleTheme.colors.grayBlack70,
                textAlign = TextAlign.Center,
                style = Font.jibbleTypography.body1,
            )
        }

        // The spinner is composed only while the flag is true, so it takes no vertical space
        // otherwise and the layout shifts when it toggles.
        if (viewModel.activityIndicatorVisible) {
            smallProgressIndicator()
        }

        ErrorAlertView(viewModel = viewModel)

        // Weight 1f claims all vertical space the other children leave in the full-size column,
        // pushing the button group to the bottom of the dialog.
        Spacer(modifier = Modifier.weight(1f))

        // Spacing of 16dp here against 4dp in the inner column groups the two close actions
        // tightly and sets cancel apart.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {

            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                PrimaryButton(
                    text = stringResource(R.strings.action_close),
                    onClick = { viewModel.close() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(JibbleTheme.colors.darkBlue, RoundedCornerShape(6.dp))
                )
                SecondaryButton(
                    text = stringResource(R.strings.action_close_and_clockout),
                    onClick = { viewModel.closeAndClockOut() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(JibbleTheme.colors.grayBlack5, RoundedCornerShape(6.dp)),
                    color = JibbleTheme.colors.lightBlack,
                    fontWeight = FontWeight.Normal
                )
            }
            SecondaryButton(
                text = stringResource(R.strings.action_cancel),
                onClick = { viewModel.cancel() },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(JibbleTheme.colors.grayBlack5, RoundedCornerShape(6.dp)),
                color = JibbleTheme.colors.lightBlack,
                fontWeight = FontWeight.Normal
            )
        }
    }

    // The key is a constant, so loadData runs once when this view enters composition and is not
    // relaunched on recomposition; it would run again only if the view left and re-entered
    // composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}
