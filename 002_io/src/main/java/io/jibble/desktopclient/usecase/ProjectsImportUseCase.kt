/*
 * Turns the filtered rows of a mapped import sheet into queued project rows and, when a
 * client-name column is mapped, queued client rows. The companion's prefill, mappingComplete and
 * TARGETS drive column mapping. stage then reads the finished mapping. Nothing is queued unless
 * PROJECT_NAME is mapped. stage first collects distinct clients, then builds projects that point
 * at their ids, and enqueues both lists. clearQueued drops both queues for one person.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.ImportClient
import io.jibble.desktopclient.domain.ImportProject
import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.extension.cellAt
import io.jibble.desktopclient.repository.ClientRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService

/** Stages a parsed projects sheet as `Project` rows plus, when a client name is mapped, the `Client` rows they belong to. */
class ProjectsImportUseCase(
    private val clientRepository: ClientRepository,
    private val projectRepository: ProjectRepository,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemTimeService: SystemTimeService,
) {

    /**
     * Uses the same row filter as stage, so the count equals the number of projects stage would
     * queue.
     */
    fun importableRowCount(workingSet: ImportWorkingSet): Int {
        val projectNameColumn = workingSet.column(ImportTarget.PROJECT_NAME) ?: return 0
        return importableRows(workingSet, projectNameColumn).size
    }

    /**
     * All rows share one createdAt timestamp. Each client and project gets a fresh generated id.
     */
    suspend fun stage(workingSet: ImportWorkingSet, personId: String) {
        val projectNameColumn = workingSet.column(ImportTarget.PROJECT_NAME) ?: return
        val rows = importableRows(workingSet, projectNameColumn)
        val clientNameColumn = workingSet.column(ImportTarget.CLIENT_NAME)
        val clientCodeColumn = workingSet.column(ImportTarget.CLIENT_CODE)
        val projectCodeColumn = workingSet.column(ImportTarget.PROJECT_CODE)
        val descriptionColumn = workingSet.column(ImportTarget.PROJECT_DESCRIPTION)
        val statusColumn = workingSet.column(ImportTarget.PROJECT_STATUS)
        val now = systemTimeService.getCurrentMilliseconds()

        // Insertion order keeps clients in first-seen row order. The first row carrying a key
        // fixes that client's name and code, and later rows with the same key only reuse its id.
        val importClientsByKey = LinkedHashMap<String, ImportClient>()
        if (clientNameColumn != null) {
            rows.forEach { row ->
                val key = clientKey(row, clientNameColumn, clientCodeColumn) ?: return@forEach
                if (key !in importClientsByKey) {
                    importClientsByKey[key] = ImportClient(
                        id = uuidGeneratorService.generateRandomUUID(),
                        name = row.cellAt(clientNameColumn).trim(),
                        code = clientCodeColumn?.let { row.cellAt(it).trim() }?.takeIf { it.isNotBlank() },
                        personId = personId,
                        createdAt = now,
                    )
                }
            }
        }

        // Holds lowercased names and is shared across all rows, so later duplicates get a suffix
        // while the first keeps its plain name.
        val usedProjectNames = mutableSetOf<String>()
        val projects = rows.map { row ->
            val key = clientNameColumn?.let { clientKey(row, it, clientCodeColumn) }
            // Status is null when no status column is mapped. Otherwise only a cell equal to
            // "Archived", ignoring case, gives "Archived", and any other text, blank included,
            // gives "Active". clientId stays null for rows with a blank client name.
            ImportProject(
                id = uuidGeneratorService.generateRandomUUID(),
                name = uniqueProjectName(row.cellAt(projectNameColumn).trim(), usedProjectNames),
                code = projectCodeColumn?.let { row.cellAt(it).trim() }?.takeIf { it.isNotBlank() },
                description = descriptionColumn?.let { row.cellAt(it).trim() }?.takeIf { it.isNotBlank() },
                status = statusColumn?.let { column ->
                    if (row.cellAt(column).trim().equals("Archived", ignoreCase = true)) {
                        "Archived"
                    } else {
                        "Active"
                    }
                },
                clientId = key?.let { importClientsByKey[it]?.id },
                personId = personId,
                createdAt = now,
            )
        }

        // Every non-null project clientId refers to an id in this client list.
        clientRepository.enqueueImportClients(importClientsByKey.values.toList())
        projectRepository.enqueueImportProjects(projects)
    }

    suspend fun clearQueued(personId: String) {
        clientRepository.clearImportClients(personId)
        projectRepository.clearImportProjects(personId)
    }

    companion object {
        /**
         * These are the six targets this import can map.
         */
        val TARGETS: List<ImportTarget> = listOf(
            ImportTarget.PROJECT_NAME,
            ImportTarget.CLIENT_NAME,
            ImportTarget.PROJECT_CODE,
            ImportTarget.PROJECT_DESCRIPTION,
            ImportTarget.PROJECT_STATUS,
            ImportTarget.CLIENT_CODE,
        )

        /**
         * Only these three targets are auto-mapped. Codes and description always need manual
         * mapping.
         */
        private val PREFILL_HEADER_ALIASES: Map<ImportTarget, Set<String>> = mapOf(
            ImportTarget.PROJECT_NAME to setOf("project name", "project"),
            ImportTarget.CLIENT_NAME to setOf("client name", "client"),
            ImportTarget.PROJECT_STATUS to setOf("project status", "status"),
        )

        /** Assigns each known target to a free column whose header matches one of its aliases. */
        fun prefill(workingSet: ImportWorkingSet): ImportWorkingSet {
            var current = workingSet
            // The map keeps declaration order, so PROJECT_NAME claims a matching column before
            // CLIENT_NAME and PROJECT_STATUS. If withColumn returns null, the mapping built so far
            // is kept.
            PREFILL_HEADER_ALIASES.forEach { (target, aliases) ->
                val column = current.freeColumnMatching(aliases) ?: return@forEach
                current = current.withColumn(target, column) ?: current
            }
            return current
        }

        /**
         * Only the project name is required. Every other target is optional.
         */
        fun mappingComplete(workingSet: ImportWorkingSet): Boolean =
            workingSet.column(ImportTarget.PROJECT_NAME) != null

        /**
         * Rows whose project-name cell is empty or whitespace-only are dropped here, before any
         * counting or staging.
         */
        private fun importableRows(workingSet: ImportWorkingSet, projectNameColumn: Int): List<List<String>> =
            workingSet.filteredRows().filter { it.cellAt(projectNameColumn).isNotBlank() }

        /** Suffixes a project name with a counter until it is unique, ignoring case, among the names used in this import. */
        private fun uniqueProjectName(base: String, used: MutableSet<String>): String {
            // Example: names "Alpha", "Alpha", "alpha" give "Alpha", "Alpha (1)" and "alpha (2)",
            // because "alpha (1)" is already taken by the third row's turn. The suffix keeps the
            // row's own casing.
            val key = base.lowercase()
            if (used.add(key)) return base
            var counter = 1
            while (true) {
                val candidate = "$base ($counter)"
                if (used.add(candidate.lowercase())) return candidate
                counter++
            }
        }

        /**
         * A non-blank code wins over the name. So rows "Acme"/"A1" and "ACME Inc"/"a1" share one
         * client, while rows without a code merge by lowercased name. A blank name gives no key
         * even when a code is present.
         */
        private fun clientKey(row: List<String>, nameColumn: Int, codeColumn: Int?): String? {
            val name = row.cellAt(nameColumn).trim()
            if (name.isBlank()) return null
            val code = codeColumn?.let { row.cellAt(it).trim() }.orEmpty()
            return if (code.isNotBlank()) "code:${code.lowercase()}" else "name:${name.lowercase()}"
        }
    }
}
