package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

internal class EscapeKeyCloseHandler(
    private val viewModel: DeviceSettingsViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // 27 is the Escape key
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.utf16CodePoint == 27) {
            viewModel.closeEnableScreenshotsView()
        }
        // Returns true for every event, key-up and other keys included, so each key event counts
        // as handled.
        return true
    }
}
