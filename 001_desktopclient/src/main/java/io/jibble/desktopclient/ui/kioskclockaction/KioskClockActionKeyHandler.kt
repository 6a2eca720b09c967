package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Routes hardware key events for the kiosk clock-action screen.
 *
 *  - Enter / NumPadEnter → forwarded to [KioskClockActionViewModel.onEnterKeyDown] /
 *    [KioskClockActionViewModel.onEnterKeyUp]; the event is always consumed.
 *  - Escape → [KioskClockActionViewModel.onCancel] on key down.
 */
internal class KioskClockActionKeyHandler(
    private val viewModel: KioskClockActionViewModel,
) : (KeyEvent) -> Boolean {

    /**
     * Returning true consumes the event. Returning false lets other key handlers receive it.
     */
    override fun invoke(event: KeyEvent): Boolean {
        return when (event.key) {
            // Enter is consumed on key down, key up and any other event type, so no other handler
            // ever receives Enter on this screen.
            Key.Enter, Key.NumPadEnter -> {
                if (event.type == KeyEventType.KeyDown) {
                    viewModel.onEnterKeyDown()
                } else if (event.type == KeyEventType.KeyUp) {
                    viewModel.onEnterKeyUp()
                }
                true
            }
            // Escape is consumed only on key down. Its key up returns false and passes on to other
            // handlers.
            Key.Escape -> {
                if (event.type == KeyEventType.KeyDown) {
                    viewModel.onCancel()
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
