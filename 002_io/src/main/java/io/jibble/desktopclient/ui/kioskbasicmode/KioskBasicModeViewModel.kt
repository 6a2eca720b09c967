/*
 * Holds the kiosk basic-mode screen state as Compose state and forwards user actions to the
 * interactor. Each on... method only calls one interactor method, and the interactor reports back
 * through the contract callbacks such as showSettings, showErrors and the dialog show and dismiss
 * methods. Those callbacks write the observable fields that the screen reads. Each popup pairs a
 * visibility flag with a Koin ParametersHolder of dialog id, UI and delegate. Show sets the holder
 * before the flag, and dismiss clears the flag before nulling the holder.
 */
package io.jibble.desktopclient.ui.kioskbasicmode

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.KioskBasicModeSettings
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskBasicModeErrorsUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeContract
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class KioskBasicModeViewModel(private val interactor: KioskBasicModeInteractor): BaseViewModel(),
    KioskBasicModeContract {

    /**
     * Starts as a default KioskBasicModeSettings until showSettings replaces it; the private
     * setters mean only this class's own methods can change these fields.
     */
    var settings by mutableStateOf(KioskBasicModeSettings())
        private set

    var errors by mutableStateOf(KioskBasicModeErrorsUI())
        private set

    var showNoCameraPopupVisible by mutableStateOf(false)
        private set

    var selfieCheckInProgress by mutableStateOf(false)
        private set

    /**
     * Non-null only between showNoCameraPopup and dismissNoCameraPopup, which build and clear it.
     */
    var noCameraPopupParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var showModeInfoPopupVisible by mutableStateOf(false)
        private set

    var modeInfoParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    /**
     * Returns no data; the screen state changes only when the interactor calls the contract
     * methods below.
     */
    fun loadData() {
        interactor.loadData()
    }

    fun onBack() {
        interactor.back()
    }

    fun onInfoClicked() {
        interactor.showModeInfo()
    }

    fun onRequireSelfieToggled() {
        interactor.toggleRequireSelfie()
    }

    fun onPinVerificationToggled() {
        interactor.togglePinVerification()
    }

    fun onBreaksToggled() {
        interactor.toggleBreaks()
    }

    fun onSwitchActivityToggled() {
        interactor.toggleSwitchActivity()
    }

    fun onRequireActivitiesToggled() {
        interactor.toggleRequireActivities()
    }

    fun onRequireProjectsToggled() {
        interactor.toggleRequireProjects()
    }

    fun onConfirmTimeEntryToggled() {
        interactor.toggleConfirmTimeEntry()
    }

    override fun showSettings(settings: KioskBasicModeSettings) {
        this.settings = settings
    }

    override fun showErrors(errors: KioskBasicModeErrorsUI) {
        this.errors = errors
    }

    override fun showSelfieCheckInProgressVisible(show: Boolean) {
        selfieCheckInProgress = show
    }

    override fun showNoCameraPopup(
        dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate
    ) {
        // The holder keeps the order dialogId, dialogUI, delegate, so anything reading it by
        // position must use that order.
        noCameraPopupParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        showNoCameraPopupVisible = true
    }

    override fun dismissNoCameraPopup() {
        showNoCameraPopupVisible = false
        noCameraPopupParametersHolder = null
    }

    override fun showModeInfoDialog(
        dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate
    ) {
        modeInfoParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        showModeInfoPopupVisible = true
    }

    override fun dismissModeInfoDialog() {
        showModeInfoPopupVisible = false
        modeInfoParametersHolder = null
    }
}
