/*
 * Handles key events for the people list. The shared navigation check runs first. After that, only
 * key-down events are considered: the left and right arrows step the filter, and any other key is
 * forwarded as a code point.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

private class ListKeyHandler(
    private val viewModel: KioskPeopleListViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean = when {
        navigationKeyHandled(
            viewModel = viewModel,
            keyEvent = keyEvent,
        ) -> true

        // Key-up and other event types that navigation did not handle are left unconsumed.
        keyEvent.type != KeyEventType.KeyDown -> false
        keyEvent.key == Key.DirectionRight -> {
            viewModel.onArrowRightPressed()
            true
        }

        keyEvent.key == Key.DirectionLeft -> {
            viewModel.onArrowLeftPressed()
            true
        }

        else -> {
            viewModel.onListKeyPressed(
                utf16CodePoint = keyEvent.utf16CodePoint,
            )
            false
        }
    }
}
