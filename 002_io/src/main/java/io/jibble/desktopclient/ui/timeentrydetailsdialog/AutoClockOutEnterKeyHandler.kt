/*
 * Acts on Enter key presses as a Compose key callback, calling the view model's enterKeyPressed
 * and reporting whether the event was consumed.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class AutoClockOutEnterKeyHandler(
    private val viewModel: TimeEntryDetailsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        return if (
            event.key == Key.Enter ||
            event.key == Key.NumPadEnter
        ) {
            // Only the key-up acts, so one press fires once; the key-down returns false and passes
            // on.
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
