/*
 * Connects the kiosk settings screen to KioskSettingsInteractor in both directions. Each
 * on-prefixed method forwards a UI event to one interactor call without changing any state itself.
 * Results come back through the KioskSettingsContract show overrides, which write Compose mutable
 * state that the view reads. The setters are private, so only those overrides change what the
 * screen displays, and each write recomposes whatever reads that property.
 */
package io.jibble.desktopclient.ui.kiosksettings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI
import io.jibble.desktopclient.domain.ui.KioskSettingsTab
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsContract
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsInteractor

class KioskSettingsViewModel(
    private val interactor: KioskSettingsInteractor,
) : BaseViewModel(), KioskSettingsContract {

  /**
   * This is null until showActiveKioskName supplies a value, and it may be set back to null, so
   * the view must handle null.
   */
  var activeKioskName by mutableStateOf<String?>(null)
    private set

  var kioskName by mutableStateOf<String?>(null)
    private set

  var selectedMembers by mutableStateOf(KioskMemberSelectionUI())
    private set

  var selectedTab by mutableStateOf(KioskSettingsTab.DETAILS)
    private set

  /**
   * Before any callback arrives, basic mode starts on and NFC mode starts off. Each flag is set
   * only by its own override, so nothing in this class keeps the two mutually exclusive.
   */
  var isBasicModeSelected by mutableStateOf(true)
    private set

  var isNFCModeSelected by mutableStateOf(false)
    private set

  var manageNFCTagsVisible by mutableStateOf(false)
    private set

  /**
   * Only showMemberPicker sets this, at the same time as memberPickerVisible. It can be null
   * whether the picker is shown or hidden.
   */
  var memberPickerParametersHolder by mutableStateOf<KioskMemberSelectionParametersHolder?>(null)
    private set

  var memberPickerVisible by mutableStateOf(false)
    private set

  /**
   * Until the interactor responds through the contract methods, every property keeps the default
   * declared above.
   */
  fun loadData() {
    interactor.loadData()
  }

  /**
   * This does not update kioskName. That property changes only when showKioskName is called.
   */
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

  fun onNFCModeSelected() {
    interactor.selectNFCMode()
  }

  fun onBasicModeSettingsClicked() {
    interactor.openBasicModeSettings()
  }

  fun onNFCModeSettingsClicked() {
    interactor.openNFCModeSettings()
  }

  fun onManageNFCTagsClicked() {
    interactor.manageNFCTags()
  }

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
    activeKioskName = name
  }

  override fun showKioskName(name: String?) {
    kioskName = name
  }

  override fun showSelectedMembers(selection: KioskMemberSelectionUI) {
    selectedMembers = selection
  }

  override fun showSelectedTab(tab: KioskSettingsTab) {
    selectedTab = tab
  }

  override fun showBasicModeSelected(selected: Boolean) {
    isBasicModeSelected = selected
  }

  override fun showNFCModeSelected(selected: Boolean) {
    isNFCModeSelected = selected
  }

  override fun showManageNFCTagsVisible(show: Boolean) {
    manageNFCTagsVisible = show
  }

  /**
   * Both fields are replaced on every call, so hiding the picker with a null holder also discards
   * the previous parameters.
   */
  override fun showMemberPicker(show: Boolean, parametersHolder: KioskMemberSelectionParametersHolder?) {
    memberPickerParametersHolder = parametersHolder
    memberPickerVisible = show
  }
}
