/*
 * Handles keys for the settings view. An Escape key-down closes settings through the view model.
 * Every event returns true, so all keys count as consumed.
 */
package io.jibble.desktopclient.ui.settings

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import java.awt.event.KeyEvent.VK_ESCAPE

internal class SettingsKeyHandler(
    private val viewModel: SettingsViewModel
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent) = when (event.type) {
        // Only KeyDown is checked, so settings close on the press and not again on release.
        KeyEventType.KeyDown -> when (event.utf16CodePoint) {
            VK_ESCAPE -> {
                viewModel.closeSettings()
                true
            }
            else -> true
        }
        else -> true
    }
}
