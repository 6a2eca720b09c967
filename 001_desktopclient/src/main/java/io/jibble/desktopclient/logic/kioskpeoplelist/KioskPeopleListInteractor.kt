/*
 * Keeps a paged, searchable, status-filtered list of a kiosk's members for the Basic clock mode
 * and pushes it to a view model as UI items and tab labels. Search and filter changes flow through
 * debounced StateFlows into loadFirstPage, which cancels pending loads and fetches page 0 along
 * with the status totals, while loadMore appends later pages. Both run fetchAndApply under one
 * mutex on a main-dispatcher scope, and the repository calls run on the IO dispatcher. Clock
 * actions reported through applyClockAction update a loaded person, the totals and the visible tab
 * locally without refetching. Keyboard helpers move a highlight by arrow keys or by first letter
 * and select the highlighted person when Enter is released.
 */
package io.jibble.desktopclient.logic.kioskpeoplelist

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.CurrentTotals
import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.ui.KioskPeopleFilter
import io.jibble.desktopclient.domain.ui.KioskPersonItemUI
import io.jibble.desktopclient.domain.ui.KioskPersonStatus
import io.jibble.desktopclient.logic.kiosk.KioskModeDelegate
import io.jibble.desktopclient.logic.kiosk.KioskModeInteractor
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Drives the Basic kiosk mode. Pages through the kiosk's members, keeps each person's clock
 * status up to date locally, and reloads the list when the search term or filter changes.
 */
class KioskPeopleListInteractor(
    private val kioskRepository: KioskRepository,
    private val preferencesService: DevicePreferencesService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val urlHelper: UrlHelper,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : KioskModeInteractor {

    override val clockMode: KioskClockMode = KioskClockMode.BASIC

    /**
     * Receives person selection and add-members requests, and stays null until setDelegate is
     * called.
     */
    private var delegate: KioskModeDelegate? = null
    /**
     * Set from outside; every presentation call goes through a safe call, so work done while it is
     * null updates state but shows nothing.
     */
    var viewModel: KioskPeopleListContract? = null

    private val errorBag = ErrorBag()

    /**
     * SupervisorJob keeps one failed load from cancelling the flow collectors or later loads, and
     * the handler is built around the same errorBag that the loads report through.
     */
    private val scope = CoroutineScope(
        context = mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob(),
    )

    private val searchTerm = MutableStateFlow("")
    private val selectedFilter = MutableStateFlow(KioskPeopleFilter.ALL)
    /**
     * Serializes first-page and load-more fetches so they never interleave their writes to
     * loadedPeople, currentPage and isLastPage.
     */
    private val loadMutex = Mutex()
    private var firstPageJob: Job? = null
    private var loadMoreJob: Job? = null

    /**
     * Zero-based index of the last page applied, and loadMore requests currentPage + 1.
     */
    private var currentPage = 0
    private var isLastPage = false
    private var loadedPeople: List<Person> = emptyList()
    private var totals = CurrentTotals()
    /**
     * Tracked by uuid rather than index, so the highlight survives list changes and simply matches
     * nothing once the person is gone.
     */
    private var highlightedPersonId: String? = null
    private var enterKeyIsDown = false

    init {
        reloadWhenSearchTermChanges()
        reloadWhenFilterChanges()
    }

    private fun reloadWhenSearchTermChanges() {
        scope.launch(ioDispatcher) {
            // drop(1) skips the StateFlow's initial empty value so constructing the interactor
            // does not load, and debounce waits 300 ms after the last keystroke; setting an equal
            // value emits nothing.
            searchTerm.drop(1)
                .debounce(300)
                .collect {
                    withContext(mainDispatcher) {
                        loadFirstPage()
                    }
                }
        }
    }

    private fun reloadWhenFilterChanges() {
        scope.launch(ioDispatcher) {
            // Same pattern as the search flow, with a 500 ms quiet period after the last filter
            // change.
            selectedFilter.drop(1)
                .debounce(500)
                .collect {
                    withContext(mainDispatcher) {
                        loadFirstPage()
                    }
                }
        }
    }

    override fun setDelegate(delegate: KioskModeDelegate?) {
        this.delegate = delegate
    }

    /**
     * Resets the filter and search to their defaults and loads page 0 directly. If either was set
     * to something else before, its collector also reloads once its debounce elapses.
     */
    fun loadData() {
        selectedFilter.value = KioskPeopleFilter.ALL
        searchTerm.value = ""
        viewModel?.showSelectedFilter(selectedFilter.value)
        viewModel?.showSearchTerm("")
        viewModel?.showNoMembersVisible(false)
        loadFirstPage()
    }

    fun loadMore() {
        // The check is repeated inside the lock because a load that finishes while this call is
        // waiting can reach the last page.
        if (isLastPage) return
        loadMoreJob = scope.launch {
            loadMutex.withLock {
                if (!isLastPage) {
                    preferencesService.loadKioskId()?.let {
                        viewModel?.showPagingIndicator(true)
                        // try/finally hides the paging indicator even when the job is cancelled by
                        // a new first-page load.
                        try {
                            fetchAndApply(it, currentPage + 1, appending = true)
                        } finally {
                            viewModel?.showPagingIndicator(false)
                        }
                        if (errorBag.hasError()) {
                            viewModel?.presentError(errorBag)
                        }
                    }
                }
            }
        }
    }

    /**
     * With no members, pending loads are cancelled and every piece of list state is cleared
     * locally without a request. isLastPage is set to true so loadMore does nothing.
     */
    override fun kioskUpdated(hasMembers: Boolean) {
        if (hasMembers) {
            loadData()
        } else {
            firstPageJob?.cancel()
            loadMoreJob?.cancel()
            viewModel?.showActivityIndicator(false)
            selectedFilter.value = KioskPeopleFilter.ALL
            searchTerm.value = ""
            loadedPeople = emptyList()
            totals = CurrentTotals()
            isLastPage = true
            highlightedPersonId = null
            viewModel?.showSelectedFilter(selectedFilter.value)
            viewModel?.showSearchTerm("")
            viewModel?.showNoMembersVisible(true)
            presentTabLabels()
            presentPeople()
        }
    }

    fun selectFilter(filter: KioskPeopleFilter) {
        if (filter == selectedFilter.value) return
        viewModel?.showSelectedFilter(filter)
        selectedFilter.value = filter
    }

    fun selectNextFilter() {
        moveFilter(1)
    }

    fun selectPreviousFilter() {
        moveFilter(-1)
    }

    private fun moveFilter(delta: Int) {
        val filters = KioskPeopleFilter.entries
        // The index is clamped rather than wrapped, so moving past the last or first tab stays
        // put, and selectFilter then returns early because the filter is unchanged.
        val index = (filters.indexOf(selectedFilter.value) + delta).coerceIn(0, filters.lastIndex)
        selectFilter(filters[index])
    }

    fun search(term: String) {
        viewModel?.showSearchTerm(term)
        searchTerm.value = term
    }

    fun clearSearch() {
        viewModel?.showSearchTerm("")
        searchTerm.value = ""
    }

    /**
     * Only people already loaded can be selected, and an unknown id is ignored.
     */
    fun selectPerson(personId: String) {
        val person = loadedPeople.firstOrNull { it.uuid == personId } ?: return
        delegate?.kioskPersonSelected(person)
    }

    fun highlightNextPerson() {
        moveHighlight(1)
    }

    fun highlightPreviousPerson() {
        moveHighlight(-1)
    }

    fun enterKeyPressed() {
        enterKeyIsDown = true
    }

    fun enterKeyReleased() {
        // Only a release that follows a press selects, so a release arriving without its own press
        // is ignored.
        if (enterKeyIsDown.not()) return

        enterKeyIsDown = false
        highlightedPersonId?.let {
            selectPerson(it)
        }
    }

    fun peopleListKeyPressed(utf16CodePoint: Int) {
        // Values outside the Char range cannot be a single UTF-16 unit and are ignored, as are
        // non-letters.
        if (utf16CodePoint !in 0..Char.MAX_VALUE.code) return
        val letter = utf16CodePoint.toChar()
        if (letter.isLetter().not()) return

        val matches = loadedPeople.indices.filter {
            loadedPeople[it].name.startsWith(letter, ignoreCase = true)
        }
        if (matches.isEmpty()) return

        // Cycles through the people whose names start with the letter. With matches [2, 5, 9] and
        // index 5 highlighted, currentMatch is 1 and the target is 9, and from 9 it wraps to 2. A
        // highlight that is not a match gives -1 and lands on the first match.
        val current = loadedPeople.indexOfFirst { it.uuid == highlightedPersonId }
        val currentMatch = matches.indexOf(current)
        val target = matches[(currentMatch + 1) % matches.size]
        highlightedPersonId = loadedPeople[target].uuid
        presentPeople()
        viewModel?.showPeopleListScroll(target)
    }

    private fun moveHighlight(delta: Int) {
        if (loadedPeople.isEmpty()) return
        val current = loadedPeople.indexOfFirst { it.uuid == highlightedPersonId }
        // With no current highlight the first person is chosen whatever the direction, and
        // otherwise the index is clamped to the list bounds.
        val newIndex = if (current < 0) 0 else (current + delta).coerceIn(0, loadedPeople.lastIndex)
        highlightedPersonId = loadedPeople[newIndex].uuid
        presentPeople()
        viewModel?.showPeopleListScroll(newIndex)
    }

    fun addMembers() {
        delegate?.kioskAddMembersRequested()
    }

    override fun applyClockAction(timeEntry: TimeEntry) {
        val person = timeEntry.person ?: return
        val personId = person.uuid ?: return
        // Entries for people not in the loaded page set are ignored, and the totals are left
        // untouched as well.
        val loadedPerson = loadedPeople.firstOrNull { it.uuid == personId } ?: return

        val previousStatus = KioskPersonStatus.kioskPersonStatus(loadedPerson)
        // Mutates the shared Person instance, so the status is computed before and after the
        // change to detect a move between tabs.
        loadedPerson.lastTimeEntry = timeEntry
        val newStatus = KioskPersonStatus.kioskPersonStatus(loadedPerson)

        if (newStatus != previousStatus) {
            // One count moves from the old status to the new one, so IN to BREAK gives inCount - 1
            // and breakCount + 1, and totalCount is unchanged.
            totals = totals.adjustTotals(previousStatus, -1).adjustTotals(newStatus, 1)
            presentTabLabels()

            val filter = when (selectedFilter.value) {
                KioskPeopleFilter.ALL -> null
                KioskPeopleFilter.IN -> KioskPersonStatus.IN
                KioskPeopleFilter.BREAK -> KioskPersonStatus.BREAK
                KioskPeopleFilter.OUT -> KioskPersonStatus.OUT
            }
            // The person no longer belongs to the selected tab
            if (filter != null && newStatus != filter) {
                // Example: with 40 people loaded over pages 0 and 1, removing one leaves 39, and
                // 39 / 20 - 1 = 0, so the next loadMore refetches page 1. With 19 left, the value
                // is -1 and page 0 is requested again.
                loadedPeople = loadedPeople.filterNot { it.uuid == personId }
                // The server's list for the tab shrinks by one as well, so the next loadMore asks
                // again for the page that now holds the first person not loaded; appending skips
                // the people already loaded.
                currentPage = loadedPeople.size / ItemsPerPage - 1
            }
        }

        presentPeople()
    }

    private fun loadFirstPage() {
        // A cancelled job still waiting on the mutex never fetches, so stale results from an older
        // term or filter cannot overwrite the new ones.
        firstPageJob?.cancel()
        loadMoreJob?.cancel()

        viewModel?.dismissErrorMessage()
        currentPage = 0
        isLastPage = false
        highlightedPersonId = null

        val kioskId = preferencesService.loadKioskId()
        // Without a kiosk id the list is cleared locally and no request is made.
        if (kioskId == null) {
            loadedPeople = emptyList()
            viewModel?.showActivityIndicator(false)
            presentPeople()
            return
        }

        viewModel?.showActivityIndicator(true)
        firstPageJob = scope.launch {
            loadMutex.withLock {
                fetchAndApply(kioskId, page = 0, appending = false)
                viewModel?.showActivityIndicator(false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                }
            }
        }
    }

    private suspend fun fetchAndApply(kioskId: String, page: Int, appending: Boolean) {
        // Any error from either request makes the method return before touching the list or page,
        // so a failed loadMore leaves the loaded people as they were. Totals from a successful
        // page 0 request are still kept.
        errorBag.clear()
        var fetched = emptyList<Person>()
        var total = 0
        withContext(ioDispatcher) {
            if (page == 0) {
                kioskRepository.currentTotals(kioskId)
                    .onSuccess {
                        totals = it
                    }
                    .onFailure {
                        errorBag.addError(it)
                    }
            }
            kioskRepository.membersPage(
                kioskId = kioskId,
                searchTerm = searchTerm.value,
                latestTimeEntryType = latestTimeEntryTypeFilter(),
                page = page,
                perPage = ItemsPerPage
            )
                .onSuccess {
                    fetched = it.data
                    total = it.totalRecords
                }
                .onFailure {
                    errorBag.addError(it)
                }
        }
        if (errorBag.hasError()) return

        // Appending drops people whose uuid is already loaded, which absorbs the overlap when a
        // page is refetched after a removal.
        loadedPeople = if (appending) loadedPeople + fetched.filter { p -> loadedPeople.none { it.uuid == p.uuid } } else fetched
        currentPage = page
        // Example with 45 matching records: page 2 brings 5 people, and 5 < 20 ends paging. With
        // exactly 40, page 1 fills to 40 >= 40, which ends paging without an empty extra request.
        isLastPage = fetched.size < ItemsPerPage || loadedPeople.size >= total

        if (page == 0) {
            // The empty-kiosk message depends on the unfiltered totals with no search, while
            // presentPeople separately reports an empty result for the current search or tab.
            viewModel?.showNoMembersVisible(
                searchTerm.value.isBlank() && totals.totalCount == 0
            )
            presentTabLabels()
        }
        presentPeople()
    }

    /**
     * Gives the latestTimeEntryType string for membersPage, and ALL sends null.
     */
    private fun latestTimeEntryTypeFilter(): String? =
        when (selectedFilter.value) {
            KioskPeopleFilter.ALL -> null
            KioskPeopleFilter.IN -> "In"
            KioskPeopleFilter.BREAK -> "StartBreak"
            KioskPeopleFilter.OUT -> "Out"
        }

    private fun presentTabLabels() {
        viewModel?.showTabLabels(
            "${R.strings.kiosk_people_list_filter_all.desc().localized()} (${totals.totalCount})",
            "${R.strings.kiosk_people_list_filter_in.desc().localized()} (${totals.inCount})",
            "${R.strings.kiosk_people_list_filter_break.desc().localized()} (${totals.breakCount})",
            "${R.strings.kiosk_people_list_filter_out.desc().localized()} (${totals.outCount})",
        )
    }

    private fun presentPeople() {
        // Also writes imageUrl onto each Person, preferring the picture's fileId over pictureId.
        val people = loadedPeople.map { person ->
            person.imageUrl = urlHelper.imageUrl(person.picture?.fileId ?: person.pictureId)
            val lastTime = person.lastTimeEntry?.localTime?.let {
                dateTimeFormatService.formatTimeIgnoringTimeZone(it)
            }
            KioskPersonItemUI.toKioskPersonItemUI(
                person = person,
                lastTime = lastTime,
                isHighlighted = person.uuid == highlightedPersonId
            ).copy(name = truncatedName(person.name))
        }

        viewModel?.showPeople(people)
        viewModel?.showNoResultsVisible(people.isEmpty())
    }

    companion object {
        /**
         * Page size sent to the server, and also the divisor in the page arithmetic of
         * applyClockAction and the paging test in fetchAndApply.
         */
        private const val ItemsPerPage = 20

        /**
         * A 35-character name becomes its first 30 characters with trailing spaces trimmed,
         * followed by "...", while a name of 30 or fewer characters is kept whole.
         */
        private fun truncatedName(name: String): String =
            if (name.length > 30) "${name.take(30).trimEnd()}..." else name

        /**
         * Changes only the count for the given status, and totalCount is never adjusted here.
         */
        private fun CurrentTotals.adjustTotals(status: KioskPersonStatus, delta: Int): CurrentTotals =
            when (status) {
                KioskPersonStatus.IN -> copy(inCount = inCount + delta)
                KioskPersonStatus.BREAK -> copy(breakCount = breakCount + delta)
                KioskPersonStatus.OUT -> copy(outCount = outCount + delta)
            }
    }
}
