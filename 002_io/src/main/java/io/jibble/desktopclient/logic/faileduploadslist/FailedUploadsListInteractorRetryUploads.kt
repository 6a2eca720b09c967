/*
 * Runs retryUploadsTask wrapped by errorBag; completeRetry later checks it for errors.
 */
package io.jibble.desktopclient.logic.faileduploadslist

internal suspend fun FailedUploadsListInteractor.retryUploads() {
    errorBag.wrapTask(retryUploadsTask())
}
