/*
 * Fetches activities for a person or for the whole organization from the remote source, and
 * manages a local queue of activities waiting to be imported. Queued rows are saved, counted,
 * reset and cleared through the local import store. drainImportActivities matches each pending row
 * by trimmed, lowercased name against the organization's activities. Matches are linked locally
 * without upload, and the other rows are uploaded one by one through importDrainLoop. Each stored
 * row moves from the queue into the imported store, and remote calls report their outcome through
 * detectedConnection and detectedConnectionError.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.ImportActivity
import io.jibble.desktopclient.domain.ImportedActivity
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.db.LocalImportActivityDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedActivityDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteActivityDataSource
import io.jibble.desktopclient.utils.error.JibbleError.ConnectionError
import io.jibble.desktopclient.utils.error.JibbleError.ImportCreateError
import io.jibble.desktopclient.utils.error.JibbleError.ImportDrainStopped
import io.jibble.desktopclient.utils.error.JibbleError.SubscriptionLimitError
import io.jibble.desktopclient.utils.error.JibbleError.TooManyRequests
import java.util.concurrent.CancellationException
import org.koin.core.component.getScopeName

class ActivityRepository(
    private val remoteActivityDataSource: RemoteActivityDataSource,
    private val localImportActivityDataSource: LocalImportActivityDataSource,
    private val localImportedActivityDataSource: LocalImportedActivityDataSource,
    private val importDrainLoop: ImportDrainLoop,
    private val loggingService: LoggingService
) : RepositoryProvider() {

    /**
     * Only ConnectionError changes the connection state here; other errors propagate without
     * touching it.
     */
    suspend fun getActivities(personUuid: String, searchTerm: String): List<Activity> {
        return try {
            // The connection is marked as working only after a result has actually come back.
            remoteActivityDataSource.getActivities(personUuid, searchTerm).also { detectedConnection() }
        } catch (e: ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    /**
     * Every page is loaded through importDrainLoop before the combined list is returned.
     */
    suspend fun getOrganizationActivities(): List<Activity> {
        return try {
            loadOrganizationActivities().also { detectedConnection() }
        } catch (e: ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun enqueueImportActivities(activities: List<ImportActivity>) {
        localImportActivityDataSource.saveImportActivities(activities)
    }

    suspend fun getQueuedImportActivities(personId: String): List<ImportActivity> {
        return localImportActivityDataSource.loadPendingImportActivities(personId)
    }

    suspend fun getPendingImportActivitiesCount(personId: String): Int {
        return localImportActivityDataSource.getPendingCount(personId)
    }

    suspend fun getFailedImportActivitiesCount(personId: String): Int {
        return localImportActivityDataSource.getFailedCount(personId)
    }

    suspend fun getInterruptedImportActivitiesCount(personId: String): Int {
        return localImportActivityDataSource.getInterruptedCount(personId)
    }

    suspend fun resetFailedImportActivities(personId: String) {
        localImportActivityDataSource.resetImportActivityErrors(personId)
    }

    suspend fun clearImportActivities(personId: String) {
        localImportActivityDataSource.deleteImportActivitiesForPerson(personId)
    }

    /**
     * When onRowProcessed is given, it gets 1 for each linked row and 1 for each upload that
     * returns without throwing, including uploads whose error was only recorded.
     */
    suspend fun drainImportActivities(personId: String, onRowProcessed: (suspend (Int) -> Unit)?) {
        val all = localImportActivityDataSource.loadPendingImportActivities(personId)
        // An empty queue returns before any organization lookup runs.
        if (all.isEmpty()) return
        try {
            // If the lookup fails for a reason other than a stop or a cancellation, the map is
            // empty, so every row goes to the upload path.
            val orgActivityIds = organizationActivityIdsByName()
            // Example: a queued "  Design " has the key "design", matches an organization activity
            // named "Design", and is linked with that activity's id.
            val (existing, toCreate) = all.partition { orgActivityIds.containsKey(it.activityKey()) }
            if (existing.isNotEmpty()) {
                loggingService.info(
                    getScopeName(),
                    "Import activities: ${existing.size} of ${all.size} already exist in the organization, linking them without upload"
                )
            }
            existing.forEach { importActivity ->
                storeAsImported(importActivity, orgActivityIds.getValue(importActivity.activityKey()))
                onRowProcessed?.invoke(1)
            }
            importDrainLoop.drain(toCreate, "Import activities") {
                uploadSingleActivity(it)
                onRowProcessed?.invoke(1)
            }
        } catch (stopped: ImportDrainStopped) {
            // Rows that were already linked or uploaded have been deleted from the queue, so only
            // the rows still pending get the stop's error.
            storePendingRowsAsFailed(personId, stopped)
        }
    }

    /**
     * Keys are trimmed, lowercased names, and putIfAbsent keeps the first id when two organization
     * activities share a key.
     */
    private suspend fun organizationActivityIdsByName(): Map<String, String> {
        val byName = mutableMapOf<String, String>()
        return try {
            // The lookup runs as a single item through the drain loop, so it can end in
            // ImportDrainStopped the same way the uploads can.
            importDrainLoop.drain(listOf(Unit), "Import activities org lookup") {
                try {
                    loadOrganizationActivities().forEach { activity ->
                        byName.putIfAbsent(activity.name.trim().lowercase(), activity.activityId)
                    }
                    detectedConnection()
                } catch (e: ConnectionError) {
                    detectedConnectionError()
                    throw e
                }
            }
            byName
        } catch (stopped: ImportDrainStopped) {
            // Stops and cancellations are rethrown here so the catch-all below cannot turn them
            // into an empty map.
            throw stopped
        } catch (e: CancellationException) {
            throw e
        } catch (error: Throwable) {
            loggingService.error(getScopeName(), "Import activities org lookup failed: ${error.message}")
            emptyMap()
        }
    }

    private suspend fun loadOrganizationActivities(): List<Activity> =
        importDrainLoop.loadAllPages("Organization activities") { page, pageSize ->
            remoteActivityDataSource.getOrganizationActivities(page, pageSize)
        }

    /**
     * This key must use the same normalization as the map keys, or existing activities would never
     * match.
     */
    private fun ImportActivity.activityKey(): String = name.trim().lowercase()

    private suspend fun storePendingRowsAsFailed(personId: String, error: ImportDrainStopped) {
        // Pending rows are reloaded from the store rather than taken from an in-memory list, so
        // rows already moved out are skipped.
        localImportActivityDataSource.loadPendingImportActivities(personId).forEach { importActivity ->
            localImportActivityDataSource.updateImportActivityError(
                id = importActivity.id,
                code = error.statusCode,
                message = error.message
            )
        }
    }

    private suspend fun uploadSingleActivity(activity: ImportActivity) {
        try {
            remoteActivityDataSource.createActivity(activity)
            // A successful create keeps the queued row's own id as the imported id.
            storeAsImported(activity, activity.id)
            detectedConnection()
        } catch (error: ImportCreateError) {
            when {
                // A subscription limit ends this row with SubscriptionLimitError, and the row
                // stays queued with no error recorded.
                ClientRepository.isSubscriptionLimitError(error) -> throw SubscriptionLimitError
                ClientRepository.isAlreadyExistsError(error) -> resolveExistingActivity(activity)
                else -> {
                    val suffix = error.apiCode?.let { " (code=$it)" }.orEmpty()
                    loggingService.error(
                        getScopeName(),
                        "Import activity ${activity.id} failed with ${error.statusCode}$suffix",
                        error
                    )
                    // For any other create error, the row stays queued with its status code and
                    // message, and the method returns normally.
                    localImportActivityDataSource.updateImportActivityError(
                        id = activity.id,
                        code = error.statusCode,
                        message = error.message
                    )
                }
            }
        } catch (error: ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    /**
     * Lookup failures other than connection, rate-limit and cancellation errors become null, so
     * the row is still moved to the imported store.
     */
    private suspend fun resolveExistingActivity(activity: ImportActivity) {
        val resolvedId = try {
            findExistingActivityId(activity)
        } catch (e: ConnectionError) {
            detectedConnectionError()
            throw e
        } catch (e: TooManyRequests) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            loggingService.error(
                getScopeName(),
                "Import activity ${activity.id} existing-id lookup failed: ${e.message}"
            )
            null
        }
        if (resolvedId == null) {
            loggingService.info(
                getScopeName(),
                "Import activity ${activity.id} already exists but no remote match found, keeping the queued id"
            )
        }
        // With no remote match, the queued id is stored as the imported id.
        storeAsImported(activity, resolvedId ?: activity.id)
    }

    /**
     * Returns the id of the first search result whose trimmed name equals the trimmed name
     * ignoring case, or null when nothing matches.
     */
    private suspend fun findExistingActivityId(activity: ImportActivity): String? {
        val trimmedName = activity.name.trim()
        return remoteActivityDataSource.findActivitiesByName(trimmedName)
            .firstOrNull { it.name.trim().equals(trimmedName, ignoreCase = true) }
            ?.activityId
    }

    private suspend fun storeAsImported(activity: ImportActivity, importedId: String) {
        localImportedActivityDataSource.saveImportedActivity(
            ImportedActivity(
                id = importedId,
                name = activity.name,
                code = activity.code,
                ownerPersonId = activity.personId,
                createdAt = activity.createdAt,
            ),
        )
        // The queue row is deleted only after the imported record is saved, so a failed save
        // leaves the row queued.
        localImportActivityDataSource.deleteImportActivities(arrayOf(activity.id))
    }
}
