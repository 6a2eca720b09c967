/*
 * Sends key-down events for the assign view's content to the view model, mapping Enter and Escape
 * to their actions and passing any other code point on as a typed character.
 */
package io.jibble.desktopclient.ui.kiosknfcassign

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

internal class KioskNFCAssignContentKeyHandler(
    private val viewModel: KioskNFCAssignViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type != KeyEventType.KeyDown) return false
        // 10 is Enter, 27 is Escape; anything else is forwarded as typed input.
        when (keyEvent.utf16CodePoint) {
            10 -> viewModel.onEnterPressed()
            27 -> viewModel.onClose()
            else -> viewModel.onKeyTyped(keyEvent.utf16CodePoint.toChar())
        }
        // Every key-down is reported as handled, while non-key-down events return false above.
        return true
    }
}
