/*
 * Synchronizes a person's data between local storage and the backend: it uploads pending time
 * entries and screenshots, and downloads person, time entry, permission, subscription and
 * configuration data. Three mutexes keep uploads, downloads and last-time-entry downloads apart. A
 * caller that arrives while its mutex is held waits for the running sync and then returns without
 * repeating it, and each guarded kind is also throttled to one run per three seconds. The heavy
 * work runs on the IO dispatcher inside supervisorScope, in helpers that receive this instance and
 * use its internal repositories.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.repository.BackendConfigurationRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.socket.SocketService
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class SyncDataUseCase(
    internal val timeEntryRepository: TimeEntryRepository,
    internal val personRepository: PersonRepository,
    internal val screenshotRepository: ScreenshotRepository,
    internal val permissionsRepository: PermissionsRepository,
    internal val subscriptionRepository: SubscriptionRepository,
    internal val backendConfigurationRepository: BackendConfigurationRepository,
    private val socketService: SocketService,
    private val systemTimeService: SystemTimeService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    private companion object {
        /**
         * Minimum time between two synchronizations of the same kind.
         */
        const val SYNCHRONIZATION_INTERVAL_MS = 3000L // 3 seconds
    }

    /**
     * Shared by the three remote-to-local entry points, so one of them can block or throttle the
     * others.
     */
    private val syncRemoteToLocalMutex = Mutex()
    private val syncRemoteToLocalLTEMutex = Mutex()
    private val syncLocalToRemoteMutex = Mutex()

    /**
     * Checked and set without a lock; only the reconnection path reads it.
     */
    private var syncAfterNetworkReconnectionInProgress = false

    /**
     * Start times in milliseconds, stamped again when a run finishes; zero lets the first call
     * pass the three-second check.
     */
    private var lastLocalToRemoteSync = 0L
    private var lastRemoteToLocalSync = 0L
    private var lastRemoteToLocalLTESync = 0L

    /**
     * Method to do ASAP sync after network reconnection
     */
    suspend fun syncAfterNetworkReconnection(personId: String, organizationId: String, onProgress: (Int, Int) -> Unit) {
        //Fail safe to prevent multiple syncs to be run in parallel
        if (syncAfterNetworkReconnectionInProgress) return
        syncAfterNetworkReconnectionInProgress = true

        try {
            // Uploads run first, then downloads.
            syncLocalToRemoteStorage(personId, onProgress)
            syncRemoteToLocalStorage(personId, organizationId)
        } finally {
            // Reset in finally, so a thrown sync error does not block later reconnection syncs.
            syncAfterNetworkReconnectionInProgress = false
        }
    }

    fun connectSocketService() = socketService.connect()

    /**
     * To re-connect to the Socket Service in case our connection is closed
     */
    fun ensureSocketConnected() {
        // Connects only when the socket service reports no network connection; otherwise nothing
        // happens.
        if(!socketService.isConnectedToNetwork()) socketService.connect()
    }

    fun disconnectSocketService() = socketService.disconnect()

    /**
     * [syncLocalToRemoteStorage] check all pending data to be synchronized from local to remote storage.
     *
     * This method checks all pending data to be synchronized from local to remote storage:
     * [TimeEntry] entries and [Screenshot] entries.
     */
    suspend fun syncLocalToRemoteStorage(personId: String, onProgress: ((Int, Int) -> Unit)? = null) {
        // Read before waiting: if a sync is already running, this caller waits for it to end and
        // then skips its own run, since that run has just done the work.
        val justWaitToUnlock = syncLocalToRemoteMutex.isLocked
        syncLocalToRemoteMutex.withLock {
            if (justWaitToUnlock) return@withLock
            val timeStamp = SystemTimeService.getCurrentMilliseconds()
            // For example, if the last sync finished at 10000 and now is 12000, the gap of 2000 is
            // under 3000 and the call does nothing.
            if (timeStamp - lastLocalToRemoteSync < SYNCHRONIZATION_INTERVAL_MS) return@withLock
            lastLocalToRemoteSync = timeStamp

            val processedItems = AtomicInteger(0)
            // The pending counts are queried only when a progress callback is given; without one
            // the total stays 0.
            val totalItems = if (onProgress != null) withContext(ioDispatcher) {
                val timeEntries = timeEntryRepository.getPendingTimeEntriesCount(personId)
                val screenshots = screenshotRepository.getPendingScreenshotsCount(personId)

                timeEntries + screenshots
            } else 0
            onProgress?.invoke(0, totalItems)

            withContext(ioDispatcher) {
                supervisorScope {
                    // The shared counter and total let the helper report progress through
                    // onProgress.
                    SyncPersonDataScope(this@SyncDataUseCase, personId, onProgress, processedItems, totalItems).run(this)
                }
            }
            // Stamped again after the work, so the three seconds count from when the sync ended.
            lastLocalToRemoteSync = SystemTimeService.getCurrentMilliseconds()
        }
    }

    /**
     * Check and claim in one step: a passing call moves lastRemoteToLocalSync to now, so a second
     * call right after it fails.
     */
    private fun passedRemoteToLocalSyncronizationThreshold() : Boolean {
        val timeStamp = SystemTimeService.getCurrentMilliseconds()

        val shouldBeExecuted = timeStamp - lastRemoteToLocalSync >= SYNCHRONIZATION_INTERVAL_MS
        if(shouldBeExecuted) lastRemoteToLocalSync = timeStamp

        return shouldBeExecuted
    }

    /**
     * After login, uploads what the session's person left in the offline queues.
     */
    suspend fun loginLocalToRemoteSync(session: Session) {
        // Without a person id nothing is uploaded.
        val personId = session.personId ?: return
        syncLocalToRemoteStorage(personId)
    }

    /**
     * After login. The syncs run one after another in the caller's coroutine, so a failure (for
     * example IncorrectPersonError) reaches the caller and stops the rest.
     */
    suspend fun loginRemoteToLocalSync(personId: String) {
        personRepository.syncRemoteToLocalStorage(personId)
        timeEntryRepository.syncRemoteToLocalStorage(personId)
        permissionsRepository.syncRemoteToLocalStorage(personId)
        // The subscription is synced only when an organization is found for the person.
        personRepository.getOrganization(personId)?.let {
            subscriptionRepository.syncRemoteToLocalStorage(it.id)
        }
        backendConfigurationRepository.syncRemoteToLocalStorage()
    }

    /**
     * After the organization's settings changed: the person with its policies, the permissions
     * and the organization's subscription.
     */
    suspend fun syncPersonRelatedData(person: Person) {
        personRepository.syncRemoteToLocalStorage(person.uuid)
        permissionsRepository.syncRemoteToLocalStorage(person.uuid)
        // Skipped when the person has no organization id.
        person.organizationId?.let { subscriptionRepository.syncRemoteToLocalStorage(it) }
    }

    suspend fun syncRemoteToLocalStorage(personId: String, organizationId: String) {
        val justWaitToUnlock = syncRemoteToLocalMutex.isLocked
        syncRemoteToLocalMutex.withLock {
            // Because of short-circuiting, a caller that only waited never runs the threshold
            // check, so it does not move the timestamp.
            if (justWaitToUnlock || !passedRemoteToLocalSyncronizationThreshold()) return@withLock
            withContext(ioDispatcher) {
                supervisorScope {
                    // StorageSync is built with this instance and the two ids, then invoked with
                    // the supervisor scope.
                    StorageSync(this@SyncDataUseCase, personId, organizationId)(this)
                }
            }
            lastRemoteToLocalSync = SystemTimeService.getCurrentMilliseconds()
        }
    }

    /**
     * Shares the mutex and timestamp with syncRemoteToLocalStorage, so any of the three guarded
     * downloads throttles the others.
     */
    suspend fun syncRemoteToLocalStorageAfterSubscriptionVerification(personId: String) {
        val justWaitToUnlock = syncRemoteToLocalMutex.isLocked
        syncRemoteToLocalMutex.withLock {
            if (justWaitToUnlock || !passedRemoteToLocalSyncronizationThreshold()) return@withLock
            withContext(ioDispatcher) {
                supervisorScope {
                    syncAfterSubscriptionVerification(this@SyncDataUseCase, personId)
                }
            }
            lastRemoteToLocalSync = SystemTimeService.getCurrentMilliseconds()
        }
    }

    suspend fun syncRemoteToLocalStorageOnInitializationBeforeLocalToRemoteSync(personId: String) {
        val justWaitToUnlock = syncRemoteToLocalMutex.isLocked
        syncRemoteToLocalMutex.withLock {
            if (justWaitToUnlock || !passedRemoteToLocalSyncronizationThreshold()) return@withLock
            withContext(ioDispatcher) {
                supervisorScope {
                    syncRemoteToLocalStorageInitialization(this@SyncDataUseCase, personId)
                }
            }
            lastRemoteToLocalSync = SystemTimeService.getCurrentMilliseconds()
        }
    }

    /**
     * No mutex and no throttle: every call runs.
     */
    suspend fun syncRemoteToLocalStorageInvalidSubscription(personId: String) {
        withContext(ioDispatcher) {
            supervisorScope {
                syncPersonOnInvalidSubscription(this@SyncDataUseCase, personId)
            }
        }
    }

    suspend fun syncRemoteToLocalLastTimeEntry(personId: String) {
        val justWaitToUnlock = syncRemoteToLocalLTEMutex.isLocked
        syncRemoteToLocalLTEMutex.withLock {
            if  (justWaitToUnlock) return@withLock

            val timeStamp = SystemTimeService.getCurrentMilliseconds()

            // A clock that went backwards triggers an immediate sync
            val shouldBeExecuted = if(timeStamp < lastRemoteToLocalLTESync) {
                val newTimestamp = timeStamp
                lastRemoteToLocalLTESync = newTimestamp
                true
            } else {
                // Otherwise this uses the same three-second rule as the other kinds.
                val shouldBeExecuted = timeStamp - lastRemoteToLocalLTESync >= SYNCHRONIZATION_INTERVAL_MS
                if(shouldBeExecuted) {
                    lastRemoteToLocalLTESync = timeStamp
                }
                shouldBeExecuted
            }

            if (!shouldBeExecuted) return@withLock
            withContext(ioDispatcher) {
                supervisorScope {
                    // LastTimeEntrySync is invoked with no arguments, inside the supervisor scope
                    // on the IO dispatcher.
                    LastTimeEntrySync(this@SyncDataUseCase, personId)()
                }
            }
            // Stamped again after the work, as in the other guarded methods.
            lastRemoteToLocalLTESync = SystemTimeService.getCurrentMilliseconds()
        }
    }
}
