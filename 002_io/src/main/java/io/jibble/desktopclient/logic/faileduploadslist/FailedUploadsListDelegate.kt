/*
 * Callbacks for retrying offline entry uploads, for list updates and for closing the list.
 */
package io.jibble.desktopclient.logic.faileduploadslist

interface FailedUploadsListDelegate {
    fun retryOfflineEntryUploads()
    fun failedUploadsListUpdated()
    fun failedUploadsClosed()
}
