/*
 * Key handler for the screenshot export window: an Escape key-down asks the view model to close
 * the export.
 */
package io.jibble.desktopclient.ui.developertools

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class ScreenshotExportEscapeHandler(
    private val viewModel: DeveloperToolsViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // VK_ESCAPE and the Escape character share code 27, so this code-point comparison matches
        // the Escape key.
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == VK_ESCAPE) {
            viewModel.closeScreenshotExport()
        }
        // Returns true for every event, so all keys count as handled.
        return true
    }
}
