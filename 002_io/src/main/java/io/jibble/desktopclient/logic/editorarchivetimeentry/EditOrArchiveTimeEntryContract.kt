package io.jibble.desktopclient.logic.editorarchivetimeentry

import androidx.compose.ui.graphics.Color
import io.jibble.desktopclient.base.BaseViewModelContract

/**
 * View operations for the edit or archive dialog, added to the base contract.
 */
interface EditOrArchiveTimeEntryContract : BaseViewModelContract {
    fun showReason(reason: String)
    fun showActionTitle(title: String)
    fun showHint(hint: String)
    fun showConfirmColor(confirmColor: Color)
}
