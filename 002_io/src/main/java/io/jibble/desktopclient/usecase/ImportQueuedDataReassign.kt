/*
 * Has the project repository reassign import client id queuedId to existingId.
 */
package io.jibble.desktopclient.usecase

suspend fun ImportDataUseCase.importQueuedDataReassign(queuedId: String, existingId: String) {
    projectRepository.reassignImportClientId(queuedId, existingId)
}
