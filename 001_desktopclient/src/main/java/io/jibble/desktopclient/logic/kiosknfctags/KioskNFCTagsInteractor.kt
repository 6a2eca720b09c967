/*
 * Drives a kiosk's NFC tag screen. It loads the kiosk's people with their credentials, keeps them
 * sorted by lowercase name, and pushes a row list to the optional view model. Replace and
 * disconnect clicks record the pending person, and the confirmation callbacks
 * `performAction`/`cancel` consume that record. Add and replace open the assign dialog with this
 * object as its delegate, and that dialog's callbacks reload people from the repository cache.
 * Repository work runs on `ioDispatcher` inside `ErrorBag` wrappers, while view model calls stay
 * on the main-dispatcher scope.
 */
package io.jibble.desktopclient.logic.kiosknfctags

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.AssignMode
import io.jibble.desktopclient.domain.KioskNFCAssignParametersHolder
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskNFCTagPersonUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.kiosknfcassign.KioskNFCAssignDelegate
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.usecase.UpdateNfcTokensUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.error.ErrorBag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance serves a single `kioskId`, which is passed to every repository call, use case call
 * and assign dialog it creates.
 */
class KioskNFCTagsInteractor(
    private val kioskRepository: KioskRepository,
    private val updateNfcTokensUseCase: UpdateNfcTokensUseCase,
    private val urlHelper: UrlHelper,
    private val analyticsService: AnalyticsService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: KioskNFCTagsDelegate,
    private val kioskId: String,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : ActionDialogDelegate, KioskNFCAssignDelegate {

    /**
     * Assigned after construction; while it is null, every `viewModel?.` call is skipped, so loads
     * still update `people` but nothing is shown.
     */
    var viewModel: KioskNFCTagsContract? = null

    /**
     * Shared by `loadData` and the disconnect flow, and each of them clears it before starting; it
     * is also the bag given to the scope's exception handler.
     */
    private val errorBag = ErrorBag()
    /**
     * `SupervisorJob` keeps one failed launch from cancelling the scope, so later clicks can still
     * start work.
     */
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    /**
     * Replaced only after a successful load or refresh, and always stored sorted by lowercase
     * name.
     */
    private var people: List<KioskPerson> = emptyList()
    /**
     * Holds a single id, so opening one row's menu collapses any other row's menu.
     */
    private var expandedMenuPersonId: String? = null
    /**
     * Carries the person from the click that opens a confirmation dialog to the callback that
     * answers it; only one confirmation is pending at a time.
     */
    private var personIdAwaitingConfirmation: String? = null

    fun loadData() {
        scope.launch {
            viewModel?.showActivityIndicator(true)
            errorBag.clear()

            // Stays empty if the repository call throws, so a failed load never replaces `people`.
            var loaded: List<KioskPerson> = emptyList()
            withContext(ioDispatcher) {
                errorBag.wrapTask {
                    loaded = kioskRepository.getKioskPeopleWithCredentials(kioskId)
                }
            }

            // Hidden before the error check so that the indicator turns off on both the error path
            // and the success path.
            viewModel?.showActivityIndicator(false)

            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                return@launch
            }

            // Lowercasing makes the order case-insensitive, so "bob" sorts before "Carl".
            people = loaded.sortedBy { it.name.lowercase() }
            presentPeople()
        }
    }

    // Launches the multi-tag assign dialog scoped to all credential-less people,
    // with ordering rotated so `personId`'s row is scan #1 and the rest follow
    // in the sheet's pre-sorted name order. When the person isn't among them,
    // nothing is shown.
    fun addNFCTagClicked(personId: String) {
        val credentialless = people.filter { it.nfcToken.isEmpty() }
        // Returns when the person already has a token or is no longer in `people`.
        val pivot = credentialless.indexOfFirst { it.uuid == personId }.takeIf { it != -1 } ?: return
        // With credential-less people [A, B, C, D] and pivot 2 (C), the queue becomes [C, D] + [A,
        // B] = [C, D, A, B].
        val ordered = credentialless.drop(pivot) + credentialless.take(pivot)
        viewModel?.showAssignNFCTagDialog(
            show = true,
            parametersHolder = KioskNFCAssignParametersHolder(
                kioskId = kioskId,
                queue = ordered,
                mode = AssignMode.ADD,
                delegate = this,
            )
        )
    }

    fun rowMenuClicked(personId: String) {
        expandedMenuPersonId = personId
        presentPeople()
    }

    fun rowMenuDismissed() {
        // Skips a needless re-render when no menu is open.
        if (expandedMenuPersonId == null) return
        expandedMenuPersonId = null
        presentPeople()
    }

    /**
     * Collapses the row menu before the dialog opens, so the menu does not stay expanded beneath
     * it.
     */
    fun replaceClicked(personId: String) {
        expandedMenuPersonId = null
        presentPeople()

        personIdAwaitingConfirmation = personId
        viewModel?.showReplaceConfirmation(
            dialogId = REPLACE_DIALOG_ID,
            dialogUI = ActionDialogUI(
                title = R.strings.kiosk_nfc_tags_replace_confirm_title.desc().localized(),
                description = R.strings.kiosk_nfc_tags_replace_confirm_description.desc().localized(),
                actionButtonText = R.strings.kiosk_nfc_tags_replace_confirm_action.desc().localized(),
                dismissButtonText = R.strings.action_cancel.desc().localized(),
            ),
            delegate = this,
        )
    }

    /**
     * Follows the same steps as replace, but gives the confirm button a red colour.
     */
    fun disconnectClicked(personId: String) {
        expandedMenuPersonId = null
        presentPeople()

        personIdAwaitingConfirmation = personId
        viewModel?.showDisconnectConfirmation(
            dialogId = DISCONNECT_DIALOG_ID,
            dialogUI = ActionDialogUI(
                title = R.strings.kiosk_nfc_tags_disconnect_confirm_title.desc().localized(),
                description = R.strings.kiosk_nfc_tags_disconnect_confirm_description.desc().localized(),
                actionButtonText = R.strings.kiosk_nfc_tags_disconnect_confirm_action.desc().localized(),
                dismissButtonText = R.strings.action_cancel.desc().localized(),
                actionButtonColor = Colors.RED,
            ),
            delegate = this,
        )
    }

    fun backPressed() {
        delegate.nfcTagsScreenBackPressed()
    }

    fun closePressed() {
        delegate.nfcTagsScreenClosed()
    }

    /**
     * The pending id is read and cleared first, so a repeated callback does nothing. An unknown
     * dialog id also clears it without taking any action.
     */
    override fun performAction(id: String) {
        val personId = personIdAwaitingConfirmation ?: return
        personIdAwaitingConfirmation = null
        when (id) {
            REPLACE_DIALOG_ID -> {
                viewModel?.dismissReplaceConfirmation()
                // The person may have disappeared after a reload; in that case the assign dialog
                // is not opened.
                val target = people.firstOrNull { it.uuid == personId } ?: return
                viewModel?.showAssignNFCTagDialog(
                    show = true,
                    parametersHolder = KioskNFCAssignParametersHolder(
                        kioskId = kioskId,
                        queue = listOf(target),
                        mode = AssignMode.REPLACE,
                        delegate = this,
                    ),
                )
            }
            DISCONNECT_DIALOG_ID -> {
                viewModel?.dismissDisconnectConfirmation()
                scope.launch {
                    viewModel?.showActivityIndicator(true)
                    errorBag.clear()

                    var refreshed: List<KioskPerson> = emptyList()
                    withContext(ioDispatcher) {
                        errorBag.wrapTask {
                            // Both calls share one `wrapTask`, so if `disconnect` throws, the
                            // cache read is skipped and `refreshed` stays empty.
                            updateNfcTokensUseCase.disconnect(kioskId, personId)
                            refreshed = kioskRepository.getCachedKioskPeople()
                        }
                    }

                    viewModel?.showActivityIndicator(false)

                    if (errorBag.hasError()) {
                        viewModel?.presentError(errorBag)
                        return@launch
                    }

                    // Logged only after the disconnect and the refresh have both succeeded.
                    analyticsService.logEvent("KioskNfcTagDisconnected")
                    people = refreshed.sortedBy { it.name.lowercase() }
                    presentPeople()
                }
            }
        }
    }

    /**
     * Clears the pending person whichever dialog was cancelled.
     */
    override fun cancel(id: String) {
        personIdAwaitingConfirmation = null
        when (id) {
            REPLACE_DIALOG_ID -> viewModel?.dismissReplaceConfirmation()
            DISCONNECT_DIALOG_ID -> viewModel?.dismissDisconnectConfirmation()
        }
    }

    /**
     * Adds no behaviour of its own and only forwards to the interface's default implementation.
     */
    override fun performDestructiveAction(id: String) {
        super<ActionDialogDelegate>.performDestructiveAction(id)
    }

    /**
     * Refreshes after each assignment, so rows update while a multi-person queue is still being
     * worked through.
     */
    override fun tagAssigned(personId: String) {
        refreshFromCache()
    }

    override fun assignDialogClosed() {
        viewModel?.showAssignNFCTagDialog(show = false, parametersHolder = null)
        // Reload from the local cache instead of refetching people with credentials.
        refreshFromCache()
    }

    /**
     * Uses its own `ErrorBag` so it does not clear or mix with the shared bag used by load and
     * disconnect; it also shows no activity indicator.
     */
    private fun refreshFromCache() {
        scope.launch {
            val refreshErrors = ErrorBag()

            var refreshed: List<KioskPerson> = emptyList()
            withContext(ioDispatcher) {
                refreshErrors.wrapTask {
                    refreshed = kioskRepository.getCachedKioskPeople()
                }
            }

            if (refreshErrors.hasError()) {
                viewModel?.presentError(refreshErrors)
                return@launch
            }

            people = refreshed.sortedBy { it.name.lowercase() }
            presentPeople()
        }
    }

    /**
     * Rebuilds every row from `people`; `menuExpanded` is true only for the row whose uuid matches
     * `expandedMenuPersonId`.
     */
    private fun presentPeople() {
        viewModel?.showPeopleList(
            people.map { person ->
                with(KioskNFCTagPersonUI) {
                    person.toKioskNFCTagPersonUI(
                        avatarUrl = urlHelper.imageUrl(person.pictureFileId),
                        menuExpanded = person.uuid == expandedMenuPersonId,
                    )
                }
            }
        )
    }

    companion object {
        /**
         * These ids are what `performAction` and `cancel` match on to tell the replace and
         * disconnect dialogs apart.
         */
        private const val REPLACE_DIALOG_ID = "KIOSK_NFC_REPLACE_DIALOG_ID"
        private const val DISCONNECT_DIALOG_ID = "KIOSK_NFC_DISCONNECT_DIALOG_ID"
    }
}
