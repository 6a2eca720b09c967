/*
 * Handles keys for the language selection dialog. An Escape key-down closes the selector through
 * the settings view model. Every event returns true, so all keys count as consumed.
 */
package io.jibble.desktopclient.ui.settings

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class SelectLanguageDialogKeyHandler(
    private val viewModel: SettingsViewModel
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent) = when(event.type) {
        // Only KeyDown is checked, so the selector closes on the press and not again on release.
        KeyEventType.KeyDown -> when (event.utf16CodePoint) {
            VK_ESCAPE -> {
                viewModel.closeLanguageSelector()
                true
            }
            else -> true
        }
        else -> true
    }
}
