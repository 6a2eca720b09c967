/*
 * Requests another page whenever the last visible index reaches the final item.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(
    private val viewModel: KioskPeopleListViewModel,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastVisibleIndex, itemCount) = value
        // Example: with 20 items, index 19 triggers a load and 18 does not. The itemCount check
        // stops an empty list (index −1, count 0) from triggering one.
        if (itemCount > 0 && lastVisibleIndex >= itemCount - 1) {
            viewModel.onLoadMore()
        }
    }
}
