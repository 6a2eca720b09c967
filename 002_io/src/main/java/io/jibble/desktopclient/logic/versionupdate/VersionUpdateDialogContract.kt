/*
 * Display operations for the version-update dialog: dismiss-option visibility, title and
 * description.
 */
package io.jibble.desktopclient.logic.versionupdate

interface VersionUpdateDialogContract {
    fun showOptionNotNowVisible(show: Boolean)
    fun showTitle(title: String)
    fun showDescription(description: String)
}
