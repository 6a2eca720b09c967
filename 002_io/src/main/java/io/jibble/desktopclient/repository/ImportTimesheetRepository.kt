/*
 * Queues imported timesheet rows in local storage and uploads them to the remote backend for one
 * person at a time, recording a status code and message on any row that cannot be sent. A drain
 * first builds lower-cased name or key to id maps for activities, people and projects, starting
 * from locally stored imported entities and loading organization pages remotely only when some
 * pending row is still unmatched. Rows are then resolved against those maps: unmatched rows are
 * stored as failed and the rest are uploaded one by one through the drain loop, as an hour entry
 * or as a clock-in/clock-out pair. Uploaded rows are deleted locally, and the in-memory
 * inPostedIds set lives for one drain so a clock-in is never posted twice.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.ImportTimesheet
import io.jibble.desktopclient.domain.ImportedActivity
import io.jibble.desktopclient.domain.ImportedPerson
import io.jibble.desktopclient.domain.ImportedProject
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryPlatform
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.TimesheetImportMode
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.db.LocalImportTimesheetDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedActivityDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedProjectDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteActivityDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteHourEntryDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteProjectDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteTimeEntryDataSource
import io.jibble.desktopclient.utils.error.JibbleError

import java.util.LinkedHashMap

import org.koin.core.component.getScopeName

/**
 * Holds the remote and local data sources for import timesheets; every public method is scoped by
 * personId, and most are direct delegations to the local import stores.
 */
class ImportTimesheetRepository(
    private val remoteHourEntryDataSource: RemoteHourEntryDataSource,
    private val remoteTimeEntryDataSource: RemoteTimeEntryDataSource,
    internal val remoteActivityDataSource: RemoteActivityDataSource,
    internal val remotePersonDataSource: RemotePersonDataSource,
    internal val remoteProjectDataSource: RemoteProjectDataSource,
    private val localImportTimesheetDataSource: LocalImportTimesheetDataSource,
    private val localImportedPersonDataSource: LocalImportedPersonDataSource,
    private val localImportedProjectDataSource: LocalImportedProjectDataSource,
    private val localImportedActivityDataSource: LocalImportedActivityDataSource,
    private val importDrainLoop: ImportDrainLoop,
    private val loggingService: LoggingService,
) : RepositoryProvider() {

    suspend fun enqueueImportTimesheets(timesheets: List<ImportTimesheet>) {
        localImportTimesheetDataSource.saveImportTimesheets(timesheets)
    }

    suspend fun getPendingImportTimesheetsCount(personId: String): Int {
        return localImportTimesheetDataSource.getPendingCount(personId)
    }

    suspend fun getFailedImportTimesheetsCount(personId: String): Int {
        return localImportTimesheetDataSource.getFailedCount(personId)
    }

    suspend fun getInterruptedImportTimesheetsCount(personId: String): Int {
        return localImportTimesheetDataSource.getInterruptedCount(personId)
    }

    suspend fun resetFailedImportTimesheets(personId: String) {
        localImportTimesheetDataSource.resetImportTimesheetErrors(personId)
    }

    suspend fun clearImportTimesheets(personId: String) {
        localImportTimesheetDataSource.deleteImportTimesheetsForPerson(personId)
    }

    suspend fun loadImportedPeople(personId: String): List<ImportedPerson> = localImportedPersonDataSource.loadImportedPeople(personId)

    suspend fun loadImportedProjects(personId: String): List<ImportedProject> = localImportedProjectDataSource.loadImportedProjects(personId)

    suspend fun loadImportedActivities(personId: String): List<ImportedActivity> = localImportedActivityDataSource.loadImportedActivities(personId)

    /**
     * Deletes the imported people, projects and activities for this person, in that order, so the
     * next lookup starts from an empty local snapshot.
     */
    suspend fun clearImportedEntities(personId: String) {
        localImportedPersonDataSource.deleteImportedPeopleForPerson(personId)
        localImportedProjectDataSource.deleteImportedProjectsForPerson(personId)
        localImportedActivityDataSource.deleteImportedActivitiesForPerson(personId)
    }

    /**
     * Drains pending import timesheets for [personId] in two phases:
     *
     * 1. Organization lookups - activities, people, then projects, each run through the drain loop.
     * 2. Uploads - one drain action per resolved timesheet row.
     *
     * When the drain stops, the rows still pending are stored as failed.
     */
    suspend fun drainImportTimesheets(personId: String, platform: TimeEntryPlatform, onRowProcessed: (suspend (Int) -> Unit)?) {
        // Pending rows are loaded once here; both phases work from this snapshot, so a row's
        // inPosted flag reflects storage at the time of loading.
        val pending = localImportTimesheetDataSource.loadPendingImportTimesheets(personId)
        // With nothing pending the method returns before clearing inPostedIds or running any
        // lookup, so no remote calls are made.
        if (pending.isEmpty()) return

        // inPostedIds is an instance field, so it is reset here to hold only the ids posted during
        // this drain.
        inPostedIds.clear()

        try {
            // -- Phase 1: organization lookups -----------------------------------------------------------------------------------
            val activityIdsByName = activityLookup(personId, pending)
            // The person lookup returns one map holding both names and emails as keys, which lets
            // a personKey match either form.
            val personIdsByKey = personLookup(personId, pending)
            val projectIdsByName = projectLookup(personId, pending)

            // -- Phase 2: per-timesheet uploads -----------------------------------------------------------------------------------
            val resolved = resolveRows(pending, personIdsByKey, projectIdsByName, activityIdsByName, onRowProcessed)

            // Booleans sort with true above false and the sort is stable, so rows whose clock-in
            // was already posted come first while each group keeps its loaded order.
            val rows = resolved.sortedByDescending { it.timesheet.inPosted }
            importDrainLoop.drain(rows, "Import timesheets") { row ->
                uploadSingleTimesheet(row, platform)
                // Progress is reported after uploadSingleTimesheet returns, which also happens
                // when it stored a client error on the row instead of throwing.
                onRowProcessed?.invoke(1)
            }
        } catch (drainStopped: JibbleError.ImportDrainStopped) {
            // Only ImportDrainStopped is caught; any other exception propagates to the caller
            // without marking rows.
            storePendingRowsAsFailed(personId, drainStopped)
        }
    }

    private suspend fun storePendingRowsAsFailed(personId: String, drainStopped: JibbleError.ImportDrainStopped) {
        // Storage is reloaded rather than reusing the drain's snapshot, so rows already uploaded
        // and deleted are not marked; every row still returned gets the stop's status code and
        // message.
        val pending = localImportTimesheetDataSource.loadPendingImportTimesheets(personId)
        pending.forEach { timesheet ->
            localImportTimesheetDataSource.updateImportTimesheetError(
                timesheet.id,
                drainStopped.statusCode,
                drainStopped.message,
            )
        }
    }

    /**
     * Builds a key to person id map where local imported people take precedence over organization
     * people.
     */
    private suspend fun personLookup(personId: String, pending: List<ImportTimesheet>): Map<String, String> {
        val personIdsByKey = LinkedHashMap<String, String>()

        val importedPeople: List<ImportedPerson> = localImportedPersonDataSource.loadImportedPeople(personId)
        importedPeople.forEach { person ->
            personIdsByKey.putIfAbsent(person.fullName.trim().lowercase(), person.id)
            person.email?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.lowercase()
                ?.let { email -> personIdsByKey.put(email, person.id) }
        }

        // Organization people are only needed for keys missing from the local snapshot.
        val anyUnresolved = pending.any { !personIdsByKey.containsKey(it.personKey.trim().lowercase()) }
        // Keys are normalised the same way as in resolveRows (trim, then lowercase), so a pending
        // key " Bob " matches the stored "bob".
        if (!anyUnresolved) return personIdsByKey

        organizationLookup("Import timesheets people lookup") {
            // The remote pages are loaded inside organizationLookup, so they go through the drain
            // loop and its failure handling like an upload would.
            val remotePeople = importDrainLoop.loadAllPages("Organization people", OrganizationPersonPageLoader())
            remotePeople.forEach { person ->
                personIdsByKey.putIfAbsent(person.name.trim().lowercase(), person.uuid)
                person.email?.trim()
                    ?.takeIf { it.isNotBlank() }
                    ?.lowercase()
                    ?.let { email -> personIdsByKey.putIfAbsent(email, person.uuid) }
            }
        }
        return personIdsByKey
    }

    private suspend fun projectLookup(personId: String, pending: List<ImportTimesheet>): MutableMap<String, String> {
        val importedProjects = localImportedProjectDataSource.loadImportedProjects(personId)
        // associate keeps the last id when two imported projects share a normalised name.
        val projectIdsByName = importedProjects.associate { it.name.trim().lowercase() to it.id }.toMutableMap()
        // Blank or null project names are ignored here, so rows without a project never trigger a
        // remote load.
        val unresolvedProjectNames =
            pending
                .mapNotNull { it.projectName?.trim()?.lowercase() }
                .filter { it.isNotBlank() && !projectIdsByName.containsKey(it) }
        if (unresolvedProjectNames.isEmpty()) {
            return projectIdsByName
        }

        organizationLookup("Import timesheets project lookup") {
            importDrainLoop
                .loadAllPages("Organization projects", OrganizationProjectPageLoader())
                .forEach { project ->
                    projectIdsByName.putIfAbsent(project.name.trim().lowercase(), project.projectId)
                }
        }
        return projectIdsByName
    }

    private suspend fun activityLookup(personId: String, pending: List<ImportTimesheet>): MutableMap<String, String> {
        val importedActivities = localImportedActivityDataSource.loadImportedActivities(personId)
        // Same scheme as projectLookup: local activities first, duplicates resolved by the last
        // one loaded.
        val activityIdsByName = importedActivities.associate { it.name.trim().lowercase() to it.id }.toMutableMap()
        val unresolvedActivityNames =
            pending
                .mapNotNull { it.activityName?.trim()?.lowercase() }
                .filter { it.isNotBlank() && !activityIdsByName.containsKey(it) }
        if (unresolvedActivityNames.isEmpty()) {
            return activityIdsByName
        }

        organizationLookup("Import timesheets activity lookup") {
            importDrainLoop
                .loadAllPages("Organization activities", OrganizationActivityPageLoader())
                .forEach { activity ->
                    activityIdsByName.putIfAbsent(activity.name.trim().lowercase(), activity.activityId)
                }
        }
        return activityIdsByName
    }

    /**
     * Runs fetch as the only item of a one-element drain, so a lookup failure can surface as
     * ImportDrainStopped and stop the whole drain before any upload starts; fetch writes into the
     * caller's map through its closure.
     */
    private suspend fun organizationLookup(logLabel: String, fetch: suspend () -> Unit) {
        importDrainLoop.drain(listOf(Unit), logLabel, OrganizationLookupRunner(fetch))
    }

    private suspend fun resolveRows(
        pending: List<ImportTimesheet>,
        personIdsByKey: Map<String, String>,
        projectIdsByName: Map<String, String>,
        activityIdsByName: Map<String, String>,
        onRowProcessed: (suspend (Int) -> Unit)?,
    ): List<ResolvedTimesheet> {
        val resolved = mutableListOf<ResolvedTimesheet>()
        for (timesheet in pending) {
            // The checks below run in a fixed order, so a row missing both its person and its
            // project is reported only as "Person not found".
            val personKey = timesheet.personKey.trim().lowercase()
            val resolvedPersonId: String? = personIdsByKey[personKey]
            // A blank project or activity name is treated as absent: the row is still uploaded,
            // just without that field.
            val projectName = timesheet.projectName?.trim()?.takeIf { it.isNotBlank() }
            val projectId = projectName?.let { projectIdsByName[it.lowercase()] }
            val activityName = timesheet.activityName?.trim()?.takeIf { it.isNotBlank() }
            val activityId = activityName?.let { activityIdsByName[it.lowercase()] }
            when {
                resolvedPersonId == null -> markUnresolved(timesheet, "Person not found", onRowProcessed)
                projectName != null && projectId == null -> markUnresolved(timesheet, "Project not found", onRowProcessed)
                activityName != null && activityId == null -> markUnresolved(timesheet, "Activity not found", onRowProcessed)
                else -> resolved.add(ResolvedTimesheet(timesheet, resolvedPersonId, projectId, activityId))
            }
        }
        return resolved
    }

    private suspend fun markUnresolved(timesheet: ImportTimesheet, message: String, onRowProcessed: (suspend (Int) -> Unit)?) {
        // Unresolved rows are stored with status 404 and counted as processed, so progress totals
        // include them even though they never reach the drain loop.
        storeAsFailed(timesheet, 404, message)
        onRowProcessed?.invoke(1)
    }

    private suspend fun uploadSingleTimesheet(row: ResolvedTimesheet, platform: TimeEntryPlatform) {
        val timesheet = row.timesheet
        try {
            // Hour-entry rows make one remote call; every other mode is posted as a clock-in
            // followed by a clock-out.
            if (timesheet.mode == TimesheetImportMode.HOUR_ENTRIES) {
                val entry =
                    HourEntry(
                        id = timesheet.inEntryId ?: timesheet.id,
                        activity = row.activityId?.let { Activity(it, timesheet.activityName.orEmpty(), "") },
                        project = row.projectId?.let { Project(projectId = it, name = timesheet.projectName.orEmpty()) },
                        note = timesheet.note,
                        date = DateTime(timesheet.date.orEmpty(), 1),
                        duration = TimeSpan((timesheet.durationMinutes ?: 0) * 60),
                        clientType = "Desktop",
                        metaData = platform,
                    )
                remoteHourEntryDataSource.createImportHourEntry(entry, row.entryPersonId)
            } else {
                // Skip the IN post when it was already posted, either in an earlier drain or in this one;
                // only the OUT slot is posted then.
                val alreadyPosted = timesheet.inPosted || inPostedIds.contains(timesheet.id)
                if (!alreadyPosted) {
                    val inEntry =
                        TimeEntry(
                            person = Person(row.entryPersonId),
                            action = TimeEntry.CLOCK_IN,
                            time = timesheet.inTime,
                            note = timesheet.note,
                        )
                    inEntry.project = row.projectId?.let { Project(projectId = it, name = timesheet.projectName.orEmpty()) }
                    inEntry.activity = row.activityId?.let { Activity(it, timesheet.activityName.orEmpty(), "") }
                    // The clock-in and clock-out slots carry the same offset.
                    inEntry.timeEntryId = timesheet.inEntryId
                    inEntry.isOffline = true
                    inEntry.offset = timesheet.offsetIso?.let { TimeSpan(it) }
                    inEntry.clientType = "Desktop"
                    inEntry.metaData = platform
                    // A duplicate IN is ignored by postTimeEntry, so the row continues with the OUT post.
                    postTimeEntry(inEntry)
                    // The flag is stored before the clock-out is posted, so if the clock-out fails
                    // a later drain posts only the clock-out.
                    localImportTimesheetDataSource.markInPosted(timesheet.id)
                    inPostedIds.add(timesheet.id)
                }
                val outEntry =
                    TimeEntry(
                        person = Person(row.entryPersonId),
                        action = TimeEntry.CLOCK_OUT,
                        time = timesheet.outTime,
                    )
                outEntry.timeEntryId = timesheet.outEntryId
                outEntry.isOffline = true
                outEntry.offset = timesheet.offsetIso?.let { TimeSpan(it) }
                outEntry.clientType = "Desktop"
                outEntry.metaData = platform
                postTimeEntry(outEntry)
            }
            // The row is deleted only after every post for it has succeeded, so a thrown error
            // leaves it in storage.
            localImportTimesheetDataSource.deleteImportTimesheets(arrayOf(timesheet.id))
            detectedConnection()
        } catch (e: JibbleError.ImportCreateError) {
            // Import and time-entry client errors are recorded on the row and swallowed, so the
            // drain moves on to the next row.
            storeAsFailed(timesheet, e.statusCode, e.message, e.apiCode, e)
        } catch (e: JibbleError.TimeEntryClientError) {
            storeAsFailed(timesheet, e.statusCode, e.message, e.apiCode, e)
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            // Connection errors are rethrown after being reported, leaving the row pending and
            // handing the failure to the drain loop.
            throw e
        }
    }

    /**
     * Posts a single time entry. A `duplicate_time_entry` error from the backend is treated as success.
     */
    private suspend fun postTimeEntry(timeEntry: TimeEntry) {
        try {
            // Any other TimeEntryClientError is rethrown to uploadSingleTimesheet, which stores it
            // on the row.
            remoteTimeEntryDataSource.saveTimeEntry(timeEntry)
        } catch (e: JibbleError.TimeEntryClientError) {
            if (e.apiCode != "duplicate_time_entry") throw e
        }
    }

    /**
     * Ids whose clock-in was posted during the current drain; cleared at the start of each
     * drainImportTimesheets call.
     */
    private val inPostedIds: MutableSet<String> = mutableSetOf()

    private suspend fun storeAsFailed(
        timesheet: ImportTimesheet,
        statusCode: Int,
        message: String?,
        apiCode: String? = null,
        error: Error = Error(message),
    ) {
        // The suffix is added only for a non-blank apiCode, for example "duplicate" gives "
        // (code=duplicate)", so log lines without a code end at the status.
        val codeSuffix = if (apiCode.isNullOrBlank()) "" else " (code=$apiCode)"
        // When no error is passed, a new Error built from the message is logged in its place.
        loggingService.error(getScopeName(), "Import timesheet ${timesheet.id} failed with $statusCode$codeSuffix: $message", error)
        // Only the status code and message are stored on the row; the apiCode appears just in the
        // log.
        localImportTimesheetDataSource.updateImportTimesheetError(timesheet.id, statusCode, message)
    }

    companion object

    /**
     * A pending row with its ids resolved; projectId and activityId are null only when the row
     * named no project or activity, because a named but unmatched one is rejected in resolveRows.
     */
    private class ResolvedTimesheet(
        val timesheet: ImportTimesheet,
        val entryPersonId: String,
        val projectId: String?,
        val activityId: String?,
    )
}
