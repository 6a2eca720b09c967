/*
 * Display operations for one failed-upload row, driven by FailedUploadsListItemInteractor.
 */
package io.jibble.desktopclient.logic.faileduploadslist

interface FailedUploadsListItemContract {
    fun showError(errorDescription: String)
    fun showChecked(checked: Boolean)
    fun showActionName(name: String)
    fun showTime(time: String)
}
