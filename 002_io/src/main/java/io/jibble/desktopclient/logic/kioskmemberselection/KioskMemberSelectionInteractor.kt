/*
 * Drives a kiosk member picker: it pages people or groups per tab from the repositories, tracks
 * the chosen people and groups, and pushes the resulting state to an optional view contract.
 * Public actions such as tab switches, search, toggles, select-all and group drill-in either
 * change the two selection maps or start a reload, and each path ends by re-presenting the loaded
 * lists and their derived flags. Loads run in a main-dispatcher scope, fetch on the IO dispatcher
 * inside fetchAndApply, and are serialized by a mutex. Selecting a whole group drops its
 * individually selected people. Nothing is shown while viewModel is null.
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
 * Also acts as the KioskGroupPeopleDelegate for the group people screen it opens, so that screen's
 * result comes back through groupPeopleSelected.
 */
class KioskMemberSelectionInteractor(
    private val personRepository: PersonRepository,
    private val personGroupRepository: PersonGroupRepository,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val urlHelper: UrlHelper,
    private val delegate: KioskMemberSelectionDelegate,
    preselectedPeople: List<Person>,
    preselectedGroups: List<PersonGroup>,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : KioskGroupPeopleDelegate {
    var viewModel: KioskMemberSelectionContract? = null

    /**
     * Shared error state: the scope's exception handler receives it, fetchAndApply clears and
     * fills it, and the load callers check hasError afterwards to choose between presentError and
     * refreshDerivedState.
     */
    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed child, such as a load, from cancelling the scope and with it
     * the search collector launched in init.
     */
    private val scope = CoroutineScope(
        mainDispatcher
                + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag)
                + SupervisorJob()
    )

    /**
     * Keyed by uuid, so a duplicate preselected person replaces the earlier one; linked maps keep
     * insertion order, which confirm passes on.
     */
    private val selectedPeople = linkedMapOf<String, Person>()
        .apply { preselectedPeople.forEach { put(it.uuid, it) } }
    /**
     * Preselected groups with a null id are skipped because they cannot be keyed.
     */
    private val selectedGroups = linkedMapOf<String, PersonGroup>()
        .apply { preselectedGroups.forEach { it.id?.let { id -> put(id, it) } } }

    private var currentTab = KioskMemberTab.UNGROUPED

    /**
     * Items shown on the current tab; on the SELECTED tab these mirror the selection maps instead
     * of fetched pages.
     */
    private var loadedPeople: List<Person> = emptyList()
    private var loadedGroups: List<PersonGroup> = emptyList()
    private val searchTerm = MutableStateFlow("")

    private val loadMutex = Mutex()
    /**
     * These handles let loadFirstPage cancel in-flight loads and let loadMore ignore calls while a
     * page is still being fetched.
     */
    private var firstPageJob: Job? = null
    private var loadMoreJob: Job? = null

    private var currentPage = 0
    private var isLastPage = false

    init {
        // The collector runs on IO, but loadFirstPage touches the view and shared state, so it
        // hops back to main. Typing "abc" quickly causes one reload about 300 ms after the last
        // change.
        scope.launch(ioDispatcher) {
            // drop(1) skips the initial value so search is not triggered on startup
            searchTerm.drop(1).debounce(300).collect {
                withContext(mainDispatcher) { loadFirstPage() }
            }
        }
    }

    fun loadData() {
        pushSelectionState()
        viewModel?.showSelectedTab(currentTab)
        loadFirstPage()
    }

    fun selectTab(tab: KioskMemberTab) {
        if (tab == currentTab) return
        currentTab = tab
        viewModel?.showSelectedTab(tab)
        loadFirstPage()
    }

    fun loadMore() {
        // The SELECTED tab holds only in-memory data and already has isLastPage set, so there is
        // nothing to page.
        if (isLastPage || currentTab == KioskMemberTab.SELECTED) return
        if (loadMoreJob?.isActive == true) return
        loadMoreJob = scope.launch {
            loadMutex.withLock {
                // Checked again under the lock, because a first-page load holding the mutex may
                // have finished with a short page in the meantime.
                if (isLastPage) return@withLock
                viewModel?.showPagingIndicator(true)
                // With pages 0 and 1 loaded, currentPage is 1, so this fetches page 2 and appends
                // it.
                fetchAndApply(currentPage + 1, append = true)
                viewModel?.showPagingIndicator(false)

                if (errorBag.hasError()) viewModel?.presentError(errorBag)
                else refreshDerivedState()
            }
        }
    }

    fun search(term: String) {
        viewModel?.showSearchTerm(term)
        // Only the flow is updated here; the reload itself happens in the debounced collector
        // started in init.
        this.searchTerm.value = term
    }

    fun clearSearch() {
        viewModel?.showSearchTerm("")
        searchTerm.value = ""
    }

    fun togglePerson(id: String) {
        if (id !in selectedPeople) {
            // Only people in the loaded list can be added; an unknown id returns without pushing
            // state.
            val person = loadedPeople.find { it.uuid == id } ?: return
            selectedPeople[id] = person
        } else selectedPeople.remove(id)
        pushSelectionState()
    }

    fun toggleGroup(id: String) {
        if (id !in selectedGroups) {
            val group = loadedGroups.find { it.id == id } ?: return
            selectedGroups[id] = group
            // A selected group replaces individual selections of its own members.
            removeSelectedPeopleOfGroup(id)
        } else selectedGroups.remove(id)
        pushSelectionState()
    }

    fun openGroup(id: String) {
        // Falls back to selectedGroups, so a selected group that is not in the loaded page, for
        // example one filtered out by search, can still be opened.
        val group = loadedGroups.find { it.id == id }
            ?: selectedGroups[id]
            ?: return
        viewModel?.showGroupPeopleScreen(
            show = true,
            holder = KioskGroupPeopleParametersHolder(
                group = group,
                preselectedIds = selectedPeople.values
                    .filter { it.groupId == id }
                    .map { it.uuid },
                groupSelected = id in selectedGroups,
                delegate = this,
            ),
        )
    }

    // KioskGroupPeopleDelegate

    override fun groupPeopleSelected(
        group: PersonGroup,
        people: List<Person>,
        allSelected: Boolean,
    ) {
        // A group without an id cannot be keyed, so the result is dropped and the screen stays
        // open.
        val groupId = group.id ?: return
        // Earlier individual picks for this group are cleared first, so the new result replaces
        // them. allSelected stores the group itself; otherwise only the given people are stored.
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
     * Works as a toggle over loaded items only: if every loaded item is selected they are all
     * deselected, otherwise all are selected.
     */
    fun selectAllInCurrentTab() {
        if (currentTab == KioskMemberTab.GROUPS) {
            val allSelected = loadedGroups.isNotEmpty() &&
                    loadedGroups.all { it.id in selectedGroups }
            if (allSelected) {
                loadedGroups.forEach { it.id?.let(selectedGroups::remove) }
            } else {
                loadedGroups.forEach { group ->
                    val gId = group.id ?: return@forEach
                    selectedGroups[gId] = group
                    removeSelectedPeopleOfGroup(gId)
                }
            }
        } else {
            // The UNGROUPED and SELECTED tabs both use this people branch. On SELECTED every
            // loaded person is already selected, so this deselects them all and leaves groups
            // untouched.
            val allSelected = loadedPeople.isNotEmpty() &&
                    loadedPeople.all { it.uuid in selectedPeople }
            if (allSelected) {
                loadedPeople.forEach { selectedPeople.remove(it.uuid) }
            } else {
                loadedPeople.forEach { selectedPeople[it.uuid] = it }
            }
        }
        pushSelectionState()
    }

    fun confirm() {
        // The delegate receives copies of both selections in the order they were made.
        delegate.membersSelected(
            people = selectedPeople.values.toList(),
            groups = selectedGroups.values.toList(),
        )
    }

    fun cancel() {
        delegate.memberSelectionCancelled()
    }

    private fun loadFirstPage() {
        // Cancelling both jobs keeps a page requested for the previous tab or search term from
        // being applied after this reset.
        firstPageJob?.cancel()
        loadMoreJob?.cancel()
        viewModel?.showPagingIndicator(false)
        viewModel?.dismissErrorMessage()
        currentPage = 0
        isLastPage = false

        // The SELECTED tab needs no fetch, because its lists are the selections themselves.
        if (currentTab == KioskMemberTab.SELECTED) {
            loadedPeople = selectedPeople.values.toList()
            loadedGroups = selectedGroups.values.toList()
            isLastPage = true
            viewModel?.showActivityIndicator(false)
            viewModel?.showPagingIndicator(false)
            presentLoadedPeople()
            presentLoadedGroups()
            refreshDerivedState()
            return
        }

        viewModel?.showActivityIndicator(true)
        firstPageJob = scope.launch {
            loadMutex.withLock {
                fetchAndApply(page = 0, append = false)
                viewModel?.showActivityIndicator(false)
                if (errorBag.hasError()) viewModel?.presentError(errorBag)
                else refreshDerivedState()
            }
        }
    }

    private fun pushSelectionState() {
        // Keeps the SELECTED tab's lists in step after toggles; on other tabs the loaded lists
        // stay the same and only their checked flags change.
        if (currentTab == KioskMemberTab.SELECTED) {
            loadedPeople = selectedPeople.values.toList()
            loadedGroups = selectedGroups.values.toList()
        }
        presentLoadedPeople()
        presentLoadedGroups()
        refreshDerivedState()
    }

    private fun presentLoadedPeople() {
        val contract = viewModel ?: return
        contract.showPeople(
            loadedPeople.map { person ->
                with(KioskPersonUI) { person.toKioskPersonUI(person.uuid in selectedPeople) }
            },
        )
    }

    private fun presentLoadedGroups() {
        val contract = viewModel ?: return
        contract.showGroups(
            loadedGroups.map { group ->
                val isFullySelected = group.id in selectedGroups
                // Counts the individually picked people of this group; it is 0 when the group has
                // no id.
                val partialCount = group.id
                    ?.let { gId -> selectedPeople.values.count { it.groupId == gId } }
                    ?: 0
                // Partial state applies only when the whole group is not selected, since a group
                // selection wins over member picks.
                val isPartiallySelected = !isFullySelected && partialCount > 0
                with(KioskGroupUI) {
                    group.toKioskGroupUI(
                        checked = isFullySelected,
                        partiallyChecked = isPartiallySelected,
                        membersLabel = groupMembersLabel(group, isFullySelected, partialCount),
                    )
                }
            },
        )
    }

    private fun removeSelectedPeopleOfGroup(groupId: String) {
        selectedPeople.values
            .filter { it.groupId == groupId }
            .forEach { selectedPeople.remove(it.uuid) }
    }

    /**
     * Precedence runs from full selection, to a partial count such as 3 of 10, to the no-members
     * text, and finally to the plural member count.
     */
    private fun groupMembersLabel(
        group: PersonGroup,
        isFullySelected: Boolean,
        partialCount: Int,
    ): String = when {
        isFullySelected -> R.strings.kiosk_member_group_all_selected.format(
            group.totalMembersCount,
        ).localized()

        partialCount > 0 -> R.strings.kiosk_member_group_selected_count.format(
            partialCount,
            group.totalMembersCount,
        ).localized()

        group.totalMembersCount == 0 -> R.strings.kiosk_member_group_no_members.desc().localized()

        else -> R.plurals.kiosk_member_group_members.format(
            group.totalMembersCount,
            group.totalMembersCount,
        ).localized()
    }

    private fun refreshDerivedState() {
        // Select-all is checked only when the loaded list is non-empty and every item in it is
        // selected, so an empty list shows unchecked.
        viewModel?.showSelectAllChecked(
            when (currentTab) {
                KioskMemberTab.GROUPS ->
                    loadedGroups.isNotEmpty() && loadedGroups.all { group -> group.id in selectedGroups }
                else ->
                    loadedPeople.isNotEmpty() && loadedPeople.all { it.uuid in selectedPeople }
            },
        )
        viewModel?.showEmptyStateVisible(
            when (currentTab) {
                KioskMemberTab.GROUPS -> loadedGroups.isEmpty()
                // The SELECTED tab counts as empty only when there are no people and no groups.
                KioskMemberTab.SELECTED -> loadedPeople.isEmpty() && loadedGroups.isEmpty()
                KioskMemberTab.UNGROUPED -> loadedPeople.isEmpty()
            },
        )
    }

    private suspend fun fetchAndApply(page: Int, append: Boolean) {
        errorBag.clear()
        // The tab is captured before suspending, so results are stored and counted for the tab
        // they were requested for.
        val tab = currentTab

        var fetchedPeople: List<Person> = emptyList()
        var fetchedGroups: List<PersonGroup> = emptyList()

        withContext(ioDispatcher) {
            errorBag.wrapTask {
                when (tab) {
                    KioskMemberTab.UNGROUPED -> {
                        // A page size of 20 matches the isLastPage threshold below.
                        fetchedPeople = personRepository
                            .getManagedPeople(searchTerm.value, page, 20, true)
                            .first
                            .onEach { person ->
                                person.imageUrl = urlHelper.imageUrl(person.picture?.fileId ?: person.pictureId)
                            }
                    }

                    KioskMemberTab.GROUPS ->
                        fetchedGroups = personGroupRepository
                            .getPersonGroups(searchTerm.value, page, 20)

                    KioskMemberTab.SELECTED -> return@wrapTask
                }
            }
        }

        // On failure the loaded lists, currentPage and isLastPage keep their previous values.
        if (errorBag.hasError()) return

        // Replace already selected groups with their freshly fetched versions
        fetchedGroups.forEach { group ->
            group.id?.let { id -> if (id in selectedGroups) selectedGroups[id] = group }
        }

        val fetchedCount = when (tab) {
            KioskMemberTab.UNGROUPED -> {
                // Appending concatenates pages; a first-page load replaces the list.
                loadedPeople = if (append) loadedPeople + fetchedPeople else fetchedPeople
                fetchedPeople.size
            }
            KioskMemberTab.GROUPS -> {
                loadedGroups = if (append) loadedGroups + fetchedGroups else fetchedGroups
                fetchedGroups.size
            }
            KioskMemberTab.SELECTED -> 0
        }

        currentPage = page
        // A short page marks the end: 20 results may have more after them, 13 do not. After an
        // exactly full last page, the next loadMore fetches 0 items and stops.
        isLastPage = fetchedCount < 20

        // Only the fetched tab's list is re-presented here; the callers refresh the derived flags
        // after releasing the indicators.
        when (tab) {
            KioskMemberTab.GROUPS -> presentLoadedGroups()
            else -> presentLoadedPeople()
        }
    }
}
