/*
 * Syncs local data to remote storage for the session's person, skipping sessions without a
 * personId.
 */
package io.jibble.desktopclient.logic.login

import io.jibble.desktopclient.domain.Session

internal suspend fun syncLocalToRemote(
    interactor: LoginInteractor,
    session: Session,
) {
    session.personId?.let { interactor.syncDataUseCase.syncLocalToRemoteStorage(it) }
}
