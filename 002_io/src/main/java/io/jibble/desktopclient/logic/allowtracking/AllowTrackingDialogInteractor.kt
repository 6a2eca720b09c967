/*
 * Handles the two outcomes of the analytics consent dialog. Accepting reads the current session
 * and sets the person's allow-tracking flag on the IO dispatcher while the view model shows an
 * activity indicator. On success it publishes a consent-granted notification and asks the delegate
 * to close the dialog; on failure it presents the collected errors and leaves the dialog open.
 * Dismissing closes the dialog at once without changing the flag.
 */
package io.jibble.desktopclient.logic.allowtracking

import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.SignUpAnalyticsUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Interactor for the Person/User analytics consent dialog.
 */
class AllowTrackingDialogInteractor(private val userRepository: UserRepository,
                                    private val personRepository: PersonRepository,
                                    private val systemService: SystemService,
                                    private val pubSubService: PubSubServiceContract,
                                    private val signUpAnalyticsUseCase: SignUpAnalyticsUseCase,
                                    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
                                    private val delegate: AllowTrackingDialogDelegate,
                                    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
                                    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
                                    ) {

    /**
     * Assigned by the owner; while null, the indicator and error calls are skipped, but the
     * update, publish and close still run.
     */
    var viewModel: AllowTrackingDialogContract? = null
    /**
     * Shared by wrapTask and the scope's exception handler, so both record into the same bag.
     */
    private val errorBag = ErrorBag()

    /**
     * The main Coroutine scope
     */
    private val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())

    /**
     * Allow tracking button was clicked.
     */
    fun accept() {
        // With no session or no person id, accept returns silently: no indicator, no error, and
        // the dialog stays open.
        val session = userRepository.getSession() ?: return
        val personId = session.personId ?: return

        scope.launch {
            viewModel?.showActivityIndicator(true)

            // Cleared before each attempt so hasError below reflects only this update, not an
            // earlier failed click.
            errorBag.clear()

            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    personRepository.updatePersonAllowTracking(personId, true)
                }
            }

            viewModel?.showActivityIndicator(false)

            // A failed update skips both the notification and the delegate call, so the user can
            // retry.
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }

            pubSubService.publish(PubSubNotification.AnalyticsConsentGranted, null)

            delegate.allowTrackingDialogClosed()
        }
    }

    /**
     * Dismiss button was clicked.
     */
    fun dismiss() {
        signUpAnalyticsUseCase.clear()
        delegate.allowTrackingDialogClosed()
    }
}
