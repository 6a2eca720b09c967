/*
 * Draws one group row of a lazy list by index, pairing it with toggle and open callbacks bound to
 * that group and the view model.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.jibble.desktopclient.domain.ui.KioskGroupUI

class GroupItemContent(
    private val items: List<KioskGroupUI>,
    private val viewModel: KioskMemberSelectionViewModel,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val group = items[index]
        // Remembered on group and view model, so the callbacks survive recomposition and are
        // rebuilt only when either one changes.
        val toggle = remember(group, viewModel) { GroupToggleAction(group, viewModel) }
        val open = remember(group, viewModel) { GroupOpenAction(group, viewModel) }
        GroupCheckRowView(group, toggle, open)
    }
}
