package io.jibble.desktopclient.logic.enterpriselogin

import io.jibble.desktopclient.service.local.SafeStorageService

class EnterpriseLoginInteractor(private val safeStorageService: SafeStorageService) {

    private var serverAddress: String? = null

    private var enterpriseLoginEnabled = false

    fun isEnabled() = enterpriseLoginEnabled

    /**
     * When disabled, null is stored, which clears the override even if an address was typed.
     */
    fun saveCustomServerOverride() {
        if (enterpriseLoginEnabled) {
            safeStorageService.saveCustomServerOverride(serverAddress)
        } else {
            safeStorageService.saveCustomServerOverride(null)
        }
    }

    /**
     * With enterprise login off, the address is not checked: both errors are cleared and true is
     * returned.
     */
    fun validateServerAddress(viewModel: EnterpriseLoginContract?): Boolean {
        if (!isEnabled()) {
            viewModel?.showEmptyServerAddressError(false)
            viewModel?.showInvalidServerAddressError(false)
            return true
        }

        if (serverAddress.isNullOrEmpty()) {
            viewModel?.showEmptyServerAddressError(true)
            return false
        }

        // ^ -> beginning of string
        // [A-Za-z0-9] -> First character should be a letter or a number
        // [A-Za-z0-9-.] -> Domain Name can have letters, numbers, hyphens and a period
        // * -> at the end of the valid characters character group allows for more characters to be added without matching the first alphanumeric char below
        // \.\D -> contains a literal dot followed by a non-number character
        // {2,4} -> the previous character can only match between 2 to 4 times
        // $ -> end of string
        val regex = Regex("^[A-Za-z0-9][A-Za-z0-9-.]*\\.\\D{2,4}\$")
        // Non-null here, because the empty check above returned. Example: "a.com" passes; "a.c"
        // and "a.c1" fail, since two to four non-digits must follow the last dot. The
        // empty-address error is left unchanged on this path.
        if (!regex.matches(serverAddress!!)) {
            viewModel?.showInvalidServerAddressError(true)
            return false
        }

        viewModel?.showEmptyServerAddressError(false)
        viewModel?.showInvalidServerAddressError(false)
        return true
    }

    fun toggleEnterpriseLogin(viewModel: EnterpriseLoginContract?) {
        enterpriseLoginEnabled = !enterpriseLoginEnabled
        presentEnterpriseLogin(viewModel)
    }

    fun loadData(viewModel: EnterpriseLoginContract) {
        serverAddress = safeStorageService.loadCustomServerOverride()
        // Any stored override turns enterprise login on.
        if(serverAddress != null) {
            enterpriseLoginEnabled = true
        }
        presentEnterpriseLogin(viewModel)
    }

    private fun presentEnterpriseLogin(viewModel: EnterpriseLoginContract?) {
        // The address is kept while the toggle is off, so it shows again when the toggle is turned
        // back on.
        serverAddress?.let { viewModel?.showCustomServerAddress(it) }
        viewModel?.showEnterpriseLoginChecked(enterpriseLoginEnabled)
        viewModel?.showCustomServerAddressVisible(enterpriseLoginEnabled)
    }

    fun serverAddressChanged(url: String, viewModel: EnterpriseLoginContract?) {
        // Trimmed so surrounding spaces neither fail the regex nor get saved.
        serverAddress = url.trim()
        viewModel?.showCustomServerAddress(serverAddress ?: return)
    }
}
