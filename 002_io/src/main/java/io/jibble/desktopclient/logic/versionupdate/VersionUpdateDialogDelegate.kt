/*
 * Tells the owner the update dialog was dismissed without updating.
 */
package io.jibble.desktopclient.logic.versionupdate

interface VersionUpdateDialogDelegate {
    fun versionUpdateDialogClosed()
}
