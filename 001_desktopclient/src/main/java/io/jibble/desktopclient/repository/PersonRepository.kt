/*
 * Keeps a person's profile, policies and organization in step between a remote data source and
 * local stores, and runs a local queue of people to import and a queue of imported people to
 * archive. Plain reads and updates either go straight to the remote source or read the local
 * stores, and most remote people calls report success or connection errors through helpers
 * inherited from RepositoryProvider. Imports load the pending rows, match them against the
 * organization's existing people, then upload the rest row by row through ImportDrainLoop. Each
 * row that succeeds is removed from the import queue and written as an imported person; a row that
 * fails keeps an error status and stays queued. The email lookup cache is instance state that each
 * drain clears first.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.ImportPerson
import io.jibble.desktopclient.domain.ImportedPerson
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.mapping.AuthenticablePeopleResponse
import io.jibble.desktopclient.domain.mapping.UnitResponse
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.db.LocalImportPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalOrganizationDataSource
import io.jibble.desktopclient.service.local.db.LocalPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalPoliciesDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.utils.error.JibbleError
import java.util.concurrent.CancellationException
import org.koin.core.component.getScopeName

/**
 * Each dependency comes in through the constructor, and only uploads and lookups go through
 * importDrainLoop.
 */
class PersonRepository(
    private val remotePersonDataSource: RemotePersonDataSource,
    private val socketService: SocketService,
    private val localPersonDataSource: LocalPersonDataSource,
    private val localPoliciesDataSource: LocalPoliciesDataSource,
    private val localOrganizationDataSource: LocalOrganizationDataSource,
    private val localImportPersonDataSource: LocalImportPersonDataSource,
    private val localImportedPersonDataSource: LocalImportedPersonDataSource,
    private val importDrainLoop: ImportDrainLoop,
    private val loggingService: LoggingService,
) : RepositoryProvider() {

    fun subscribeOrganizationChangedEvents(delegate: OrganizationChangedDelegate) {
        socketService.subscribeOrganizationChangedEvents(delegate)
    }

    /**
     * Only ConnectionError is swallowed, so offline runs keep the old local copy; other errors
     * propagate. The organization is saved before the person and policies, and only when the
     * remote person carries one.
     */
    @Throws(Error::class, CancellationException::class)
    suspend fun syncRemoteToLocalStorage(personId: String) {
        try {
            val (remotePerson, policies) = remotePersonDataSource.getPerson(personId)

            remotePerson.organization?.let {
                localOrganizationDataSource.saveOrganization(it, personId)
            }

            localPersonDataSource.savePerson(remotePerson)
            localPoliciesDataSource.savePolicies(policies, personId)
        } catch (e: JibbleError.ConnectionError) { }
    }

    @Throws(Error::class)
    suspend fun loadPersonFromServer(personId: String): UnitResponse {
        return remotePersonDataSource.getPerson(personId)
    }

    /**
     * The loaded organization is attached to the cached person even when it is null. The method
     * returns only when both person and policies are cached; otherwise it throws, so callers
     * cannot get a partial response.
     */
    @Throws(Error::class)
    suspend fun getPerson(personId: String): UnitResponse {
        val cachedPerson = localPersonDataSource.loadPerson(personId)
        val organization = localOrganizationDataSource.loadOrganization(personId)
        cachedPerson?.organization = organization
        val cachedPolicies = localPoliciesDataSource.loadPolicies(personId)

        if (cachedPerson != null && cachedPolicies != null) {
            return UnitResponse(cachedPerson, cachedPolicies)
        } else {
            throw Error("No person and policies found")
        }
    }

    @Throws(Error::class)
    suspend fun getOrganization(personId: String): Organization? {
        return localOrganizationDataSource.loadOrganization(personId)
    }

    @Throws(Error::class)
    suspend fun getAuthenticablePeople(): AuthenticablePeopleResponse {
        return remotePersonDataSource.getAuthenticablePeople()
    }

    @Throws(Error::class)
    suspend fun updatePersonTimeZone(personId: String, timeZoneMinutes: String) {
        remotePersonDataSource.updatePersonTimeZone(personId, timeZoneMinutes)
    }

    /**
     * The remote update runs first, so the local copy changes only if the server accepted it. With
     * no cached person nothing is written locally.
     */
    @Throws(Error::class)
    suspend fun updatePersonAllowTracking(personId: String, allowTracking: Boolean) {
        remotePersonDataSource.updatePersonAllowTracking(personId, allowTracking)
        localPersonDataSource.loadPerson(personId)?.let {
            it.allowTracking = allowTracking
            localPersonDataSource.savePerson(it)
        }
    }

    /**
     * Same order as updatePersonAllowTracking: the remote call, then a local patch only if a
     * cached person exists.
     */
    @Throws(Error::class)
    suspend fun updatePinCode(
        personId: String,
        pinCode: String,
    ) {
        remotePersonDataSource.updatePersonPinCode(personId, pinCode)
        localPersonDataSource.loadPerson(personId)?.let {
            it.pinCode = pinCode
            localPersonDataSource.savePerson(it)
        }
    }

    @Throws(Error::class)
    suspend fun updateNfcTokens(
        personId: String,
        tokens: List<String>,
    ) {
        // Only the remote record changes; no local copy is updated here.
        remotePersonDataSource.updatePersonNfcTokens(personId, tokens)
    }

    @Throws(Error::class)
    suspend fun resetPersonPin(
        personId: String,
        byPhone: Boolean,
        byEmail: Boolean,
    ): Int? {
        // On success detectedConnection is called; on ConnectionError detectedConnectionError is
        // called and the error is rethrown so the caller still sees it. Other errors pass through
        // with neither call. The methods below follow the same pattern.
        return try {
            val result = remotePersonDataSource.resetPersonPin(personId, byPhone, byEmail)
            detectedConnection()
            result
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    @Throws(Error::class)
    suspend fun getManagedPeople(
        searchTerm: String,
        page: Int,
        pageSize: Int,
        ungroupedOnly: Boolean,
    ): Pair<List<Person>, Int> {
        return try {
            val result = remotePersonDataSource.getManagedPeople(searchTerm, page, pageSize, ungroupedOnly)
            detectedConnection()
            result
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    @Throws(Error::class)
    suspend fun getPeopleByIds(ids: List<String>): List<Person> {
        return try {
            val result = remotePersonDataSource.getPeopleByIds(ids)
            detectedConnection()
            result
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    @Throws(Error::class)
    suspend fun getGroupPeople(
        groupId: String,
        searchTerm: String,
        page: Int,
        pageSize: Int,
    ): Pair<List<Person>, Int> {
        return try {
            val result = remotePersonDataSource.getGroupPeople(groupId, searchTerm, page, pageSize)
            detectedConnection()
            result
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    @Throws(Error::class)
    suspend fun getGroupPeopleIds(groupId: String): List<String> {
        return try {
            val result = remotePersonDataSource.getGroupPeopleIds(groupId)
            detectedConnection()
            result
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    @Throws(Error::class)
    suspend fun getOrganizationPeople(): List<Person> {
        return try {
            // Every page is fetched through importDrainLoop.loadAllPages, not just one.
            val result = loadOrganizationPeople()
            detectedConnection()
            result
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    // --- Import queue ---

    @Throws(Error::class)
    suspend fun enqueueImportPeople(people: List<ImportPerson>) {
        // Rows are only stored here; nothing uploads until drainImportPeople runs.
        localImportPersonDataSource.saveImportPeople(people)
    }

    @Throws(Error::class)
    suspend fun getQueuedImportPeople(personId: String): List<ImportPerson> {
        return localImportPersonDataSource.loadPendingImportPeople(personId)
    }

    @Throws(Error::class)
    suspend fun getPendingImportPeopleCount(personId: String): Int {
        return localImportPersonDataSource.getPendingCount(personId)
    }

    @Throws(Error::class)
    suspend fun getFailedImportPeopleCount(personId: String): Int {
        return localImportPersonDataSource.getFailedCount(personId)
    }

    @Throws(Error::class)
    suspend fun getInterruptedImportPeopleCount(personId: String): Int {
        return localImportPersonDataSource.getInterruptedCount(personId)
    }

    @Throws(Error::class)
    suspend fun getPendingArchiveImportPeopleCount(personId: String): Int {
        return localImportPersonDataSource.getPendingArchiveCount(personId)
    }

    @Throws(Error::class)
    suspend fun getArchivePendingImportedPeopleCount(personId: String): Int {
        return localImportedPersonDataSource.getArchivePendingCount(personId)
    }

    @Throws(Error::class)
    suspend fun resetFailedImportPeople(personId: String) {
        localImportPersonDataSource.resetImportPersonErrors(personId)
    }

    @Throws(Error::class)
    suspend fun reassignImportGroupId(
        queuedGroupId: String,
        existingGroupId: String,
    ) {
        localImportPersonDataSource.reassignGroupId(queuedGroupId, existingGroupId)
    }

    @Throws(Error::class)
    suspend fun clearImportPeople(personId: String) {
        localImportPersonDataSource.deleteImportPeopleForPerson(personId)
    }

    /**
     * Uploads the queued rows. Rows that already exist in the organization are linked without
     * upload; the rest go through [importDrainLoop]. A failed row stores its status on the row.
     * When the drain stops, every row still pending records the stop status.
     */
    @Throws(Error::class)
    suspend fun drainImportPeople(
        personId: String,
        onRowProcessed: (suspend (resultCount: Int) -> Unit)? = null,
    ) {
        // An empty queue returns before the cache is touched and before any remote call.
        val pending = localImportPersonDataSource.loadPendingImportPeople(personId)
        if (pending.isEmpty()) return

        // Existing-id lookups are cached for one drain only
        existingPersonIdCache.clear()

        try {
            // If the lookup failed, both maps are empty, so every row falls through to upload and
            // duplicates are left to the already-exists path.
            val organizationPersonIds = organizationPersonIds()
            val needUpload = mutableListOf<ImportPerson>()
            for (person in pending) {
                // Rows that already carry existingPersonId never match here; they go to upload,
                // where uploadSinglePerson updates that person instead.
                val existingId = organizationPersonIds.match(person)
                if (existingId != null) {
                    localImportedPersonDataSource.saveImportedPerson(
                        importedPerson(person, existingId),
                    )
                    // A linked row is written as imported before its queue row is deleted, and it
                    // counts as processed like an uploaded row.
                    localImportPersonDataSource.deleteImportPeople(arrayOf(person.id))
                    onRowProcessed?.invoke(1)
                } else {
                    needUpload += person
                }
            }
            // For example, 5 pending rows with 2 matched leave 3 to upload, and the log reads "2
            // of 5".
            if (needUpload.size < pending.size) {
                loggingService.info(
                    tag = getScopeName(),
                    message =
                        "Import people: ${pending.size - needUpload.size} of ${pending.size} already " +
                            "exist in the organization, linking them without upload",
                )
            }
            importDrainLoop.drain(
                rows = needUpload,
                logLabel = "Import people",
            ) { person ->
                uploadSinglePerson(person)
                onRowProcessed?.invoke(1)
            }
        } catch (error: JibbleError.ImportDrainStopped) {
            // Only a drain stop is caught; any other error propagates and leaves rows as they are.
            storePendingRowsAsFailed(personId, error)
        }
    }

    /**
     * Maps the organization's people by lowercased email and by lowercased name, so rows that
     * already exist can be linked without upload. The lookup runs through [importDrainLoop];
     * a drain stop propagates, any other failure is logged and nothing is matched.
     */
    private suspend fun organizationPersonIds(): OrganizationPersonIds {
        // The maps are filled inside the drain block and returned only if the block finishes, so a
        // failure partway never returns partial maps.
        val byEmail = mutableMapOf<String, String>()
        val byName = mutableMapOf<String, String>()
        try {
            // A single Unit row makes the drain loop run the lookup exactly once.
            importDrainLoop.drain(
                rows = listOf(Unit),
                logLabel = "Import people org lookup",
            ) {
                try {
                    loadOrganizationPeople().forEach { person ->
                        person.email?.trim()?.lowercase()?.takeIf { it.isNotBlank() }?.let {
                            // putIfAbsent keeps the first person for a key, so when two people
                            // share an email or name, the first one listed wins.
                            byEmail.putIfAbsent(it, person.uuid)
                        }
                        person.name
                            .trim()
                            .lowercase()
                            .takeIf { it.isNotBlank() }
                            ?.let { byName.putIfAbsent(it, person.uuid) }
                    }
                    // Called once, after every person has been mapped.
                    detectedConnection()
                } catch (error: JibbleError.ConnectionError) {
                    detectedConnectionError()
                    throw error
                }
            }
        } catch (error: JibbleError.ImportDrainStopped) {
            // Drain stops and cancellations are rethrown before the catch-all; without these
            // clauses the Throwable branch would swallow them.
            throw error
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            loggingService.error(
                tag = getScopeName(),
                message = "Import people org lookup failed: ${error.message}",
            )
            return OrganizationPersonIds(emptyMap(), emptyMap())
        }
        return OrganizationPersonIds(byEmail, byName)
    }

    private suspend fun loadOrganizationPeople(): List<Person> =
        importDrainLoop.loadAllPages(logLabel = "Organization people") { page, pageSize ->
            remotePersonDataSource.getOrganizationPeople(page, pageSize)
        }

    /** Records the batch's stop status on every row still pending. */
    private suspend fun storePendingRowsAsFailed(
        personId: String,
        error: JibbleError.ImportDrainStopped,
    ) {
        // Pending rows are reloaded rather than taken from the drain's list, so rows already
        // uploaded and deleted are not marked.
        for (person in localImportPersonDataSource.loadPendingImportPeople(personId)) {
            localImportPersonDataSource.updateImportPersonError(
                id = person.id,
                code = error.statusCode,
                message = error.message,
            )
        }
    }

    /**
     * Archives the imported people still marked for archiving. A drain stop leaves the
     * remaining rows pending.
     */
    @Throws(Error::class)
    suspend fun archiveImportedPeople(
        personId: String,
        onRowProcessed: (suspend (resultCount: Int) -> Unit)? = null,
    ) {
        // Only imported people still marked archivePending are loaded; archiveSinglePerson clears
        // that mark as each one is handled.
        val pending = localImportedPersonDataSource.loadArchivePendingPeople(personId)
        if (pending.isEmpty()) return

        try {
            // Each row is counted only after archiveSinglePerson returns. Errors other than a
            // drain stop propagate to the caller.
            importDrainLoop.drain(
                rows = pending,
                logLabel = "Archiving imported people",
            ) { person ->
                archiveSinglePerson(person)
                onRowProcessed?.invoke(1)
            }
        } catch (stopped: JibbleError.ImportDrainStopped) {
            // Remaining rows stay pending
        }
    }

    @Throws(JibbleError.TooManyRequests::class)
    private suspend fun archiveSinglePerson(person: ImportedPerson) {
        try {
            // A ConnectionError, or any other error not caught below such as TooManyRequests,
            // leaves the method before clearArchivePending, so the row stays queued for a later
            // run.
            remotePersonDataSource.archivePerson(person.id)
            detectedConnection()
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        } catch (error: JibbleError.ImportCreateError) {
            // Only logged: the row still leaves the archive queue
            loggingService.error(
                tag = getScopeName(),
                message = "Archiving imported person ${person.id} failed with ${error.statusCode}",
                throwable = error,
            )
        }
        localImportedPersonDataSource.clearArchivePending(person.id)
    }

    @Throws(JibbleError.TooManyRequests::class, JibbleError.SubscriptionLimitError::class)
    private suspend fun uploadSinglePerson(person: ImportPerson) {
        // Rows that linked to an existing person update that record; they never upload
        val existingPersonId = person.existingPersonId
        if (existingPersonId != null) {
            updateExistingOwner(existingPersonId, person)
            return
        }
        try {
            // Order matters: the remote create, then the imported record, then the role, then the
            // queue row is deleted. The row's own id is used as the imported person's id and for
            // the role assignment.
            remotePersonDataSource.createPerson(person)
            localImportedPersonDataSource.saveImportedPerson(importedPerson(person, person.id))
            assignImportedRole(createdPersonId = person.id, role = person.role)
            localImportPersonDataSource.deleteImportPeople(arrayOf(person.id))
            detectedConnection()
        } catch (error: JibbleError.ImportCreateError) {
            // A subscription limit is rethrown as its own error rather than stored, because every
            // later row would hit the same limit.
            if (ClientRepository.isSubscriptionLimitError(error)) {
                throw JibbleError.SubscriptionLimitError
            } else if (ClientRepository.isAlreadyExistsError(error)) {
                resolveExistingPerson(person, error)
            } else {
                storeAsFailed(person, error)
            }
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    /** A failed update stores its status on the row. */
    @Throws(JibbleError.TooManyRequests::class)
    private suspend fun updateExistingOwner(
        existingPersonId: String,
        person: ImportPerson,
    ) {
        try {
            // Success saves an imported record under the existing id and removes the queue row.
            remotePersonDataSource.updatePerson(existingPersonId, person)
            localImportedPersonDataSource.saveImportedPerson(importedPerson(person, existingPersonId))
            localImportPersonDataSource.deleteImportPeople(arrayOf(person.id))
            detectedConnection()
        } catch (error: JibbleError.ImportCreateError) {
            // Unlike storeAsFailed, this path does not log; the error is only stored on the row,
            // which stays queued.
            localImportPersonDataSource.updateImportPersonError(
                id = person.id,
                code = error.statusCode,
                message = error.message,
            )
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    // Best-effort: a failed role assignment is only logged
    private suspend fun assignImportedRole(
        createdPersonId: String,
        role: String?,
    ) {
        // With no role, or a role missing from ASSIGNABLE_ROLE_IDS, the method returns without a
        // remote call.
        val roleId = role?.let { RemotePersonDataSource.ASSIGNABLE_ROLE_IDS[it] } ?: return
        try {
            remotePersonDataSource.assignUserRole(createdPersonId, roleId)
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the best-effort catch below does not swallow coroutine
            // cancellation.
            throw error
        } catch (error: Throwable) {
            loggingService.error(
                tag = getScopeName(),
                message = "Assigning role $role to imported person $createdPersonId failed",
                throwable = Error(error.message),
            )
        }
    }

    // The person already exists: look up its id by email and mark the row imported.
    // Without an id the row is stored as failed.
    private suspend fun resolveExistingPerson(
        person: ImportPerson,
        error: JibbleError.ImportCreateError,
    ) {
        val existingId =
            person.email?.let {
                try {
                    findExistingPersonId(it)
                } catch (lookupError: JibbleError.ConnectionError) {
                    // Connection errors, rate limiting and cancellation are rethrown so the drain
                    // loop can react. Any other lookup failure is logged and treated as not found.
                    detectedConnectionError()
                    throw lookupError
                } catch (lookupError: JibbleError.TooManyRequests) {
                    throw lookupError
                } catch (lookupError: CancellationException) {
                    throw lookupError
                } catch (lookupError: Throwable) {
                    loggingService.error(
                        tag = getScopeName(),
                        message = "Import person ${person.id} existing-id lookup failed: ${lookupError.message}",
                    )
                    null
                }
            }
        // Without an id, the original create error is stored, not the lookup error.
        if (existingId == null) {
            storeAsFailed(person, error)
            return
        }
        // The row is linked without calling detectedConnection and without assigning its role.
        localImportedPersonDataSource.saveImportedPerson(importedPerson(person, existingId))
        localImportPersonDataSource.deleteImportPeople(arrayOf(person.id))
    }

    /**
     * ownerPersonId comes from the queue row's personId, so the record stays listed under the user
     * who queued it. archivePending copies the row's archive flag, which feeds
     * archiveImportedPeople.
     */
    private fun importedPerson(
        person: ImportPerson,
        importedId: String,
    ) = ImportedPerson(
        id = importedId,
        email = person.email,
        fullName = person.fullName,
        ownerPersonId = person.personId,
        createdAt = person.createdAt,
        archivePending = person.archive,
    )

    // Existing person ids by trimmed, lowercased email; cleared at the start of each drain
    private val existingPersonIdCache = mutableMapOf<String, String?>()

    /**
     * Null results are cached too, since the containment check runs before the lookup; repeated
     * emails with no match cost only one remote call per drain.
     */
    private suspend fun findExistingPersonId(email: String): String? {
        val cacheKey = email.trim().lowercase()
        if (cacheKey in existingPersonIdCache) return existingPersonIdCache[cacheKey]
        // The remote query gets the trimmed email in its original case; only the cache key is
        // lowercased.
        val id = remotePersonDataSource.findPersonIdByEmail(email.trim())
        existingPersonIdCache[cacheKey] = id
        return id
    }

    // Logs the failure and stores its status and message on the row
    private suspend fun storeAsFailed(
        person: ImportPerson,
        error: JibbleError.ImportCreateError,
    ) {
        // When apiCode is set, the log message ends with " (code=" plus that value and ")";
        // otherwise nothing is added.
        val errorCode = error.apiCode?.let { " (code=$it)" } ?: ""
        loggingService.error(
            tag = getScopeName(),
            message = "Import person ${person.id} failed with ${error.statusCode}$errorCode",
            throwable = error,
        )
        // The row stays in the queue with this status until resetFailedImportPeople or
        // clearImportPeople removes it.
        localImportPersonDataSource.updateImportPersonError(
            id = person.id,
            code = error.statusCode,
            message = error.message,
        )
    }

    /**
     * Holds the organization's person ids keyed by lowercased email and by lowercased name, built
     * once per drain by organizationPersonIds.
     */
    private class OrganizationPersonIds(
        private val idsByEmail: Map<String, String>,
        private val idsByName: Map<String, String>,
    ) {
        /**
         * A row that already has existingPersonId returns null, so it is not linked a second time.
         */
        fun match(person: ImportPerson): String? {
            if (person.existingPersonId != null) return null
            // A non-blank email decides the match alone: if it is missing from the email map, the
            // method returns null without trying the name. The name map is used only when the
            // email is null or blank.
            val emailKey = person.email?.trim()?.lowercase()?.takeIf { it.isNotBlank() }
            return if (emailKey != null) {
                idsByEmail[emailKey]
            } else {
                // A blank full name trims to an empty key, and the map never holds one, so the
                // result is null.
                idsByName[person.fullName.trim().lowercase()]
            }
        }
    }
}
