/*
 * Returns a person by id on the IO dispatcher, syncing from remote only when the local lookup
 * misses. It returns null if the person is still absent afterwards.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.domain.Person
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun KioskInteractor.loadAdminPerson(personId: String): Person? {
    // Set inside the lambda because the value of withContext is discarded.
    var adminPerson: Person? = null

    withContext(Dispatchers.IO) {
        errorBag.wrapTask {
            // Not stored locally yet: sync from remote, then read again
            adminPerson = loadLocalPerson(personId) ?: run {
                personRepository.syncRemoteToLocalStorage(personId)
                loadLocalPerson(personId)
            }
        }
    }

    return adminPerson
}
