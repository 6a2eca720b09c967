package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.TimesheetImportMode
import io.jibble.desktopclient.domain.TimesheetRowParse
import io.jibble.desktopclient.domain.TimesheetScan
import io.jibble.desktopclient.extension.cellAt
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit

/**
 * Scans the filtered rows of an import working set as timesheet rows and derives
 * the [TimesheetImportMode] for the whole import.
 *
 * All comparisons happen on epoch minutes. ISO dates are always read as
 * year-month-day. For slash dates the month/day order is resolved across the
 * file: a second component > 12 means month-first; otherwise (including
 * conflicting evidence or none at all) the dates are read day-first.
 */
class TimesheetScanUseCase {

    fun scan(workingSet: ImportWorkingSet): TimesheetScan? {
        if (workingSet.sheet == null) return null

        // The four semantic targets are required for the FILE to be timesheet
        // rows; without them, timesheet detection (and therefore timesheet
        // import) simply does not apply.
        val startDateColumn = workingSet.column(ImportTarget.START_DATE) ?: return null
        val startTimeColumn = workingSet.column(ImportTarget.START_TIME) ?: return null
        val endDateColumn = workingSet.column(ImportTarget.END_DATE) ?: return null
        val endTimeColumn = workingSet.column(ImportTarget.END_TIME) ?: return null

        // A person key column is required as well.
        val personColumn = workingSet.timesheetPersonKeyColumn ?: return null

        val filteredRows = workingSet.filteredRowsIndexed()

        val monthFirst = resolveMonthFirst(filteredRows, startDateColumn, endDateColumn)

        val timeColumns = listOf(startDateColumn, startTimeColumn, endDateColumn, endTimeColumn)
        // A null result from conflicting evidence is read day-first, the same as no evidence.
        val dayFirst = monthFirst != true
        val rowParses = filteredRows.associate { (rowIndex, row) ->
            rowIndex to parseTimesheetRow(row, timeColumns, dayFirst)
        }

        val hasOverlap = hasCrossSegmentOverlap(
            filteredRows,
            rowParses,
            personColumn,
            workingSet.column(ImportTarget.PROJECT_NAME),
            workingSet.column(ImportTarget.ACTIVITY_NAME),
        )
        // Overlap between different segments of one person switches the whole import to hour
        // entries.
        val mode = if (hasOverlap) TimesheetImportMode.HOUR_ENTRIES else TimesheetImportMode.TIME_ENTRIES

        return TimesheetScan(mode, rowParses, dateFormatAmbiguous = monthFirst == null)
    }

    private fun parseTimesheetRow(
        row: List<String>,
        timeColumns: List<Int>,
        dayFirst: Boolean,
    ): TimesheetRowParse {
        val cells = timeColumns.map { row.cellAt(it).trim() }
        // Any blank among the four cells makes the row a total row, even if the others are filled.
        if (cells.any { it.isEmpty() }) {
            // Rows with a blank date or time cell are treated as total rows,
            // not reported as errors.
            return TimesheetRowParse(
                skipped = true,
            )
        }

        val start = parseLocalDateTime(cells[0], cells[1], dayFirst)
        val end = parseLocalDateTime(cells[2], cells[3], dayFirst)

        // Start is checked before end, so when both are invalid the error shows the start cells.
        if (start == null) {
            return TimesheetRowParse(
                badSample = "${cells[0]} ${cells[1]}",
            )
        }

        if (end == null) {
            return TimesheetRowParse(
                badSample = "${cells[2]} ${cells[3]}",
            )
        }

        // An end earlier than the start is reported against the end cells.
        if (end.second < start.second) {
            return TimesheetRowParse(
                badSample = "${cells[2]} ${cells[3]}",
            )
        }

        return TimesheetRowParse(
            start = start.first,
            end = end.first,
            startEpochMinutes = start.second,
            endEpochMinutes = end.second,
            skipped = start.second == end.second,
        )
    }

    private fun parseLocalDateTime(
        dateValue: String,
        timeValue: String,
        dayFirst: Boolean,
    ): Pair<DateTime, Long>? {
        val date = parseDateCell(dateValue, dayFirst) ?: return null
        // A seconds part is matched but dropped, so "09:15:59" gives 09:15.
        val timeMatch = TIME_REGEX.matchEntire(timeValue) ?: return null
        val hour = timeMatch.groupValues[1].toInt()
        val minute = timeMatch.groupValues[2].toInt()

        // Out-of-range hours or minutes are rejected.
        if (hour > 23 || minute > 59) return null

        val local = try {
            LocalDateTime.of(date.year, date.monthValue, date.dayOfMonth, hour, minute)
        } catch (_: Exception) {
            return null
        }

        val dateTime = DateTime(local.year, local.monthValue, local.dayOfMonth, hour, minute, 0)
        // Epoch minutes are derived identically for every row so cross-row
        // comparisons line up.
        val epochMinutes = TimeUnit.SECONDS.toMinutes(local.toEpochSecond(ZoneOffset.UTC))
        return dateTime to epochMinutes
    }

    private fun hasCrossSegmentOverlap(
        filteredRows: List<IndexedValue<List<String>>>,
        rowParses: Map<Int, TimesheetRowParse>,
        personColumn: Int,
        projectColumn: Int?,
        activityColumn: Int?,
    ): Boolean {
        val intervals = filteredRows.mapNotNull { (rowIndex, row) ->
            val parse = rowParses[rowIndex] ?: return@mapNotNull null
            if (!parse.importable) return@mapNotNull null

            // Rows with a blank person cell never take part in overlap detection.
            val person = row.cellAt(personColumn).trim().lowercase().ifEmpty { return@mapNotNull null }
            // Without a project or activity column that part is empty, so all rows share it.
            val project = projectColumn?.let { row.cellAt(it).trim().lowercase() }.orEmpty()
            val activity = activityColumn?.let { row.cellAt(it).trim().lowercase() }.orEmpty()

            Interval(person, Segment(project, activity), parse.startEpochMinutes, parse.endEpochMinutes)
        }

        // Person keys are trimmed and lowercased, so grouping ignores case.
        return intervals.groupBy { it.person }.values.any { personIntervals ->
            personOverlapsAcrossSegments(personIntervals)
        }
    }

    private data class Interval(
        val person: String,
        val segment: Segment,
        val start: Long,
        val end: Long,
    )

    private data class Segment(
        val project: String,
        val activity: String,
    )

    private companion object {
        private val TIME_REGEX = Regex("""(\d{1,2}):(\d{2})(?::\d{2})?""")
        /**
         * Slash dates may use '/', '.' or '-' as separators, so "05.03.24" also matches.
         */
        private val SLASH_DATE_REGEX = Regex("""(\d{1,2})[/.-](\d{1,2})[/.-](\d{2,4})""")
        private val ISO_DATE_REGEX = Regex("""(\d{4})-(\d{1,2})-(\d{1,2})""")

        /** Parses an ISO or slash-separated date; null when it is not a valid date. */
        private fun parseDateCell(value: String, dayFirst: Boolean): LocalDate? {
            // ISO is tried first and always read year-month-day, whatever dayFirst says.
            ISO_DATE_REGEX.matchEntire(value)?.let { match ->
                val (year, month, day) = match.destructured
                return try {
                    LocalDate.of(year.toInt(), month.toInt(), day.toInt())
                } catch (_: Exception) {
                    null
                }
            }
            val match = SLASH_DATE_REGEX.matchEntire(value) ?: return null
            val first = match.groupValues[1].toInt()
            val second = match.groupValues[2].toInt()
            val yearInput = match.groupValues[3].toInt()
            // Years below 100 are taken as 2000 onward: "24" becomes 2024.
            val year = if (yearInput < 100) 2000 + yearInput else yearInput
            val day = if (dayFirst) first else second
            val month = if (dayFirst) second else first
            return try {
                LocalDate.of(year, month, day)
            } catch (_: Exception) {
                null
            }
        }

        /**
         * True when intervals of two different project/activity segments of one
         * person overlap in time. Each interval is checked against the latest end
         * of every other segment seen so far, so overlaps like A>B>A are caught.
         */
        private fun personOverlapsAcrossSegments(personIntervals: List<Interval>): Boolean {
            val latestEndBySegment = mutableMapOf<Segment, Long>()
            // Sorting by start lets each interval be checked only against segments already seen.
            // Overlap is strict: A 9:00–10:00 followed by B 10:00–11:00 does not count, but B
            // starting at 9:30 does.
            for (interval in personIntervals.sortedBy { it.start }) {
                if (latestEndBySegment.any { (segment, latestEnd) ->
                        segment != interval.segment && latestEnd > interval.start
                    }
                ) {
                    return true
                }
                // Long.MIN_VALUE means the first interval of a segment always sets that segment's
                // latest end.
                val previous = latestEndBySegment[interval.segment] ?: Long.MIN_VALUE
                latestEndBySegment[interval.segment] = maxOf(previous, interval.end)
            }
            return false
        }

        /**
         * Resolves month/day order from the slash-dated cells in both date
         * columns. Returns null when both components exceed 12 somewhere in the
         * file (conflicting evidence).
         */
        private fun resolveMonthFirst(
            filteredRows: List<IndexedValue<List<String>>>,
            startDateColumn: Int,
            endDateColumn: Int,
        ): Boolean? {
            var firstSlotExceedsMonth = false
            var secondSlotExceedsMonth = false
            filteredRows.forEach { (_, row) ->
                listOf(startDateColumn, endDateColumn).forEach { column ->
                    val match = SLASH_DATE_REGEX.matchEntire(row.cellAt(column).trim()) ?: return@forEach
                    val first = match.groupValues[1].toInt()
                    val second = match.groupValues[2].toInt()
                    if (first > 12) firstSlotExceedsMonth = true
                    if (second > 12) secondSlotExceedsMonth = true
                }
            }
            // Example: "03/25/2024" puts 25 in the second slot, so month-first. "25/03/2024" puts
            // it in the first slot, so day-first. Seeing both anywhere in the file gives null.
            return when {
                firstSlotExceedsMonth && secondSlotExceedsMonth -> null
                secondSlotExceedsMonth -> true

                firstSlotExceedsMonth -> false

                else -> false

                // no evidence either way: assume day/month
            }
        }
    }
}
