/*
 * Draws a full-width danger-coloured banner that reports how many uploads failed, with an
 * underlined "view error" link below it. The function keeps no state: the caller passes in both
 * the count and the click action. Both texts use the same danger colour, and the banner is padded
 * 20 dp on each side and 8 dp above and below.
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
import dev.icerock.moko.resources.compose.stringResource
import dev.icerock.moko.resources.desc.RawStringDesc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun FailedUploadsWarningView(
    uploadsCount: Int,
    viewErrors: () -> Unit
) {
    Column(
        modifier = Modifier
            .background(Colors.SIGNAL_DANGER_10)
            .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The localized template is filled in with String.format, so it needs a specifier that
        // fits an Int. For example, a count of 3 with "%d" puts 3 into the text.
        // RawStringDesc.localized() returns that formatted string unchanged.
        Text(
            text = RawStringDesc(
                stringResource(R.strings.failed_upload_list_failed_upload_to_server).format(uploadsCount)
            ).localized(),
            color = Colors.SIGNAL_DANGER_100,
            style = Font.JibbleTypography.h5
        )
        // Only this second line handles clicks; tapping the count line does nothing.
        Text(
            text = stringResource(R.strings.view_error),
            modifier = Modifier.clickable { viewErrors() },
            color = Colors.SIGNAL_DANGER_100,
            textDecoration = TextDecoration.Underline,
            style = Font.JibbleTypography.body2
        )
    }
}
