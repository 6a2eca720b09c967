/*
 * View side of the kiosk basic-mode settings screen: it shows settings, errors and a selfie-check
 * progress flag, and two action dialogs that each have a dismiss call and a delegate.
 */
package io.jibble.desktopclient.logic.kioskbasicmode

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskBasicModeSettings
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskBasicModeErrorsUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate

interface KioskBasicModeContract : BaseViewModelContract {

	fun showSettings(settings: KioskBasicModeSettings)

	fun showErrors(errors: KioskBasicModeErrorsUI)

	fun showSelfieCheckInProgressVisible(show: Boolean)

	fun showNoCameraPopup(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate)

	fun dismissNoCameraPopup()

	fun showModeInfoDialog(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate)

	fun dismissModeInfoDialog()

}
