/*
 * Handles key events for the assign view by closing it when Escape is pressed down.
 */
package io.jibble.desktopclient.ui.kiosknfcassign

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class KioskNFCAssignEscapeKeyHandler(
    private val viewModel: KioskNFCAssignViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.utf16CodePoint == VK_ESCAPE) {
            viewModel.onClose()
        }
        // Returns true for every event, including key-ups and other keys, so all of them are
        // reported as handled.
        return true
    }
}
