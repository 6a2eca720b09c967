/*
 * Drives a kiosk screen for choosing members of one person group. It pages the group's people from
 * the repository, tracks which member ids are checked, and pushes rows, counts and indicators to
 * an optional view model. Work runs on a main-dispatcher scope and switches to the IO dispatcher
 * for repository calls. A mutex makes first-page and load-more fetches run one after another, and
 * a debounced search flow restarts paging from the first page. On confirm, the delegate gets
 * either the whole group or the checked people resolved to Person objects.
 */
package io.jibble.desktopclient.logic.kioskgrouppeople

import dev.icerock.moko.resources.format

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.PersonGroup
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class KioskGroupPeopleInteractor(
    private val personRepository: PersonRepository,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val urlHelper: UrlHelper,
    private val delegate: KioskGroupPeopleDelegate,
    private val group: PersonGroup,
    private val preselectedIds: List<String>,
    private val groupSelected: Boolean,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

    /**
     * Every UI call goes through a safe call, so state keeps updating while no view model is
     * attached.
     */
    var viewModel: KioskGroupPeopleContract? = null

    private val errorBag = ErrorBag()
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope and its other jobs, such
     * as the search collector.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    /**
     * Filled on the first fetch that finds it empty, then kept across searches. It feeds
     * select-all, the full-group check in confirm and the total in the count label.
     */
    private var allMemberIds: List<String> = emptyList()
    /**
     * The linked set keeps insertion order, so confirm lists people in the order they were
     * checked.
     */
    private val checkedIds = linkedSetOf<String>()
    private var selectionSeeded = false

    private var loadedPeople: List<Person> = emptyList()
    /**
     * Caches every person fetched, across pages and searches, so confirm only asks the repository
     * for ids not seen here.
     */
    private val knownPeople = hashMapOf<String, Person>()

    private val searchTerm = MutableStateFlow("")
    private val loadMutex = Mutex()
    private var firstPageJob: Job? = null
    private var loadMoreJob: Job? = null
    private var currentPage = 0
    private var isLastPage = false

    init {
        // Reload the first page whenever the search term changes (skipping the initial value).
        scope.launch(ioDispatcher) {
            // drop(1) skips the StateFlow's initial empty value, so the first load comes only from
            // loadData. debounce turns a burst of keystrokes into one reload 300 ms after the last
            // one.
            searchTerm
                .drop(1)
                .debounce(SEARCH_DEBOUNCE_TIME)
                .collect {
                    withContext(mainDispatcher) { loadFirstPage() }
                }
        }
    }

    fun loadData() {
        viewModel?.showGroupName(group.name.orEmpty())
        loadFirstPage()
    }

    fun loadMore() {
        if (isLastPage) return
        loadMoreJob = scope.launch {
            loadMutex.withLock {
                // Checked again inside the lock, because a load that held the lock first may have
                // reached the last page.
                if (isLastPage) return@withLock
                viewModel?.showPagingIndicator(true)
                fetchAndApply(currentPage + 1, append = true)
                viewModel?.showPagingIndicator(false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                } else {
                    refreshDerivedState()
                }
            }
        }
    }

    fun search(searchTerm: String) {
        viewModel?.showSearchTerm(searchTerm)
        this.searchTerm.value = searchTerm
    }

    fun clearSearch() {
        viewModel?.showSearchTerm("")
        searchTerm.value = ""
    }

    fun togglePerson(id: String) {
        // remove returns false when the id was absent, so this single line flips the id's state.
        if (!checkedIds.remove(id)) checkedIds.add(id)
        presentLoadedPeople()
        refreshDerivedState()
    }

    fun selectAll() {
        // Works as a toggle. When every member is already checked it clears the selection,
        // otherwise it checks them all.
        if (allMemberIds.isNotEmpty() && checkedIds.containsAll(allMemberIds)) {
            checkedIds.clear()
        } else {
            checkedIds.addAll(allMemberIds)
        }
        presentLoadedPeople()
        refreshDerivedState()
    }

    fun confirm() {
        if (allMemberIds.isNotEmpty() && checkedIds.containsAll(allMemberIds)) {
            // With the whole group checked, the group is reported with an empty list and the flag
            // true, and no people are fetched.
            delegate.groupPeopleSelected(group, emptyList(), true)
            return
        }
        scope.launch {
            errorBag.clear()
            viewModel?.showActivityIndicator(true)
            var people: List<Person> = emptyList()
            // Snapshots the ids, so toggles made during the fetch do not change what gets
            // resolved.
            val ids = checkedIds.toList()
            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    val missingIds = ids.filterNot { it in knownPeople }
                    val fetched = personRepository.getPeopleByIds(missingIds)
                        .associateBy { it.uuid }
                    fetched.values.forEach {
                        it.imageUrl = urlHelper.imageUrl(it.picture?.fileId ?: it.pictureId)
                    }
                    // Ids found neither in the cache nor in the fetch result are dropped.
                    people = ids.mapNotNull { knownPeople[it] ?: fetched[it] }
                }
            }
            viewModel?.showActivityIndicator(false)
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            // Only people without a groupId are tagged with this group's id.
            people.forEach { if (it.groupId == null) it.groupId = group.id }
            delegate.groupPeopleSelected(group, people, false)
        }
    }

    fun back() {
        delegate.groupPeopleSelectionCancelled()
    }

    private fun loadFirstPage() {
        // Cancels pending loads so results for an older search term are not applied. Paging state
        // is then reset before the new fetch.
        firstPageJob?.cancel()
        loadMoreJob?.cancel()
        viewModel?.showPagingIndicator(false)
        viewModel?.dismissErrorMessage()
        currentPage = 0
        isLastPage = false
        viewModel?.showActivityIndicator(true)
        firstPageJob = scope.launch {
            loadMutex.withLock {
                fetchAndApply(PEOPLE_FIRST_PAGE, append = false)
                viewModel?.showActivityIndicator(false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                } else {
                    refreshDerivedState()
                }
            }
        }
    }

    private fun presentLoadedPeople() {
        viewModel?.showPeople(loadedPeople.map { with(KioskPersonUI) { it.toKioskPersonUI(it.uuid in checkedIds) } })
    }

    private fun refreshDerivedState() {
        viewModel?.showSelectedCountLabel(
            R.strings.kiosk_member_group_selected_count.format(checkedIds.size, allMemberIds.size).localized()
        )
        viewModel?.showEmptyStateVisible(loadedPeople.isEmpty())
    }

    private suspend fun fetchAndApply(page: Int, append: Boolean) {
        errorBag.clear()
        // With a null group id the method returns before fetching and records no error, so the
        // view keeps its current rows.
        val id = group.id ?: return
        var fetched: List<Person> = emptyList()
        withContext(ioDispatcher) {
            errorBag.wrapTask {
                if (allMemberIds.isEmpty()) {
                    allMemberIds = personRepository.getGroupPeopleIds(id)
                }
                // Reads the search term current at fetch time, not the one in effect when the load
                // was requested.
                fetched = personRepository.getGroupPeople(id, searchTerm.value, page, PEOPLE_PAGE_SIZE).first
                fetched.forEach {
                    it.imageUrl = urlHelper.imageUrl(it.picture?.fileId ?: it.pictureId)
                }
            }
        }
        if (errorBag.hasError()) return

        // The initial selection is seeded once, after the member ids are known.
        if (!selectionSeeded) {
            selectionSeeded = true
            if (groupSelected) {
                checkedIds.addAll(allMemberIds)
            } else {
                checkedIds.addAll(preselectedIds.intersect(allMemberIds.toSet()))
            }
        }

        fetched.forEach { knownPeople[it.uuid] = it }
        // Example: pages 0 and 1 of 20 each give 40 rows when appending, while a new search
        // replaces them with its own first page.
        loadedPeople = if (append) loadedPeople + fetched else fetched
        currentPage = page
        // A page shorter than PEOPLE_PAGE_SIZE ends paging. For example, 45 matches give pages of
        // 20, 20 and 5, and the page of 5 sets isLastPage.
        isLastPage = fetched.size < PEOPLE_PAGE_SIZE
        presentLoadedPeople()
    }

    companion object {
        private const val SEARCH_DEBOUNCE_TIME = 300L
        private const val PEOPLE_PAGE_SIZE = 20
        private const val PEOPLE_FIRST_PAGE = 0
    }
}
