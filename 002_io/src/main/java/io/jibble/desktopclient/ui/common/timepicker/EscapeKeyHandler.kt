/*
 * Handles key events for the time picker and closes it through the view model when Escape is
 * pressed.
 */
package io.jibble.desktopclient.ui.common.timepicker

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

class EscapeKeyHandler(private val viewModel: JTimePickerViewModel): (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        if (event.type == KeyEventType.KeyDown) {
            when (event.utf16CodePoint) {
                27-> {
                    viewModel.closeTimePicker()
                }
            }
        }
        // Returns true for every event, not only Escape, so all keys are reported as handled.
        return true
    }
}
