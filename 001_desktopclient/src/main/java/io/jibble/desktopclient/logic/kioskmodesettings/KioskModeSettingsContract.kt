/*
 * Extends the base view-model contract with the kiosk mode settings screen's display callbacks:
 * title, settings, errors, section visibility, and two dialogs.
 */
package io.jibble.desktopclient.logic.kioskmodesettings

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.KioskModeSettings
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.KioskModeSettingsErrorsUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate

interface KioskModeSettingsContract : BaseViewModelContract {

    fun showTitle(title: String)

    fun showSettings(settings: KioskModeSettings)

    fun showErrors(errors: KioskModeSettingsErrorsUI)

    fun showVerificationSectionVisible(show: Boolean)

    fun showSelfieCheckInProgressVisible(show: Boolean)

    /**
     * Each dialog's show call takes an id, its content and a delegate, while its dismiss call
     * takes no arguments.
     */
    fun showNoCameraPopup(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    )

    fun dismissNoCameraPopup()

    fun showModeInfoDialog(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    )

    fun dismissModeInfoDialog()
}
