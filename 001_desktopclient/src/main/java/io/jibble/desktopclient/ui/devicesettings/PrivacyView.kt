/*
 * Renders the screenshot privacy setting: a checkbox bound to the view model's screenshotsChecked
 * value, with a title and subtitle beside it, then a grey info panel with an icon and a
 * description. Clicks go to toggleScreenshots, so the view model owns the setting's state. Both
 * top-level pieces are emitted straight into the caller's layout with no wrapping container, so
 * the caller decides whether they stack.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Emits a Row followed by a Box, so the caller must place this inside a Column or similar for the
 * panel to sit below the checkbox.
 */
@Composable
fun PrivacyView(viewModel: DeviceSettingsViewModel) {
    Row(
        modifier = Modifier
            .padding(top = 8.dp, bottom = 24.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The new boolean the Checkbox passes to its click handler is ignored, so
        // toggleScreenshots must flip the current value itself. Padding comes after size, so the
        // 32dp box leaves a 20dp-wide checkbox area (32 minus 12).
        Checkbox(
            viewModel.screenshotsChecked,
            { viewModel.toggleScreenshots() },
            Modifier
                .size(32.dp)
                .padding(end = 12.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = JibbleTheme.colors.green
            ),
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(R.strings.privacy_settings_screenshots),
                color = JibbleTheme.colors.black,
                style = Font.jibbleTypography.h5
            )
            Text(
                stringResource(R.strings.privacy_settings_allow_screenshots),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body1
            )
        }
    }
    // Padding comes before background, so the 24dp bottom gap lies outside the grey rounded panel.
    Box(
        modifier = Modifier
            .padding(bottom = 24.dp)
            .background(
                color = JibbleTheme.colors.graySnow,
                shape = RoundedCornerShape(8.dp),
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // As with the checkbox, the 8dp end padding sits inside the 32dp size, leaving the
            // icon 24dp wide.
            Image(
                painter = painterResource(R.images.ic_info_circle),
                contentDescription = "info-circle",
                modifier = Modifier
                    .size(32.dp)
                    .padding(end = 8.dp)
            )
            Text(
                stringResource(R.strings.privacy_settings_screenshots_description),
                style = Font.jibbleTypography.body1
            )
        }
    }
}
