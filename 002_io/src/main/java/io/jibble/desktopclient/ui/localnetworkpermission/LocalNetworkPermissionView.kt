/*
 * Shows a screen asking the user to allow local network access: a title, a description taken from
 * the view model, instructions, and a Cancel and Continue button pair. Cancel calls
 * viewModel.dismiss and Continue calls viewModel.openSettings. The description starts empty and
 * changes only when the view model's showDescription runs. loadData is started once, after the
 * composable first enters composition.
 */
package io.jibble.desktopclient.ui.localnetworkpermission

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

@Composable
fun LocalNetworkPermissionView(viewModel: LocalNetworkPermissionViewModel) {

  Column(
    modifier = Modifier
      .padding(24.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Text(
      modifier = Modifier.padding(bottom = 16.dp),
      text = stringResource(R.strings.local_network_permission_title),
      style = Font.JibbleTypography.h1,
      color = Colors.BLACK_GRAY_10,
    )
    // Reading descriptionText, which is backed by mutableStateOf, makes this Text recompose
    // whenever showDescription assigns a new string.
    Text(
      modifier = Modifier.padding(bottom = 16.dp),
      text = viewModel.descriptionText,
      style = Font.JibbleTypography.body1,
      color = Colors.BLACK_GRAY_10,
    )
    Text(
      modifier = Modifier.padding(bottom = 32.dp),
      text = stringResource(R.strings.local_network_permission_instructions),
      style = Font.JibbleTypography.body1,
      color = Colors.BLACK_GRAY_10,
    )
    Row(
      modifier = Modifier,
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.Top,
    ) {
      // The weight(1f) spacer takes all leftover width, which pushes both buttons to the right
      // edge even though the row uses Arrangement.Start.
      Spacer(Modifier.weight(1f))
      SecondaryButton(
        text = stringResource(R.strings.action_cancel),
        modifier = Modifier.padding(end = 16.dp),
        onClick = { viewModel.dismiss() },
      )
      PrimaryButton(
        text = stringResource(R.strings.enable_screenshots_mac_continue),
        onClick = { viewModel.openSettings() }
      )
    }
  }

  // The constant key keeps recomposition from restarting this effect. It runs again only if the
  // view leaves composition and comes back.
  LaunchedEffect("onCreate") {
    viewModel.loadData()
  }

}
