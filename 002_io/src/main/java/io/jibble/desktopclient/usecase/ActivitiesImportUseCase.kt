package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.ImportActivity
import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.extension.cellAt
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import kotlin.random.Random

/**
 * Stages Activities from a mapped import working set.
 *
 * Groups the filtered rows by activity name (trimmed, case-insensitive) and
 * queues one Activity per distinct name with a fresh UUID.
 *
 * The name column is required; code, description, and color are honoured when
 * mapped. A row without a usable color (missing or not six hex digits) gets a
 * random one from the palette.
 */
class ActivitiesImportUseCase private constructor(
    private val activityRepository: ActivityRepository,
    private val timesheetsImportUseCase: TimesheetsImportUseCase,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemTimeService: SystemTimeService,
    private val random: Random,
) {

    /**
     * Palette colors are drawn from Random.Default here; the primary constructor takes any Random
     * for the draws.
     */
    constructor(
        activityRepository: ActivityRepository,
        timesheetsImportUseCase: TimesheetsImportUseCase,
        uuidGeneratorService: UUIDGeneratorService,
        systemTimeService: SystemTimeService,
    ) : this(activityRepository, timesheetsImportUseCase, uuidGeneratorService, systemTimeService, Random.Default)

    /**
     * Returns without enqueueing when the name column is unmapped. The first row per key wins, so
     * later rows with the same name keep neither their code, description nor color.
     */
    suspend fun stage(workingSet: ImportWorkingSet, personId: String) {
        val nameIndex = workingSet.column(ImportTarget.ACTIVITY_NAME) ?: return
        val codeIndex = workingSet.column(ImportTarget.ACTIVITY_CODE)
        val descriptionIndex = workingSet.column(ImportTarget.ACTIVITY_DESCRIPTION)
        val colorIndex = workingSet.column(ImportTarget.ACTIVITY_COLOR)
        // Every Activity staged in one call shares this timestamp.
        val createdAt = SystemTimeService.getCurrentMilliseconds()

        // A linked map keeps the staged Activities in the order of their first row.
        val activitiesByKey = linkedMapOf<String, ImportActivity>()
        workingSet.filteredRows().forEach { row ->
            val key = activityKey(row, nameIndex) ?: return@forEach
            // Also skips names that differ only in case or surrounding whitespace, e.g. "Design",
            // " design " and "DESIGN".
            if (key in activitiesByKey) return@forEach
            // A mapped color is trimmed and stripped of a leading '#'; six hex
            // digits are kept in uppercase, anything else falls back to a
            // random palette color.
            val color = colorIndex?.let { row.cellAt(it).trim().removePrefix("#") }
                ?.takeIf { HEX_COLOR_REGEX.matches(it) }
                ?.uppercase()
                ?: randomColor()
            // The stored name keeps the first row's casing; only the key is lowercased.
            activitiesByKey[key] = ImportActivity(
                id = UUIDGeneratorService.generateRandomUUID(),
                name = row.cellAt(nameIndex).trim(),
                code = codeIndex?.let { row.cellAt(it).trim().ifBlank { null } },
                description = descriptionIndex?.let { row.cellAt(it).trim().ifBlank { null } },
                color = color,
                personId = personId,
                createdAt = createdAt,
            )
        }
        // An empty list is passed when no row has a non-blank name.
        activityRepository.enqueueImportActivities(activitiesByKey.values.toList())
    }

    /**
     * Derives Activities from the activity names of a time entries import.
     * Every distinct name among the importable rows is staged as a new
     * Activity; names already known or already queued are skipped.
     *
     * Returns the number of Activities staged.
     */
    suspend fun stageFromTimesheets(workingSet: ImportWorkingSet, personId: String): Int {
        val nameIndex = workingSet.column(ImportTarget.ACTIVITY_NAME) ?: return 0
        // Compared against the trimmed, lowercased key, so these names must be in that form to be
        // skipped.
        val knownNames = timesheetsImportUseCase.knownActivityNames(personId)
        val createdAt = SystemTimeService.getCurrentMilliseconds()
        val activitiesByKey = linkedMapOf<String, ImportActivity>()
        workingSet.filteredRowsIndexed().forEach { (rowIndex, row) ->
            // Only rows that would actually be imported contribute an activity.
            if (!timesheetsImportUseCase.rowImportable(workingSet, rowIndex, row)) return@forEach
            val key = activityKey(row, nameIndex) ?: return@forEach
            if (key in knownNames || key in activitiesByKey) return@forEach
            // Code and description are left unset, and the color is always drawn from the palette.
            activitiesByKey[key] = ImportActivity(
                id = UUIDGeneratorService.generateRandomUUID(),
                name = row.cellAt(nameIndex).trim(),
                color = randomColor(),
                personId = personId,
                createdAt = createdAt,
            )
        }
        // Nothing is enqueued when no new name is found.
        if (activitiesByKey.isEmpty()) return 0
        activityRepository.enqueueImportActivities(activitiesByKey.values.toList())
        return activitiesByKey.size
    }

    /** Clears the staged import Activities without writing anything. */
    suspend fun clearQueued(personId: String) {
        activityRepository.clearImportActivities(personId)
    }

    /**
     * How many Activities this working set would create — the distinct
     * activity-name values behind its filtered rows.
     * Zero when the name column is unmapped.
     */
    fun importableRowCount(workingSet: ImportWorkingSet): Int {
        // Counts distinct keys only, so "Design" and "design " count once. Names that already
        // exist are not subtracted.
        val nameIndex = workingSet.column(ImportTarget.ACTIVITY_NAME) ?: return 0
        return workingSet.filteredRows()
            .mapNotNull { activityKey(it, nameIndex) }
            .distinct()
            .size
    }

    /** Draws a random color from the palette, as uppercase hex. */
    private fun randomColor(): String = ACTIVITY_COLOR_PALETTE.random(random)

    companion object {
        /** The columns an Activities import maps. */
        val TARGETS: List<ImportTarget> = listOf(
            ImportTarget.ACTIVITY_NAME,
            ImportTarget.ACTIVITY_CODE,
            ImportTarget.ACTIVITY_DESCRIPTION,
            ImportTarget.ACTIVITY_COLOR,
        )

        /**
         * Preseeds a working set by mapping each activity target to a free
         * column whose header matches one of its aliases. Targets without a
         * match stay unmapped, and a mapping that cannot be applied keeps the
         * working set unchanged.
         */
        fun prefill(workingSet: ImportWorkingSet): ImportWorkingSet {
            // Each accepted mapping replaces the working set, so a column claimed by one target is
            // no longer free for the targets after it.
            var ws = workingSet
            // Map order puts ACTIVITY_NAME first, so it claims its column before the other
            // targets.
            PREFILL_HEADER_ALIASES.forEach { (target, names) ->
                ws.freeColumnMatching(names)?.let { index -> ws = ws.withColumn(target, index) ?: ws }
            }
            return ws
        }

        /**
         * True once the name column is mapped; code, description, and color
         * are optional.
         */
        fun mappingComplete(workingSet: ImportWorkingSet): Boolean =
            workingSet.column(ImportTarget.ACTIVITY_NAME) != null

        /** The normalized (trimmed, lowercased) activity-name cell for a row, or null when blank. */
        private fun activityKey(row: List<String>, nameIndex: Int): String? =
            row.cellAt(nameIndex).trim().lowercase().ifBlank { null }

        /** The headers accepted as an activity name. */
        internal val ACTIVITY_NAME_HEADER_ALIASES = setOf(
            "activity",
            "activity name",
            "task",
            "task name",
        )

        /** Preseeded header names per prefillable activity target. */
        private val PREFILL_HEADER_ALIASES: Map<ImportTarget, Set<String>> = mapOf(
            ImportTarget.ACTIVITY_NAME to ACTIVITY_NAME_HEADER_ALIASES + "name",
            ImportTarget.ACTIVITY_CODE to setOf("activity code", "code"),
            ImportTarget.ACTIVITY_DESCRIPTION to setOf("activity description", "description"),
            ImportTarget.ACTIVITY_COLOR to setOf("color", "colour"),
        )

        /** A stored color value: six hex digits (the staged form is uppercase, '#'-free). */
        private val HEX_COLOR_REGEX = Regex("[0-9a-fA-F]{6}")

        /**
         * Colors drawn from at random (as uppercase, `#`-less hex matching the
         * Activity color format) whenever a row has no usable color from a
         * mapped column.
         */
        private val ACTIVITY_COLOR_PALETTE = listOf(
            "C0CA33",
            "9CCC65",
            "FFD54F",
            "FF8A80",
            "D34F74",
            "E040FB",
            "7C4DFF",
            "448AFF",
            "795548",
            "A1887F",
            "BCAAA4",
            "66BB6A",
            "D500F9",
            "80DEEA",
            "64B5F6",
        )
    }
}
