/*
 * Keeps a local queue of groups waiting to be imported, uploads them to the remote service, and
 * also passes group searches straight to the remote source. drainImportGroups loads a person's
 * pending rows and hands them to ImportDrainLoop. For each row, uploadSingleGroup creates the
 * group remotely and deletes the local row on success. A create error either stops the drain on a
 * subscription limit, or looks up the remote id of a group that already exists and reports the
 * remap, or is stored on the row. Remote outcomes are reported to the RepositoryProvider base
 * through detectedConnection and detectedConnectionError.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.ImportGroup
import io.jibble.desktopclient.domain.PersonGroup
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.db.LocalImportGroupDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteGroupDataSource
import io.jibble.desktopclient.utils.error.JibbleError
import org.koin.core.component.getScopeName
import kotlin.coroutines.cancellation.CancellationException

class PersonGroupRepository(
    private val remotePersonGroupDataSource: RemoteGroupDataSource,
    private val localImportGroupDataSource: LocalImportGroupDataSource,
    private val importDrainLoop: ImportDrainLoop,
    private val loggingService: LoggingService,
) : RepositoryProvider() {

    /**
     * detectedConnection runs only after the remote call returns; a ConnectionError is flagged and
     * rethrown so the caller still sees it, while other errors pass through with neither call.
     */
    suspend fun getPersonGroups(searchTerm: String, page: Int, pageSize: Int): List<PersonGroup> =
        try {
            val groups = remotePersonGroupDataSource.getPersonGroups(searchTerm, page, pageSize)
            detectedConnection()
            groups
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }

    suspend fun enqueueImportGroups(groups: List<ImportGroup>) =
        localImportGroupDataSource.saveImportGroups(groups)

    suspend fun getPendingImportGroupsCount(personId: String): Int =
        localImportGroupDataSource.getPendingCount(personId)

    suspend fun getFailedImportGroupsCount(personId: String): Int =
        localImportGroupDataSource.getFailedCount(personId)

    suspend fun getInterruptedImportGroupsCount(personId: String): Int =
        localImportGroupDataSource.getInterruptedCount(personId)

    suspend fun resetFailedImportGroups(personId: String) =
        localImportGroupDataSource.resetImportGroupErrors(personId)

    suspend fun clearImportGroups(personId: String) =
        localImportGroupDataSource.deleteImportGroupsForPerson(personId)

    suspend fun drainImportGroups(
        personId: String,
        onRowProcessed: (suspend (Int) -> Unit)? = null,
        onGroupRemapped: (suspend (String, String) -> Unit)? = null,
    ) {
        val pending = localImportGroupDataSource.loadPendingImportGroups(personId)
        // With no pending rows the drain loop and both callbacks are never invoked.
        if (pending.isEmpty()) return

        try {
            importDrainLoop.drain(pending, "Import groups") { group ->
                uploadSingleGroup(group, onGroupRemapped)
                // Called with 1 after every upload that returns without throwing, which includes
                // rows left with a stored error and rows resolved as already existing.
                onRowProcessed?.invoke(1)
            }
        } catch (stopped: JibbleError.ImportDrainStopped) {
            storePendingRowsAsFailed(personId, stopped)
        }
    }

    // Marks every row that is still pending with the error that stopped the drain.
    private suspend fun storePendingRowsAsFailed(personId: String, error: JibbleError.ImportDrainStopped) {
        // Reloads pending rows instead of reusing the earlier list, so rows deleted during the
        // drain are not marked.
        val pending = localImportGroupDataSource.loadPendingImportGroups(personId)
        for (group in pending) {
            localImportGroupDataSource.updateImportGroupError(group.id, error.statusCode, error.message)
        }
    }

    private suspend fun uploadSingleGroup(
        group: ImportGroup,
        onGroupRemapped: (suspend (String, String) -> Unit)?,
    ) {
        try {
            remotePersonGroupDataSource.createGroup(group)
            // The local row is deleted only after createGroup succeeds, so a failed create leaves
            // it queued.
            localImportGroupDataSource.deleteImportGroups(arrayOf(group.id))
            detectedConnection()
        } catch (createError: JibbleError.ImportCreateError) {
            when {
                // A subscription limit aborts the whole drain by throwing instead of recording a
                // per-row error.
                ClientRepository.isSubscriptionLimitError(createError) -> throw JibbleError.SubscriptionLimitError
                ClientRepository.isAlreadyExistsError(createError) -> resolveExistingGroup(group, onGroupRemapped)
                else -> {
                    // An apiCode of 42 gives the suffix " (code=42)"; a null apiCode adds nothing.
                    val codeSuffix = createError.apiCode?.let { " (code=$it)" } ?: ""
                    loggingService.error(
                        tag = getScopeName(),
                        message = "Import group ${group.id} failed with ${createError.statusCode}$codeSuffix",
                        throwable = createError,
                    )
                    // The row is kept with its status code and message rather than deleted, and
                    // the drain continues with the next group.
                    localImportGroupDataSource.updateImportGroupError(
                        group.id,
                        createError.statusCode,
                        createError.message,
                    )
                }
            }
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    // The group already exists remotely: look up its id, report the remap and drop the queued row.
    private suspend fun resolveExistingGroup(
        group: ImportGroup,
        onGroupRemapped: (suspend (String, String) -> Unit)?,
    ) {
        // TooManyRequests and cancellation are rethrown unchanged, because the general Exception
        // catch below would otherwise swallow them; any other lookup failure is logged and treated
        // as no match.
        val existingId = try {
            findExistingGroupId(group)
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        } catch (tooManyRequests: JibbleError.TooManyRequests) {
            throw tooManyRequests
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (lookupError: Exception) {
            loggingService.error(
                tag = getScopeName(),
                message = "Import group ${group.id} existing-id lookup failed: ${lookupError.message}",
            )
            null
        }

        if (existingId != null) {
            onGroupRemapped?.invoke(group.id, existingId)
        } else {
            loggingService.info(
                tag = getScopeName(),
                message = "Import group ${group.id} already exists but no remote match found, keeping the queued id",
            )
        }
        // Runs in both branches, so an already existing group always leaves the queue whether or
        // not its remote id was found.
        localImportGroupDataSource.deleteImportGroups(arrayOf(group.id))
    }

    private suspend fun findExistingGroupId(group: ImportGroup): String? {
        val name = group.name.trim()
        // Only the first page of up to 50 results is checked, so a matching group beyond it is not
        // found.
        val candidates = remotePersonGroupDataSource.getPersonGroups(name, page = 0, pageSize = 50)
        // Names match after trimming and ignoring case, so " Sales " matches "sales"; a remote
        // group with a null name never matches.
        return candidates.firstOrNull { it.name?.trim().equals(name, ignoreCase = true) }?.id
    }

    companion object
}
