/*
 * Edits a person's PIN. Input is cut down to at most four digits, and confirm is enabled only for
 * exactly four digits while no save is running. confirm saves the PIN through the repository on
 * the IO dispatcher, inside a main-dispatcher scope whose handler is built around errorBag. On
 * error the view receives the bag; otherwise the delegate receives the new PIN.
 */
package io.jibble.desktopclient.logic.editpin

import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditPinInteractor(
    private val personRepository: PersonRepository,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: EditPinDelegate,
    private val personId: String,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    var viewModel: EditPinContract? = null
    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later confirms can still
     * start.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    private var pin: String = ""
    private var isSubmitting: Boolean = false

    fun loadData() {
        viewModel?.showPin(pin)
        refreshConfirmEnabled()
    }

    fun changePin(raw: String) {
        // Example: "12a345" keeps the digits "12345", then take(4) gives "1234".
        pin = raw.filter { it.isDigit() }.take(4)
        viewModel?.showPin(pin)
        refreshConfirmEnabled()
    }

    fun confirm() {
        // isSubmitting blocks a second save while one is still running.
        if (!isValid() || isSubmitting) return
        isSubmitting = true
        refreshConfirmEnabled()
        scope.launch {
            viewModel?.showActivityIndicator(true)
            // Cleared first so a failure from an earlier attempt isn't reported for this one.
            errorBag.clear()
            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    personRepository.updatePinCode(personId, pin)
                }
            }
            viewModel?.showActivityIndicator(false)
            // Reset before the error check so the user can retry after a failure.
            isSubmitting = false
            refreshConfirmEnabled()
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }
            delegate.pinChanged(pin)
        }
    }

    fun cancel() {
        delegate.editPinCancelled()
    }

    private fun isValid(): Boolean = pin.length == 4

    private fun refreshConfirmEnabled() {
        viewModel?.showConfirmEnabled(isValid() && !isSubmitting)
    }

    companion object
}
