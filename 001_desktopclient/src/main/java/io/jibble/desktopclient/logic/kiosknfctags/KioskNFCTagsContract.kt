/*
 * Declares the display calls for a people-with-NFC-tags screen. It covers the people list, an
 * assign dialog toggled by a flag with an optional parameters holder, and separate show and
 * dismiss calls for the replace and disconnect confirmations.
 */
package io.jibble.desktopclient.logic.kiosknfctags

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskNFCAssignParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskNFCTagPersonUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate

interface KioskNFCTagsContract : BaseViewModelContract {
    fun showPeopleList(people: List<KioskNFCTagPersonUI>)
    fun showAssignNFCTagDialog(show: Boolean, parametersHolder: KioskNFCAssignParametersHolder?)
    /**
     * Each confirmation takes a dialog id, its UI model and an action-dialog delegate.
     */
    fun showReplaceConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate)
    fun dismissReplaceConfirmation()
    fun showDisconnectConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate)
    fun dismissDisconnectConfirmation()
}
