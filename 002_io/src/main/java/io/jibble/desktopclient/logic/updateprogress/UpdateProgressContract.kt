/*
 * Receives download progress as a fraction computed by UpdateProgressInteractor.
 */
package io.jibble.desktopclient.logic.updateprogress

interface UpdateProgressContract {
    fun updateProgress(progress: Float)
}
