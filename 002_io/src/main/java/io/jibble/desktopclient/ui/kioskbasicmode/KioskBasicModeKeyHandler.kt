/*
 * Builds a key handler that sends Escape key presses to the view model's back action.
 */
package io.jibble.desktopclient.ui.kioskbasicmode

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

// Handle Escape key to go back
private fun kiosk_basic_mode_key_handler(viewModel: KioskBasicModeViewModel): (KeyEvent) -> Boolean {
    return onKeyEvent@{ keyEvent ->
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.utf16CodePoint == VK_ESCAPE) {
            viewModel.onBack()
        }
        // Returns true for every event, so each key counts as handled, not only Escape.
        true
    }
}
