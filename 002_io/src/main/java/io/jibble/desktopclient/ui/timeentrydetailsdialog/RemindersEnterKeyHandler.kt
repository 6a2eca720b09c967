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

internal class RemindersEnterKeyHandler(
    private val viewModel: TimeEntryDetailsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if (
            event.key == Key.Enter ||
            event.key == Key.NumPadEnter
        ) {
            // Only key-up consumes the event, so a press runs the action once; key-down returns
            // false.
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
