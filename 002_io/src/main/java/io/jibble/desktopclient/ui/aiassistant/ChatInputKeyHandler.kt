/*
 * Turns key events from the chat input into view model actions. Only Enter key-down is handled: it
 * either adds a line break or sends the message.
 */
package io.jibble.desktopclient.ui.aiassistant

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class ChatInputKeyHandler(
    private val viewModel: AIAssistantViewModel,
) : ((KeyEvent) -> Boolean) {
    /**
     * Enter key-up and every other key return false, so the text field still handles them itself.
     */
    override fun invoke(event: KeyEvent): Boolean {
        if (event.key == Key.Enter) {
            if (event.type == KeyEventType.KeyDown) {
                // Enter with a modifier inserts a line break, plain Enter sends the message
                if (event.isShiftPressed || event.isCtrlPressed || event.isAltPressed) {
                    viewModel.addNewLine()
                } else {
                    viewModel.sendMessage()
                }
                // Consuming Enter key-down stops the text field from also inserting its own
                // newline.
                return true
            }
        }
        return false
    }
}
