/*
 * Escape-key handler that asks the view model to cancel kiosk creation.
 */
package io.jibble.desktopclient.ui.timeraction

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

class CreateKioskEscapeHandler(private val viewModel: TimerActionViewModel) : ((KeyEvent) -> Boolean) {

    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down counts, so releasing the key cannot cancel a second time.
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == VK_ESCAPE) {
            viewModel.cancelCreateKiosk()
        }
        // Reports every event as handled, Escape or not, so no key event passes on from here.
        return true
    }
}
