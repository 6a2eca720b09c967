/*
 * Draws one person row of a lazy list by index, with a toggle callback bound to that person.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.jibble.desktopclient.domain.ui.KioskPersonUI

class PersonItemContent(
    private val items: List<KioskPersonUI>,
    private val viewModel: KioskMemberSelectionViewModel,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val person = items[index]
        // Remembered on view model and person, so a new callback is built only when either one
        // changes.
        val toggle = remember(viewModel, person) { PersonToggleAction(viewModel, person) }
        PersonCheckRowView(person, toggle)
    }
}
