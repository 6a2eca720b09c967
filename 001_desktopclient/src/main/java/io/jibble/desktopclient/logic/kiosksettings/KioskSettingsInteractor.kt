/*
 * Runs the kiosk settings screen. It keeps the edited kiosk name, the selected people and groups,
 * and the clock mode, and pushes each of them to the view contract. Name edits go through a
 * debounced StateFlow before they are saved. Member picker results come back through the delegate
 * callbacks and are compared with a saved baseline, so only the parts that changed are sent. Both
 * kinds of save clear the shared error bag, call the kiosk repository on the IO dispatcher, and
 * then present any error the bag reports. Navigation actions are handed to the settings delegate.
 */
package io.jibble.desktopclient.logic.kiosksettings

import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.KioskDetails
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.PersonGroup
import io.jibble.desktopclient.domain.ui.KioskGroupUI
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.domain.ui.KioskSettingsTab
import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionDelegate
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop

/**
 * When kioskId is null, the server is never read or written. The screen then only shows local
 * state and stores the clock mode preference.
 */
class KioskSettingsInteractor(
    private val kioskRepository: KioskRepository,
    private val personRepository: PersonRepository,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val urlHelper: UrlHelper,
    private val preferencesService: DevicePreferencesService,
    private val delegate: KioskSettingsDelegate,
    private val kioskId: String?,
    private val kioskName: String?,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : KioskMemberSelectionDelegate {
    /**
     * Every presentation call uses a safe call, so nothing is shown until this is set. It must be
     * assigned before loadData for the initial state to appear.
     */
    var viewModel: KioskSettingsContract? = null

    private val errorBag: ErrorBag = ErrorBag()
    /**
     * Launches run on the main dispatcher so view calls stay on it. The SupervisorJob keeps one
     * failed save from cancelling the name collector or other launches, and uncaught failures go
     * to the handler built with errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher +
            coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
            SupervisorJob(),
    )

    private var selectedTab: KioskSettingsTab = KioskSettingsTab.DETAILS
    private var selectedMode: KioskClockMode = KioskClockMode.BASIC
    private var originalName: String? = kioskName
    /**
     * These baselines hold the member ids last loaded or saved, and membersSelected diffs the new
     * selection against them.
     */
    private var originalPersonIds: Set<String> = emptySet()
    private var originalGroupIds: Set<String> = emptySet()
    private var editedName: String = kioskName.orEmpty()
    private var selectedPeople: List<Person> = emptyList()
    private var selectedGroups: List<PersonGroup> = emptyList()
    /**
     * StateFlow ignores a value equal to its current one, so setting the same name twice emits
     * only once.
     */
    private val nameChanges = MutableStateFlow(editedName)

    init {
        scope.launch {
            // The initial value is skipped so only edits trigger a save.
            nameChanges
                .drop(1)
                .debounce(NAME_DEBOUNCE_MILLIS)
                .collect { name -> scope.launch { saveName(name) }.join() }
        }
    }

    fun loadData() {
        viewModel?.showActiveKioskName(name = kioskName)
        viewModel?.showKioskName(name = editedName)
        presentSelectedMembers()
        viewModel?.showSelectedTab(tab = selectedTab)
        // The clock mode comes from local preferences, not from the kiosk details.
        selectedMode = preferencesService.loadKioskClockMode(kioskId = kioskId)
        presentSelectedMode()
        presentManageNFCTags()

        val id = kioskId ?: return
        scope.launch {
            loadKioskDetails(id)
        }
    }

    /**
     * The view is updated at once, while the save waits for the debounced collector.
     */
    fun changeKioskName(name: String) {
        editedName = name
        viewModel?.showKioskName(name = editedName)
        nameChanges.value = name
    }

    fun changePin() {
        delegate.changePinRequested()
    }

    fun openMemberPicker() {
        viewModel?.showMemberPicker(
            show = true,
            parametersHolder = KioskMemberSelectionParametersHolder(
                preselectedPeople = selectedPeople,
                preselectedGroups = selectedGroups,
                delegate = this,
            ),
        )
    }

    fun dismissMemberPicker() {
        viewModel?.showMemberPicker(show = false, parametersHolder = null)
    }

    /**
     * People are compared as uuid sets but sent as a list in selection order. If the original is
     * {a, b} and the new selection is [b, a], the sets match and no people ids are sent. Groups
     * without an id are dropped before comparing and sending.
     */
    override fun membersSelected(
        people: List<Person>,
        groups: List<PersonGroup>,
    ) {
        this.selectedPeople = people
        this.selectedGroups = groups
        viewModel?.showMemberPicker(show = false, parametersHolder = null)
        presentSelectedMembers()

        val id = kioskId ?: return
        val newPeopleIds = selectedPeople.map { it.uuid }.toSet()
        val peopleIds = if (newPeopleIds != originalPersonIds) selectedPeople.map { it.uuid } else null
        val groupIds = if (groupsChanged()) selectedGroups.mapNotNull { it.id } else null
        // The side that did not change is passed as null, and when neither changed no request is
        // made.
        if (peopleIds != null || groupIds != null) {
            scope.launch { saveMembers(peopleIds, groupIds, id) }
        }
    }

    override fun memberSelectionCancelled() {
        viewModel?.showMemberPicker(show = false, parametersHolder = null)
    }

    fun selectTab(tab: KioskSettingsTab) {
        selectedTab = tab
        viewModel?.showSelectedTab(tab = tab)
    }

    fun selectBasicMode() {
        selectMode(mode = KioskClockMode.BASIC)
    }

    fun selectNFCMode() {
        selectMode(mode = KioskClockMode.NFC)
    }

    fun openBasicModeSettings() {
        delegate.modeSettingsRequested(mode = KioskClockMode.BASIC)
    }

    fun openNFCModeSettings() {
        delegate.modeSettingsRequested(mode = KioskClockMode.NFC)
    }

    /**
     * Does nothing without a kiosk id.
     */
    fun manageNFCTags() {
        val id = kioskId ?: return
        delegate.manageNFCTagsRequested(kioskId = id)
    }

    fun changeKiosk() {
        delegate.changeKioskRequested()
    }

    fun switchToPersonalMode() {
        delegate.switchToPersonalModeRequested()
    }

    fun dismiss() {
        delegate.settingsDismissed()
    }

    fun logOut() {
        delegate.logOut()
    }

    /**
     * Called after details load, so later diffs compare against what the server returned.
     */
    private fun commitEditsAsBaseline() {
        originalName = editedName
        originalPersonIds = selectedPeople.map { it.uuid }.toSet()
        originalGroupIds = selectedGroups.mapNotNull { it.id }.toSet()
    }

    private fun selectMode(mode: KioskClockMode) {
        selectedMode = mode
        // The mode is stored per kioskId in device preferences and is not sent to the server.
        preferencesService.saveKioskClockMode(kioskId = kioskId, mode = mode)
        presentSelectedMode()
        presentManageNFCTags()
    }

    private fun presentSelectedMode() {
        viewModel?.showBasicModeSelected(selected = selectedMode == KioskClockMode.BASIC)
        viewModel?.showNFCModeSelected(selected = selectedMode == KioskClockMode.NFC)
    }

    private fun presentManageNFCTags() {
        viewModel?.showManageNFCTagsVisible(show = selectedMode == KioskClockMode.NFC)
    }

    private fun presentSelectedMembers() {
        viewModel?.showSelectedMembers(
            selection = KioskMemberSelectionUI(
                people = selectedPeople.map { with(KioskPersonUI) { it.toKioskPersonUI() } },
                groups = selectedGroups.map { with(KioskGroupUI) { it.toKioskGroupUI() } },
            ),
        )
    }

    private fun groupsChanged(): Boolean =
        selectedGroups.mapNotNull { it.id }.toSet() != originalGroupIds

    private suspend fun loadKioskDetails(kioskId: String) {
        val details = withContext(ioDispatcher) { kioskRepository.getKioskDetails(kioskId = kioskId) }
        // Only people lacking a picture are fetched, and duplicate ids are fetched once. A failed
        // lookup yields no people, so those keep the entries from the kiosk details and one
        // failure cannot fail the whole load.
        val ids = details.people
            .filter { it.picture == null }
            .map { it.uuid }
            .distinct()
        val fetchedPeople = withContext(ioDispatcher) {
            runCatching { personRepository.getPeopleByIds(ids) }.getOrDefault(emptyList())
        }
        // Runs after withContext returns, so the view updates happen back on the main dispatcher.
        applyLoadedDetails(details, fetchedPeople)
    }

    private fun applyLoadedDetails(
        details: KioskDetails,
        resolvedPeople: List<Person>,
    ) {
        // If a uuid appears twice, the last fetched person wins. A fetched person replaces the
        // detail entry, and the picture's fileId is preferred over pictureId. The apply call
        // changes the existing person object in place.
        val personByUuid = resolvedPeople.associateBy { it.uuid }
        val people = details.people.map { detailPerson ->
            val person = personByUuid[detailPerson.uuid] ?: detailPerson
            val fileId = person.picture?.fileId ?: person.pictureId
            person.apply { imageUrl = urlHelper.imageUrl(fileId) }
        }
        editedName = details.name.orEmpty()
        selectedPeople = people
        selectedGroups = details.groups
        // The baseline must be committed before nameChanges is set. The debounced save then finds
        // the loaded name equal to originalName and skips it instead of writing it back.
        commitEditsAsBaseline()
        nameChanges.value = editedName
        viewModel?.showKioskName(name = editedName)
        presentSelectedMembers()
    }

    private suspend fun saveName(name: String) {
        val id = kioskId ?: return
        // Blank names and names equal to the baseline are not sent. For example, clearing "Front
        // desk" to "" triggers no request.
        if (name.isBlank() || name == originalName.orEmpty()) return
        errorBag.clear()

        withContext(ioDispatcher) {
            kioskRepository.updateKiosk(kioskId = id, name = name, personIds = null, groupIds = null)
        }

        if (errorBag.hasError()) {
            viewModel?.presentError(errorBag)
            return
        }
        // The baseline moves only after a successful save, so after a failure the same name will
        // be sent again when edited back to it.
        originalName = name
        viewModel?.showActiveKioskName(name = name)
        delegate.kioskNameUpdated(name = name)
    }

    private suspend fun saveMembers(
        peopleIds: List<String>?,
        groupIds: List<String>?,
        kioskId: String,
    ) {
        errorBag.clear()

        withContext(ioDispatcher) {
            kioskRepository.updateKiosk(
                kioskId = kioskId,
                name = originalName ?: editedName,
                personIds = peopleIds,
                groupIds = groupIds,
            )
        }

        if (errorBag.hasError()) {
            viewModel?.presentError(errorBag)
            return
        }
        // Only the sides that were sent replace their baseline.
        peopleIds?.let { originalPersonIds = it.toSet() }
        groupIds?.let { originalGroupIds = it.toSet() }
    }

    private companion object {
        /**
         * A pause in milliseconds that must pass with no further edits before a name is saved.
         */
        const val NAME_DEBOUNCE_MILLIS = 300L
    }
}
