/*
 * Renders the local network permission screen: a title, a description supplied by the view model,
 * instructions and a pair of buttons on the right. Cancel hands control to the view model's
 * dismiss and continue to its openSettings. A one-time effect asks the view model to load data
 * when the screen first appears.
 */
package io.jibble.desktopclient.ui.localnetworkpermission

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

@Composable
fun LocalNetworkPermissionView(
    viewModel: LocalNetworkPermissionViewModel,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.strings.local_network_permission_title),
            modifier = Modifier.padding(bottom = 16.dp),
            color = JibbleTheme.colors.blackGray10,
            style = Font.jibbleTypography.h1,
        )

        // Unlike the title and instructions, this text is read from the view model rather than
        // from string resources.
        Text(
            text = viewModel.descriptionText,
            modifier = Modifier.padding(bottom = 16.dp),
            color = JibbleTheme.colors.blackGray10,
            style = Font.jibbleTypography.body1,
        )

        Text(
            text = stringResource(R.strings.local_network_permission_instructions),
            modifier = Modifier.padding(bottom = 32.dp),
            color = JibbleTheme.colors.blackGray10,
            style = Font.jibbleTypography.body1,
        )

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weighted spacer takes all width left in the row, pushing both buttons to the
            // trailing edge with cancel placed before continue.
            Spacer(Modifier.weight(1f))
            SecondaryButton(
                text = stringResource(R.strings.action_cancel),
                onClick = { viewModel.dismiss() },
                modifier = Modifier.padding(end = 16.dp),
            )
            PrimaryButton(
                text = stringResource(R.strings.enable_screenshots_mac_continue),
                onClick = { viewModel.openSettings() },
            )
        }
    }

    // The constant key means the effect starts once when this view enters composition and
    // recomposition does not restart it; it runs again only if the view leaves and re-enters
    // composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}
