/*
 * Declares what a create-kiosk view must display on top of BaseViewModelContract: name and pin
 * text, pin section and confirmation visibility, selected members, create-button state and a
 * member picker.
 */
package io.jibble.desktopclient.logic.createkiosk

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI

interface CreateKioskContract: BaseViewModelContract {

    fun showName(text: String)
    fun showPin(text: String)
    fun showPinSectionVisible(show: Boolean)
    fun showCreateConfirmation(show: Boolean)
    fun showSelectedMembers(selection: KioskMemberSelectionUI)
    fun showCreateEnabled(enabled: Boolean)
    /**
     * The holder is nullable, so the picker can be hidden without passing selection parameters.
     */
    fun showMemberPicker(show: Boolean, parametersHolder: KioskMemberSelectionParametersHolder?)

}
