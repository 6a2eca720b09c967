/*
 * Click callback that reports the captured person's id to the view model as the selection.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

import io.jibble.desktopclient.domain.ui.KioskPersonItemUI

internal class PersonSelectedAction(
    private val viewModel: KioskPeopleListViewModel,
    private val person: KioskPersonItemUI,
) : () -> Unit {
    override fun invoke() {
        viewModel.onPersonSelected(personId = person.id)
    }
}
