/*
 * Drives a kiosk's people list: it loads people from KioskRepository twenty per page, keeps status
 * totals for the filter tabs and pushes every visible change to the view model. Search and filter
 * changes go through state flows that restart the first-page load after a debounce, while loadMore
 * appends later pages; a shared mutex makes each fetch wait for the one before it. Keyboard calls
 * move a highlight over the loaded people, and enter or selectPerson hands the chosen person to
 * the delegate. applyClockAction updates a loaded person's status in place, adjusts the totals and
 * drops the person when the current tab no longer matches.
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

class KioskPeopleListInteractor(
    private val kioskRepository: KioskRepository,
    private val preferencesService: DevicePreferencesService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val urlHelper: UrlHelper,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : KioskModeInteractor {

    override val clockMode = KioskClockMode.BASIC

    /**
     * Nullable, so person selection and add-members requests are dropped while no delegate is set.
     */
    private var delegate: KioskModeDelegate? = null
    /**
     * Every view update is skipped while this is null.
     */
    var viewModel: KioskPeopleListContract? = null

    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps a failed or cancelled load from cancelling the collectors started in
     * init; the handler comes from the provider built around errorBag, the same bag each fetch
     * clears and checks.
     */
    private val scope = CoroutineScope(
        mainDispatcher
            + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag)
            + SupervisorJob()
    )

    /**
     * Both flows start at defaults that the collectors skip with drop(1); a StateFlow emits only
     * when its value changes, so assigning the current value again starts no reload.
     */
    private val searchTerm = MutableStateFlow("")
    private val selectedFilter = MutableStateFlow(KioskPeopleFilter.ALL)

    /**
     * Held for a whole fetch, so a loadMore started during a first-page load waits and then sees
     * the fresh currentPage and isLastPage.
     */
    private val loadMutex = Mutex()
    /**
     * Kept so loadFirstPage and kioskUpdated can cancel a running load; cancelling inside withLock
     * still releases the mutex.
     */
    private var firstPageJob: Job? = null
    private var loadMoreJob: Job? = null

    /**
     * Index of the last page merged into loadedPeople; loadMore requests currentPage + 1.
     */
    private var currentPage = 0
    private var isLastPage = false
    private var loadedPeople = listOf<Person>()
    private var totals = CurrentTotals()
    private var highlightedPersonId: String? = null
    /**
     * Set by enterKeyPressed and consumed by enterKeyReleased, so each press selects at most once
     * and a release with no press does nothing.
     */
    private var enterKeyIsDown = false

    init {
        scope.launch(ioDispatcher) {
            // Search waits 300 ms after the last change and the filter 500 ms, so a burst of
            // typing or tab switches gives one reload, which then runs on the main dispatcher.
            searchTerm.drop(1).debounce(300).collect {
                withContext(mainDispatcher) { loadFirstPage() }
            }
        }
        scope.launch(ioDispatcher) {
            selectedFilter.drop(1).debounce(500).collect {
                withContext(mainDispatcher) { loadFirstPage() }
            }
        }
    }

    override fun setDelegate(delegate: KioskModeDelegate?) {
        this.delegate = delegate
    }

    /**
     * Resets search and filter and reloads at once; if either flow held another value, its
     * collector will also call loadFirstPage after its debounce.
     */
    fun loadData() {
        selectedFilter.value = KioskPeopleFilter.ALL
        searchTerm.value = ""
        viewModel?.showSelectedFilter(selectedFilter.value)
        viewModel?.showSearchTerm("")
        viewModel?.showNoMembersVisible(show = false)
        loadFirstPage()
    }

    fun loadMore() {
        // Checked again inside the lock because a first-page load finishing while this job waits
        // can change it.
        if (isLastPage) return
        loadMoreJob = scope.launch {
            loadMutex.withLock {
                if (isLastPage) return@launch
                // With no stored kiosk id the job ends without showing the paging indicator.
                val kioskId = preferencesService.loadKioskId() ?: return@launch
                viewModel?.showPagingIndicator(show = true)
                fetchAndApply(kioskId = kioskId, page = currentPage + 1, append = true)
                viewModel?.showPagingIndicator(show = false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                }
            }
        }
    }

    /**
     * With members this is a full reload; without, running loads are cancelled and the list,
     * totals and highlight are cleared locally with no fetch.
     */
    override fun kioskUpdated(hasMembers: Boolean) {
        if (hasMembers) {
            loadData()
        } else {
            firstPageJob?.cancel()
            loadMoreJob?.cancel()
            viewModel?.showActivityIndicator(show = false)
            viewModel?.showPagingIndicator(show = false)
            selectedFilter.value = KioskPeopleFilter.ALL
            searchTerm.value = ""
            loadedPeople = emptyList()
            totals = CurrentTotals()
            // Makes loadMore return at once until a later first-page load resets it.
            isLastPage = true
            highlightedPersonId = null

            viewModel?.showSelectedFilter(selectedFilter.value)
            viewModel?.showSearchTerm("")
            viewModel?.showNoMembersVisible(show = true)
            presentTabLabels()
            presentPeople()
        }
    }

    /**
     * The tab shows the new filter at once, while the reload waits for the filter collector's
     * debounce.
     */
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

    fun search(term: String) {
        viewModel?.showSearchTerm(term)
        searchTerm.value = term
    }

    fun clearSearch() {
        viewModel?.showSearchTerm("")
        searchTerm.value = ""
    }

    /**
     * Looks only among loaded people, so an id that is not loaded is ignored.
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
        if (!enterKeyIsDown) return
        enterKeyIsDown = false
        highlightedPersonId?.let { selectPerson(it) }
    }

    fun peopleListKeyPressed(utf16CodePoint: Int) {
        // Code points above 0xFFFF do not fit in one Char and are ignored, as are non-letters.
        if (utf16CodePoint !in 0..0xFFFF) return
        val char = Char(utf16CodePoint)
        if (!char.isLetter()) return

        // Type-ahead: repeated presses of one letter cycle through the people whose names start
        // with it, ignoring case.
        val matchIndices = loadedPeople.indices.filter {
            loadedPeople[it].name.startsWith(char, ignoreCase = true)
        }
        if (matchIndices.isEmpty()) return

        // If nothing or a non-matching person is highlighted, indexOf gives -1 and the first match
        // is chosen; for matches at [2, 5, 9], a highlight at 5 moves to 9 and one at 9 wraps to
        // 2.
        val currentIndex = loadedPeople.indexOfFirst { it.uuid == highlightedPersonId }
        val currentPosition = matchIndices.indexOf(currentIndex)
        val nextIndex = matchIndices[(currentPosition + 1) % matchIndices.size]

        highlightedPersonId = loadedPeople[nextIndex].uuid
        presentPeople()
        viewModel?.showPeopleListScroll(nextIndex)
    }

    fun addMembers() {
        delegate?.kioskAddMembersRequested()
    }

    override fun applyClockAction(timeEntry: TimeEntry) {
        val personId = timeEntry.person?.uuid ?: return
        val person = loadedPeople.firstOrNull { it.uuid == personId } ?: return
        // The status is read before and after lastTimeEntry is replaced on the shared Person
        // object, and totals change only when the two differ.
        val oldStatus = with(KioskPersonStatus) { person.kioskPersonStatus() }
        person.lastTimeEntry = timeEntry
        val newStatus = with(KioskPersonStatus) { person.kioskPersonStatus() }

        // One person moves from the old status count to the new one; clocking out from IN lowers
        // inCount by 1 and raises outCount by 1.
        if (newStatus != oldStatus) {
            totals = totals
                .adjustTotals(status = oldStatus, delta = -1)
                .adjustTotals(status = newStatus, delta = +1)
            presentTabLabels()

            val tabStatus = when (selectedFilter.value) {
                KioskPeopleFilter.ALL -> null
                KioskPeopleFilter.IN -> KioskPersonStatus.IN
                KioskPeopleFilter.BREAK -> KioskPersonStatus.BREAK
                KioskPeopleFilter.OUT -> KioskPersonStatus.OUT
            }
            // With 40 loaded, removing one leaves 39, so currentPage becomes 39 / 20 - 1 = 0 and
            // loadMore requests page 1; with 19 left it becomes -1 and the next request is page 0.
            if (tabStatus != null && newStatus != tabStatus) {
                loadedPeople = loadedPeople.filterNot { it.uuid == personId }
                // The server's list for the tab shrinks by one as well, so the next loadMore asks
                // again for the page that now holds the first person not loaded; appending skips
                // the people already loaded.
                currentPage = loadedPeople.size / 20 - 1
            }
        }

        presentPeople()
    }

    // region Internal logic

    private fun moveFilter(delta: Int) {
        // Follows the enum's declaration order and clamps at both ends, so moving past the first
        // or last tab stays put instead of wrapping.
        val filters = KioskPeopleFilter.entries
        val current = filters.indexOf(selectedFilter.value)
        val next = (current + delta).coerceIn(0, filters.lastIndex)
        selectFilter(filters[next])
    }

    private fun moveHighlight(delta: Int) {
        if (loadedPeople.isEmpty()) return
        val currentIndex = loadedPeople.indexOfFirst { it.uuid == highlightedPersonId }
        // With no current highlight either direction starts at the first person; otherwise the
        // move stops at the list ends.
        val nextIndex = if (currentIndex < 0) {
            0
        } else {
            (currentIndex + delta).coerceIn(0, loadedPeople.lastIndex)
        }
        highlightedPersonId = loadedPeople[nextIndex].uuid
        presentPeople()
        viewModel?.showPeopleListScroll(nextIndex)
    }

    /**
     * Both jobs are cancelled first so a stale page cannot land after the reset; the reset fields
     * make the next loadMore follow page 0.
     */
    private fun loadFirstPage() {
        firstPageJob?.cancel()
        loadMoreJob?.cancel()
        viewModel?.showPagingIndicator(show = false)
        viewModel?.dismissErrorMessage()

        currentPage = 0
        isLastPage = false
        highlightedPersonId = null

        // Without a kiosk id the list is emptied and no fetch starts.
        val kioskId = preferencesService.loadKioskId()
        if (kioskId == null) {
            loadedPeople = listOf()
            viewModel?.showActivityIndicator(show = false)
            presentPeople()
            return
        }

        // The indicator turns on before the job waits for the mutex and turns off after the fetch
        // whether it failed or not.
        viewModel?.showActivityIndicator(show = true)
        firstPageJob = scope.launch {
            loadMutex.withLock {
                fetchAndApply(kioskId = kioskId, page = 0, append = false)
                viewModel?.showActivityIndicator(show = false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                }
            }
        }
    }

    /**
     * Each label is the localized tab name followed by its count, so the in tab with inCount 3
     * ends in " (3)".
     */
    private fun presentTabLabels() {
        viewModel?.showTabLabels(
            all = "${R.strings.kiosk_people_list_filter_all.desc().localized()} (${totals.totalCount})",
            clockedIn = "${R.strings.kiosk_people_list_filter_in.desc().localized()} (${totals.inCount})",
            onBreak = "${R.strings.kiosk_people_list_filter_break.desc().localized()} (${totals.breakCount})",
            out = "${R.strings.kiosk_people_list_filter_out.desc().localized()} (${totals.outCount})",
        )
    }

    /**
     * Rebuilds the whole list on each call and also sets each Person's imageUrl, preferring
     * picture.fileId over pictureId; the highlight is matched by uuid and names pass through
     * truncatedName.
     */
    private fun presentPeople() {
        val items = loadedPeople.map { person ->
            person.imageUrl = urlHelper.imageUrl(person.picture?.fileId ?: person.pictureId)
            val lastEntryTime = person.lastTimeEntry?.localTime?.let { time ->
                dateTimeFormatService.formatTimeIgnoringTimeZone(time)
            }
            with(KioskPersonItemUI) {
                person.toKioskPersonItemUI(
                    timeText = lastEntryTime,
                    highlighted = person.uuid == highlightedPersonId,
                )
            }.copy(name = truncatedName(person.name))
        }
        viewModel?.showPeople(items)
        viewModel?.showNoResultsVisible(show = items.isEmpty())
    }

    /**
     * copy changes only the count for the given status.
     */
    private fun CurrentTotals.adjustTotals(status: KioskPersonStatus, delta: Int): CurrentTotals =
        when (status) {
            KioskPersonStatus.IN -> copy(inCount = inCount + delta)
            KioskPersonStatus.BREAK -> copy(breakCount = breakCount + delta)
            KioskPersonStatus.OUT -> copy(outCount = outCount + delta)
        }

    /**
     * Serves both first-page and next-page loads: the repository calls run on the IO dispatcher
     * and the results are applied back on the caller's context.
     */
    private suspend fun fetchAndApply(
        kioskId: String,
        page: Int,
        append: Boolean,
    ) {
        // The bag is shared by all loads, so it is cleared first and hasError then reflects only
        // this fetch.
        errorBag.clear()
        var people = listOf<Person>()
        var total = 0
        withContext(ioDispatcher) {
            errorBag.wrapTask {
                // Totals are fetched only with page 0 and depend on the search term but not the
                // filter, so tab counts stay put while paging.
                if (page == 0) {
                    totals = kioskRepository.getKioskPeopleTotals(
                        kioskId = kioskId,
                        searchTerm = searchTerm.value,
                    )
                }
                val (freshPeople, freshTotal) = kioskRepository.getKioskPeople(
                    kioskId = kioskId,
                    searchTerm = searchTerm.value,
                    status = when (selectedFilter.value) {
                        // Maps the selected tab to the status string the repository takes; ALL
                        // sends null.
                        KioskPeopleFilter.ALL -> null
                        KioskPeopleFilter.IN -> "In"
                        KioskPeopleFilter.BREAK -> "StartBreak"
                        KioskPeopleFilter.OUT -> "Out"
                    },
                    page = page,
                    pageSize = 20,
                )
                people = freshPeople
                total = freshTotal
            }
        }
        // On error the list and paging state stay as they were and nothing is presented; the
        // callers show the error.
        if (errorBag.hasError()) return

        // Appending skips people whose uuid is already loaded, which happens after
        // applyClockAction moves currentPage back.
        loadedPeople = if (append) loadedPeople + people.filter { p -> loadedPeople.none { it.uuid == p.uuid } } else people
        currentPage = page
        // With total 45, pages bring 20, 40 and then 5 people, and the third page ends paging
        // because 5 < 20; a full page also ends it once loadedPeople reaches total.
        isLastPage = people.size < 20 || loadedPeople.size >= total

        // The no-members view shows only when no search is active and totalCount is 0, so an empty
        // search result uses the no-results view instead.
        if (page == 0) {
            viewModel?.showNoMembersVisible(
                show = searchTerm.value.isBlank() && totals.totalCount == 0,
            )
            presentTabLabels()
        }
        presentPeople()
    }

    // endregion

    companion object {
        /**
         * Names over 30 characters keep their first 30, lose trailing whitespace and gain "...",
         * so a 35-character name becomes at most 33 characters.
         */
        private fun truncatedName(name: String) =
            if (name.length > 30) {
                "${name.take(30).trimEnd()}..."
            } else {
                name
            }
    }
}
