package io.jibble.desktopclient.ui.kioskselection

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

/**
 * Key handler for the kiosk-selection view: Esc cancels the selection.
 */
@Suppress("ktlint:standard:class-naming")
internal class KioskSelectionViewEscapeHandler(
    private val viewModel: KioskSelectionViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down is checked, so one press cancels once and its key-up does nothing.
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == 0x1B) {
            viewModel.onCancel()
        }
        // Every key event is reported as consumed.
        return true
    }
}
