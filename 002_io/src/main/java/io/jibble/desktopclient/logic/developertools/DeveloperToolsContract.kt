/*
 * Declares what a developer tools view must display: environment choice with custom server, web
 * and proxy values, upload delays, impersonation inputs, a two-factor prompt and screenshot export
 * visibility.
 */
package io.jibble.desktopclient.logic.developertools

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate

interface DeveloperToolsContract : BaseViewModelContract {

    fun showSelectedEnvironmentIndex(index: Int)
    fun showCustomServerUrl(url: String)
    fun showCustomWebUrl(url: String)
    fun showCustomProxy(proxy: String)
    fun showCustomEnvironmentVisible(show: Boolean)
    fun showTimeEntryUploadDelay(delayMs: String)
    fun showScreenshotUploadDelay(delayMs: String)
    fun showImpersonateEmail(email: String)
    fun showImpersonatePassword(password: String)
    fun showImpersonatePersonId(personId: String)
    fun enableImpersonate(enabled: Boolean)
    /**
     * Every parameter has a default, so a bare call hides the prompt and passes no delegate or
     * ids.
     */
    fun showTwoFactorAuthentication(
        show: Boolean = false,
        delegate: TwoFactorDelegate? = null,
        challengeId: String? = null,
        impersonatePersonId: String? = null
    )
    fun showScreenshotExportVisible(show: Boolean)
    fun showScreenshotExportButtonVisible(show: Boolean)

}
