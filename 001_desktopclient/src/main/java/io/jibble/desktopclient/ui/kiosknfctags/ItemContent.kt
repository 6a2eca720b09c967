/*
 * Draws one lazy-list row by casting the item at the given index to a person entry.
 */
package io.jibble.desktopclient.ui.kiosknfctags

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.jibble.desktopclient.domain.ui.KioskNFCTagPersonUI

internal class ItemContent(
    private val items: List<*>,
    private val viewModel: KioskNFCTagsViewModel
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // A non-person element or an out-of-range index throws here.
        PersonRowView(viewModel, (items.get(index) as KioskNFCTagPersonUI))
    }
}
