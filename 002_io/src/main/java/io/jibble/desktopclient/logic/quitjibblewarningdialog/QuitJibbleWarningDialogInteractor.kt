/*
 * Drives the dialog shown when quitting the app: it reads the signed-in person's policies to pick
 * a subtitle, and can clock that person out before closing. Work runs on a main-dispatcher scope
 * whose exception handler feeds errorBag, while repository calls switch to the IO dispatcher.
 * loadData has to finish before closeAndClockout, because clock-out uses the person that
 * loadPerson stores. Text, spinner and errors go to the optional viewModel, and closing or
 * cancelling goes to the delegate.
 */
package io.jibble.desktopclient.logic.quitjibblewarningdialog

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuitJibbleWarningDialogInteractor(
    private val setTimeEntryMetadataUseCase: SetTimeEntryMetadataUseCase,
    private val timeEntryRepository: TimeEntryRepository,
    private val userRepository: UserRepository,
    private val personRepository: PersonRepository,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: QuitJibbleWarningDialogDelegate,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * While this is null, every view update is skipped, but the work still runs.
     */
    var viewModel: QuitJibbleWarningDialogContract? = null

    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed launch from cancelling later ones, and the failure goes to
     * the handler built with errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher +
                coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
                SupervisorJob()
    )

    /**
     * Written on the IO dispatcher inside loadPerson and read later on the main dispatcher.
     */
    private var person: Person? = null
    private var policies: Policies? = null

    fun loadData() {
        scope.launch {
            loadPerson()

            // If there is no session or no policies, this is false, so the screenshots-disabled
            // subtitle is shown.
            if (screenMonitored()) {
                viewModel?.showText(
                    R.strings.quit_jibble_dialog_subtitle_screenshots_enabled.desc().localized()
                )
            } else {
                viewModel?.showText(
                    R.strings.quit_jibble_dialog_subtitle_screenshots_disabled.desc().localized()
                )
            }
        }
    }

    fun close() {
        delegate.closeJibbleApp()
    }

    fun closeAndClockout() {
        viewModel?.showActivityIndicator(true)

        scope.launch {
            performClockout()

            presentErrors()

            viewModel?.showActivityIndicator(false)
        }
    }

    fun cancel() {
        delegate.cancel()
    }

    private suspend fun loadPerson() {
        withContext(ioDispatcher) {
            // With no session or no personId, nothing is assigned and person stays null.
            userRepository.getSession()?.personId?.let { personId ->
                personRepository.getPerson(personId).let {
                    val personPolicies = it

                    policies = personPolicies.policies
                    person = personPolicies.person
                }

            }
        }
    }

    private fun screenMonitored(): Boolean {
        return policies?.screenshotRequired ?: false
    }

    private suspend fun performClockout() {
        val timeEntry = TimeEntry(person, TimeEntry.CLOCK_OUT)

        // When person is null, no request is sent, so the spinner just turns off and the app stays
        // open.
        person?.let {
            errorBag.wrapTask {
                withContext(ioDispatcher) {
                    setTimeEntryMetadataUseCase.setMetaData(timeEntry, "Automation")

                    timeEntryRepository.saveTimeEntry(
                        timeEntry, it.uuid, true
                    )
                }?.let {
                    // Only a non-null saveTimeEntry result closes the app, and a null result
                    // presents errors instead.
                    delegate.closeJibbleApp()
                } ?: presentErrors()
            }
        }
    }

    // Shows connection/outage errors and then drops every other error from the bag
    private fun presentErrors () {
        // Example: a bag holding a ConnectionError and one other error is passed to the viewModel
        // as a whole, then reduced to the ConnectionError alone. With neither kind present, the
        // bag is left unchanged.
        when (errorBag.errorList.any { it is JibbleError.ConnectionError || it is JibbleError.OutageError }) {
            true -> {
                viewModel?.presentError(errorBag)

                val connections = errorBag.errorList.filterIsInstance<JibbleError.ConnectionError>()
                val outages = errorBag.errorList.filterIsInstance<JibbleError.OutageError>()

                // The kept list puts connection errors before outage errors, whatever their
                // earlier order.
                errorBag.errorList = connections.plus(outages).toMutableList()
            }
            false -> {}
        }
    }
}
