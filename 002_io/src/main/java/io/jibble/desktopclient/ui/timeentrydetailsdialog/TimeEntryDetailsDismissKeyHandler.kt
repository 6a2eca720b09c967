/*
 * Compose key callback that calls the view model's cancelExpand on an Escape key-down.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class TimeEntryDetailsDismissKeyHandler(
    private val viewModel: TimeEntryDetailsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (
            event.type == KeyEventType.KeyDown &&
            event.utf16CodePoint == VK_ESCAPE
        ) {
            viewModel.cancelExpand()
        }

        // Returns true for every event, including other keys and key-ups, so each is reported as
        // consumed.
        return true
    }
}
