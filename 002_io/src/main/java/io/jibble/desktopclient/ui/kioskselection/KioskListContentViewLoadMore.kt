package io.jibble.desktopclient.ui.kioskselection

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects (last visible index, total item count) pairs while scrolling and
 * asks [KioskSelectionViewModel.onLoadMore] for the next page once the last
 * item is visible.
 */
@Suppress("ktlint:standard:class-naming")
internal class KioskListContentViewLoadMore(
    private val viewModel: KioskSelectionViewModel,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (lastVisible, total) = value
        // Fires when the last visible index reaches total - 1, e.g. index 19 of 20 items. An empty
        // list (total 0) never loads, and every emission at the end calls onLoadMore again.
        if (total > 0 && lastVisible >= total - 1) {
            viewModel.onLoadMore()
        }
    }
}
