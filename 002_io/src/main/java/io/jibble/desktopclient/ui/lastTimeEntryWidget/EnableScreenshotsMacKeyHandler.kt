/*
 * Compose key handler for the Mac enable-screenshots view: pressing Escape asks the view model to
 * close that view.
 */
package io.jibble.desktopclient.ui.lastTimeEntryWidget

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class EnableScreenshotsMacKeyHandler(private val viewModel: LastTimeEntryViewModel) :
        (KeyEvent) -> Boolean {
    override operator fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == VK_ESCAPE) {
            viewModel.closeEnableScreenshotsView()
        }
        // Returns true for every key and event type, so each event is reported as consumed.
        return true
    }
}
