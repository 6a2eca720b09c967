/*
 * Declares the view callbacks for the edit-or-archive time entry screen: three text setters and a
 * confirm colour, added to the base contract.
 */
package io.jibble.desktopclient.logic.editorarchivetimeentry

import dev.icerock.moko.resources.ColorResource

import io.jibble.desktopclient.base.BaseViewModelContract

interface EditOrArchiveTimeEntryContract : BaseViewModelContract {
    fun showReason(text: String)
    fun showActionTitle(text: String)
    fun showHint(text: String)
    fun showConfirmColor(color: ColorResource)
}
