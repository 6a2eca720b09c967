/*
 * Holds the kiosk settings screen's state as Compose snapshot state and passes each user action on
 * to KioskSettingsInteractor. The interactor reports back through the KioskSettingsContract show*
 * callbacks, which replace the private holders. The UI reads the delegated read-only properties
 * and recomposes when they change. Until the interactor says otherwise, the screen starts on the
 * DETAILS tab with basic mode on, NFC mode off, no kiosk names and the member picker hidden.
 */
package io.jibble.desktopclient.ui.kiosksettings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI
import io.jibble.desktopclient.domain.ui.KioskSettingsTab
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsContract
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsInteractor

class KioskSettingsViewModel(
    private val interactor: KioskSettingsInteractor
) : KioskSettingsContract, BaseViewModel() {
    private val _activeKioskName = mutableStateOf<String?>(null)
    val activeKioskName: String? by _activeKioskName

    private val _kioskName = mutableStateOf<String?>(null)
    val kioskName: String? by _kioskName

    private val _selectedMembers = mutableStateOf(KioskMemberSelectionUI())
    val selectedMembers: KioskMemberSelectionUI by _selectedMembers

    private val _selectedTab = mutableStateOf(KioskSettingsTab.DETAILS)
    val selectedTab: KioskSettingsTab by _selectedTab

    /**
     * Basic and NFC mode are separate flags, and each is set only by its own callback.
     */
    private val _isBasicModeSelected = mutableStateOf(true)
    val isBasicModeSelected: Boolean by _isBasicModeSelected

    private val _isNFCModeSelected = mutableStateOf(false)
    val isNFCModeSelected: Boolean by _isNFCModeSelected

    /**
     * Starts null and is replaced on every showMemberPicker call, including by null.
     */
    private val _memberPickerParametersHolder = mutableStateOf<KioskMemberSelectionParametersHolder?>(
        null
    )
    val memberPickerParametersHolder: KioskMemberSelectionParametersHolder? by _memberPickerParametersHolder

    private val _memberPickerVisible = mutableStateOf(false)
    val memberPickerVisible: Boolean by _memberPickerVisible

    fun loadData() {
        interactor.loadData()
    }

    fun onKioskNameChanged(name: String) {
        interactor.changeKioskName(name)
    }

    fun onChangePinClicked() {
        interactor.changePin()
    }

    fun onAddMembersClicked() {
        interactor.openMemberPicker()
    }

    fun onMemberPickerDismiss() {
        interactor.dismissMemberPicker()
    }

    fun onTabSelected(tab: KioskSettingsTab) {
        interactor.selectTab(tab)
    }

    fun onBasicModeSelected() {
        interactor.selectBasicMode()
    }

    /**
     * Clicking the active kiosk starts a kiosk change through the interactor rather than editing
     * the name here.
     */
    fun onActiveKioskClicked() {
        interactor.changeKiosk()
    }

    fun onSwitchToPersonalMode() {
        interactor.switchToPersonalMode()
    }

    fun onDismiss() {
        interactor.dismiss()
    }

    fun onLogOut() {
        interactor.logOut()
    }

    override fun showActiveKioskName(name: String?) {
        _activeKioskName.value = name
    }

    override fun showKioskName(name: String?) {
        _kioskName.value = name
    }

    override fun showSelectedMembers(selection: KioskMemberSelectionUI) {
        _selectedMembers.value = selection
    }

    override fun showSelectedTab(tab: KioskSettingsTab) {
        _selectedTab.value = tab
    }

    override fun showBasicModeSelected(selected: Boolean) {
        _isBasicModeSelected.value = selected
    }

    override fun showNFCModeSelected(selected: Boolean) {
        _isNFCModeSelected.value = selected
    }

    override fun showMemberPicker(
        show: Boolean,
        parametersHolder: KioskMemberSelectionParametersHolder?
    ) {
        // Both values are replaced together, so hiding the picker with null parameters also drops
        // the earlier holder.
        _memberPickerParametersHolder.value = parametersHolder
        _memberPickerVisible.value = show
    }
}
