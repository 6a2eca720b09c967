package io.jibble.desktopclient.ui.allowtracking

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogContract
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogInteractor
import io.jibble.desktopclient.service.system.SystemService
import java.net.URI

/**
 * Analytics consent dialog. The activity indicator and errors come through the base view model.
 */
class AllowTrackingDialogViewModel(
    private val interactor: AllowTrackingDialogInteractor
) : BaseViewModel(), AllowTrackingDialogContract {

    fun accept() {
        interactor.accept()
    }

    fun dismiss() {
        interactor.dismiss()
    }

    fun openPrivacyPolicy() {
        SystemService.openUrlInBrowser(URI("https://www.signup-app.example/privacy"))
    }
}
