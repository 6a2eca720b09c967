/*
 * Builds the screen that asks the user to allow or deny screenshots, and wires its two buttons to
 * the view model. The view model is first handed to ErrorAlertView. Then a padded column shows a
 * title, two description lines, and a row of buttons. The deny button calls denyScreenshots and
 * the allow button calls allowScreenshots. No state is read or held here.
 */
package io.jibble.desktopclient.ui.enablescreenshots.windows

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
fun EnableScreenshotsWindowsView(viewModel: EnableScreenshotsWindowsViewModel) {
    // Called before the Column and outside it, so it is emitted on its own rather than inside the
    // 24dp padded layout.
    ErrorAlertView(viewModel)

    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title and both description lines each carry the same 16dp bottom padding, which
        // spaces them evenly down the column.
        Text(
            text = stringResource(R.strings.enable_screenshots_title),
            modifier = Modifier.padding(bottom = 16.dp),
            color = Colors.BLACK,
            style = Font.JibbleTypography.h1
        )

        Text(
            text = stringResource(R.strings.enable_screenshots_description_first_line),
            modifier = Modifier.padding(bottom = 16.dp),
            color = Colors.BLACK_GRAY_10,
            style = Font.JibbleTypography.body1
        )

        Text(
            text = stringResource(R.strings.enable_screenshots_description_second_line),
            modifier = Modifier.padding(bottom = 16.dp),
            color = Colors.GRAY_BLACK_50,
            style = Font.JibbleTypography.body1
        )

        Row(
            Modifier,
            Arrangement.Start,
            Alignment.Top
        ) {
            // The weighted spacer takes all leftover width in the Row, which pushes both buttons
            // to the right edge even though the arrangement is Start.
            Spacer(Modifier.weight(1f))

            // The deny button comes first and has 16dp end padding, so the allow button sits at
            // the far right with a gap before it.
            SecondaryButton(
                text = stringResource(R.strings.enable_screenshots_deny),
                onClick = {
                    viewModel.denyScreenshots()
                },
                modifier = Modifier.padding(end = 16.dp)
            )

            PrimaryButton(
                text = stringResource(R.strings.enable_screenshots_allow),
                onClick = {
                    viewModel.allowScreenshots()
                }
            )
        }
    }
}
