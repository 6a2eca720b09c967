/*
 * Holds the kiosk group-people screen state as Compose state and passes every user action straight
 * to KioskGroupPeopleInteractor. Results come back through the KioskGroupPeopleContract show
 * callbacks, and each one writes a single field. Because of the private setters, only this class
 * can change the fields, and any composable reading them recomposes when they change.
 */
package io.jibble.desktopclient.ui.kioskgrouppeople

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.logic.kioskgrouppeople.KioskGroupPeopleContract
import io.jibble.desktopclient.logic.kioskgrouppeople.KioskGroupPeopleInteractor

class KioskGroupPeopleViewModel(
    private val interactor: KioskGroupPeopleInteractor
) : BaseViewModel(), KioskGroupPeopleContract {

    var groupName by mutableStateOf("")
        private set
    /**
     * The explicit type argument lets the empty starting list be typed as KioskPersonUI.
     */
    var people by mutableStateOf<List<KioskPersonUI>>(emptyList())
        private set
    var selectedCountLabel by mutableStateOf("")
        private set
    var searchTerm by mutableStateOf("")
        private set
    var pagingIndicatorVisible by mutableStateOf(false)
        private set
    var emptyStateVisible by mutableStateOf(false)
        private set

    /**
     * Each action method only forwards to the interactor and returns its result; none of them
     * writes state here.
     */
    fun loadData() = interactor.loadData()
    fun onLoadMore() = interactor.loadMore()
    fun onSearchTermChanged(term: String) = interactor.search(term)
    fun onClearSearch() = interactor.clearSearch()
    fun onPersonToggled(id: String) = interactor.togglePerson(id)
    fun onSelectAll() = interactor.selectAll()
    fun onDone() = interactor.confirm()
    fun onBack() = interactor.back()

    override fun showGroupName(name: String) { groupName = name }
    /**
     * The parameter has the same name as the property, so the qualifier is needed to assign the
     * field rather than the argument.
     */
    override fun showPeople(people: List<KioskPersonUI>) { this.people = people }
    override fun showSelectedCountLabel(label: String) { selectedCountLabel = label }
    override fun showSearchTerm(term: String) { searchTerm = term }
    override fun showPagingIndicator(show: Boolean) { pagingIndicatorVisible = show }
    override fun showEmptyStateVisible(show: Boolean) { emptyStateVisible = show }
}
