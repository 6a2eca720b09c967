/*
 * Lets the permission screen's view model receive its description text.
 */
package io.jibble.desktopclient.logic.localnetworkpermission

import io.jibble.desktopclient.base.BaseViewModelContract

interface LocalNetworkPermissionContract : BaseViewModelContract {
    fun showDescription(text: String)
}
