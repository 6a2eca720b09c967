package io.jibble.desktopclient.ui.kioskgrouppeople

import kotlinx.coroutines.flow.FlowCollector

// Requests the next page once the last item of the list is visible.
internal class PeopleListLoadMoreCollector(
    private val viewModel: KioskGroupPeopleViewModel,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastVisibleIndex, itemCount) = value
        // The itemCount check matters: with 0 items the bound is -1 and any index would pass. With
        // 20 items, index 19 loads more.
        if (itemCount > 0 && lastVisibleIndex >= itemCount - 1) {
            viewModel.onLoadMore()
        }
    }
}
