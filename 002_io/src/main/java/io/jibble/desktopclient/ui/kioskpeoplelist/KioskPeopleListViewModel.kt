/*
 * Holds the kiosk people list screen's display state in Compose mutable states and forwards every
 * user action to KioskPeopleListInteractor. The view model also implements
 * KioskPeopleListContract, whose show* callbacks write those states, and the read-only properties
 * expose them to the UI. Data therefore moves in a loop: an on* handler calls the interactor, the
 * interactor calls show* methods, and composables that read the properties recompose when the
 * values change. The view model does no filtering, paging or selection logic itself.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

import androidx.compose.runtime.mutableStateOf

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.KioskPeopleFilter
import io.jibble.desktopclient.domain.ui.KioskPersonItemUI
import io.jibble.desktopclient.domain.ui.ListScrollRequest
import io.jibble.desktopclient.logic.kioskpeoplelist.KioskPeopleListContract
import io.jibble.desktopclient.logic.kioskpeoplelist.KioskPeopleListInteractor

class KioskPeopleListViewModel(
    private val interactor: KioskPeopleListInteractor,
) : BaseViewModel(),
    KioskPeopleListContract {
    /**
     * The list is empty until showPeople is first called.
     */
    private val peopleState = mutableStateOf<List<KioskPersonItemUI>>(emptyList())
    /**
     * The four tab labels have no text until showTabLabels sets all of them in one call.
     */
    private val allLabelState = mutableStateOf("")
    private val inLabelState = mutableStateOf("")
    private val breakLabelState = mutableStateOf("")
    private val outLabelState = mutableStateOf("")
    /**
     * The screen starts on the ALL filter until showSelectedFilter changes it.
     */
    private val selectedFilterState = mutableStateOf(KioskPeopleFilter.ALL)
    private val searchTermState = mutableStateOf("")
    private val noResultsVisibleState = mutableStateOf(false)
    private val noMembersVisibleState = mutableStateOf(false)
    private val pagingIndicatorVisibleState = mutableStateOf(false)
    /**
     * Null means no scroll has been requested yet.
     */
    private val peopleListScrollState = mutableStateOf<ListScrollRequest?>(null)

    /**
     * Each getter reads its state's value, so a composable that reads it during composition is
     * recomposed when the matching show* method writes a new value.
     */
    val people: List<KioskPersonItemUI> get() = peopleState.value
    val allLabel: String get() = allLabelState.value
    val inLabel: String get() = inLabelState.value
    val breakLabel: String get() = breakLabelState.value
    val outLabel: String get() = outLabelState.value
    val selectedFilter: KioskPeopleFilter get() = selectedFilterState.value
    val searchTerm: String get() = searchTermState.value
    val noResultsVisible: Boolean get() = noResultsVisibleState.value
    val noMembersVisible: Boolean get() = noMembersVisibleState.value
    val pagingIndicatorVisible: Boolean get() = pagingIndicatorVisibleState.value
    val peopleListScroll: ListScrollRequest? get() = peopleListScrollState.value

    /**
     * Each handler forwards straight to the interactor and returns whatever that call returns.
     */
    fun loadData() = interactor.loadData()

    fun onLoadMore() = interactor.loadMore()

    fun onFilterSelected(filter: KioskPeopleFilter) = interactor.selectFilter(filter)

    fun onSearchTermChanged(term: String) = interactor.search(term)

    fun onClearSearch() = interactor.clearSearch()

    fun onPersonSelected(personId: String) = interactor.selectPerson(personId)

    /**
     * The up and down arrows go to the interactor's highlight calls, and the left and right arrows
     * go to its filter-stepping calls.
     */
    fun onArrowDownPressed() = interactor.highlightNextPerson()

    fun onArrowUpPressed() = interactor.highlightPreviousPerson()

    fun onArrowRightPressed() = interactor.selectNextFilter()

    fun onArrowLeftPressed() = interactor.selectPreviousFilter()

    /**
     * Enter press and release are reported as separate events.
     */
    fun onEnterKeyDown() = interactor.enterKeyPressed()

    fun onEnterKeyUp() = interactor.enterKeyReleased()

    /**
     * Receives the raw UTF-16 code point of a key typed while the list has focus.
     */
    fun onListKeyPressed(utf16CodePoint: Int) = interactor.peopleListKeyPressed(utf16CodePoint)

    fun onAddMembersClicked() = interactor.addMembers()

    /**
     * The show* methods below fulfil KioskPeopleListContract, and each one only overwrites its
     * state.
     */
    override fun showPeople(people: List<KioskPersonItemUI>) {
        peopleState.value = people
    }

    /**
     * The arguments map in order to the All, In, Break and Out labels.
     */
    override fun showTabLabels(
        all: String,
        clockedIn: String,
        onBreak: String,
        out: String,
    ) {
        allLabelState.value = all
        inLabelState.value = clockedIn
        breakLabelState.value = onBreak
        outLabelState.value = out
    }

    override fun showSelectedFilter(filter: KioskPeopleFilter) {
        selectedFilterState.value = filter
    }

    override fun showSearchTerm(term: String) {
        searchTermState.value = term
    }

    override fun showNoResultsVisible(show: Boolean) {
        noResultsVisibleState.value = show
    }

    override fun showNoMembersVisible(show: Boolean) {
        noMembersVisibleState.value = show
    }

    override fun showPagingIndicator(show: Boolean) {
        pagingIndicatorVisibleState.value = show
    }

    /**
     * Wraps the index in a ListScrollRequest that replaces any earlier request.
     */
    override fun showPeopleListScroll(index: Int) {
        peopleListScrollState.value = ListScrollRequest(index = index)
    }
}
