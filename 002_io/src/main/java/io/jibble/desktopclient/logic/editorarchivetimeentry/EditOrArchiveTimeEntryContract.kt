/*
 * View callbacks for a screen that confirms editing or archiving a time entry. They show the
 * reason, action title, hint and confirm colour.
 */
package io.jibble.desktopclient.logic.editorarchivetimeentry

import dev.icerock.moko.resources.ColorResource
import io.jibble.desktopclient.base.BaseViewModelContract

interface EditOrArchiveTimeEntryContract : BaseViewModelContract {
    fun showReason(reason: String)
    fun showActionTitle(title: String)
    fun showHint(hint: String)
    fun showConfirmColor(confirmColor: ColorResource)
}
