/*
 * Renders the screenshot privacy setting as a checkbox row with a title and subtitle, followed by
 * a gray rounded information box. The checkbox reads viewModel.screenshotsChecked and routes every
 * click to toggleScreenshots(), so the view keeps no state of its own and shows only what the view
 * model holds.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

/**
 * The Row and the Box are emitted as siblings with no wrapping container, so the caller's layout
 * decides how they are placed.
 */
@Composable
fun PrivacyView(viewModel: DeviceSettingsViewModel) {
    Row(
        modifier = Modifier.padding(top = 8.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The callback ignores the Boolean it receives. Padding comes after size, so it sits
        // inside the 32dp: the checkbox gets 20dp and the text starts 12dp further on.
        Checkbox(
            checked = viewModel.screenshotsChecked,
            onCheckedChange = { viewModel.toggleScreenshots() },
            modifier = Modifier
                .size(32.dp)
                .padding(end = 12.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = Colors.GREEN,
            )
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.strings.privacy_settings_screenshots),
                color = Colors.BLACK,
                style = Font.JibbleTypography.h5
            )
            Text(
                text = stringResource(R.strings.privacy_settings_allow_screenshots),
                color = Colors.GRAY_BLACK_50,
                style = Font.JibbleTypography.body1
            )
        }
    }
    // Padding is applied before the background, so the 24dp bottom gap stays outside the painted
    // rounded area.
    Box(
        modifier = Modifier.padding(bottom = 24.dp)
            .background(Colors.GRAY_SNOW, RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The same size-then-padding order leaves 24dp for the icon and an 8dp gap before the
            // text.
            Image(
                painter = painterResource(R.images.ic_info_circle),
                contentDescription = "info-circle",
                modifier = Modifier.size(32.dp).padding(end = 8.dp)
            )
            // No color is given here, so the text takes its color from the style or the
            // surrounding content color.
            Text(
                text = stringResource(R.strings.privacy_settings_screenshots_description),
                style = Font.JibbleTypography.body1
            )
        }
    }
}
