/*
 * Holds the PIN dialog's Compose state and passes PIN edits, confirm and cancel to
 * EditPinInteractor. The state changes only through the EditPinContract callbacks showPin and
 * showConfirmEnabled.
 */
package io.jibble.desktopclient.ui.editpin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.editpin.EditPinContract
import io.jibble.desktopclient.logic.editpin.EditPinInteractor

class EditPinViewModel(
    private val interactor: EditPinInteractor,
) : BaseViewModel(),
    EditPinContract {
    var pin by mutableStateOf("")
        private set

    /**
     * Starts false, so confirm stays disabled until showConfirmEnabled(true) is called.
     */
    var confirmEnabled by mutableStateOf(false)
        private set

    fun loadData() {
        interactor.loadData()
    }

    fun onPinChanged(value: String) {
        // The value is not stored here; pin changes only through showPin.
        interactor.changePin(value)
    }

    fun onConfirm() {
        interactor.confirm()
    }

    fun onCancel() {
        interactor.cancel()
    }

    override fun showPin(pin: String) {
        this.pin = pin
    }

    override fun showConfirmEnabled(enabled: Boolean) {
        confirmEnabled = enabled
    }
}
