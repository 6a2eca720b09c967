/*
 * Item content for a lazy list of people. It renders each entry as a PersonRowView with a callback
 * that selects that person.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import io.jibble.desktopclient.domain.ui.KioskPersonItemUI

private class PersonItemContent(
    private val items: List<Any?>,
    private val viewModel: KioskPeopleListViewModel,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // This cast throws if the item at this index is not a KioskPersonItemUI.
        val person = items[index] as KioskPersonItemUI
        PersonRowView(
            person = person,
            onSelected = remember(viewModel, person) {
                PersonSelectedAction(viewModel, person)
            },
        )
    }
}
