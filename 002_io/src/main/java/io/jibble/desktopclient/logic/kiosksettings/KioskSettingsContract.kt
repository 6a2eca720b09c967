/*
 * Shows kiosk settings: the active and editable kiosk names, the member-selection summary, the
 * current tab, and the basic and NFC mode flags.
 */
package io.jibble.desktopclient.logic.kiosksettings

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI
import io.jibble.desktopclient.domain.ui.KioskSettingsTab

interface KioskSettingsContract : BaseViewModelContract {

    fun showActiveKioskName(name: String)
    fun showKioskName(name: String)
    fun showSelectedMembers(selection: KioskMemberSelectionUI)
    fun showSelectedTab(tab: KioskSettingsTab)
    fun showBasicModeSelected(selected: Boolean)
    fun showNFCModeSelected(selected: Boolean)
    /**
     * The parameters holder is non-null, so a holder must be supplied even when the picker is
     * being hidden.
     */
    fun showMemberPicker(show: Boolean, parametersHolder: KioskMemberSelectionParametersHolder)

}
