/*
 * Shows a full-width warning banner on a danger-tinted background that states how many uploads
 * failed, with an underlined link below it that calls back to the caller. The banner holds no
 * state: the count comes in as a parameter, and the link only invokes viewErrors, so the caller
 * decides what viewing the errors does.
 */
package io.jibble.desktopclient.ui.faileduploadswarningview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import dev.icerock.moko.resources.desc.RawStringDesc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun FailedUploadsWarningView(uploadsCount: Int, viewErrors: () -> Unit) {
    Column(
        Modifier
            .background(color = JibbleTheme.colors.signalDanger10)
            .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The template is looked up first and then filled by String.format with uploadsCount, so
        // it must contain a placeholder that accepts an Int. For 3, the count appears as "3" in
        // the message, formatted with the default locale.
        Text(
            RawStringDesc(
                String.format(
                    stringResource(resource = R.strings.failed_upload_list_failed_upload_to_server),
                    uploadsCount
                )
            ).localized(),
            color = colorResource(resource = R.colors.signal_danger_100),
            style = Font.jibbleTypography.h5
        )

        // Only this second text is clickable, so the message line and the background ignore
        // clicks.
        Text(
            stringResource(R.strings.view_error),
            modifier = Modifier.clickable {
                viewErrors()
            },
            color = colorResource(resource = R.colors.signal_danger_100),
            textDecoration = TextDecoration.Underline,
            style = Font.jibbleTypography.body2
        )
    }
}
