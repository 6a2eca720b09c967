/*
 * Closes the developer tools through the view model when a key-down event carries the Escape code
 * point. The handler returns true for every event, so any key event passed to it is reported as
 * handled.
 */
package io.jibble.desktopclient.ui.login

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class DeveloperToolsEscapeHandler(private val viewModel: LoginViewModel) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == VK_ESCAPE) {
            viewModel.closeDeveloperTools()
        }

        return true
    }
}
