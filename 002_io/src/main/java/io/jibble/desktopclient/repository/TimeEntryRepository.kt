/*
 * Keeps a person's time entries consistent between the remote API, a local queue of offline
 * entries and a local store of each person's last entry. Writes try the remote source first and
 * fall back to the offline queue when the connection or service fails. Later sync calls upload the
 * queue one entry at a time, with a pause between entries and a retry after a cooldown when
 * throttled. Any change to the stored last entry is signalled on a shared flow, and observers then
 * reload it from the local store. Socket events and an in-memory set of archived ids keep archived
 * entries out of the last-entry store.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.ThrottledException
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryPlatform
import io.jibble.desktopclient.domain.UploadError
import io.jibble.desktopclient.domain.mapping.TimeEntryMapping
import io.jibble.desktopclient.repository.personAddedTimeEntry as saveAddedTimeEntryIfNewest
import io.jibble.desktopclient.repository.personUpdatedTimeEntry as saveUpdatedLastTimeEntry
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.db.LocalLastTimeEntryDataSource
import io.jibble.desktopclient.service.local.db.LocalTimeEntryDataSource
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.datasource.RemoteTimeEntryDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.error.JibbleError
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onSubscription
import org.koin.core.component.getScopeName

/**
 * Registers itself for personal socket events when built, so the delegate callbacks below can run
 * as soon as an instance exists; their thread blocks until local writes and signals finish.
 */
class TimeEntryRepository(
    private val remoteTimeEntryDataSource: RemoteTimeEntryDataSource,
    private val localTimeEntryDataSource: LocalTimeEntryDataSource,
    internal val localLastTimeEntryDataSource: LocalLastTimeEntryDataSource,
    private val systemTimeService: SystemTimeService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val crashAnalyticsService: CrashAnalyticsService,
    private val safeStorageService: SafeStorageService,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val loggingService: LoggingService,
    private val systemService: SystemService,
    private val socketService: SocketService,
    private val devicePreferencesService: DevicePreferencesService
): RepositoryProvider(), PersonalTimeEntryDelegate {
    /**
     * Carries no data, only a signal that the stored last entry may have changed; collectors of
     * observeLastTimeEntry reload from the store on each emission.
     */
    internal val lastTimeEntryUpdated = MutableSharedFlow<Unit>()
    /**
     * Ids archived while the app runs, held in a concurrent set because socket callbacks and
     * coroutines both write to it; they are not persisted, so they are lost on restart.
     */
    internal val archivedTimeEntryIds = ConcurrentHashMap.newKeySet<String>()

    /**
     * Pause in milliseconds, passed to delay between single uploads and before each throttle
     * retry; it starts at 5000 until setUploadDelay changes it.
     */
    private var uploadDelay: Long = 5000

    fun getUploadDelay(): Long = uploadDelay

    fun setUploadDelay(value: Long) {
        // The new value takes effect for this instance at once and is also saved through the
        // device preferences.
        uploadDelay = value
        devicePreferencesService.saveTimeEntryUploadDelay(value)
    }

    init {
        socketService.subscribePersonalTimeEntryEvent(this)
    }

    fun subscribePersonalTimeEntryEvent(delegate: PersonalTimeEntryDelegate) {
        socketService.subscribePersonalTimeEntryEvent(delegate)
    }

    suspend fun createFailedUpload(personId: String) {
        // Builds an entry with action 1 under a fresh id, queues it offline, then marks it with a
        // 400 error, so it shows up among the failed uploads.
        val timeEntryId = UUIDGeneratorService.generateRandomUUID()
        val timeEntry = TimeEntry(Person(personId), 1)
        timeEntry.timeEntryId = timeEntryId
        localTimeEntryDataSource.saveOfflineTimeEntry(timeEntry)
        localTimeEntryDataSource.updateTimeEntryError(timeEntryId, 400, "Unexpected error occurred")
    }

    @Throws(Error::class)
    suspend fun getLastClockInTimeEntry(personId: String): TimeEntry? {
        return try {
            // detectedConnection runs only after a successful fetch; a connection error is
            // reported through detectedConnectionError and rethrown to the caller.
            remoteTimeEntryDataSource.getLastClockInTimeEntry(personId).also {
                detectedConnection()
            }
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun syncRemoteToLocalStorage(personUuid: String) {
        // The local copy is read before the network call, so it can be compared even when the
        // remote fetch fails.
        val lastOfflineTimeEntry = loadLastTimeEntry(personUuid)
        try {
            val remoteLastTimeEntry = remoteTimeEntryDataSource.getLastTimeEntry(personUuid)
            val lastOnlineTimeEntry = remoteLastTimeEntry?.let {
                // An archived entry, whether flagged by the server or held in
                // archivedTimeEntryIds, counts as no remote entry, so it never replaces the local
                // one.
                if (it.isArchived() || isArchivedTimeEntry(it.timeEntryId)) {
                    null
                } else {
                    it
                }
            }
            if (lastOnlineTimeEntry != null) {
                val lastTimeEntry = TimeEntry.possibleLastTimeEntry(
                    lastOnlineTimeEntry,
                    lastOfflineTimeEntry,
                    systemTimeService
                )
                // When possibleLastTimeEntry picks anything other than the stored entry, the
                // remote entry is stored. For example, stored id A and picked id B means B's
                // remote entry is saved and observers reload.
                if (lastTimeEntry?.timeEntryId != lastOfflineTimeEntry?.timeEntryId) {
                    localLastTimeEntryDataSource.saveLastTimeEntry(lastOnlineTimeEntry, personUuid)
                    lastTimeEntryUpdated.emit(Unit)
                }
            } else if (lastOfflineTimeEntry == null) {
                // With nothing usable remotely and nothing stored, observers are still signalled
                // so that they reload and see the empty state.
                lastTimeEntryUpdated.emit(Unit)
            }
        } catch (e: JibbleError.ConnectionError) {
            // offline: keep the locally stored last time entry
        }
    }

    @Throws(Error::class)
    suspend fun getTimeEntries(personId: String, date: DateTime): List<TimeEntry> {
        return try {
            remoteTimeEntryDataSource.getTimeEntries(personId, date).also {
                detectedConnection()
            }
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    @Throws(Error::class)
    suspend fun loadLastTimeEntry(personUuid: String): TimeEntry? {
        return localLastTimeEntryDataSource.loadLastTimeEntry(personUuid)
    }

    @Throws(Error::class)
    suspend fun observeLastTimeEntry(personUuid: String): Flow<TimeEntry?> {
        // onSubscription fires one signal per new collector, so each collector first gets the
        // current stored entry and then a fresh load on every later emission, with reads on the IO
        // dispatcher.
        return lastTimeEntryUpdated
            .onSubscription { emit(Unit) }
            .map {
                localLastTimeEntryDataSource.loadLastTimeEntry(personUuid)
            }.flowOn(Dispatchers.IO)
    }

    @Throws(Error::class)
    suspend fun saveTimeEntry(
        timeEntry: TimeEntry,
        personId: String,
        offlineModeEnabled: Boolean
    ): TimeEntry {
        // The id is assigned before the remote call so an offline fallback keeps the same id,
        // which the duplicate check in processErrorFor4XXCodes relies on if the server already has
        // the entry.
        if (timeEntry.timeEntryId == null) {
            timeEntry.timeEntryId = UUIDGeneratorService.generateRandomUUID()
        }
        return try {
            remoteTimeEntryDataSource.saveTimeEntry(timeEntry).let { savedTimeEntry ->
                if (savedTimeEntry.activityId == timeEntry.activity?.activityId) {
                    savedTimeEntry.activity = timeEntry.activity
                }
                if (savedTimeEntry.projectId == timeEntry.project?.projectId) {
                    savedTimeEntry.project = timeEntry.project
                }
                // Only non-manual entries become the stored last entry; manual ones are returned
                // but leave it untouched.
                if (savedTimeEntry.isManual == false) {
                    localLastTimeEntryDataSource.saveLastTimeEntry(savedTimeEntry, personId)
                    lastTimeEntryUpdated.emit(Unit)
                }
                detectedConnection()
                loggingService.info(
                    getScopeName(),
                    "Time entry saved ${timeEntry.timeEntryId}"
                )
                savedTimeEntry
            }
        } catch (e: JibbleError.ConnectionError) {
            loggingService.info(
                getScopeName(),
                "Offline Time entry created ${timeEntry.timeEntryId}"
            )
            // Without offline mode a lost connection turns into OfflineModeNotAllowed and nothing
            // is queued; an outage below always queues the entry, whatever the flag.
            if (offlineModeEnabled.not()) {
                detectedConnectionError()
                throw JibbleError.OfflineModeNotAllowed
            }
            saveTimeEntryInOfflineMode(timeEntry).also {
                detectedConnectionError()
            }
        } catch (e: JibbleError.OutageError) {
            loggingService.info(
                getScopeName(),
                "Offline Time entry created ${timeEntry.timeEntryId}"
            )
            saveTimeEntryInOfflineMode(timeEntry)
        }
    }

    suspend fun deleteTimeEntry(timeEntryId: String, reason: String) {
        // The remote delete runs first, so if it throws, the id is neither marked archived nor
        // removed locally.
        remoteTimeEntryDataSource.deleteTimeEntry(timeEntryId, reason)
        archivedTimeEntryIds += timeEntryId
        localLastTimeEntryDataSource.deleteLastTimeEntries(arrayOf(timeEntryId))
    }

    fun isArchivedTimeEntry(timeEntryId: String?): Boolean {
        return timeEntryId != null && archivedTimeEntryIds.contains(timeEntryId)
    }

    suspend fun updateTimeEntry(timeEntryId: String, timeEntry: TimeEntry, reason: String) {
        remoteTimeEntryDataSource.updateTimeEntry(timeEntryId,
            TimeEntryMapping.timeEntryRequestMapping(timeEntry), reason)
    }

    private suspend fun saveTimeEntryInOfflineMode(timeEntry: TimeEntry): TimeEntry {
        // Mutates and returns the same instance: it is stamped with the current settings time, its
        // reminder and auto clock-out times are cleared, it becomes the stored last entry when the
        // person has a uuid, and it is then queued for upload.
        return timeEntry.apply {
            isOffline = true
            timeDate = dateTimeFormatService.currentSettingsTime()
            clockInOutReminderTime = null
            autoClockOutTime = null
            person?.uuid?.let {
                localLastTimeEntryDataSource.saveLastTimeEntry(this, it)
                lastTimeEntryUpdated.emit(Unit)
            }
            localTimeEntryDataSource.saveOfflineTimeEntry(this)
        }
    }

    @Throws(Error::class)
    suspend fun getPendingTimeEntriesCount(personId: String): Int {
        return localTimeEntryDataSource.loadAllOfflineTimeEntries(personId).size
    }

    /**
     * @return true if there are pending uploads that were not uploaded during this call, call again to try upload them
     * false if everything was uploaded.
     */
    @Throws(Error::class)
    suspend fun syncLocalToRemoteTimeEntries(
        personId: String,
        onBatchUploaded: (suspend (Int) -> Unit)?
    ): Boolean {
        // Any Error from the local store is logged and replaced by a generic Error, so callers
        // never see the original cause.
        val timeEntries = try {
            localTimeEntryDataSource.loadAllOfflineTimeEntries(personId)
        } catch (e: Error) {
            loggingService.error(
                getScopeName(),
                "Error loading local time entries ",
                e
            )
            throw Error("Load time entries ready for upload failed")
        }

        if (timeEntries.isEmpty()) return false

        // Device ids are written into the entries in memory before upload, from the stored device
        // id.
        setDeviceId(timeEntries)

        uploadOfflineModeTimeEntries(timeEntries, onBatchUploaded)

        // Reloads the queue after uploading, so the result shows what is still stored, not how
        // many calls succeeded.
        return !everythingUploaded(personId)
    }

    /**
     *  Contains the retry mechanism.
     *  Try the first and then 2 retries if we reach request limit again, then we store the failed entries in local as failed after the third failure.
     */
    private suspend fun uploadOfflineModeTimeEntries(
        timeEntries: List<TimeEntry>,
        onBatchUploaded: (suspend (Int) -> Unit)?
    ) {
        var pending = timeEntries
        val maxAttempts = 3

        // Attempts are numbered 0, 1 and 2. Say five entries are throttled at the third: entries
        // three to five are retried after uploadDelay. If throttling persists on attempt 2, the
        // rest are marked failed and no further delay runs.
        repeat(maxAttempts) { attempt ->
            val (_, throttledTimeEntries) = uploadPendingTimeEntries(pending, onBatchUploaded)

            // empty if no throttle error
            if (throttledTimeEntries.isEmpty()) {
                // The return leaves uploadOfflineModeTimeEntries itself, ending the retries as
                // soon as a pass finishes without throttling.
                return
            }

            pending = throttledTimeEntries

            val isThirdAttempt = attempt == maxAttempts - 1
            if (!isThirdAttempt) {
                loggingService.info(
                    getScopeName(),
                    "TE Throttled, retrying ${throttledTimeEntries.size} entries after cooldown"
                )
                delay(uploadDelay)
            } else {
                //saving throttled entries as failed after exhausting attempts
                storeAsFailedBecauseOfTooManyRequests(throttledTimeEntries)
            }
        }
    }

    private suspend fun storeAsFailedBecauseOfTooManyRequests(throttledTimeEntries: List<TimeEntry>) {
        // Each remaining entry gets status 429 in the local queue; entries without an id are
        // skipped.
        throttledTimeEntries.forEach {
            it.timeEntryId?.let { id ->
                saveUploadError(id, 429, "Too many requests")
            }
        }
    }

    /**
     *  Try to upload TEs and returns totalUploaded and throttledTimeEntries.
     *  If a retry then we only try to upload the throttledTimeEntries
     */
    private suspend fun uploadPendingTimeEntries(timeEntriesPendingUpload: List<TimeEntry>, onBatchUploaded: (suspend (Int) -> Unit)?): Pair<Int, List<TimeEntry>> {
        // Returns how many entries passed through uploadSingleOfflineTimeEntry and which entries
        // were left when throttling stopped the pass; a 4xx or 5xx is handled there and still
        // counts as uploaded here.
        var totalUploaded = 0
        var throttledTimeEntries: List<TimeEntry> = emptyList()
        var index = 0
        try {
            timeEntriesPendingUpload.forEachIndexed { i, timeEntry ->
                index = i
                uploadSingleOfflineTimeEntry(timeEntry)
                totalUploaded++
                onBatchUploaded?.invoke(1)
                // No pause follows the last entry, so a pass of n entries waits n minus 1 times.
                if (i < timeEntriesPendingUpload.size - 1) {
                    delay(uploadDelay)
                }
            }
        } catch (requests: JibbleError.TooManyRequests) {
            // The throttled entry is included in the retry list. For example, with four entries
            // and a throttle at index 1, drop(1) leaves entries 1, 2 and 3.
            throttledTimeEntries = timeEntriesPendingUpload.drop(index)
        }
        return Pair(totalUploaded, throttledTimeEntries)
    }


    @Throws(Error::class)
    suspend fun syncLocalToRemoteTimeEntry(
        personId: String,
        timeEntryId: String,
    ): Boolean {
        // Loads one queued entry by id; as in the batch sync, a load failure is logged and
        // rethrown as a generic Error.
        val timeEntry = try {
            localTimeEntryDataSource.loadOfflineTimeEntryById(personId, timeEntryId)
        } catch (e: Error) {
            loggingService.error(
                getScopeName(),
                "Error loading local time entries ",
                e
            )
            throw Error("Load time entries ready for upload failed")
        }

        val timeEntries = listOf(timeEntry)

        setDeviceId(timeEntries)

        // No retry here: a throttle escapes as ThrottledException holding the unsent entries.
        uploadTimeEntry(timeEntries)

        return !everythingUploaded(personId)
    }

    override fun personAddedTimeEntry(timeEntry: TimeEntry) {
        // The socket callbacks are not suspending, so the calling thread blocks until the store
        // write and the emit to collectors finish.
        // Archived, already stored and older entries are skipped (saveAddedTimeEntryIfNewest, the extension).
        runBlocking { saveAddedTimeEntryIfNewest(timeEntry) }
    }

    override fun personUpdatedTimeEntry(timeEntry: TimeEntry) {
        // Only the stored last entry is refreshed, never with an archived one (the extension).
        runBlocking { saveUpdatedLastTimeEntry(timeEntry) }
    }

    /**
     * The id is recorded and removed from the last-entry store only when present, but observers
     * are signalled in either case.
     */
    override fun personArchivedTimeEntry(timeEntry: TimeEntry) {
        runBlocking {
            timeEntry.timeEntryId?.let {
                archivedTimeEntryIds.add(it)
                localLastTimeEntryDataSource.deleteLastTimeEntries(arrayOf(it))
            }
            lastTimeEntryUpdated.emit(Unit)
        }
    }

    private suspend fun everythingUploaded(personId: String): Boolean {
        // The queue counts as empty only when the person has no offline entries left in the local
        // store.
        return localTimeEntryDataSource.loadAllOfflineTimeEntries(personId).isEmpty()
    }

    @Throws(ThrottledException::class)
    private suspend fun uploadTimeEntry(
        timeEntries: List<TimeEntry>
    ) {
        var index = 0
        try {
            timeEntries.forEachIndexed { i, timeEntry ->
                index = i
                uploadSingleOfflineTimeEntry(timeEntry)
            }
        } catch (e: JibbleError.TooManyRequests) {
            // drop(index) keeps the throttled entry and all entries after it, so the caller can
            // resend them in order.
            throw ThrottledException(timeEntries.drop(index))
        }
    }

    private fun setDeviceId(timeEntries: List<TimeEntry>) {
        // Overwrites deviceId with the stored device id; entries whose metaData is null are left
        // as they are.
        val deviceId = safeStorageService.loadDeviceId()
        timeEntries.forEach { timeEntry ->
            timeEntry.metaData?.deviceId = deviceId
        }
    }

    @Throws(JibbleError.TooManyRequests::class)
    private suspend fun uploadSingleOfflineTimeEntry(timeEntry: TimeEntry) {
        try {
            // TooManyRequests is not caught here and reaches the callers, which use it to stop the
            // pass.
            remoteTimeEntryDataSource.uploadOfflineTimeEntry(timeEntry)
            processResultFor2XXCode(timeEntry)
        } catch (error: JibbleError.MultipleChoicesError) {
            // A multiple-choices response is only logged; the entry is neither removed nor given
            // an error, so it stays queued for the next sync.
            logNonFatalCrash(null,error.message, null)
        } catch (error: JibbleError.TimeEntryClientError) {
            logNonFatalCrash(error.statusCode, error.message, error.requestUrl)
            processErrorFor4XXCodes(timeEntry, error.statusCode, error.apiCode, error.message)
        } catch (error: JibbleError.TimeEntryServerError) {
            logNonFatalCrash(error.statusCode, error.message, error.requestUrl)
            // A server error leaves the entry queued with its status and message saved, and the
            // stored last entry is not touched.
            timeEntry.timeEntryId?.let {
                loggingService.info(
                    getScopeName(),
                    "Time entry 500 error ${timeEntry.timeEntryId}"
                )
                saveUploadError(it, error.statusCode, error.message)
            }
        }
    }

    private suspend fun processResultFor2XXCode(timeEntry: TimeEntry) {
        // After a successful upload the entry leaves both the offline queue and the last-entry
        // store; without an id nothing is removed.
        timeEntry.timeEntryId?.also {
            localTimeEntryDataSource.deleteTimeEntries(arrayOf(it))
            localLastTimeEntryDataSource.deleteLastTimeEntries(arrayOf(it))
            loggingService.info(
                getScopeName(),
                "Time entry uploaded ${timeEntry.timeEntryId}"
            )
        }
    }

    private fun isTimeEntryAlreadyExists(message: String, batchCode: String): Boolean {
        // True when the server code or any of the known messages says the entry already exists on
        // the server, meaning an earlier upload already succeeded.
        return (
                batchCode == "entity_save_failed_non_unique" ||
                        message == "TimeEntry with same id already exists." ||
                        (
                                message.contains("TimeEntry with time") &&
                                        message.contains("already exists")
                                ) || (
                                message.contains("cannot be tracked because another instance with the key value") &&
                                        message.contains("is already being tracked")
                                )
                )
    }

    private suspend fun processErrorFor4XXCodes(timeEntry: TimeEntry, code: Int, batchCode: String, message: String) {
        timeEntry.timeEntryId?.let {
            // A duplicate is treated as uploaded: the local copies are removed and no error is
            // saved.
            if (isTimeEntryAlreadyExists(message, batchCode)) {
                localTimeEntryDataSource.deleteTimeEntries(arrayOf(it))
                localLastTimeEntryDataSource.deleteLastTimeEntries(arrayOf(it))
                return
            }
            loggingService.info(
                getScopeName(),
                "Time entry 400 error ${timeEntry.timeEntryId}"
            )
            // Any other 4xx removes the entry from the last-entry store but keeps it queued with
            // its error saved.
            localLastTimeEntryDataSource.deleteLastTimeEntries(arrayOf(it))
            saveUploadError(it, code, message)
        }
    }

    private suspend fun saveUploadError(timeEntryId: String, code: Int, message: String) {
        localTimeEntryDataSource.updateTimeEntryError(timeEntryId, code, message)
    }

    private fun logNonFatalCrash(statusCode: Int?, message: String?, requestUrl: String?) {
        // A missing status code or URL is sent as an empty string, so both keys are always
        // present.
        val parameters = mutableListOf(
            "response_code" to (statusCode?.toString() ?: ""),
            "request" to (requestUrl ?: "")
        )

        CrashAnalyticsService.logNonFatalCrash(message ?: "", parameters)
    }

    suspend fun getLatestFlaggedTimeEntry(
        personId: String,
        from: DateTime,
        to: DateTime
    ): List<TimeEntry> {
        return remoteTimeEntryDataSource.getLatestFlaggedTimeEntry(personId, from, to)
    }

    suspend fun clearLastTimeEntry() {
        localLastTimeEntryDataSource.clear()
    }

    @Throws(Error::class)
    suspend fun getFailedUploadsErrors(): List<UploadError> {
        return localTimeEntryDataSource.loadOfflineTimeEntriesUploadErrors()
    }

    @Throws(Error::class)
    suspend fun getFailedUploadsErrorsCount(): Int {
        return getFailedUploadsErrors().size
    }

    /**
     * The failed uploads that belong to [personId].
     */
    @Throws(Error::class)
    suspend fun getFailedUploads(personId: String): List<UploadError> {
        // An upload error counts as this person's only when loadOfflineTimeEntryById finds it for
        // them; any Error from that lookup excludes it.
        return getFailedUploadsErrors().filter { uploadError ->
            try {
                localTimeEntryDataSource.loadOfflineTimeEntryById(personId, uploadError.id)
                true
            } catch (e: Error) {
                false
            }
        }
    }

    /**
     * Puts the failed entry back in the upload queue; the next sync uploads it.
     */
    @Throws(Error::class)
    suspend fun resetFailedUpload(id: String) {
        // Clears the saved error through resetUploadErrors for just this id.
        resetFailedUploadErrors(arrayOf(id))
    }

    @Throws(Error::class)
    suspend fun deleteFailedUpload(id: String) {
        // Deletes the entry from the offline queue only; the last-entry store is not changed.
        deleteTimeEntries(arrayOf(id))
    }

    @Throws(Error::class)
    suspend fun resetFailedUploadErrors(ids: Array<String>) {
        localTimeEntryDataSource.resetUploadErrors(ids)
    }

    @Throws(Error::class)
    suspend fun deleteTimeEntries(ids: Array<String>) {
        localTimeEntryDataSource.deleteTimeEntries(ids)
    }

    @Throws(Error::class)
    suspend fun deleteOfflineData() {
        localTimeEntryDataSource.deleteAll()
    }

    /**
     * Testing method that stores an offline time entry with the opposite action of the last one.
     */
    suspend fun createTestOfflineTimeEntry(
        personId: String,
        deviceId: String,
    ) {
        // toggle it based on the last time entry value
        val lastTimeEntryAction = localLastTimeEntryDataSource.loadLastTimeEntry(personId)?.action ?: 0
        // The action flips from the stored last one: 1 gives 0, while 0 or no stored entry gives
        // 1.
        val timeEntry = TimeEntry(
            person = Person(personId),
            action = (lastTimeEntryAction + 1) % 2,
            time = dateTimeFormatService.currentSettingsTime().toIsoDateTimeFormat(),
        ).apply {
            timeEntryId = UUIDGeneratorService.generateRandomUUID()
            // Platform metadata is built from SystemService with the given device id, but only
            // when the entry has none yet.
            if (metaData == null) {
                metaData = TimeEntryPlatform(
                    deviceModel = SystemService.getDeviceModel(),
                    deviceName = SystemService.getDeviceName(),
                    deviceId = deviceId,
                    os = "${SystemService.getOSName()} ${SystemService.getOSVersion()}",
                    clientVersion = SystemService.getAppVersion(),
                )
            }
            if (clientType.isNullOrEmpty()) {
                clientType = SystemService.getClientType()
            }
        }
        // Goes through the same offline path as a failed save, so it also becomes the stored last
        // entry and observers are signalled.
        saveTimeEntryInOfflineMode(timeEntry)
    }

    companion object
}
