/*
 * Drives one action dialog. After a view model is attached, loadData copies every field of the
 * given ActionDialogUI into it, and the tap handlers forward user choices. Action, destructive and
 * cancel taps go to the delegate together with dialogId, so the delegate can tell which dialog the
 * tap came from. The link handler opens the dialog's URL in the browser when the dialog has one.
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
     * Must be set before loadData is called; while it is null, loadData does nothing.
     */
    var viewModel: ActionDialogContract? = null

    fun loadData() {
        viewModel?.apply {
            showTitle(actionDialogUI.title)
            showDescription(actionDialogUI.description)
            showLinkText(actionDialogUI.urlText)
            showActionButtonText(actionDialogUI.actionButtonText)
            showDismissButtonText(actionDialogUI.dismissButtonText)
            showActionButtonColor(actionDialogUI.actionButtonColor)
            showDestructiveButtonText(actionDialogUI.destructiveButtonText)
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

    fun openLink() {
        // A dialog whose UI model has no URL turns a link tap into a no-op.
        val url = actionDialogUI.url ?: return
        // Only a malformed URL string is caught here, and it is logged as an error. Anything
        // thrown while opening the browser propagates to the caller.
        try {
            SystemService.openUrlInBrowser(URI(url))
        } catch (exception: URISyntaxException) {
            loggingService.error(getScopeName(), "Invalid URL: $url")
        }
    }
}
