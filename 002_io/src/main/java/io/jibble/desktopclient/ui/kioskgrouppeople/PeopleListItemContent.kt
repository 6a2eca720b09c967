/*
 * Renders the person at the given index as a check row whose toggle reports that person's id.
 */
package io.jibble.desktopclient.ui.kioskgrouppeople

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import io.jibble.desktopclient.domain.ui.KioskPersonUI

@Composable
private fun LazyItemScope.PeopleListItemContent(
    items: List<KioskPersonUI>,
    index: Int,
    viewModel: KioskGroupPeopleViewModel,
) {
    val person = items[index]
    // Remembered per view model and person, so recompositions reuse one callback until either
    // changes.
    val onToggle: () -> Unit = remember(viewModel, person) {
        { viewModel.onPersonToggled(person.id) }
    }
    PersonCheckRowView(person, onToggle)
}
