/*
 * Bridges the kiosk member selection UI and its interactor in both directions. User actions arrive
 * through the on... methods and go straight to the interactor. The interactor reports results back
 * through the contract's show... callbacks, which write Compose mutable states. The public
 * read-only properties expose those states, so composables reading them recompose when new values
 * are pushed. Until the interactor reports, the screen starts on the ungrouped tab with empty
 * lists, an empty search term and all flags false.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskGroupPeopleParametersHolder
import io.jibble.desktopclient.domain.ui.KioskGroupUI
import io.jibble.desktopclient.domain.ui.KioskMemberTab
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionContract
import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionInteractor

class KioskMemberSelectionViewModel(
    private val interactor: KioskMemberSelectionInteractor,
) : KioskMemberSelectionContract, BaseViewModel() {
    /**
     * Each state is private and is written only by its matching show... override, which keeps the
     * interactor as the single source of changes.
     */
    private val selectedTabState: MutableState<KioskMemberTab> = mutableStateOf(value = KioskMemberTab.UNGROUPED)
    private val peopleState: MutableState<List<KioskPersonUI>> = mutableStateOf(value = emptyList())
    private val groupsState: MutableState<List<KioskGroupUI>> = mutableStateOf(value = emptyList())
    private val searchTermState: MutableState<String> = mutableStateOf(value = "")
    private val searchHintState: MutableState<String> = mutableStateOf(value = "")
    private val pagingIndicatorVisibleState: MutableState<Boolean> = mutableStateOf(value = false)
    private val selectAllCheckedState: MutableState<Boolean> = mutableStateOf(value = false)
    private val emptyStateVisibleState: MutableState<Boolean> = mutableStateOf(value = false)
    private val groupPeopleVisibleState: MutableState<Boolean> = mutableStateOf(value = false)
    /**
     * Stays null until showGroupPeopleScreen stores a holder, and takes whatever holder that call
     * passes, including null.
     */
    private val groupPeopleHolderState: MutableState<KioskGroupPeopleParametersHolder?> = mutableStateOf(value = null)
    
    val selectedTab: KioskMemberTab
        get() = selectedTabState.value
        
    val people: List<KioskPersonUI>
        get() = peopleState.value
        
    val groups: List<KioskGroupUI>
        get() = groupsState.value
        
    val searchTerm: String
        get() = searchTermState.value
        
    val searchHint: String
        get() = searchHintState.value
        
    val pagingIndicatorVisible: Boolean
        get() = pagingIndicatorVisibleState.value
        
    val emptyStateVisible: Boolean
        get() = emptyStateVisibleState.value
        
    val groupPeopleVisible: Boolean
        get() = groupPeopleVisibleState.value
        
    val groupPeopleHolder: KioskGroupPeopleParametersHolder?
        get() = groupPeopleHolderState.value
        
    /**
     * Each action returns whatever the interactor call returns and never touches state here, so
     * visible changes arrive only through the show... callbacks below.
     */
    fun loadData() =  interactor.loadData()
        
    fun onGroupOpened(id: String) =  interactor.openGroup(id = id)
        
    fun onTabSelected(tab: KioskMemberTab) =  interactor.selectTab(tab = tab)
        
    fun onLoadMore() =  interactor.loadMore()
        
    /**
     * The raw term is forwarded as typed; the displayed searchTerm changes only when the
     * interactor calls showSearchTerm.
     */
    fun onSearchTermChanged(term: String) =  interactor.search(term)
        
    fun onClearSearch() =  interactor.clearSearch()
        
    fun onPersonToggled(id: String) =  interactor.togglePerson(id = id)
        
    fun onGroupToggled(id: String) =  interactor.toggleGroup(id = id)
        
    /**
     * No tab is passed, so the interactor decides which tab counts as current.
     */
    fun onSelectAll() =  interactor.selectAllInCurrentTab()
        
    fun onDone() =  interactor.confirm()
        
    fun onCancel() =  interactor.cancel()
        
    /**
     * Each callback replaces its state's whole value, so lists are swapped rather than edited in
     * place, and a new value assigned to the state triggers recomposition of its readers.
     */
    override fun showSelectedTab(tab: KioskMemberTab) {
        selectedTabState.value = tab
    }
    
    override fun showPeople(people: List<KioskPersonUI>) {
        peopleState.value = people
    }
    
    override fun showGroups(groups: List<KioskGroupUI>) {
        groupsState.value = groups
    }
    
    override fun showSearchTerm(term: String) {
        searchTermState.value = term
    }
    
    override fun showSearchHint(hint: String) {
        searchHintState.value = hint
    }
    
    override fun showPagingIndicator(show: Boolean) {
        pagingIndicatorVisibleState.value = show
    }
    
    override fun showSelectAllChecked(checked: Boolean) {
        selectAllCheckedState.value = checked
    }
    
    override fun showEmptyStateVisible(show: Boolean) {
        emptyStateVisibleState.value = show
    }
    
    /**
     * Holder and visibility are set in one call, so a reader sees both from the same update. The
     * types allow showing with a null holder, so readers of groupPeopleHolder must handle null.
     */
    override fun showGroupPeopleScreen(show: Boolean,
            holder: KioskGroupPeopleParametersHolder?) {
        groupPeopleHolderState.value = holder
        groupPeopleVisibleState.value = show
    }
}
