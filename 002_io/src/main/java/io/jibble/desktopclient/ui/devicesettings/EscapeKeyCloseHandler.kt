/*
 * Turns an Escape key press into a request to close the enable-screenshots view.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class EscapeKeyCloseHandler(
    private val viewModel: DeviceSettingsViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Only key-down is matched, so one press closes once. Escape's code point equals
        // VK_ESCAPE, which is 27.
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.utf16CodePoint == VK_ESCAPE) {
            viewModel.closeEnableScreenshotsView()
        }
        // True is returned for every event, whether or not the view was closed.
        return true
    }
}
