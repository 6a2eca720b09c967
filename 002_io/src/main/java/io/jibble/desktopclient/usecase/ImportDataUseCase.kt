/*
 * Imports a person's queued clients, projects, groups, people, activities and timesheets by
 * handing each queue to its repository to drain, then archives imported people once no timesheets
 * remain pending or interrupted. A single mutex lets only one drain run at a time, and a caller
 * that finds it held only gets the current summary. Progress is counted in one shared counter and
 * reported on the main dispatcher, while repository work runs on the IO dispatcher. When a drain
 * ends, a summary is built from counts re-read from the repositories and the drained notification
 * is published.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.ImportSummary
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.ClientRepository
import io.jibble.desktopclient.repository.ImportTimesheetRepository
import io.jibble.desktopclient.repository.PersonGroupRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.utils.error.JibbleError
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds every import repository, so the counting helpers below can add up pending, interrupted and
 * failed rows across all six entity queues.
 */
class ImportDataUseCase(
    internal val clientRepository: ClientRepository,
    internal val projectRepository: ProjectRepository,
    internal val personGroupRepository: PersonGroupRepository, 
    internal val personRepository: PersonRepository,
    internal val activityRepository: ActivityRepository,
    internal val importTimesheetRepository: ImportTimesheetRepository,
    private val setTimeEntryMetadataUseCase: SetTimeEntryMetadataUseCase,
    private val pubSubService: PubSubServiceContract,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    /**
     * Held for the whole of a drain in importQueuedData, so isImportRunning reports true while a
     * drain is in progress.
     */
    private val importMutex = Mutex()

    /**
     * True when any queued row is pending or interrupted, or any imported person still waits for
     * archiving. For example, 0 pending, 2 interrupted and 0 archive-pending gives 2 > 0, which is
     * true.
     */
    suspend fun hasResumableImports(personId: String): Boolean = withContext(ioDispatcher) {
        val unfinishedQueuedCount = pendingCount(personId) + interruptedCount(personId)
        unfinishedQueuedCount + personRepository.getArchivePendingImportedPeopleCount(personId)
    } > 0

    fun isImportRunning(): Boolean = importMutex.isLocked

    /**
     * Empties every queue for the person and also clears imported entities, so nothing is left to
     * resume. The trailing Unit makes the function return Unit rather than the result of the last
     * repository call.
     */
    suspend fun cancelQueuedImports(personId: String) = withContext(ioDispatcher) {
        clientRepository.clearImportClients(personId)
        projectRepository.clearImportProjects(personId)
        personGroupRepository.clearImportGroups(personId)
        personRepository.clearImportPeople(personId)
        activityRepository.clearImportActivities(personId)
        importTimesheetRepository.clearImportTimesheets(personId)
        importTimesheetRepository.clearImportedEntities(personId)
        Unit
    }

    /**
     * Moves failed rows in every queue back for another attempt, then runs a normal drain. The
     * reset happens before the mutex is taken.
     */
    suspend fun retryFailedImports(
        personId: String,
        onProgress: suspend (completedCount: Int, totalCount: Int) -> Unit,
    ): ImportSummary {
        withContext(ioDispatcher) {
            clientRepository.resetFailedImportClients(personId)
            projectRepository.resetFailedImportProjects(personId)
            personGroupRepository.resetFailedImportGroups(personId)
            personRepository.resetFailedImportPeople(personId)
            activityRepository.resetFailedImportActivities(personId)
            importTimesheetRepository.resetFailedImportTimesheets(personId)
        }
        return importQueuedData(personId, onProgress)
    }

    suspend fun importQueuedData(
        personId: String,
        onProgress: suspend (completedCount: Int, totalCount: Int) -> Unit,
    ): ImportSummary {
        // Read before the mutex is acquired. If it is already held, this call still waits its
        // turn, but it only reports state and does not publish.
        val startedWhileQuitting = importMutex.isLocked
        val summary = importMutex.withLock {
            if (startedWhileQuitting) {
                return@withLock currentSummary(personId, 0) // another import held the lock; only report the current state
            }
            // Counted once, before anything is drained. This figure becomes the summary's planned
            // total, and the archive rows are left out of it.
            val pendingCount = withContext(ioDispatcher) {
                pendingCount(personId)
            }
            // Progress uses a larger total that includes archive work, because the archive step
            // also reports rows through onRowProcessed.
            val totalCount = pendingCount + withContext(ioDispatcher) {
                archiveCount(personId)
            }
            // One counter is shared by every drain's callback, so progress keeps rising across the
            // entity types instead of restarting at each type.
            val completedCount = AtomicInteger(0)
            var subscriptionReachedLimit = false
            withContext(mainDispatcher) {
                onProgress(0, totalCount)
            }
            // The drains run one after another in a fixed order. A SubscriptionLimitError thrown
            // anywhere skips every later stage, including archiving.
            withContext(ioDispatcher) {
                try {
                    // When a queued client matches an existing one, the callback receives both ids
                    // so references to the queued id can be reassigned.
                    clientRepository.drainImportClients(
                        personId = personId,
                        onRowProcessed = { _ ->
                            withContext(mainDispatcher) { onProgress(completedCount.incrementAndGet(), totalCount) }
                        },
                        onClientRemapped = { queuedId, existingId ->
                            importQueuedDataReassign(queuedId, existingId)
                        },
                    )
                    projectRepository.drainImportProjects(
                        personId = personId,
                        onRowProcessed = { _ ->
                            withContext(mainDispatcher) { onProgress(completedCount.incrementAndGet(), totalCount) }
                        },
                    )
                    // Group remaps get the same pair of ids as client remaps.
                    personGroupRepository.drainImportGroups(
                        personId = personId,
                        onRowProcessed = { _ ->
                            withContext(mainDispatcher) { onProgress(completedCount.incrementAndGet(), totalCount) }
                        },
                        onGroupRemapped = { queuedId, existingId ->
                            ReassignImportGroup(queuedId, existingId)
                        },
                    )
                    personRepository.drainImportPeople(
                        personId = personId,
                        onRowProcessed = { _ ->
                            withContext(mainDispatcher) { onProgress(completedCount.incrementAndGet(), totalCount) }
                        },
                    )
                    activityRepository.drainImportActivities(
                        personId = personId,
                        onRowProcessed = { _ ->
                            withContext(mainDispatcher) { onProgress(completedCount.incrementAndGet(), totalCount) }
                        },
                    )
                    // Timesheets are sent with the platform metadata taken from
                    // setTimeEntryMetadataUseCase.
                    importTimesheetRepository.drainImportTimesheets(
                        personId = personId,
                        platform = setTimeEntryMetadataUseCase.platformMetaData(),
                        onRowProcessed = { _ ->
                            withContext(mainDispatcher) { onProgress(completedCount.incrementAndGet(), totalCount) }
                        },
                    )
                    // Runs last, and only does anything once the timesheet queue has no pending or
                    // interrupted rows.
                    archiveImportedPeopleIfTimesheetsDone(
                        b2BPersonId = personId,
                        onRowProcessed = { _ ->
                            withContext(mainDispatcher) { onProgress(completedCount.incrementAndGet(), totalCount) }
                        },
                    )
                } catch (_: JibbleError.SubscriptionLimitError) {
                    // stop draining; the remaining rows stay queued and the summary reports the limit
                    subscriptionReachedLimit = true
                }
            }
            // Pending and failed counts are read again after the drain. The limit flag is then
            // copied into the summary.
            val summary = currentSummary(personId, pendingCount)
                .copy(subscriptionLimitReached = subscriptionReachedLimit)
            // Imported entities are cleared only when nothing failed, nothing is pending and no
            // imported person still waits for archiving. Otherwise they are kept for a later retry
            // or resume.
            if (summary.failedCount == 0 && summary.pendingCount == 0) {
                withContext(ioDispatcher) {
                    if (personRepository.getArchivePendingImportedPeopleCount(personId) == 0) {
                        importTimesheetRepository.clearImportedEntities(personId)
                    }
                }
            }
            summary
        }
        // outside the mutex
        if (!startedWhileQuitting) {
            // Published after the mutex is released, with no payload, and skipped for report-only
            // calls.
            pubSubService.publish(PubSubNotification.ImportQueueDrained, null)
        }
        return summary
    }

    /**
     * Returns early if any timesheet is still pending or interrupted. Otherwise it archives the
     * imported people and reports each row.
     */
    private suspend fun archiveImportedPeopleIfTimesheetsDone(
        b2BPersonId: String,
        onRowProcessed: suspend (completedCount: Int) -> Unit,
    ) {
        if (importTimesheetRepository.getPendingImportTimesheetsCount(b2BPersonId) > 0) return
        if (importTimesheetRepository.getInterruptedImportTimesheetsCount(b2BPersonId) > 0) return
        personRepository.archiveImportedPeople(b2BPersonId, onRowProcessed)
    }

    /**
     * Adds up the pending rows across all six queues. It does not switch dispatcher itself, so
     * callers wrap it in the IO context.
     */
    private suspend fun pendingCount(b2BPersonId: String): Int =
        clientRepository.getPendingImportClientsCount(b2BPersonId) +
            projectRepository.getPendingImportProjectsCount(b2BPersonId) +
            personGroupRepository.getPendingImportGroupsCount(b2BPersonId) +
            personRepository.getPendingImportPeopleCount(b2BPersonId) +
            activityRepository.getPendingImportActivitiesCount(b2BPersonId) +
            importTimesheetRepository.getPendingImportTimesheetsCount(b2BPersonId)

    /**
     * Adds people waiting to be archived and imported people whose archiving is pending.
     */
    private suspend fun archiveCount(b2BPersonId: String): Int =
        personRepository.getPendingArchiveImportPeopleCount(b2BPersonId) +
            personRepository.getArchivePendingImportedPeopleCount(b2BPersonId)

    /**
     * Adds up interrupted rows across all six queues. Only hasResumableImports uses it.
     */
    private suspend fun interruptedCount(b2BPersonId: String): Int =
        clientRepository.getInterruptedImportClientsCount(b2BPersonId) +
            projectRepository.getInterruptedImportProjectsCount(b2BPersonId) +
            personGroupRepository.getInterruptedImportGroupsCount(b2BPersonId) +
            personRepository.getInterruptedImportPeopleCount(b2BPersonId) +
            activityRepository.getInterruptedImportActivitiesCount(b2BPersonId) +
            importTimesheetRepository.getInterruptedImportTimesheetsCount(b2BPersonId)

    private suspend fun getFailedImportsCount(b2BPersonId: String): Int = withContext(ioDispatcher) {
        clientRepository.getFailedImportClientsCount(b2BPersonId) +
            projectRepository.getFailedImportProjectsCount(b2BPersonId) +
            personGroupRepository.getFailedImportGroupsCount(b2BPersonId) +
            personRepository.getFailedImportPeopleCount(b2BPersonId) +
            activityRepository.getFailedImportActivitiesCount(b2BPersonId) +
            importTimesheetRepository.getFailedImportTimesheetsCount(b2BPersonId)
    }

    /**
     * Whatever is neither failed nor still pending counts as created, floored at zero. For
     * example, planned 10, failed 2 and pending 3 gives 5 created. With planned 0, as in the
     * report-only path, the result is always 0.
     */
    private suspend fun currentSummary(b2BPersonId: String, planned: Int): ImportSummary {
        val failedCount = getFailedImportsCount(b2BPersonId)
        val pending = withContext(ioDispatcher) { pendingCount(b2BPersonId) }
        return ImportSummary(
            totalCount = planned,
            createdCount = (planned - failedCount - pending).coerceAtLeast(0),
            failedCount = failedCount,
            pendingCount = pending,
        )
    }
}
