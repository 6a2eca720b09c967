/*
 * Callbacks through which a failed-upload row reports reset, delete or selection, with its upload
 * error id and entity type.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import io.jibble.desktopclient.domain.UploadErrorEntityType

interface FailedUploadsListItemDelegate {
    fun itemReset(id: String, entity: UploadErrorEntityType)
    fun itemDeleted(id: String, entity: UploadErrorEntityType)
    fun itemSelected(id: String, entity: UploadErrorEntityType)
}
