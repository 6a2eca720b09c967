/*
 * Defines the calls a kiosk view model makes on its view: updating the date, time and kiosk name,
 * switching between the NFC landing, people list and loading screens, and opening or closing
 * dialogs and sub-screens. Most overlays come as show/dismiss pairs. The show call passes a
 * delegate or parameters holder through which the opened screen reports back, and the matching
 * dismiss call closes it.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.editpin.EditPinDelegate
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeDelegate
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsDelegate
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsDelegate
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import org.koin.core.parameter.ParametersHolder

interface KioskContract: BaseViewModelContract {
    fun showDate(date: String)
    fun showTime(time: String)
    fun showKioskName(name: String?)
    fun showNFCLandingScreen()
    fun showPeopleListScreen()
    fun showLoadingScreen()
    /**
     * Takes a flag instead of a show/dismiss pair, so this one call both raises and lowers the
     * overlay.
     */
    fun showOverlayVisible(show: Boolean)
    fun showClockActionDialog(holder: ParametersHolder)
    fun dismissClockActionDialog()
    fun showTimeEntryDetailsScreen(holder: TimeEntryDetailsParametersHolder)
    fun dismissTimeEntryDetailsScreen()
    /**
     * isClockOut tells the view which kind of clock action the toast reports, and
     * presentClockActionToast schedules dismissClockActionToast five seconds later.
     */
    fun showClockActionToast(message: String, isClockOut: Boolean)
    fun dismissClockActionToast()
    fun showPinVerificationScreen(
        expectedPin: String,
        personId: String,
        screenId: String,
        forgotPinVisible: Boolean,
        delegate: PinDelegate
    )
    fun dismissPinVerificationScreen()
    fun showRecoverPinScreen(holder: RecoverPinParametersHolder)
    fun dismissRecoverPinScreen()
    /**
     * Both values are nullable, so the settings screen can be opened for a kiosk with no id or
     * name.
     */
    fun showSettingsScreen(kioskId: String?, kioskName: String?, delegate: KioskSettingsDelegate)
    fun dismissSettingsScreen()
    fun showModeSettingsScreen(
        kioskId: String?,
        mode: KioskClockMode,
        delegate: KioskModeSettingsDelegate
    )
    fun dismissModeSettingsScreen()
    fun showBasicModeSettingsScreen(kioskId: String?, delegate: KioskBasicModeDelegate)
    fun dismissBasicModeSettingsScreen()
    /**
     * Unlike the settings screens, this one requires a non-null kioskId.
     */
    fun showNFCTagsScreen(
        kioskId: String,
        delegate: KioskNFCTagsDelegate
    )
    fun dismissNFCTagsScreen()
    fun showEditPinScreen(personId: String, delegate: EditPinDelegate)
    fun dismissEditPinScreen()
    fun showKioskSelectionScreen(delegate: KioskSelectionDelegate)
    fun dismissKioskSelectionScreen()
    fun showCreateKioskScreen(delegate: CreateKioskDelegate)
    fun dismissCreateKioskScreen()
    fun showChangeKioskConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate)
    fun dismissChangeKioskConfirmation()
    /**
     * Like showOverlayVisible, show=false hides the dialog, and the delegate may be null.
     */
    fun showVersionUpdateDialog(show: Boolean, delegate: VersionUpdateDialogDelegate?)
    fun navigateBack()
    fun openLoginScreen()
}
