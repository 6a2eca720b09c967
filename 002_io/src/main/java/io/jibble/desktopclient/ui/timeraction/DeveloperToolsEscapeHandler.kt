/*
 * Escape-key handler that tells the view model to close the developer tools.
 */
package io.jibble.desktopclient.ui.timeraction

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

class DeveloperToolsEscapeHandler(private val viewModel: TimerActionViewModel) : ((KeyEvent) -> Boolean) {

    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down counts, so one Escape press closes them once.
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == VK_ESCAPE) {
            viewModel.closeDeveloperTools()
        }
        // Returns true for every key, so all key events are consumed here, not just Escape.
        return true
    }
}
