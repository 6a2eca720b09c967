/*
 * Turns key events into a cancel request on the view model when Escape is pressed.
 */
package io.jibble.desktopclient.ui.forgotpassword

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

class EscapeKeyHandler(private val viewModel: ForgotPasswordViewModel) :
    (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.utf16CodePoint == VK_ESCAPE) {
            viewModel.cancel()
        }
        // Returns true for every event, Escape or not, so each key counts as consumed.
        return true
    }
}
