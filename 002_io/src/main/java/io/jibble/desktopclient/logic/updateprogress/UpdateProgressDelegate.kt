/*
 * Callback reporting current and total download progress, implemented by UpdateProgressInteractor.
 */
package io.jibble.desktopclient.logic.updateprogress

interface UpdateProgressDelegate {
    fun updateProgressUpdated(current: Long, total: Long)
}
