/*
 * Wraps toggling one person as a no-argument callback that passes the person's id to the view
 * model.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import io.jibble.desktopclient.domain.ui.KioskPersonUI

internal class PersonToggleAction(
    private val viewModel: KioskMemberSelectionViewModel,
    private val person: KioskPersonUI,
) : () -> Unit {
    override fun invoke() {
        viewModel.onPersonToggled(person.id)
    }
}
