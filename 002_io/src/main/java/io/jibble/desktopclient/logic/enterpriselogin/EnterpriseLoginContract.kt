/*
 * View callbacks for the enterprise login screen: the two error flags, the custom server address
 * field and whether it is visible, and the checkbox state.
 */
package io.jibble.desktopclient.logic.enterpriselogin

interface EnterpriseLoginContract {
    fun showEmptyServerAddressError(show: Boolean)
    fun showInvalidServerAddressError(show: Boolean)
    fun showCustomServerAddressVisible(show: Boolean)
    fun showCustomServerAddress(serverAddress: String)
    fun showEnterpriseLoginChecked(checked: Boolean)
}
