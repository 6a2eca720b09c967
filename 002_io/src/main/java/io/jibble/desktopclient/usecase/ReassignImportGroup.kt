package io.jibble.desktopclient.usecase

/**
 * Moves the queued import group id over to the existing group id.
 */
internal suspend fun ImportDataUseCase.ReassignImportGroup(
    queuedId: String,
    existingId: String,
) {
    // Queued id is passed first and existing id second, in that order.
    personRepository.reassignImportGroupId(
        queuedId,
        existingId,
    )
}
