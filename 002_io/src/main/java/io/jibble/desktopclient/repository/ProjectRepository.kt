/*
 * Loads project lists from the server and runs a local queue of projects to import.
 * drainImportProjects reads the person's pending rows and hands them to importDrainLoop, which
 * calls uploadSingleProject for each row. A successful create copies the row into the imported
 * table and removes it from the queue. An "already exists" reply makes the code look up the
 * server's id by name, and other create errors are stored on the queued row. The connection state
 * is reported through detectedConnection and detectedConnectionError around each remote call.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.ImportProject
import io.jibble.desktopclient.domain.ImportedProject
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.db.LocalImportProjectDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedProjectDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteProjectDataSource
import io.jibble.desktopclient.utils.error.JibbleError
import java.util.concurrent.CancellationException
import org.koin.core.component.getScopeName

class ProjectRepository(
    private val remoteProjectDataSource: RemoteProjectDataSource,
    private val localImportProjectDataSource: LocalImportProjectDataSource,
    private val localImportedProjectDataSource: LocalImportedProjectDataSource,
    private val importDrainLoop: ImportDrainLoop,
    private val loggingService: LoggingService,
) : RepositoryProvider() {

    suspend fun getProjects(
        personUuid: String,
        searchTerm: String?
    ): List<Project> {
        // A null search term is sent as an empty string, so the remote source always gets a
        // non-null term.
        return remoteProjectDataSource.getProjects(personUuid, searchTerm.orEmpty())
    }

    suspend fun getOrganizationProjects(): List<Project> {
        return try {
            // loadAllPages calls the lambda with a page number and a page size and collects the
            // results. The connection is marked as working only after every page has loaded. A
            // ConnectionError is flagged and then rethrown, so callers still see the failure.
            val result = importDrainLoop.loadAllPages("Organization projects") { page, pageSize ->
                remoteProjectDataSource.getOrganizationProjects(page, pageSize)
            }
            detectedConnection()
            result
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    suspend fun enqueueImportProjects(projects: List<ImportProject>) {
        localImportProjectDataSource.saveImportProjects(projects)
    }

    suspend fun getQueuedImportProjects(personId: String): List<ImportProject> {
        return localImportProjectDataSource.loadPendingImportProjects(personId)
    }

    suspend fun getPendingImportProjectsCount(personId: String): Int {
        return localImportProjectDataSource.getPendingCount(personId)
    }

    suspend fun getFailedImportProjectsCount(personId: String): Int {
        return localImportProjectDataSource.getFailedCount(personId)
    }

    suspend fun getInterruptedImportProjectsCount(personId: String): Int {
        return localImportProjectDataSource.getInterruptedCount(personId)
    }

    suspend fun resetFailedImportProjects(personId: String) {
        localImportProjectDataSource.resetImportProjectErrors(personId)
    }

    suspend fun reassignImportClientId(queuedClientId: String, existingClientId: String) {
        localImportProjectDataSource.reassignClientId(queuedClientId, existingClientId)
    }

    suspend fun clearImportProjects(personId: String) {
        localImportProjectDataSource.deleteImportProjectsForPerson(personId)
    }

    suspend fun drainImportProjects(
        personId: String,
        onRowProcessed: (suspend (rowsUploaded: Int) -> Unit)?
    ) {
        val pending = localImportProjectDataSource.loadPendingImportProjects(personId)
        // An empty queue returns here, so importDrainLoop is never started with no rows.
        if (pending.isEmpty()) return

        try {
            importDrainLoop.drain(
                pending,
                "Import projects"
            ) { project ->
                uploadSingleProject(project)
                // The callback runs only when uploadSingleProject returns normally. That includes
                // rows whose create error was stored on the row. A row whose upload throws does
                // not call it.
                onRowProcessed?.invoke(1)
            }
        } catch (error: JibbleError.ImportDrainStopped) {
            // After the loop stops early, every row still pending gets the stop error's status
            // code and message.
            storePendingRowsAsFailed(personId, error)
        }
    }

    private suspend fun storePendingRowsAsFailed(
        personId: String,
        error: JibbleError.ImportDrainStopped
    ) {
        // The pending rows are loaded again instead of reusing the first list. Rows already
        // uploaded have been deleted by then, so only the leftover rows are marked.
        localImportProjectDataSource.loadPendingImportProjects(personId).forEach { pending ->
            localImportProjectDataSource.updateImportProjectError(
                id = pending.id,
                code = error.statusCode,
                message = error.message
            )
        }
    }

    private suspend fun uploadSingleProject(project: ImportProject) {
        // The queued row is deleted only after the imported copy has been saved. If a step fails
        // before the delete, the row stays in the queue.
        try {
            remoteProjectDataSource.createProject(project)
            localImportedProjectDataSource.saveImportedProject(
                ImportedProject(project.id, project.name, project.code, project.personId, project.createdAt)
            )
            localImportProjectDataSource.deleteImportProjects(arrayOf(project.id))
            detectedConnection()
        } catch (error: JibbleError.ImportCreateError) {
            when {
                // A subscription-limit error leaves this method as SubscriptionLimitError. The row
                // keeps its queued state and onRowProcessed is not called for it.
                ClientRepository.isSubscriptionLimitError(error) ->
                    throw JibbleError.SubscriptionLimitError

                ClientRepository.isAlreadyExistsError(error) -> {
                    resolveExistingProject(project)
                }

                else -> {
                    // Any other create error is logged, with the API code when there is one, and
                    // written onto the row. Nothing is thrown, so the drain moves on to the next
                    // row.
                    loggingService.error(
                        tag = getScopeName(),
                        message = "Import project ${project.id} failed with ${error.statusCode}" +
                            (error.apiCode?.let { " (code=$it)" }.orEmpty()),
                        throwable = error
                    )
                    localImportProjectDataSource.updateImportProjectError(
                        id = project.id,
                        code = error.statusCode,
                        message = error.message
                    )
                }
            }
        } catch (error: JibbleError.ConnectionError) {
            // Connection errors are flagged and rethrown so the drain loop can react to them.
            detectedConnectionError()
            throw error
        }
    }

    /**
     * Mark the queued row as imported under the real server id. The create call
     * only returns "already exists", so ask the server which row holds the
     * requested name, falling back to the queued id when none matches.
     */
    private suspend fun resolveExistingProject(project: ImportProject) {
        val existingProjectId = runCatching {
            findExistingProjectId(project)
        }.getOrElse { error ->
            if (error is JibbleError.ConnectionError) {
                detectedConnectionError()
                throw error
            }
            if (error is JibbleError.TooManyRequests || error is CancellationException) throw error
            loggingService.error(
                tag = getScopeName(),
                message = "Import project ${project.id} existing-id lookup failed: ${error.message}"
            )
            null
        }

        if (existingProjectId == null) {
            loggingService.info(
                tag = getScopeName(),
                message = "Import project ${project.id} already exists but no remote match found, keeping the queued id"
            )
        }

        localImportedProjectDataSource.saveImportedProject(
            ImportedProject(
                existingProjectId ?: project.id,
                project.name,
                project.code,
                project.personId,
                project.createdAt
            )
        )
        localImportProjectDataSource.deleteImportProjects(arrayOf(project.id))
    }

    private suspend fun findExistingProjectId(project: ImportProject): String? {
        // Both sides are trimmed and compared without case, and the first match wins. For example,
        // the queued name "  Alpha " becomes "Alpha". With server results "Alpha Beta" and
        // "alpha", only "alpha" matches. With no match, the result is null.
        val name = project.name.trim()
        val matches = remoteProjectDataSource.findProjectsByName(name)
        return matches.firstOrNull { it.name.trim().equals(name, ignoreCase = true) }?.projectId
    }
}
