/*
 * Shows device settings in a fixed-size, non-resizable dialog placed relative to the main window,
 * which closes on the close button or Escape. The content gets its view model from Koin using the
 * passed parameters holder. It draws a tab row whose selection lives in the view model's tabIndex,
 * an error alert, a scrollable body for the chosen tab and a developer-logs button. Data loading
 * starts once when the content first enters composition, and a macOS launch-on-start instructions
 * view is composed only while the view model holds parameters for it.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.IconTextButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.macoslaunchonosstart.LaunchOnStartInstructionsMacView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersHolder

internal val DeviceSettingsViewWidth = 450.dp

internal val DeviceSettingsViewHeight = 650.dp

@Composable
fun DeviceSettingsView(
  deviceSettingsParametersHolder: ParametersHolder,
  window: ComposeWindow,
  closeDeviceSettings: () -> Unit
) {
  // One size sets both the dialog's size and the input to its position calculation, so changing
  // the width or height constants also moves the dialog.
  val estimatedSize = DpSize(
    width = DeviceSettingsViewWidth,
    height = DeviceSettingsViewHeight
  )

  DialogWindow(
    onCloseRequest = { closeDeviceSettings() },
    state = DialogState(
      position = window.calculateDialogPosition(estimatedSize),
      size = estimatedSize
    ),
    visible = true,
    title = stringResource(R.strings.settings_title),
    undecorated = false,
    transparent = false,
    resizable = false,
    // Escape closes the dialog
    onKeyEvent = { keyEvent ->
      if (keyEvent.key == Key.Escape) {
        // Returning true consumes Escape after closing; any other key returns false so the
        // dialog's content still receives it.
        closeDeviceSettings()
        true
      } else {
        false
      }
    }
  ) {
    DeviceSettingsContentView(
      viewModel = koinInject {
        // Koin resolves the view model with the parameters carried by this holder.
        deviceSettingsParametersHolder
      },
      window = window
    )
  }
}

@Composable
private fun DeviceSettingsContentView(
  viewModel: DeviceSettingsViewModel,
  window: ComposeWindow
) {
  // Title order must match the indices handled by the when below: clicking the second title sets
  // tabIndex to 1, which shows PrivacyView.
  val tabTitles = listOf(
    stringResource(R.strings.privacy_settings_tab_general),
    stringResource(R.strings.privacy_settings_tab_privacy),
    stringResource(R.strings.privacy_settings_tab_notifications)
  )
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(JibbleTheme.colors.surface)
  ) {
    TabRow(
      selectedTabIndex = viewModel.tabIndex,
      backgroundColor = JibbleTheme.colors.surface,
      contentColor = JibbleTheme.colors.orange
    ) {
      tabTitles.forEachIndexed { index, title ->
        val selected = viewModel.tabIndex == index
        // Color is also set on the Text itself, since an explicit Text color takes precedence over
        // the Tab's content colors.
        val textColor = if (selected) {
          JibbleTheme.colors.orange
        } else {
          JibbleTheme.colors.grayBlack40
        }
        Tab(
          selected = selected,
          selectedContentColor = JibbleTheme.colors.orange,
          unselectedContentColor = JibbleTheme.colors.grayBlack40,
          onClick = {
            viewModel.tabIndex = index
          },
          text = {
            Text(
              text = title,
              color = textColor,
              style = Font.jibbleTypography.h5
            )
          }
        )
      }
    }
    ErrorAlertView(viewModel)
    Spacer(
      modifier = Modifier
        .height(8.dp)
    )
    // weight(1f) gives the scrolling body the height left after the tab row, alert and spacer,
    // keeping the logs button at the bottom of the dialog.
    Column(
      modifier = Modifier
        .verticalScroll(
          state = rememberScrollState()
        )
        .weight(1f)
        .padding(
          horizontal = 24.dp
        )
    ) {
      // A tabIndex outside 0 to 2 matches no branch and leaves the body empty apart from the
      // spacer.
      when (viewModel.tabIndex) {
        0 -> {
          GeneralView(
            viewModel = viewModel,
            window = window
          )
        }

        1 -> {
          PrivacyView(
            viewModel = viewModel
          )
        }

        2 -> {
          NotificationsView(
            viewModel = viewModel,
            window = window
          )
        }
      }
      Spacer(
        modifier = Modifier
          .weight(1f)
      )
    }
    IconTextButton(
      title = stringResource(R.strings.open_developer_logs),
      icon = painterResource(R.images.ic_open_developers_log),
      modifier = Modifier
        .fillMaxWidth()
        .height(60.dp),
      onClick = {
        viewModel.openDeveloperLogs()
      }
    )
  }

  // Composed on every pass of this content, but it draws nothing while the view model has no
  // instructions parameters.
  LaunchOnStartInstructionsMacDialog(viewModel, window)

  // A constant key runs the effect once when this content enters composition; recompositions do
  // not restart it.
  LaunchedEffect("onCreate") {
    viewModel.loadData()
  }
}

@Composable
private fun LaunchOnStartInstructionsMacDialog(
  viewModel: DeviceSettingsViewModel,
  window: ComposeWindow
) {
  // Null means the instructions are not requested, so nothing is composed; when the parameters are
  // present, a view model is resolved from them.
  val launchOnOSStartMacOsInstructionsParametersHolder = viewModel.launchOnOSStartMacOsInstructionsParametersHolder ?: return

  LaunchOnStartInstructionsMacView(
    viewModel = koinInject {
      launchOnOSStartMacOsInstructionsParametersHolder
    },
    window = window
  )
}
