/*
 * Handles key events for the kiosk mode settings view and calls the view model's onBack when
 * Escape is pressed down.
 */
package io.jibble.desktopclient.ui.kioskmodesettings

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

private class KioskModeSettingsViewKeyHandler(
    private val viewModel: KioskModeSettingsViewModel,
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        // Escape (code point 27) goes back
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == VK_ESCAPE) {
            viewModel.onBack()
        }
        // Returns true for every event, including other keys and key-up events, not only for
        // Escape.
        return true
    }
}
