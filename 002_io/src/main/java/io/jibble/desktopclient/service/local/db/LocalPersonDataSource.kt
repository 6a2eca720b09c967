/*
 * Loads and stores Person records in a local database, converting between stored entities and the
 * domain Person. Both methods hold the injected Mutex for their whole run, which serializes them
 * with each other and with any other holder of that lock, and they run their queries on the IO
 * dispatcher.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.PersonQueries
import io.jibble.desktopclient.domain.Person
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalPersonDataSource(
    private val personQueries: PersonQueries,
    private val localPersonDataAccess: Mutex,
) {

    @Throws(Error::class)
    suspend fun loadPerson(personId: String): Person? =
        localPersonDataAccess.withLock {
            try {
                val personEntity = withContext(Dispatchers.IO) {
                    // Yields null when no row matches personId, and loadPerson then returns null.
                    personQueries.getPerson(personId).executeAsOneOrNull()
                }
                personEntity?.let { with(Person) { it.toPerson() } }
            } catch (error: CancellationException) {
                // This catch must come before the Exception catch, since CancellationException is
                // an Exception and wrapping it would stop cancellation from propagating.
                throw error
            } catch (error: Exception) {
                // Only the message survives here, because the original exception type and stack
                // trace are dropped.
                throw Error(error.localizedMessage)
            } catch (error: Error) {
                // Errors are rethrown with only their message
                throw Error(error.localizedMessage)
            }
        }

    @Throws(Error::class)
    suspend fun savePerson(person: Person) {
        localPersonDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The conversion runs inside the try, so a failure in it is also rethrown as
                    // an Error.
                    val personEntity = person.toPersonEntity()
                    personQueries.insertPerson(personEntity)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                throw Error(error.localizedMessage)
            } catch (error: Error) {
                // Errors are rethrown with only their message
                throw Error(error.localizedMessage)
            }
        }
    }
}
