/*
 * Maps key events to kiosk clock actions on the view model: Escape cancels on key down, and Enter
 * or NumPadEnter report press and release. The Boolean result tells Compose whether the event was
 * consumed.
 */
package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class KeyEventHandler(
    private val viewModel: KioskClockActionViewModel
) : Function1<KeyEvent, Boolean> {
    override fun invoke(event: KeyEvent): Boolean {
        when (event.key) {
            // Only key down cancels; an Escape key up returns false and is left for other
            // handlers.
            Key.Escape -> {
                if (event.type == KeyEventType.KeyDown) {
                    viewModel.onCancel()
                    return true
                }
                return false
            }
            // Both Enter keys are always consumed, even for event types other than down or up, so
            // no other handler sees them.
            Key.Enter, Key.NumPadEnter -> {
                when (event.type) {
                    KeyEventType.KeyDown -> viewModel.onEnterKeyDown()
                    KeyEventType.KeyUp   -> viewModel.onEnterKeyUp()
                    else -> {}
                }
                return true
            }
            else -> return false
        }
    }
}
