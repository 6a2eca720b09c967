/*
 * Handles key events for the NFC tags screen, where pressing Escape asks the view model to go
 * back.
 */
package io.jibble.desktopclient.ui.kiosknfctags

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class KioskNFCTagsKeyHandler(
    private val viewModel: KioskNFCTagsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down events count, so one press and release triggers a single onBack call.
        if (event.type == KeyEventType.KeyDown && event.utf16CodePoint == VK_ESCAPE) {
            viewModel.onBack()
        }
        // Every event is reported as consumed, whether or not it is Escape.
        return true
    }
}
