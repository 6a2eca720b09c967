/*
 * Keeps a local database copy of kiosk people and reads it back, converting domain objects to
 * entities on write and back on read. Every call first takes the injected mutex, then runs its
 * query on the IO dispatcher, so calls that share that lock never overlap. Failures are rethrown
 * as Error.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.KioskPeopleQueries
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.mapping.toKioskPeopleEntity
import io.jibble.desktopclient.domain.mapping.toKioskPerson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Because the mutex comes from outside, any other code holding the same instance waits on, and is
 * waited on by, these methods.
 */
class LocalKioskPeopleDataSource(
    private val kioskPeopleQueries: KioskPeopleQueries,
    private val localKioskPeopleDataAccess: Mutex
) {

    // Any failure while holding the lock is rethrown as an Error carrying the original message.
    @Throws(Error::class)
    suspend fun saveKioskPeople(people: List<KioskPerson>) {
        localKioskPeopleDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // Clearing and inserting inside one transaction lets readers see either the
                    // old rows or the full new set; an empty list leaves the table empty.
                    kioskPeopleQueries.transaction {
                        kioskPeopleQueries.clearAll()
                        people.forEach { kioskPeopleQueries.insertKioskPerson(it.toKioskPeopleEntity()) }
                    }
                }
            } catch (e: Exception) {
                throw Error(e.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun loadAll(): List<KioskPerson> {
        return localKioskPeopleDataAccess.withLock {
            try {
                val entities = withContext(Dispatchers.IO) {
                    kioskPeopleQueries.getAllKioskPeople().executeAsList()
                }
                // Mapping runs back on the caller's dispatcher but still under the lock.
                entities.map { it.toKioskPerson() }
            } catch (e: Exception) {
                throw Error(e.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun getKioskPersonByNfcToken(token: String): KioskPerson? {
        return localKioskPeopleDataAccess.withLock {
            try {
                val entities = withContext(Dispatchers.IO) {
                    kioskPeopleQueries.getKioskPeopleByNfcToken(token).executeAsList()
                }
                entities
                    .map { it.toKioskPerson() }
                    .firstOrNull {
                        // Each row from the token query is checked again with contains on
                        // nfcToken; the first that passes is returned, or null if none do.
                        it.nfcToken.contains(token)
                    }
            } catch (e: Exception) {
                throw Error(e.localizedMessage)
            }
        }
   }

    @Throws(Error::class)
    suspend fun clearAll() {
        localKioskPeopleDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // Unlike the save, this runs as a single statement with no transaction.
                    kioskPeopleQueries.clearAll()
                }
            } catch (e: Exception) {
                throw Error(e.localizedMessage)
            }
        }
    }
}
