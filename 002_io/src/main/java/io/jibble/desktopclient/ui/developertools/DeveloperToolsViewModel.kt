/*
 * Connects the developer tools screen to its interactor. UI actions are passed straight to
 * DeveloperToolsInteractor, and the interactor answers through the DeveloperToolsContract
 * callbacks, which write Compose state that the screen observes. Every state property has a
 * private setter, so only those callbacks change what is shown. Typed text and tab choices are not
 * applied here. A field shows a new value only once the interactor sends it back through the
 * matching show callback.
 */
package io.jibble.desktopclient.ui.developertools

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.developertools.DeveloperToolsContract
import io.jibble.desktopclient.logic.developertools.DeveloperToolsInteractor
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class DeveloperToolsViewModel(
    private val interactor: DeveloperToolsInteractor,
) : BaseViewModel(),
    DeveloperToolsContract {
    /**
     * Mirrors the interactor's selected environment index, and stays 0 until
     * showSelectedEnvironmentIndex is called.
     */
    var tabIndex: Int by mutableStateOf(0)
        private set

    var customEnvironmentVisible: Boolean by mutableStateOf(false)
        private set

    var customServerUrl: String by mutableStateOf("")
        private set

    var customWebUrl: String by mutableStateOf("")
        private set

    var customProxy: String by mutableStateOf("")
        private set

    /**
     * Both upload delays are held as raw text exactly as entered, and nothing in this class parses
     * or checks them.
     */
    var timeEntryUploadDelay: String by mutableStateOf("")
        private set

    var screenshotUploadDelay: String by mutableStateOf("")
        private set

    var impersonateEmail: String by mutableStateOf("")
        private set

    var impersonatePassword: String by mutableStateOf("")
        private set

    var impersonatePersonId: String by mutableStateOf("")
        private set

    var impersonateEnabled: Boolean by mutableStateOf(false)
        private set

    var screenshotExportScreenVisible: Boolean by mutableStateOf(false)
        private set

    var screenshotExportButtonVisible: Boolean by mutableStateOf(false)
        private set

    var twoFactorAuthenticationVisible: Boolean by mutableStateOf(false)
        private set

    /**
     * Koin parameters for the two-factor screen. This is null whenever the last
     * showTwoFactorAuthentication call came without a delegate.
     */
    var twoFactorParametersHolder: ParametersHolder? by mutableStateOf(null)
        private set

    /**
     * Only forwards the request, so every field keeps its default value until the interactor
     * replies through the show callbacks.
     */
    fun loadData() {
        interactor.loadData()
    }

    fun clearOfflineDataAndExit() {
        interactor.clearOfflineDataAndExit()
    }

    fun clearAllDataAndExit() {
        interactor.clearAllDataAndExit()
    }

    /**
     * Does not set tabIndex itself. The tab changes only when the interactor calls
     * showSelectedEnvironmentIndex, so the interactor decides the final index.
     */
    fun selectTabIndex(index: Int) {
        interactor.selectEnvironmentIndex(index)
    }

    fun generateFailedTimeEntryUpload() {
        interactor.generateFailedTimeEntryUpload()
    }

    fun generateFailedScreenshotUpload() {
        interactor.generateFailedScreenshotUpload()
    }

    fun generate20OfflineScreenshots() {
        interactor.generate20OfflineScreenshots()
    }

    fun generate20OfflineTimeEntries() {
        interactor.generate20OfflineTimeEntries()
    }

    /**
     * Like the other update methods, this only hands the text to the interactor. customServerUrl
     * changes only when showCustomServerUrl is called.
     */
    fun updateCustomServerUrl(serverUrl: String) {
        interactor.updateCustomServerUrl(serverUrl)
    }

    fun updateCustomWebUrl(serverUrl: String) {
        interactor.updateCustomWebUrl(serverUrl)
    }

    fun updateCustomProxy(serverUrl: String) {
        interactor.updateCustomProxy(serverUrl)
    }

    fun saveCustomEnvironment() {
        interactor.saveCustomEnvironment()
    }

    fun updateTimeEntryUploadDelay(value: String) {
        interactor.updateTimeEntryUploadDelay(value)
    }

    fun saveTimeEntryUploadDelay() {
        interactor.saveTimeEntryUploadDelay()
    }

    fun updateScreenshotUploadDelay(value: String) {
        interactor.updateScreenshotUploadDelay(value)
    }

    fun saveScreenshotUploadDelay() {
        interactor.saveScreenshotUploadDelay()
    }

    fun resetKioskSelection() {
        interactor.resetKioskSelection()
    }

    fun updateImpersonateEmail(email: String) {
        interactor.updateImpersonateEmail(email)
    }

    fun updateImpersonatePassword(password: String) {
        interactor.updateImpersonatePassword(password)
    }

    fun updateImpersonatePersonId(personId: String) {
        interactor.updateImpersonatePersonId(personId)
    }

    fun impersonate() {
        interactor.impersonate()
    }

    /**
     * Opening and closing only ask the interactor. screenshotExportScreenVisible flips when it
     * calls showScreenshotExportVisible.
     */
    fun openScreenshotExport() {
        interactor.openScreenshotExport()
    }

    fun closeScreenshotExport() {
        interactor.closeScreenshotExport()
    }

    override fun showSelectedEnvironmentIndex(index: Int) {
        tabIndex = index
    }

    override fun showCustomServerUrl(url: String) {
        customServerUrl = url
    }

    override fun showCustomWebUrl(url: String) {
        customWebUrl = url
    }

    override fun showCustomProxy(proxy: String) {
        customProxy = proxy
    }

    override fun showCustomEnvironmentVisible(show: Boolean) {
        customEnvironmentVisible = show
    }

    override fun showTimeEntryUploadDelay(delayMs: String) {
        timeEntryUploadDelay = delayMs
    }

    override fun showScreenshotUploadDelay(delayMs: String) {
        screenshotUploadDelay = delayMs
    }

    override fun showImpersonateEmail(email: String) {
        impersonateEmail = email
    }

    override fun showImpersonatePassword(password: String) {
        impersonatePassword = password
    }

    override fun showImpersonatePersonId(personId: String) {
        impersonatePersonId = personId
    }

    /**
     * A null delegate leaves twoFactorParametersHolder null even when show is true. Otherwise the
     * holder carries challengeId, impersonatePersonId and the delegate in that positional order,
     * which any consumer reading by index must match. For example, delegate d with challenge "c"
     * and person id null gives parametersOf("c", null, d). Inside this method the
     * impersonatePersonId parameter shadows the property of the same name.
     */
    override fun showTwoFactorAuthentication(
        show: Boolean,
        delegate: TwoFactorDelegate?,
        challengeId: String?,
        impersonatePersonId: String?
    ) {
        twoFactorParametersHolder = delegate
            ?.let { parametersOf(challengeId, impersonatePersonId, it) }
        // The holder is assigned before the flag, so the new parameters are already in place when
        // visibility is turned on.
        twoFactorAuthenticationVisible = show
    }

    override fun enableImpersonate(enabled: Boolean) {
        impersonateEnabled = enabled
    }

    /**
     * The export screen and the button that opens it have separate flags, and each is set only by
     * its own callback.
     */
    override fun showScreenshotExportVisible(show: Boolean) {
        screenshotExportScreenVisible = show
    }

    override fun showScreenshotExportButtonVisible(show: Boolean) {
        screenshotExportButtonVisible = show
    }
}
