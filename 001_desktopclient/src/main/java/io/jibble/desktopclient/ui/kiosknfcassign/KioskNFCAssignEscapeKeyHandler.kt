package io.jibble.desktopclient.ui.kiosknfcassign

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

internal class KioskNFCAssignEscapeKeyHandler(
    private val viewModel: KioskNFCAssignViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // 27 is Escape.
        if (keyEvent.type == KeyEventType.KeyDown && keyEvent.utf16CodePoint == 27) {
            viewModel.onClose()
        }
        // Returns true for every event, including those ignored, so no key passes beyond this
        // handler.
        return true
    }
}
