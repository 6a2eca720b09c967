/*
 * Wraps navigationKeyHandled as a key-event handler and returns its result unchanged.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

import androidx.compose.ui.input.key.KeyEvent

private class NavigationKeyHandler(
    private val viewModel: KioskPeopleListViewModel,
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean = navigationKeyHandled(
        viewModel = viewModel,
        keyEvent = keyEvent,
    )
}
