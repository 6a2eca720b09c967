/*
 * Screen operations a kiosk presenter drives on its view: date and time text, the kiosk name,
 * time-of-day greetings, the main screen states and a set of modal screens and dialogs. Most
 * modals come as a show/dismiss pair. Their show call receives the delegate that the opened screen
 * reports back to, so the caller both opens and closes each one. Leaving the kiosk goes through
 * navigateBack or openLoginScreen.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.editpin.EditPinDelegate
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsDelegate
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate

import org.koin.core.parameter.ParametersHolder

@Suppress("MaxLineLength")
interface KioskContract : BaseViewModelContract {

	fun showDate(date: String)

	fun showTime(time: String)

	fun showKioskName(name: String)

	/**
	 * Each greeting variant is its own call, and the caller chooses which one to show.
	 */
	fun showMorningGreetings()

	fun showAfternoonGreetings()

	fun showEveningGreetings()

	fun showNightGreetings()

	fun showDayGreetings()

	/**
	 * Each of these three calls requests one main screen state: landing, people list or loading.
	 */
	fun showLandingScreen()

	fun showPeopleListScreen()

	fun showLoadingScreen()

	fun showOverlayVisible(show: Boolean)

	fun showClockActionDialog(holder: ParametersHolder)

	fun dismissClockActionDialog()

	fun showTimeEntryDetailsScreen(holder: TimeEntryDetailsParametersHolder)

	fun dismissTimeEntryDetailsScreen()

	fun showClockActionToast(message: String)

	fun dismissClockActionToast()

	fun showPinVerificationScreen(
		expectedPin: String,
		personId: String?,
		screenId: String,
		forgotPinVisible: Boolean,
		delegate: PinDelegate
	)

	fun dismissPinVerificationScreen()

	fun showRecoverPinScreen(holder: RecoverPinParametersHolder)

	fun dismissRecoverPinScreen()

	fun showSettingsScreen(kioskId: String, kioskName: String, delegate: KioskSettingsDelegate)

	fun dismissSettingsScreen()

	fun showBasicModeSettingsScreen(kioskId: String, delegate: KioskBasicModeDelegate)

	fun dismissBasicModeSettingsScreen()

	fun showEditPinScreen(personId: String, delegate: EditPinDelegate)

	fun dismissEditPinScreen()

	fun showKioskSelectionScreen(delegate: KioskSelectionDelegate)

	fun dismissKioskSelectionScreen()

	fun showCreateKioskScreen(delegate: CreateKioskDelegate)

	fun dismissCreateKioskScreen()

	fun showChangeKioskConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate)

	fun dismissChangeKioskConfirmation()

	/**
	 * This dialog has no dismiss method; the show flag both opens and closes it.
	 */
	fun showVersionUpdateDialog(show: Boolean, delegate: VersionUpdateDialogDelegate)

	fun navigateBack()

	fun openLoginScreen()

}
