package io.jibble.desktopclient.usecase

import dev.icerock.moko.resources.format
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ActivityImportMode
import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ImportTimesheet
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.Spreadsheet
import io.jibble.desktopclient.domain.SpreadsheetSheet
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.TimesheetBlockingIssues
import io.jibble.desktopclient.domain.TimesheetImportMode
import io.jibble.desktopclient.domain.TimesheetScan
import io.jibble.desktopclient.extension.cellAt
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.ImportTimesheetRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class TimesheetsImportUseCase(
    private val importTimesheetRepository: ImportTimesheetRepository,
    private val personRepository: PersonRepository,
    private val projectRepository: ProjectRepository,
    private val activityRepository: ActivityRepository,
    private val timesheetScanUseCase: TimesheetScanUseCase,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemTimeService: SystemTimeService
) {

    companion object {
        private val DATE_TIME_TARGETS = listOf(
            ImportTarget.START_DATE,
            ImportTarget.START_TIME,
            ImportTarget.END_DATE,
            ImportTarget.END_TIME
        )

        /** Targets checked by [autoDetectComplete]. */
        @JvmField
        val SCAN_TARGETS = listOf(ImportTarget.PERSON_EMAIL, ImportTarget.PROJECT_NAME) + DATE_TIME_TARGETS

        @JvmField
        val RESCAN_TARGETS = SCAN_TARGETS + listOf(ImportTarget.PERSON_NAME, ImportTarget.ACTIVITY_NAME)

        @JvmField
        val TARGETS = listOf(
            ImportTarget.PERSON_EMAIL,
            ImportTarget.PERSON_NAME,
            ImportTarget.PROJECT_NAME,
            ImportTarget.CLIENT_NAME,
            ImportTarget.ACTIVITY_NAME,
            ImportTarget.START_DATE,
            ImportTarget.START_TIME,
            ImportTarget.END_DATE,
            ImportTarget.END_TIME,
            ImportTarget.NOTE
        )

        /** Hour-entry-mode targets — the duration column replaces the clock-time pair. */
        @JvmField
        val HOUR_ENTRY_TARGETS = listOf(
            ImportTarget.PERSON_EMAIL,
            ImportTarget.PERSON_NAME,
            ImportTarget.PROJECT_NAME,
            ImportTarget.CLIENT_NAME,
            ImportTarget.ACTIVITY_NAME,
            ImportTarget.START_DATE,
            ImportTarget.DURATION,
            ImportTarget.NOTE
        )

        // Header names recognised per target by prefill.
        private val PREFILL_HEADER_ALIASES: Map<ImportTarget, Set<String>> = mapOf(
            ImportTarget.PERSON_EMAIL to setOf("email", "e-mail", "email address"),
            ImportTarget.PERSON_NAME to setOf("user", "member name", "full name"),
            ImportTarget.PROJECT_NAME to setOf("project", "project name"),
            ImportTarget.CLIENT_NAME to setOf("client", "client name"),
            ImportTarget.ACTIVITY_NAME to ActivitiesImportUseCase.ACTIVITY_NAME_HEADER_ALIASES,
            ImportTarget.NOTE to setOf("description", "note"),
            ImportTarget.START_DATE to setOf("start date"),
            ImportTarget.START_TIME to setOf("start time"),
            ImportTarget.END_DATE to setOf("end date"),
            ImportTarget.END_TIME to setOf("end time"),
            ImportTarget.DURATION to setOf("duration", "duration (h)", "duration (hours)", "duration (decimal)")
        )

        /** Clock-form duration: hours and minutes, with optional seconds. */
        private val DURATION_CLOCK_REGEX = Regex("""(\d{1,4}):(\d{1,2})(?::\d{1,2})?""")

        /**
         * Auto-assigns free columns whose headers match the established aliases.
         */
        @JvmStatic
        fun prefill(workingSet: ImportWorkingSet): ImportWorkingSet {
            var result = workingSet
            // mapOf keeps insertion order, so earlier targets claim a matching column first. An
            // alias shared by two targets goes to the one listed first.
            for ((target, aliases) in PREFILL_HEADER_ALIASES) {
                val index = result.freeColumnMatching(aliases) ?: continue
                // A rejected assignment leaves the working set unchanged.
                result = result.withColumn(target, index) ?: result
            }
            return result
        }

        /**
         * Concatenates the first sheets of several workbooks into a single spreadsheet,
         * stacking rows under the first file's header row. Every file must share the first
         * file's headers (compared trimmed and case-insensitively).
         */
        @JvmStatic
        fun merge(spreadsheets: List<Spreadsheet>): Spreadsheet {
            // Only the first sheet of each workbook is used. An empty list, or a workbook with no
            // sheets, makes first() throw NoSuchElementException.
            val firstSheets = spreadsheets.map { it.sheets.first() }
            val referenceHeaders = firstSheets.first().headers.map { it.trim().lowercase() }
            spreadsheets.forEachIndexed { index, spreadsheet ->
                val headers = firstSheets[index].headers.map { it.trim().lowercase() }
                // Headers are compared trimmed and lowercased, so " Email" and "email" match.
                // Index 0 is compared with itself and always passes.
                if (headers != referenceHeaders) {
                    throw Error(R.strings.migration_files_header_mismatch.format(spreadsheet.fileName).localized())
                }
            }
            val fileName = spreadsheets.joinToString(", ") { it.fileName }
            // The merged sheet keeps the first file's header spelling. Later files add only their
            // rows, in file order.
            val headers = firstSheets.first().headers
            val rows = firstSheets.flatMap { it.rows }
            return Spreadsheet(fileName, listOf(SpreadsheetSheet(fileName, headers, rows)))
        }

        /**
         * True when every [SCAN_TARGETS] column is assigned.
         */
        @JvmStatic
        fun autoDetectComplete(workingSet: ImportWorkingSet): Boolean =
            SCAN_TARGETS.all { workingSet.column(it) != null }

        /** True when the person key column and all date/time columns are assigned. */
        @JvmStatic
        fun scanReady(workingSet: ImportWorkingSet): Boolean =
            workingSet.timesheetPersonKeyColumn != null &&
                DATE_TIME_TARGETS.all { workingSet.column(it) != null }

        /**
         * Strict, non-negative duration parse — clock form (`H:MM` / `H:MM:SS`) or decimal
         * hours (`.` / `,`).
         */
        private fun parseDurationMinutes(value: String): Int? {
            val text = value.trim()
            val clockMatch = DURATION_CLOCK_REGEX.matchEntire(text)
            // Clock form is tried first. Seconds are matched but dropped, so "2:30:45" gives 150.
            // Negative clock text such as "-1:30" fails the regex and also fails the decimal
            // parse.
            if (clockMatch != null) {
                val minutes = clockMatch.groupValues[2].toInt()
                // Minutes above 59 are rejected, so "1:75" is null rather than 135.
                if (minutes > 59) return null
                return clockMatch.groupValues[1].toInt() * 60 + minutes
            }
            // A decimal comma is accepted: "1,5" gives 1.5 hours.
            val hours = text.replace(',', '.').toDoubleOrNull()
            if (hours == null || hours < 0) return null
            // Rounded to the nearest minute. "1.5" gives 90 and "0.01" gives 1. "0.005" rounds to
            // 0, and such a row is later refused as not importable.
            return (hours * 60).roundToInt()
        }

        /**
         * Columns a row must have filled for the chosen mode: start date plus duration
         * (hour-entry mode) or the start/end date and time columns, followed by the
         * person-key column. Null when any of them is unmapped.
         */
        private fun requiredColumns(workingSet: ImportWorkingSet): List<Int>? {
            val personColumn = workingSet.timesheetPersonKeyColumn ?: return null
            val scan = workingSet.timesheetScan
            // Without a scan, the date/time columns are required.
            val targets = when {
                scan?.mode == TimesheetImportMode.HOUR_ENTRIES ->
                    listOf(ImportTarget.START_DATE, ImportTarget.DURATION)
                else -> DATE_TIME_TARGETS
            }
            // The return inside map exits requiredColumns, so one unmapped target yields null. The
            // person column is always the last entry.
            return targets.map { workingSet.column(it) ?: return null } + personColumn
        }
    }

    /**
     * True when the required columns for the mode are mapped and a scan is present.
     */
    fun mappingComplete(workingSet: ImportWorkingSet): Boolean =
        requiredColumns(workingSet) != null && workingSet.timesheetScan != null

    fun scan(workingSet: ImportWorkingSet): TimesheetScan? = timesheetScanUseCase.scan(workingSet)

    /**
     * True when row [rowIndex] parsed as importable in the scan and, in hour-entry mode, has a
     * positive duration.
     */
    fun rowImportable(workingSet: ImportWorkingSet, rowIndex: Int, row: List<String>): Boolean {
        val scan = workingSet.timesheetScan ?: return false
        // A row with no parse entry in the scan counts as not importable.
        if (!(scan.rowParses[rowIndex]?.importable ?: return false)) return false
        if (scan.mode != TimesheetImportMode.HOUR_ENTRIES) return true
        // An unmapped or unparseable duration counts as 0, so the row is refused. Zero-minute rows
        // are refused too.
        return (hourEntryDurationMinutes(workingSet, row) ?: 0) > 0
    }

    /**
     * Number of filtered rows with every required column filled that are also importable per
     * [rowImportable].
     */
    fun importableRowCount(workingSet: ImportWorkingSet): Int {
        // With required columns unmapped, the count is 0.
        val required = requiredColumns(workingSet) ?: return 0
        return workingSet.filteredRowsIndexed().count { (index, row) ->
            required.all { row.cellAt(it).isNotBlank() } && rowImportable(workingSet, index, row)
        }
    }

    /**
     * Collects what blocks the import: unparseable samples from the scan (plus bad durations in
     * hour-entry mode) and, with counts, person, project and activity values on importable rows
     * that match nothing known.
     */
    suspend fun blockingIssues(
        workingSet: ImportWorkingSet,
        personId: String,
        activityMode: ActivityImportMode
    ): TimesheetBlockingIssues {
        val scan = workingSet.timesheetScan
        val filtered = workingSet.filteredRowsIndexed()
        // Without a scan, only bad duration samples are reported.
        val unparseable = filtered.mapNotNull { (index, _) -> scan?.rowParses?.get(index)?.badSample } +
            hourEntryBadDurationSamples(workingSet, filtered)
        val personCol = workingSet.timesheetPersonKeyColumn
        val projectCol = workingSet.column(ImportTarget.PROJECT_NAME)
        val activityCol = workingSet
            .column(ImportTarget.ACTIVITY_NAME)
            ?.takeIf { activityMode == ActivityImportMode.FILE && !workingSet.unmatchedActivitiesIgnored }
        // Person keys are always loaded. Project and activity names are loaded only when their
        // column is in play.
        val knownPersonKeys = knownPersonKeys(personId)
        val knownProjectNames = if (projectCol == null) emptySet() else knownProjectNames(personId)
        val knownActivityNames = if (activityCol == null) emptySet() else knownActivityNames(personId)

        val unknownPeople = mutableMapOf<String, Int>()
        val unknownProjects = mutableMapOf<String, Int>()
        val unknownActivities = mutableMapOf<String, Int>()
        for ((index, row) in filtered) {
            // Only rows that would actually be staged are checked.
            if (!rowImportable(workingSet, index, row)) continue
            val personName = personCol?.let { row.cellAt(it).trim() }.orEmpty()
            // Matching ignores case, but counts are keyed by the trimmed original text. "Bob" and
            // "bob" are counted separately.
            if (personName.isNotEmpty() && personName.lowercase() !in knownPersonKeys) {
                unknownPeople.merge(personName, 1, Int::plus)
            }
            val projectName = projectCol?.let { row.cellAt(it).trim() }.orEmpty()
            if (projectName.isNotEmpty() && projectName.lowercase() !in knownProjectNames) {
                unknownProjects.merge(projectName, 1, Int::plus)
            }
            val activityName = activityCol?.let { row.cellAt(it).trim() }.orEmpty()
            if (activityName.isNotEmpty() && activityName.lowercase() !in knownActivityNames) {
                unknownActivities.merge(activityName, 1, Int::plus)
            }
        }
        return TimesheetBlockingIssues(
            dateFormatAmbiguous = scan?.dateFormatAmbiguous ?: false,
            unparseableSamples = unparseable,
            // Ignored unmatched projects and activities report none.
            unmatchedPeople = unknownPeople,
            unmatchedProjects = if (workingSet.unmatchedProjectsIgnored) emptyMap() else unknownProjects,
            unmatchedActivities = unknownActivities
        )
    }

    /**
     * Builds draft [ImportTimesheet] rows from the importable filtered rows of [workingSet] and
     * enqueues them. Rows without a parsed start and end or without a person key are skipped.
     */
    suspend fun stage(
        workingSet: ImportWorkingSet,
        personId: String,
        timeZoneId: String,
        activityMode: ActivityImportMode
    ) {
        val scan = workingSet.timesheetScan ?: return
        val personKeyColumn = workingSet.timesheetPersonKeyColumn ?: return
        val projectColumn = workingSet.column(ImportTarget.PROJECT_NAME)
        // Known names are loaded only when unmatched values are to be blanked.
        val knownProjectNames = if (workingSet.unmatchedProjectsIgnored) knownProjectNames(personId) else null
        val activityColumn = workingSet.column(ImportTarget.ACTIVITY_NAME)
        // Activity names are filtered against known ones in every mode except PER_TIMESHEET.
        val knownActivityNames = when {
            activityColumn == null || activityMode == ActivityImportMode.PER_TIMESHEET -> null
            else -> knownActivityNames(personId)
        }
        val noteColumn = workingSet.column(ImportTarget.NOTE)
        // One timestamp is shared by every row in this batch.
        val createdAt = SystemTimeService.getCurrentMilliseconds()
        // Time entries store UTC start/end and a zone offset. Hour entries store a start date and
        // duration instead.
        val isTimeEntry = scan.mode == TimesheetImportMode.TIME_ENTRIES

        val rows = mutableListOf<ImportTimesheet>()
        for ((fileIndex, row) in workingSet.filteredRowsIndexed()) {
            val rowParse = scan.rowParses[fileIndex] ?: continue
            if (!rowImportable(workingSet, fileIndex, row)) continue
            // Start and end are required in both modes, even though hour entries store only the
            // start date.
            val start = rowParse.start ?: continue
            val end = rowParse.end ?: continue
            // Lowercased to match the lowercased known person keys.
            val personKey = row.cellAt(personKeyColumn).trim().lowercase()
            if (personKey.isEmpty()) continue

            // Notes are kept untrimmed. Only blank notes are dropped.
            rows.add(
                ImportTimesheet(
                    id = UUIDGeneratorService.generateRandomUUID(),
                    mode = scan.mode,
                    personKey = personKey,
                    projectName = projectColumn
                        ?.let { row.cellAt(it).trim() }
                        ?.takeIf(String::isNotBlank)
                        ?.takeIf { knownProjectNames == null || it.lowercase() in knownProjectNames },
                    note = noteColumn?.let { row.cellAt(it) }?.takeIf(String::isNotBlank),
                    date = if (isTimeEntry) null else start.toIsoDateFormat(),
                    durationMinutes = if (isTimeEntry) null else hourEntryDurationMinutes(workingSet, row),
                    inTime = if (isTimeEntry) systemTimeService.toUtc(
                        start, timeZoneId
                    ).toIsoDateTimeFormat() else null,
                    outTime = if (isTimeEntry) systemTimeService.toUtc(
                        end, timeZoneId
                    ).toIsoDateTimeFormat() else null,
                    offsetIso = if (isTimeEntry) {
                        // Zone offset in effect at the start time.
                        val offsetMinutes = systemTimeService.zoneOffsetMinutesAt(timeZoneId, start)
                        // Offset minutes become seconds, e.g. +330 becomes 19800 and -300 becomes
                        // -18000.
                        TimeSpan(TimeUnit.MINUTES.toSeconds(offsetMinutes.toLong()).toInt()).toIsoDateTimeSpanFormat()
                    } else null,
                    // The entry ids are fixed when staged, so a repeated upload is recognised as a
                    // duplicate.
                    inEntryId = UUIDGeneratorService.generateRandomUUID(),
                    outEntryId = if (isTimeEntry) UUIDGeneratorService.generateRandomUUID() else null,
                    personId = personId,
                    createdAt = createdAt,
                    activityName = activityColumn
                        ?.let { row.cellAt(it).trim() }
                        ?.takeIf(String::isNotBlank)
                        // Names not among the known ones are left blank.
                        ?.takeIf { knownActivityNames == null || it.lowercase() in knownActivityNames }
                )
            )
        }
        // All drafts are enqueued in one call, even when the list is empty.
        importTimesheetRepository.enqueueImportTimesheets(rows)
    }

    /** Discards queued drafts for [personId]. */
    suspend fun clearQueued(personId: String) {
        importTimesheetRepository.clearImportTimesheets(personId)
    }

    /**
     * Lowercased activity names known for [personId]: queued import activities, already
     * imported activities and the organization's activities.
     */
    suspend fun knownActivityNames(personId: String): Set<String> {
        val queued = activityRepository.getQueuedImportActivities(personId).map { it.name }
        val synced = importTimesheetRepository.loadImportedActivities(personId).map { it.name }
        val org = activityRepository.getOrganizationActivities().map { it.name }
        // Trimming and lowercasing collapse duplicates across the three sources.
        return (queued + synced + org).map { it.trim().lowercase() }.toSet()
    }

    /**
     * Lowercased project names known for [personId]: queued import projects, already imported
     * projects and the organization's projects.
     */
    private suspend fun knownProjectNames(personId: String): Set<String> {
        val queued = projectRepository.getQueuedImportProjects(personId).map { it.name }
        val synced = importTimesheetRepository.loadImportedProjects(personId).map { it.name }
        val org = projectRepository.getOrganizationProjects().map { it.name }
        return (queued + synced + org).map { it.trim().lowercase() }.toSet()
    }

    /**
     * Lowercased keys (names AND emails) a person row can match: queued import people, already
     * imported people and the organization's people.
     */
    private suspend fun knownPersonKeys(personId: String): Set<String> {
        val queued = personRepository.getQueuedImportPeople(personId)
            .flatMap { listOf(it.fullName, it.email) }
        val imported = importTimesheetRepository.loadImportedPeople(personId)
            .flatMap { listOf(it.fullName, it.email) }
        val org = personRepository.getOrganizationPeople()
            .flatMap { listOf(it.name, it.email) }
        // People match by either full name or email. Null or blank values are dropped, so an empty
        // cell never matches.
        return (queued + imported + org).mapNotNull { it?.trim()?.lowercase()?.takeIf(String::isNotBlank) }.toSet()
    }

    /** Duration minutes from [row]'s duration cell, or null when unmapped or unparseable. */
    private fun hourEntryDurationMinutes(workingSet: ImportWorkingSet, row: List<String>): Int? =
        workingSet.column(ImportTarget.DURATION)?.let { parseDurationMinutes(row.cellAt(it)) }

    /**
     * Trimmed duration cells that fail to parse, on scan-importable rows in hour-entry mode.
     * Empty cells are not reported.
     */
    private fun hourEntryBadDurationSamples(
        workingSet: ImportWorkingSet,
        filtered: List<IndexedValue<List<String>>>
    ): List<String> {
        val scan = workingSet.timesheetScan ?: return emptyList()
        if (scan.mode != TimesheetImportMode.HOUR_ENTRIES) return emptyList()
        val durationColumn = workingSet.column(ImportTarget.DURATION) ?: return emptyList()
        return filtered.mapNotNull { (index, row) ->
            if (scan.rowParses[index]?.importable != true) return@mapNotNull null
            val value = row.cellAt(durationColumn).trim()
            // Whitespace-only cells trim to empty and are not reported. The duration check in
            // rowImportable still refuses those rows.
            value.takeIf { it.isNotEmpty() && parseDurationMinutes(it) == null }
        }
    }
}
