/*
 * Holds the create-kiosk screen state in Compose mutable state and forwards every user event to
 * CreateKioskInteractor. Data moves in a loop: the UI handlers call the interactor, and the
 * interactor reports back through the CreateKioskContract show methods. Those overrides are the
 * only writers of the private state. Composables read the state through the read-only getters, so
 * each write triggers recomposition.
 */
package io.jibble.desktopclient.ui.createkiosk

import androidx.compose.runtime.mutableStateOf

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.ui.KioskMemberSelectionUI
import io.jibble.desktopclient.logic.createkiosk.CreateKioskContract
import io.jibble.desktopclient.logic.createkiosk.CreateKioskInteractor

class CreateKioskViewModel(
    private val interactor: CreateKioskInteractor,
) : CreateKioskContract, BaseViewModel() {

    /**
     * Starting values are an empty name and PIN, all dialogs and sections hidden, creation
     * disabled and no picker parameters until the interactor supplies them.
     */
    private val nameState = mutableStateOf("")
    private val pinState = mutableStateOf("")
    private val pinSectionVisibleState = mutableStateOf(false)
    private val createConfirmationVisibleState = mutableStateOf(false)
    private val selectedMembersState = mutableStateOf(KioskMemberSelectionUI())
    private val createEnabledState = mutableStateOf(false)
    private val memberPickerParametersHolderState = mutableStateOf<KioskMemberSelectionParametersHolder?>(null)
    private val memberPickerVisibleState = mutableStateOf(false)

    /**
     * Reading a getter inside a composable subscribes it to the backing state.
     */
    val name: String
        get() = nameState.value

    val pin: String
        get() = pinState.value

    val pinSectionVisible: Boolean
        get() = pinSectionVisibleState.value

    val createConfirmationVisible: Boolean
        get() = createConfirmationVisibleState.value

    val selectedMembers: KioskMemberSelectionUI
        get() = selectedMembersState.value

    val createEnabled: Boolean
        get() = createEnabledState.value

    val memberPickerParametersHolder: KioskMemberSelectionParametersHolder?
        get() = memberPickerParametersHolderState.value

    val memberPickerVisible: Boolean
        get() = memberPickerVisibleState.value

    fun loadData() = interactor.loadData()

    /**
     * The typed text is not stored here. The field only shows the new value once the interactor
     * echoes it through showName, so the interactor decides what appears. showPin does the same
     * for the PIN.
     */
    fun onNameChanged(value: String) = interactor.changeName(value)

    fun onPinChanged(value: String) = interactor.changePin(value)

    fun onCreateConfirmationContinue() = interactor.continueAfterConfirmation()

    fun onCreateConfirmationCancel() = interactor.cancelFromConfirmation()

    fun onAddMembersClicked() = interactor.openMemberPicker()

    fun onMemberPickerDismiss() = interactor.dismissMemberPicker()

    /**
     * enableNow is passed to the interactor unchanged.
     */
    fun onCreate(enableNow: Boolean) = interactor.create(enableNow)

    fun onCancel() = interactor.cancel()

    override fun showName(text: String) {
        nameState.value = text
    }

    override fun showPin(text: String) {
        pinState.value = text
    }

    override fun showPinSectionVisible(show: Boolean) {
        pinSectionVisibleState.value = show
    }

    override fun showCreateConfirmation(show: Boolean) {
        createConfirmationVisibleState.value = show
    }

    override fun showSelectedMembers(selection: KioskMemberSelectionUI) {
        selectedMembersState.value = selection
    }

    override fun showCreateEnabled(enabled: Boolean) {
        createEnabledState.value = enabled
    }

    /**
     * Visibility and parameters are replaced together. Calling this with show false and null
     * parameters also clears the previously held parameters.
     */
    override fun showMemberPicker(show: Boolean, parametersHolder: KioskMemberSelectionParametersHolder?) {
        memberPickerParametersHolderState.value = parametersHolder
        memberPickerVisibleState.value = show
    }
}
