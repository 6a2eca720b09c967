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
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop

/**
 * Coordinates the kiosk settings screen: the kiosk name (auto-saved with a debounce once edits
 * stop), the kiosk members (managed through the member picker and pushed immediately via
 * `updateKiosk`), the clock mode and the actions forwarded to the [KioskSettingsDelegate].
 *
 * When [kioskId] is `null`, the kiosk-specific loading and saving are skipped.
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
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) : KioskMemberSelectionDelegate {

    var viewModel: KioskSettingsContract? = null

    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps a failing load or save from cancelling the name collector started in
     * init. The handler routes uncaught errors into errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    private var selectedTab: KioskSettingsTab = KioskSettingsTab.DETAILS
    private var selectedMode: KioskClockMode = KioskClockMode.BASIC

    // The name and membership the server currently knows about. Auto-saves only fire when the
    // edited values diverge from these baselines (see [commitEditsAsBaseline]).
    private var originalName: String? = kioskName
    private var originalPersonIds: Set<String> = emptySet()
    private var originalGroupIds: Set<String> = emptySet()
    // Live (not-yet-persisted) edits for the fields edited locally before autosaving.
    private var editedName: String = kioskName.orEmpty()
    private var selectedPeople: List<Person> = emptyList()
    private var selectedGroups: List<PersonGroup> = emptyList()

    // Ignores the editor's initial seed and saves only after typing pauses briefly, so each
    // keystroke doesn't round-trip to the API.
    @OptIn(FlowPreview::class)
    private val nameChanges = MutableStateFlow(editedName)

    init {
        scope.launch {
            // The first value is the constructor seed, so drop(1) skips it; debounce then saves
            // only the last name once edits pause for 300 ms. For example, "A", "Ab" and "Abc"
            // typed less than 300 ms apart lead to a single save of "Abc".
            nameChanges.drop(1).debounce(NAME_SAVE_DEBOUNCE_MS).collect { saveName(it) }
        }
    }

    /** Fetches the kiosk details (name + members) and loads them into the view model. */
    fun loadData() {
        viewModel?.showActiveKioskName(kioskName.orEmpty())
        viewModel?.showKioskName(editedName)
        presentSelectedMembers()
        viewModel?.showSelectedTab(selectedTab)

        // The clock mode is stored per kioskId, which may be null. Until this runs, BASIC is
        // assumed.
        selectedMode = preferencesService.loadKioskClockMode(kioskId)
        presentSelectedMode()

        // With no kioskId, the screen still shows the local name, members and mode, but nothing is
        // fetched.
        val currentKioskId = kioskId ?: return
        scope.launch {
            viewModel?.showActivityIndicator(true)
            errorBag.clear()
            var kiosk: KioskDetails? = null
            var people: List<Person> = emptyList()
            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    kiosk = kioskRepository.getKioskDetails(currentKioskId)
                    // If the details came back null, this asks for an empty id list.
                    people = personRepository.getPeopleByIds(kiosk?.people?.map { it.uuid }.orEmpty())
                }
            }
            viewModel?.showActivityIndicator(false)
            // After an error the loaded details are not applied, so the earlier edits and
            // baselines stay as they were.
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            val details = kiosk ?: return@launch
            applyLoadedDetails(kiosk = details, people = people)
        }
    }

    /** Records the edited name and queues an auto-save (debounced until typing stops). */
    fun changeKioskName(name: String) {
        editedName = name
        viewModel?.showKioskName(editedName)
        // StateFlow ignores a value equal to the current one, so re-setting an unchanged name
        // queues no save.
        nameChanges.value = name
    }

    /** Forwards the PIN action to the kiosk navigation layer. */
    fun changePin() {
        delegate.changePinRequested()
    }

    /** Opens the member picker, pre-selecting the current members. */
    fun openMemberPicker() {
        viewModel?.showMemberPicker(
            true,
            KioskMemberSelectionParametersHolder(
                preselectedPeople = selectedPeople,
                preselectedGroups = selectedGroups,
                delegate = this
            )
        )
    }

    /** Closes the member picker without applying changes. */
    fun dismissMemberPicker() {
        viewModel?.showMemberPicker(false, KioskMemberSelectionParametersHolder(preselectedPeople = selectedPeople, preselectedGroups = selectedGroups, delegate = this))
    }

    /** Persists membership changes from the picker (auto-save) and closes the picker. */
    override fun membersSelected(people: List<Person>, groups: List<PersonGroup>) {
        selectedPeople = people
        selectedGroups = groups
        viewModel?.showMemberPicker(false, KioskMemberSelectionParametersHolder(preselectedPeople = selectedPeople, preselectedGroups = selectedGroups, delegate = this))
        presentSelectedMembers()

        val currentKioskId = kioskId ?: return
        // Only send the fields that actually changed.
        val newPersonIds = selectedPeople.map { it.uuid }.takeIf { it.toSet() != originalPersonIds }
        // Groups without an id are left out of both the request and the comparison.
        val newGroupIds = if (groupsChanged()) selectedGroups.mapNotNull { it.id } else null
        if (newPersonIds == null && newGroupIds == null) return

        scope.launch {
            viewModel?.showActivityIndicator(true)
            errorBag.clear()
            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    kioskRepository.updateKiosk(
                        kioskId = currentKioskId,
                        name = null,
                        userIds = newPersonIds,
                        userGroupIds = newGroupIds
                    )
                }
            }
            viewModel?.showActivityIndicator(false)
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            // Baselines are updated only on success, so a failed update is retried on the next
            // selection that still differs.
            newPersonIds?.let { originalPersonIds = it.toSet() }
            newGroupIds?.let { originalGroupIds = it.toSet() }
            // The flag is based on the baselines after the update, so it tells the delegate
            // whether the kiosk has any people or groups at all, not only the ones that changed.
            delegate.kioskMembersUpdated(originalPersonIds.isNotEmpty() || originalGroupIds.isNotEmpty())
        }
    }

    override fun memberSelectionCancelled() {
        viewModel?.showMemberPicker(false, KioskMemberSelectionParametersHolder(preselectedPeople = selectedPeople, preselectedGroups = selectedGroups, delegate = this))
    }

    /** Switches the left-hand tab. */
    fun selectTab(tab: KioskSettingsTab) {
        selectedTab = tab
        viewModel?.showSelectedTab(tab)
    }

    /** Persists and selects the Basic mode. */
    fun selectBasicMode() {
        selectedMode = KioskClockMode.BASIC
        // The mode is saved before the delegate is told, so the delegate reads the new value.
        preferencesService.saveKioskClockMode(kioskId = kioskId, clockMode = selectedMode)
        presentSelectedMode()
        delegate.basicModeSettingsRequested()
    }

    /** Forwards the "start a different kiosk" action to the kiosk navigation layer. */
    fun changeKiosk() {
        delegate.changeKioskRequested()
    }

    /** Forwards the "switch to personal mode" action to the kiosk navigation layer. */
    fun switchToPersonalMode() {
        delegate.switchToPersonalModeRequested()
    }

    /** Closes the settings screen. */
    fun dismiss() {
        delegate.settingsDismissed()
    }

    /** Logs out of the kiosk. */
    fun logOut() {
        delegate.logOut()
    }

    /** Re-baselines the persisted state to the current edits. */
    fun commitEditsAsBaseline() {
        originalName = editedName
        originalPersonIds = selectedPeople.map { it.uuid }.toSet()
        originalGroupIds = selectedGroups.mapNotNull { it.id }.toSet()
    }

    private fun presentSelectedMode() {
        viewModel?.showBasicModeSelected(selectedMode == KioskClockMode.BASIC)
        viewModel?.showNFCModeSelected(selectedMode == KioskClockMode.NFC)
    }

    fun presentSelectedMembers() {
        viewModel?.showSelectedMembers(
            KioskMemberSelectionUI(
                usersSelected = selectedPeople.map { with(KioskPersonUI) { it.toKioskPersonUI() } },
                groupsSelected = selectedGroups.map { with(KioskGroupUI) { it.toKioskGroupUI() } }
            )
        )
    }

    private fun groupsChanged(): Boolean {
        val currentIds = selectedGroups.mapNotNull { it.id }.toSet()
        return currentIds != originalGroupIds
    }

    private suspend fun saveName(name: String) {
        val currentKioskId = kioskId ?: return
        // Blank names are never sent. The edit stays on screen, but the baseline keeps the last
        // saved name.
        if (name.isBlank()) return
        // Nothing changed since the last save.
        if (name == originalName.orEmpty()) return

        errorBag.clear()
        withContext(ioDispatcher) {
            errorBag.wrapTask {
                kioskRepository.updateKiosk(kioskId = currentKioskId, name = name, userIds = null, userGroupIds = null)
            }
        }
        if (errorBag.hasError()) {
            viewModel?.presentError(errorBag)
            return
        }
        // The baseline moves only after a successful update, so a failed save is retried when a
        // different name is typed.
        originalName = name
        viewModel?.showActiveKioskName(name)
        delegate.kioskNameUpdated(name)
    }

    /** Loads the kiosk name + members into the view-model state and seeds the saved baselines. */
    private fun applyLoadedDetails(kiosk: KioskDetails, people: List<Person>) {
        // Order follows kiosk.people. The fully fetched person is used when there is one,
        // otherwise the kiosk's own entry. The image URL is set on that object, using the
        // picture's fileId before pictureId.
        val loadedPeople = people.associateBy { it.uuid }.let { byId ->
            kiosk.people.map { person ->
                (byId[person.uuid] ?: person).also { resolved ->
                    resolved.imageUrl = urlHelper.imageUrl(resolved.picture?.fileId ?: resolved.pictureId)
                }
            }
        }
        editedName = kiosk.name.orEmpty()
        selectedPeople = loadedPeople
        selectedGroups = kiosk.groups
        // The loaded values become the baseline, so later saves compare against the server state
        // and not against an empty set.
        commitEditsAsBaseline()
        // The seeded value equals the new baseline, so the resulting emission doesn't save.
        nameChanges.value = editedName
        viewModel?.showKioskName(editedName)
        presentSelectedMembers()
    }

    companion object {
        private const val NAME_SAVE_DEBOUNCE_MS = 300L
    }
}
