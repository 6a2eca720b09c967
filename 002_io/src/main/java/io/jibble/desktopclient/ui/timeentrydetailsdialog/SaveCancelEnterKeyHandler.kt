/*
 * Handles Enter key presses as a Compose key callback by forwarding them to the view model's
 * enterKeyPressed and reporting whether each event was consumed.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class SaveCancelEnterKeyHandler(
    private val viewModel: TimeEntryDetailsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if (
            event.key == Key.Enter ||
            event.key == Key.NumPadEnter
        ) {
            // Only key-up acts, so a single press triggers once; key-down and other keys return
            // false unconsumed.
            if (event.type == KeyEventType.KeyUp) {
                viewModel.enterKeyPressed()
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
