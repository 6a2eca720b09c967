package io.jibble.desktopclient.ui.kioskmemberselection

import kotlinx.coroutines.flow.FlowCollector

// Requests the next page once the last visible index reaches the end of the list.
internal class MemberListLoadMoreCollector(
    private val viewModel: KioskMemberSelectionViewModel,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastVisible, total) = value
        // An empty list never requests more; with total 20, reaching index 19 calls onLoadMore.
        if (total > 0 && lastVisible >= total - 1) {
            viewModel.onLoadMore()
        }
    }
}
