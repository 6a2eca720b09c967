/*
 * Renders the notifications part of the device settings screen: a checkbox row tied to
 * DeviceSettingsViewModel's notificationsChecked flag, a grey info panel and two platform-specific
 * enable-notifications dialogs. The dialogs are driven only by view-model state. Each is composed
 * only while its parameters holder is non-null, and it is shown or hidden by the matching visible
 * flag. Closing either dialog, by the window close button or by Escape, calls the same
 * closeEnableNotificationsView. Each dialog gets its own view model from the current Koin scope
 * and passes the holder in as injection parameters.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.enablenotifications.macos.EnableNotificationsMacView
import io.jibble.desktopclient.ui.enablenotifications.macos.EnableNotificationsMacViewModel
import io.jibble.desktopclient.ui.enablenotifications.windows.EnableNotificationsWindowsView
import io.jibble.desktopclient.ui.enablenotifications.windows.EnableNotificationsWindowsViewModel
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import java.awt.event.KeyEvent.VK_ESCAPE
import org.koin.compose.currentKoinScope

@Composable
fun ColumnScope.NotificationsView(viewModel: DeviceSettingsViewModel, window: ComposeWindow) {
    // Size comes before padding in each chain below, so the end padding is taken from inside the
    // 32dp box rather than added outside it.
    val notificationsSizeModifier = Modifier.size(32.dp)
    val notificationsStartPaddingModifier = Modifier.padding(end = 12.dp)
    val infoCircleSizeModifier = Modifier.size(32.dp)
    val infoCirclePaddingModifier = Modifier.padding(end = 8.dp)

    Row(
        modifier = Modifier.padding(top = 8.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The new checked value is ignored, so the box only changes when toggleNotifications flips
        // notificationsChecked in the view model.
        Checkbox(
            checked = viewModel.notificationsChecked,
            onCheckedChange = { viewModel.toggleNotifications() },
            modifier = notificationsSizeModifier.then(notificationsStartPaddingModifier),
            colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN),
        )
        Text(
            text = stringResource(R.strings.notifications_settings_allow_notifications),
            color = Colors.BLACK,
            style = Font.JibbleTypography.body1,
        )
    }
    // The outer bottom padding of 24dp sits outside the rounded grey background, and the inner
    // 16dp padding sits inside it around the icon and text.
    Row(
        modifier = Modifier
            .padding(bottom = 24.dp)
            .background(Colors.GRAY_SNOW, RoundedCornerShape(8.dp))
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painter = painterResource(R.images.ic_info_circle),
            contentDescription = "info-circle",
            modifier = infoCircleSizeModifier.then(infoCirclePaddingModifier),
        )
        Text(
            text = stringResource(R.strings.notifications_settings_description),
            style = Font.JibbleTypography.body1,
        )
    }
    // Both dialogs are always invoked, and each one returns early when its holder is null, so at
    // most the platforms with a holder get a window.
    EnableNotificationsMacDialog(viewModel, window)
    EnableNotificationsWindowsDialog(viewModel, window)
}

@Composable
private fun EnableNotificationsMacDialog(viewModel: DeviceSettingsViewModel, window: ComposeWindow) {
    // The return happens before DialogWindow, so no window is composed at all until the view model
    // supplies a holder.
    val parametersHolder = viewModel.enableNotificationsMacParametersHolder ?: return
    val size = DpSize(440.dp, 450.dp)
    val title = stringResource(R.strings.enable_notifications_mac_title)
    // Keying on the visible flag rebuilds the state each time the dialog is shown or hidden, so
    // its position is worked out again against the parent window's current bounds.
    val dialogState = remember(viewModel.enableNotificationsMacDialogVisible) {
        DialogState(
            position = window.calculateDialogPosition(size),
            size = size,
        )
    }
    val visible = viewModel.enableNotificationsMacDialogVisible

    DialogWindow(
        onCloseRequest = { viewModel.closeEnableNotificationsView() },
        state = dialogState,
        visible = visible,
        title = title,
        resizable = false,
        onKeyEvent = {
            if (it.type == KeyEventType.KeyDown && it.utf16CodePoint == VK_ESCAPE) {
                // Escape has code point 27, the same value as VK_ESCAPE. The handler returns true
                // for every key event, so each one is reported as handled, not only Escape.
                viewModel.closeEnableNotificationsView()
            }
            true
        },
    ) {
        val scope = currentKoinScope()
        // Keyed on the scope and the holder, so a new holder object produces a new view model,
        // while recompositions with the same holder reuse it.
        val localVm = remember(scope, parametersHolder) {
            scope.get<EnableNotificationsMacViewModel>(clazz = EnableNotificationsMacViewModel::class) { parametersHolder }
        }
        EnableNotificationsMacView(viewModel = localVm)
    }
}

@Composable
private fun EnableNotificationsWindowsDialog(viewModel: DeviceSettingsViewModel, window: ComposeWindow) {
    val parametersHolder = viewModel.enableNotificationsWindowsParametersHolder ?: return

    // This dialog is 100dp shorter than the macOS one (350 against 450) at the same 440dp width.
    val size = DpSize(440.dp, 350.dp)
    val title = stringResource(R.strings.enable_notifications_windows_title)
    // The state is keyed on the visible flag here too, so the dialog is placed again relative to
    // the parent window each time it opens.
    val dialogState = remember(viewModel.enableNotificationsWindowsDialogVisible) {
        DialogState(
            position = window.calculateDialogPosition(size),
            size = size,
        )
    }
    val visible = viewModel.enableNotificationsWindowsDialogVisible

    DialogWindow(
        onCloseRequest = { viewModel.closeEnableNotificationsView() },
        state = dialogState,
        visible = visible,
        title = title,
        resizable = false,
        onKeyEvent = {
            if (it.type == KeyEventType.KeyDown && it.utf16CodePoint == VK_ESCAPE) {
                viewModel.closeEnableNotificationsView()
            }
            true
        },
    ) {
        val scope = currentKoinScope()
        // The holder is handed to Koin as injection parameters, and a new holder gives a new view
        // model.
        val localVm = remember(scope, parametersHolder) {
            scope.get<EnableNotificationsWindowsViewModel>(clazz = EnableNotificationsWindowsViewModel::class) { parametersHolder }
        }
        EnableNotificationsWindowsView(viewModel = localVm)
    }
}
