/*
 * Holds the kiosk selection screen's state as Compose snapshot state and passes each user action
 * on to KioskSelectionInteractor. The interactor answers through the KioskSelectionContract show*
 * callbacks, which are the only writers of the four private state holders. The UI reads the
 * read-only delegated properties and recomposes when a callback replaces a value. Actions never
 * change state directly, so the list, search term, selection and paging indicator show only what
 * the interactor sends back.
 */
package io.jibble.desktopclient.ui.kioskselection

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionContract
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionInteractor

class KioskSelectionViewModel(
    private val interactor: KioskSelectionInteractor
) : KioskSelectionContract, BaseViewModel() {
    private val _kiosks = mutableStateOf<List<KioskSetup>>(emptyList())
    val kiosks: List<KioskSetup> by _kiosks

    private val _searchTerm = mutableStateOf("")
    val searchTerm: String by _searchTerm

    private val _selectedKioskId = mutableStateOf<String?>(null)
    val selectedKioskId: String? by _selectedKioskId

    private val _pagingIndicatorVisible = mutableStateOf(false)
    val pagingIndicatorVisible: Boolean by _pagingIndicatorVisible

    fun loadData() {
        interactor.loadKiosks()
    }

    fun onKioskSelected(kioskId: String) {
        interactor.selectKiosk(kioskId)
    }

    fun onCancel() {
        interactor.cancel()
    }

    fun onRetry() {
        interactor.loadKiosks()
    }

    fun onSearchTermChanged(searchTerm: String) {
        interactor.search(searchTerm)
    }

    fun onClearSearch() {
        interactor.clearSearch()
    }

    fun onLoadMore() {
        interactor.loadMore()
    }

    /**
     * Requests the next page once the last visible row reaches the end of a non-empty list.
     */
    fun onScrollPositionChanged(lastVisibleIndex: Int, totalItemsCount: Int) {
        // Example: with 20 items, lastVisibleIndex 19 calls onLoadMore and 18 does not. A count of
        // 0 never calls it. Each scroll event at the end calls it again, and nothing here limits
        // repeat calls.
        if (totalItemsCount > 0 && lastVisibleIndex >= totalItemsCount - 1) {
            onLoadMore()
        }
    }

    /**
     * The id null check keeps a kiosk without an id from counting as selected when selectedKioskId
     * is also null.
     */
    fun isSelected(kiosk: KioskSetup): Boolean = kiosk.id != null && kiosk.id == selectedKioskId

    fun onKioskSelected(kiosk: KioskSetup) {
        // Kiosks without an id are ignored; the String overload passes the id on.
        kiosk.id?.let { onKioskSelected(it) }
    }

    fun onCreateNew() {
        interactor.createNew()
    }

    override fun showKiosks(kiosks: List<KioskSetup>) {
        _kiosks.value = kiosks
    }

    override fun showSearchTerm(term: String) {
        _searchTerm.value = term
    }

    override fun showSelectedKioskId(kioskId: String?) {
        _selectedKioskId.value = kioskId
    }

    override fun showPagingIndicator(show: Boolean) {
        _pagingIndicatorVisible.value = show
    }
}
