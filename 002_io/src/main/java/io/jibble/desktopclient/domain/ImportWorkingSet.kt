package io.jibble.desktopclient.domain

import io.jibble.desktopclient.extension.cellAt

/**
 * Everything the mapping step needs, threaded through the import wizard.
 *
 * [targetColumns] is the heart of the mapping stage: it names which spreadsheet
 * column carries each Jibble field.
 */
data class ImportWorkingSet(
    val spreadsheet: Spreadsheet,
    val selectedSheetIndex: Int = 0,
    /** target -> column index. */
    val targetColumns: Map<ImportTarget, Int> = emptyMap(),
    /** Auto-generate client codes. */
    val autogenerateClientCode: Boolean = true,
    val filters: List<ImportFilter> = emptyList(),
    /** Row indices of new people to invite. */
    val invitedRows: Set<Int> = emptySet(),
    /** Row index -> manager-chosen role for a restricted-role row. */
    val roleOverrides: Map<Int, String> = emptyMap(),
    /** Literal-email override for the owning person. */
    val ownerEmail: String? = null,
    val restrictedRolesDemoted: Boolean = false,
    val groupsSkipped: Boolean = false,
    val unmatchedProjectsIgnored: Boolean = false,
    val unmatchedActivitiesIgnored: Boolean = false,
    /** The detected timesheet layout, if any. */
    val timesheetScan: TimesheetScan? = null,
) {
    /** The selected sheet of the parsed workbook. */
    val sheet: SpreadsheetSheet? get() = spreadsheet.sheets.getOrNull(selectedSheetIndex)

    fun column(target: ImportTarget): Int? = targetColumns[target]

    /**
     * Replaces any earlier column for this target; other targets mapped to the same index keep it.
     */
    fun withColumn(target: ImportTarget, index: Int): ImportWorkingSet =
        copy(targetColumns = targetColumns + (target to index))

    /**
     * First unassigned column index whose trimmed, case-insensitive header matches
     * one of [aliases].
     */
    fun freeColumnMatching(aliases: Set<String>): Int? {
        // An out-of-range sheet index yields null.
        val headers = sheet?.headers ?: return null
        return headers.indices.firstOrNull {
            // Headers are trimmed and lowercased but aliases are not, so aliases must already be
            // lowercase and untrimmed-free; columns already claimed by any target are skipped.
            it !in targetColumns.values && headers[it].trim().lowercase() in aliases
        }
    }

    /** Rows passing every active filter, keeping their original row indices. */
    fun filteredRowsIndexed(): List<IndexedValue<List<String>>> {
        val rows = sheet?.rows ?: return emptyList()
        val indexed = rows.withIndex().toList()
        // Filters with no column chosen are ignored.
        val active = filters.filter { it.columnIndex != null }
        if (active.isEmpty()) return indexed
        // A row survives only if, for every active filter, its cell is among that filter's values;
        // a filter with an empty value set drops every row.
        return indexed.filter { (_, row) ->
            active.all { filter ->
                filter.columnIndex?.let { filter.values.contains(row.cellAt(it)) } ?: true
            }
        }
    }

    fun filteredRows(): List<List<String>> = filteredRowsIndexed().map { it.value }

    /**
     * The column carrying the timesheet's person key:
     * an email when available, else a name.
     */
    val timesheetPersonKeyColumn: Int?
        get() = targetColumns[ImportTarget.PERSON_EMAIL] ?: targetColumns[ImportTarget.PERSON_NAME]
}
