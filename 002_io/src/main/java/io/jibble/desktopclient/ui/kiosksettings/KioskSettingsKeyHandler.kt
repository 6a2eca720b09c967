/*
 * Acts as a Compose key-event callback for the kiosk settings view and sends Escape key-down
 * presses to KioskSettingsViewModel.onDismiss.
 */
package io.jibble.desktopclient.ui.kiosksettings

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

// UTF-16 code point of the Escape character
private const val ESCAPE_CODE_POINT = 27

internal class KioskSettingsKeyHandler(
    private val viewModel: KioskSettingsViewModel
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is checked, so releasing Escape does not dismiss a second time.
        if (event.type == KeyEventType.KeyDown &&
            event.utf16CodePoint == ESCAPE_CODE_POINT
        ) {
            viewModel.onDismiss()
        }

        // Every event, Escape or not, is reported as consumed.
        return true
    }
}
