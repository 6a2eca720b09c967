package io.jibble.desktopclient.ui.developertools

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

internal class ScreenshotExportEscapeHandler(
    private val viewModel: DeveloperToolsViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // 27 is the Escape character
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == 27) {
            viewModel.closeScreenshotExport()
        }
        // Returns true for every event, so no key event reaches any other handler, not only
        // Escape.
        return true
    }
}
