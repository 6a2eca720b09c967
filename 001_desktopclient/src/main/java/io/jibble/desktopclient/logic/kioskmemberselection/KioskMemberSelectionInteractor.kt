/*
 * Keeps the state of a kiosk member picker: the selected people and groups, the active tab, and
 * the pages fetched from the people and group repositories for the current search term. Public
 * methods change the selection or the tab, then push fresh lists and flags through the optional
 * viewModel contract. Loads run on a main-dispatcher scope, switch to the IO dispatcher only for
 * repository calls, and share a mutex. A debounced search-term flow restarts the first page after
 * each change. Confirm and cancel hand the result to the delegate, and the group people screen
 * reports back through the KioskGroupPeopleDelegate callbacks.
 */
package io.jibble.desktopclient.logic.kioskmemberselection

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.KioskGroupPeopleParametersHolder
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.PersonGroup
import io.jibble.desktopclient.domain.ui.KioskGroupUI
import io.jibble.desktopclient.domain.ui.KioskMemberTab
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.logic.kioskgrouppeople.KioskGroupPeopleDelegate
import io.jibble.desktopclient.repository.PersonGroupRepository
import io.jibble.desktopclient.repository.PersonRepository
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
 * Selected people are keyed by uuid and groups by id. Selecting a whole group through toggleGroup,
 * selectAllInCurrentTab or groupPeopleSelected first removes that group's individually selected
 * people, so they are not held twice.
 */
class KioskMemberSelectionInteractor(
  private val personRepository: PersonRepository,
  private val personGroupRepository: PersonGroupRepository,
  coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
  private val urlHelper: UrlHelper,
  private val delegate: KioskMemberSelectionDelegate,
  preselectedPeople: List<Person>,
  preselectedGroups: List<PersonGroup>,
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : KioskGroupPeopleDelegate {
    companion object {
        /**
         * A fetch that returns fewer items than this marks the last page. For example, 12 groups
         * set isLastPage, while exactly 20 allow one more loadMore, which may come back empty.
         */
        private const val PAGE_SIZE = 20
        /**
         * Milliseconds the search term must stay unchanged before a reload starts.
         */
        private const val DEBOUNCE_TIMEOUT = 300L
    }

    /**
     * The scope's exception handler and every repository call share this bag. fetchAndApply clears
     * it before each fetch, and the load jobs check it afterwards to choose between an error and a
     * refresh.
     */
    private val errorBag = ErrorBag()

    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later loads can still
     * launch.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(
            errorBag
        ) + SupervisorJob()
    )

    /**
     * Every UI call goes through ?., so updates made while this is null are dropped rather than
     * queued.
     */
    var viewModel: KioskMemberSelectionContract? = null

    /**
     * Insertion order is kept, so confirm returns preselected items first and then picks in the
     * order they were made.
     */
    private val selectedPeople = LinkedHashMap<String, Person>()
    private val selectedGroups = LinkedHashMap<String, PersonGroup>()
    private var currentTab: KioskMemberTab = KioskMemberTab.UNGROUPED

    /**
     * On the GROUPS and UNGROUPED tabs these hold the pages fetched so far. On the SELECTED tab
     * they hold the selection filtered by the search term. Toggling only adds items found here.
     */
    private var loadedPeople: List<Person> = emptyList()
    private var loadedGroups: List<PersonGroup> = emptyList()

    private val searchTerm = MutableStateFlow("")
    /**
     * Serialises first-page and load-more jobs so two fetches never update the page counters and
     * lists at once.
     */
    private val loadMutex = Mutex()

    /**
     * Zero-based index of the last page fetched successfully.
     */
    private var currentPage = 0
    private var isLastPage = false
    private var firstPageJob: Job? = null
    private var loadMoreJob: Job? = null

    init {
        preselectedPeople.forEach { selectedPeople[it.uuid] = it }
        // Groups without an id are skipped because the map is keyed by id.
        preselectedGroups.forEach { group -> group.id?.let { selectedGroups[it] = group } }

        scope.launch(ioDispatcher) {
            // drop(1) skips the StateFlow's initial empty value, so construction alone triggers no
            // load; loadData does the first one. Collection runs on IO, then hops to main because
            // loadFirstPage touches shared state and the view model.
            searchTerm
                .drop(1)
                .debounce(DEBOUNCE_TIMEOUT)
                .collect {
                    withContext(mainDispatcher) {
                        loadFirstPage()
                    }
                }
        }
    }

    /**
     * Shows the preselected state at once, then fetches the first page for the starting tab,
     * UNGROUPED.
     */
    fun loadData() {
        pushSelectionState()
        viewModel?.showSelectedTab(currentTab)
        presentSearchHint()
        loadFirstPage()
    }

    fun selectTab(tab: KioskMemberTab) {
        // Reselecting the active tab returns early, so pages already loaded are kept.
        if (tab == currentTab) return
        currentTab = tab
        viewModel?.showSelectedTab(tab)
        presentSearchHint()
        loadFirstPage()
    }

    fun loadMore() {
        // The SELECTED tab is built locally in one go and has nothing more to page.
        if (isLastPage || currentTab == KioskMemberTab.SELECTED) return
        if (loadMoreJob?.isActive == true) return
        loadMoreJob = scope.launch {
            loadMutex.withLock {
                // Checked again under the lock because the state may have changed while waiting.
                if (isLastPage) return@withLock
                viewModel?.showPagingIndicator(true)
                // After pages 0 and 1 this requests page 2 and appends it to the loaded list.
                fetchAndApply(currentPage + 1, true)
                viewModel?.showPagingIndicator(false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                } else {
                    refreshDerivedState()
                }
            }
        }
    }

    /**
     * The field updates immediately, but reloading waits for the debounce. Assigning a value equal
     * to the current one emits nothing, since StateFlow skips equal values.
     */
    fun search(searchTerm: String) {
        viewModel?.showSearchTerm(searchTerm)
        this.searchTerm.value = searchTerm
    }

    fun clearSearch() {
        viewModel?.showSearchTerm("")
        searchTerm.value = ""
    }

    fun togglePerson(id: String) {
        if (!selectedPeople.containsKey(id)) {
            // An unknown id is ignored, and no UI update is pushed.
            val person = loadedPeople.find { it.uuid == id } ?: return
            selectedPeople[id] = person
        } else {
            selectedPeople.remove(id)
        }

        pushSelectionState()
    }

    fun toggleGroup(id: String) {
        if (!selectedGroups.containsKey(id)) {
            val group = loadedGroups.find { it.id == id } ?: return
            selectedGroups[id] = group
            // Deselecting the group later does not bring these individual picks back.
            removeSelectedPeopleOfGroup(id)
        } else {
            selectedGroups.remove(id)
        }

        pushSelectionState()
    }

    fun openGroup(id: String) {
        // Falls back to the selection, so a selected group missing from the loaded list, for
        // example because a search filtered it out, can still be opened.
        val group = loadedGroups.find { it.id == id } ?: selectedGroups[id] ?: return
        viewModel?.apply {
            showGroupPeopleScreen(
                true,
                KioskGroupPeopleParametersHolder(
                    group = group,
                    initiallySelectedPersonIds = selectedPeople.values.filter { it.groupId == id }.map { it.uuid },
                    initiallyAllSelected = selectedGroups.containsKey(id),
                    delegate = this@KioskMemberSelectionInteractor
                )
            )
        }
    }

    /**
     * Replaces everything chosen for this group. Earlier individual picks are removed first, then
     * either the whole group is stored or the group is cleared and the returned people are added
     * one by one. A group without an id returns early and leaves the screen open.
     */
    override fun groupPeopleSelected(
        group: PersonGroup,
        people: List<Person>,
        allSelected: Boolean
    ) {
        val groupId = group.id ?: return
        removeSelectedPeopleOfGroup(groupId)

        if (allSelected) {
            selectedGroups[groupId] = group
        } else {
            selectedGroups.remove(groupId)
            people.forEach { selectedPeople[it.uuid] = it }
        }

        viewModel?.showGroupPeopleScreen(false)
        pushSelectionState()
    }

    override fun groupPeopleSelectionCancelled() {
        viewModel?.showGroupPeopleScreen(false)
    }

    /**
     * Acts as a toggle over loaded items only. If every loaded item is selected, all are
     * deselected; otherwise all are selected. An empty list never counts as all selected, and a
     * group without an id never counts as selected. The SELECTED tab takes the people branch: with
     * 3 selected people shown, all are selected, so all three are removed.
     */
    fun selectAllInCurrentTab() {
        if (currentTab == KioskMemberTab.GROUPS) {
            val allSelected = loadedGroups.isNotEmpty() && loadedGroups.all {
                it.id?.let { id -> selectedGroups.containsKey(id) } == true
            }

            if (allSelected) {
                loadedGroups.forEach { group -> group.id?.let { selectedGroups.remove(it) } }
            } else {
                loadedGroups.forEach {
                    it.id?.let { id ->
                        selectedGroups[id] = it
                        removeSelectedPeopleOfGroup(id)
                    }
                }
            }
        } else {
            val allSelected = loadedPeople.isNotEmpty() && loadedPeople.all {
                selectedPeople.containsKey(it.uuid)
            }

            if (allSelected) {
                loadedPeople.forEach { selectedPeople.remove(it.uuid) }
            } else {
                loadedPeople.forEach { selectedPeople[it.uuid] = it }
            }
        }

        pushSelectionState()
    }

    fun confirm() {
        // Passes copies, so later changes here do not alter the lists handed to the delegate.
        delegate.membersSelected(selectedPeople.values.toList(), selectedGroups.values.toList())
    }

    fun cancel() {
        delegate.memberSelectionCancelled()
    }

    private fun loadFirstPage() {
        // Cancels pending loads and resets paging before any new results can arrive, so stale
        // pages are never appended.
        firstPageJob?.cancel()
        loadMoreJob?.cancel()
        viewModel?.dismissErrorMessage()
        currentPage = 0
        isLastPage = false

        // No fetch: the list is the selection filtered by the term, so it is complete at once.
        if (currentTab == KioskMemberTab.SELECTED) {
            applySelectionToLoadedLists()
            isLastPage = true
            viewModel?.showActivityIndicator(false)
            viewModel?.showPagingIndicator(false)
            presentLoadedPeople()
            presentLoadedGroups()
            refreshDerivedState()
            return
        }

        viewModel?.showActivityIndicator(true)
        viewModel?.showPagingIndicator(false)
        firstPageJob = scope.launch {
            loadMutex.withLock {
                fetchAndApply(0, false)
                viewModel?.showActivityIndicator(false)
                if (errorBag.hasError()) {
                    viewModel?.presentError(errorBag)
                } else {
                    refreshDerivedState()
                }
            }
        }
    }

    /**
     * On the SELECTED tab the lists are rebuilt so deselected items disappear. On the other tabs
     * only the selection flags are redrawn.
     */
    private fun pushSelectionState() {
        if (currentTab == KioskMemberTab.SELECTED) {
            applySelectionToLoadedLists()
        }

        presentLoadedPeople()
        presentLoadedGroups()
        refreshDerivedState()
    }

    private fun applySelectionToLoadedLists() {
        val term = searchTerm.value
        // Case-insensitive substring match; a blank term keeps everything. A group with a null
        // name is excluded by any non-blank term.
        loadedPeople = selectedPeople.values
            .filter { term.isBlank() || it.name.contains(term, ignoreCase = true) }
        loadedGroups = selectedGroups.values
            .filter { term.isBlank() || (it.name ?: "").contains(term, ignoreCase = true) }
    }

    private fun presentSearchHint() {
        val hint = if (currentTab == KioskMemberTab.GROUPS) {
            R.strings.kiosk_group_search_hint.desc().localized()
        } else {
            R.strings.kiosk_member_search_hint.desc().localized()
        }

        viewModel?.showSearchHint(hint)
    }

    private fun presentLoadedPeople() {
        viewModel?.showPeople(
            loadedPeople.map { person ->
                KioskPersonUI.toKioskPersonUI(
                    person = person,
                    isSelected = selectedPeople.containsKey(person.uuid)
                )
            }
        )
    }

    private fun presentLoadedGroups() {
        viewModel?.showGroups(
            loadedGroups.map { group ->
                val isSelected = group.id?.let { selectedGroups.containsKey(it) } == true
                // A group with 2 of its 10 members picked individually is not selected, so it
                // shows as indeterminate with the selected-count label built from 2 and 10.
                val selectedMemberCount = group.id?.let { id ->
                    selectedPeople.values.count { it.groupId == id }
                } ?: 0

                KioskGroupUI.toKioskGroupUI(
                    group = group,
                    isSelected = isSelected,
                    isIndeterminate = !isSelected && selectedMemberCount > 0,
                    membersLabel = groupMembersLabel(group, isSelected, selectedMemberCount)
                )
            }
        )
    }

    private fun removeSelectedPeopleOfGroup(groupId: String) {
        selectedPeople.values.filter { it.groupId == groupId }.forEach {
            selectedPeople.remove(it.uuid)
        }
    }

    private fun groupMembersLabel(
        group: PersonGroup,
        isSelected: Boolean,
        selectedMemberCount: Int
    ): String = when {
        isSelected -> R.strings.kiosk_member_group_all_selected
            .format(group.totalMembersCount).localized()

        selectedMemberCount > 0 -> R.strings.kiosk_member_group_selected_count
            .format(selectedMemberCount, group.totalMembersCount)
            .localized()

        group.totalMembersCount == 0 -> R.strings.kiosk_member_group_no_members.desc()
            .localized()

        else -> R.plurals.kiosk_member_group_members
            .format(group.totalMembersCount, group.totalMembersCount)
            .localized()
    }

    private fun refreshDerivedState() {
        // Select-all on the SELECTED tab looks only at people, but the empty state there needs
        // both lists to be empty.
        val isAllSelected = if (currentTab == KioskMemberTab.GROUPS) {
            loadedGroups.isNotEmpty() && loadedGroups.all {
                it.id?.let { id -> selectedGroups.containsKey(id) } == true
            }
        } else {
            loadedPeople.isNotEmpty() && loadedPeople.all {
                selectedPeople.containsKey(it.uuid)
            }
        }
        viewModel?.showSelectAllChecked(isAllSelected)

        val isEmpty = when (currentTab) {
            KioskMemberTab.GROUPS -> loadedGroups.isEmpty()
            KioskMemberTab.UNGROUPED -> loadedPeople.isEmpty()
            KioskMemberTab.SELECTED -> loadedPeople.isEmpty() && loadedGroups.isEmpty()
        }
        viewModel?.showEmptyStateVisible(isEmpty)
    }

    private suspend fun fetchAndApply(page: Int, append: Boolean) {
        errorBag.clear()
        // The tab is captured before switching threads, so results are stored for the tab they
        // were requested for.
        val tab = currentTab
        var resultPeople = emptyList<Person>()
        var resultGroups = emptyList<PersonGroup>()
        withContext(ioDispatcher) {
            val term = searchTerm.value
            when (tab) {
                KioskMemberTab.GROUPS ->
                    resultGroups = personGroupRepository.getGroups(page, PAGE_SIZE, term, errorBag)
                KioskMemberTab.UNGROUPED ->
                    resultPeople = personRepository.getUngroupedPeople(page, PAGE_SIZE, term, errorBag)
                KioskMemberTab.SELECTED -> Unit
            }
        }
        // On error the lists and page counters stay as they were.
        if (errorBag.hasError()) return
        // Refresh the stored copies of groups that are already selected.
        resultGroups.forEach { g ->
            g.id?.let { if (selectedGroups.containsKey(it)) selectedGroups[it] = g }
        }
        val loadedCount = when (tab) {
            KioskMemberTab.GROUPS -> {
                loadedGroups = if (append) loadedGroups + resultGroups
                else resultGroups
                resultGroups.size
            }
            KioskMemberTab.UNGROUPED -> {
                loadedPeople = if (append) loadedPeople + resultPeople
                else resultPeople
                resultPeople.size
            }
            KioskMemberTab.SELECTED -> 0
        }
        currentPage = page
        // A 20-item page leaves paging open; 19 items end it.
        isLastPage = loadedCount < PAGE_SIZE
        if (tab == KioskMemberTab.GROUPS) presentLoadedGroups() else presentLoadedPeople()
    }
}
