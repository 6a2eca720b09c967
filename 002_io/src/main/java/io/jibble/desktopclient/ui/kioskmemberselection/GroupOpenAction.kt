/*
 * Wraps opening one group as a no-argument callback; if the group's id is null, nothing is sent to
 * the view model.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import io.jibble.desktopclient.domain.ui.KioskGroupUI

internal class GroupOpenAction(
    private val group: KioskGroupUI,
    private val viewModel: KioskMemberSelectionViewModel,
) : () -> Unit {
    override fun invoke() {
        group.id?.let(viewModel::onGroupOpened)
    }
}
