/*
 * Connects one action dialog's data and buttons to the rest of the app. The view model is attached
 * with setViewModel, and then loadData pushes every ActionDialogUI field into it. The button
 * handlers forward to the delegate tagged with dialogId, so one delegate can tell several dialogs
 * apart. openLink opens the dialog's URL in a browser.
 */
package io.jibble.desktopclient.logic.actiondialog

import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.system.SystemService
import java.net.URI
import java.net.URISyntaxException
import org.koin.core.component.getScopeName

class ActionDialogInteractor(
    private val dialogId: String,
    private val actionDialogUI: ActionDialogUI,
    private val systemService: SystemService,
    private val loggingService: LoggingService,
    private val delegate: ActionDialogDelegate
) {

    /**
     * Null until setViewModel is called, and loadData does nothing while it is null, so the view
     * model must be attached before loadData.
     */
    private var viewModel: ActionDialogContract? = null

    fun setViewModel(viewModel: ActionDialogContract?) {
        this.viewModel = viewModel
    }

    fun loadData() {
        viewModel?.let { viewModel ->
            viewModel.showTitle(actionDialogUI.title)
            viewModel.showDescription(actionDialogUI.description)
            viewModel.showLinkText(actionDialogUI.urlText)
            viewModel.showActionButtonText(actionDialogUI.actionButtonText)
            viewModel.showDismissButtonText(actionDialogUI.dismissButtonText)
            viewModel.showActionButtonColor(actionDialogUI.actionButtonColor)
            viewModel.showDestructiveButtonText(actionDialogUI.destructiveButtonText)
        }
    }

    fun performAction() {
        delegate.performAction(dialogId)
    }

    fun performDestructiveAction() {
        delegate.performDestructiveAction(dialogId)
    }

    fun cancel() {
        delegate.cancel(dialogId)
    }

    /**
     * Opens a browser window with the associated link.
     */
    fun openLink() {
        // A null url leaves nothing to open. A malformed url makes the URI constructor throw, and
        // that error is logged instead of propagating.
        actionDialogUI.url?.let { url ->
            try {
                SystemService.openUrlInBrowser(URI(url))
            } catch (e: URISyntaxException) {
                loggingService.error(getScopeName(), "Invalid URL: $url")
            }

        }
    }

}
