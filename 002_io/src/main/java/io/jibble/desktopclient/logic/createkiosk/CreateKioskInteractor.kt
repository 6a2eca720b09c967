/*
 * Drives a kiosk-creation screen. It holds the entered name, a four-digit PIN and the chosen
 * people and groups, and after each change it pushes the value to the optional view model and
 * rechecks whether creation is allowed. loadData shows the current state and then fetches the
 * session person's PIN to decide whether a master PIN must be set up first. create may store that
 * new PIN on the person, then creates the kiosk with the master PIN and member ids. Errors are
 * gathered in a shared ErrorBag and shown through the view model.
 */
package io.jibble.desktopclient.logic.createkiosk

import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.PersonGroup
import io.jibble.desktopclient.domain.ui.KioskGroupUI
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionDelegate
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateKioskInteractor(
    internal val kioskRepository: KioskRepository,
    private val userRepository: UserRepository,
    internal val personRepository: PersonRepository,
    private val analyticsService: AnalyticsService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: CreateKioskDelegate,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : KioskMemberSelectionDelegate {
    var viewModel: CreateKioskContract? = null

    internal val errorBag = ErrorBag()
    /**
     * The SupervisorJob keeps one failed launch from cancelling the others, and the handler from
     * the provider is built around errorBag.
     */
    private val scope =
        CoroutineScope(
            mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob(),
        )

    internal var name: String = ""
    internal var pin: String = ""
    internal var selectedPeople: List<Person> = emptyList()
    internal var selectedGroups: List<PersonGroup> = emptyList()
    internal var personId: String? = null
    internal var existingPin: String = ""
    /**
     * Set in loadData, and true only when a session person exists and their stored PIN is empty.
     * It decides both whether the PIN counts toward validity and which PIN create sends.
     */
    internal var requiresPinSetup: Boolean = false
    /**
     * Blocks a second create while one is running. It is cleared once the background work returns,
     * whether or not it failed.
     */
    private var isSubmitting: Boolean = false

    fun loadData() {
        viewModel?.showName(name)
        viewModel?.showPin(pin)
        presentSelectedMembers()
        refreshCreateEnabled()
        scope.launch {
            loadCurrentPersonPin()
            // A failed lookup leaves requiresPinSetup false and the PIN section untouched.
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            // For example, session person "p1" with pinCode "" gives true, and a PIN of "1234"
            // gives false. With no session, personId stays null, so the result is false.
            requiresPinSetup = personId != null && existingPin.isEmpty()
            viewModel?.showPinSectionVisible(requiresPinSetup)
            refreshCreateEnabled()
            if (requiresPinSetup) viewModel?.showCreateConfirmation(true)
        }
    }

    fun changeName(value: String) {
        name = value
        viewModel?.showName(value)
        refreshCreateEnabled()
    }

    fun changePin(raw: String) {
        // Non-digits are dropped before truncation, so "12a345" becomes "1234".
        val cleaned = raw.filter { it.isDigit() }.take(4)
        pin = cleaned
        viewModel?.showPin(cleaned)
        refreshCreateEnabled()
    }

    fun openMemberPicker() {
        viewModel?.showMemberPicker(
            true,
            KioskMemberSelectionParametersHolder(selectedPeople, selectedGroups, this),
        )
    }

    fun dismissMemberPicker() {
        viewModel?.showMemberPicker(false, null)
    }

    /**
     * Called by the member picker, which was given this object as its delegate in
     * openMemberPicker. The lists replace the previous selection outright.
     */
    override fun membersSelected(
        people: List<Person>,
        groups: List<PersonGroup>,
    ) {
        selectedPeople = people
        selectedGroups = groups
        viewModel?.showMemberPicker(false, null)
        presentSelectedMembers()
    }

    override fun memberSelectionCancelled() {
        viewModel?.showMemberPicker(false, null)
    }

    fun continueAfterConfirmation() {
        viewModel?.showCreateConfirmation(false)
    }

    fun cancelFromConfirmation() {
        viewModel?.showCreateConfirmation(false)
        delegate.createKioskCancelled()
    }

    fun create(enableNow: Boolean) {
        // Repeated taps while submitting and invalid input are both ignored without any message.
        if (!isValid() || isSubmitting) return
        isSubmitting = true
        refreshCreateEnabled()
        scope.launch {
            viewModel?.showActivityIndicator(true)
            // Clearing first keeps an earlier failure from being taken as this attempt's error.
            errorBag.clear()
            var created: KioskSetup? = null
            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    val masterPinCode: String
                    // The PIN is written to the person before the kiosk is created, so a failed
                    // createKiosk can leave the new PIN already saved.
                    if (requiresPinSetup) {
                        personId?.let { personRepository.updatePinCode(it, pin) }
                        masterPinCode = pin
                    } else {
                        masterPinCode = existingPin
                    }
                    // Groups without an id are left out by mapNotNull, while every selected person
                    // is sent by uuid.
                    created =
                        kioskRepository.createKiosk(
                            name,
                            masterPinCode,
                            null,
                            selectedPeople.map { it.uuid },
                            selectedGroups.mapNotNull { it.id },
                        )
                }
            }
            viewModel?.showActivityIndicator(false)
            isSubmitting = false
            refreshCreateEnabled()
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            // No recorded error but no kiosk id is shown as an unexpected error, and nothing is
            // logged.
            val kioskId =
                created?.id ?: run {
                    viewModel?.showUnexpectedError()
                    return@launch
                }
            analyticsService.logEvent("KioskCreated", mapOf("kioskId" to kioskId))
            delegate.kioskCreated(kioskId, enableNow)
        }
    }

    fun cancel() {
        delegate.createKioskCancelled()
    }

    private fun presentSelectedMembers() {
        val currentViewModel = viewModel ?: return
        currentViewModel.showSelectedMembers(
            KioskMemberSelectionUI(
                people = selectedPeople.map { with(KioskPersonUI) { it.toKioskPersonUI() } },
                groups = selectedGroups.map { with(KioskGroupUI) { it.toKioskGroupUI() } },
            ),
        )
    }

    /**
     * For example, name "Lobby" passes with an empty PIN unless PIN setup is required; then only a
     * PIN of exactly four characters passes.
     */
    private fun isValid(): Boolean = name.isNotBlank() && (!requiresPinSetup || pin.length == 4)

    private fun refreshCreateEnabled() {
        viewModel?.showCreateEnabled(isValid() && !isSubmitting)
    }

    private suspend fun loadCurrentPersonPin() {
        // With no session or no person id, this returns before setting personId, so PIN setup is
        // never required.
        val session = userRepository.getSession() ?: return
        val sessionPersonId = session.personId ?: return
        personId = sessionPersonId
        errorBag.clear()
        withContext(ioDispatcher) {
            errorBag.wrapTask {
                existingPin =
                    personRepository.getPerson(sessionPersonId).person.pinCode
            }
        }
    }
}
