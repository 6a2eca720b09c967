/*
 * Receives notice when the local network permission screen is dismissed.
 */
package io.jibble.desktopclient.logic.localnetworkpermission

interface LocalNetworkPermissionDelegate {
    fun localNetworkPermissionDismissed()
}
