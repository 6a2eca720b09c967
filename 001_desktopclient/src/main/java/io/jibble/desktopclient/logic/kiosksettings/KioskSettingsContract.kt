/*
 * Declares the display calls for kiosk settings. It covers names, selected members, the active
 * tab, the basic and NFC mode flags, the visibility of NFC tag management, and a member picker
 * toggled with an optional parameters holder.
 */
package io.jibble.desktopclient.logic.kiosksettings

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI
import io.jibble.desktopclient.domain.ui.KioskSettingsTab

interface KioskSettingsContract : BaseViewModelContract {
    /**
     * Both name calls accept null.
     */
    fun showActiveKioskName(name: String?)
    fun showKioskName(name: String?)
    fun showSelectedMembers(selection: KioskMemberSelectionUI)
    fun showSelectedTab(tab: KioskSettingsTab)
    fun showBasicModeSelected(selected: Boolean)
    fun showNFCModeSelected(selected: Boolean)
    fun showManageNFCTagsVisible(show: Boolean)
    fun showMemberPicker(show: Boolean, parametersHolder: KioskMemberSelectionParametersHolder?)
}
