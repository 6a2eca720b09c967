package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.ImportGroup
import io.jibble.desktopclient.domain.ImportPerson
import io.jibble.desktopclient.domain.ImportPlanLimit
import io.jibble.desktopclient.domain.ImportTarget
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.extension.cellAt
import io.jibble.desktopclient.repository.PersonGroupRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService

import java.util.Locale
import java.util.concurrent.CancellationException

import org.koin.core.component.getScopeName

/**
 * Maps, checks and stages people imported from a CSV file. Staging only
 * enqueues the import groups and people through the repositories.
 */
class PeopleImportUseCase(
    private val personRepository: PersonRepository,
    private val personGroupRepository: PersonGroupRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val userRepository: UserRepository,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemTimeService: SystemTimeService,
    private val loggingService: LoggingService,
) {

    /**
     * Lenient phone import: strip the CSV's formatting (spaces, dashes,
     * parens) down to the number itself, keeping a leading + for country
     * codes — so "(504) 555-1234" stores as "5045551234" and
     * "+504 5551234" as "+5045551234". A value without any digits
     * (including a blank one) imports as null.
     */
    private fun normalizePhone(raw: String): String? {
        val trimmed = raw.trim()
        val digits = trimmed.filter(Char::isDigit)
        if (digits.isEmpty()) return null
        // A "+" counts only as the first character after trimming. A "+" anywhere else is dropped
        // along with the other formatting.
        return if (trimmed.startsWith("+")) "+$digits" else digits
    }

    /** The signed-in user's email; null when it is blank or the lookup fails. */
    suspend fun resolveOwnerEmail(): String? = try {
        userRepository.getUserInfo().email?.trim()?.takeIf { it.isNotBlank() }
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        loggingService.error(getScopeName(), "Owner email lookup failed: ${t.message}")
        null
    }

    /**
     * True when the row belongs to the importing account itself. Such a row
     * is never invited and imports with the Owner role instead of its CSV
     * role. The email comparison is case-insensitive.
     */
    fun isOwnerRow(workingSet: ImportWorkingSet, row: List<String>): Boolean {
        // A missing or blank owner email means no row is treated as the owner.
        val owner = workingSet.ownerEmail?.takeIf { it.isNotBlank() } ?: return false
        val emailColumn = workingSet.column(ImportTarget.PERSON_EMAIL) ?: return false
        val email = row.cellAt(emailColumn).trim()
        return email.isNotBlank() && email.equals(owner, ignoreCase = true)
    }

    /**
     * A row can be invited when it isn't the owner's row, isn't marked
     * inactive, and has both a name and an email.
     */
    fun rowInvitable(workingSet: ImportWorkingSet, row: List<String>): Boolean {
        // The owner and inactive rows are never invitable, even when they have a name and an
        // email.
        if (isOwnerRow(workingSet, row) || rowInactive(workingSet, row)) return false
        val nameColumn = workingSet.column(ImportTarget.PERSON_NAME) ?: return false
        val emailColumn = workingSet.column(ImportTarget.PERSON_EMAIL) ?: return false
        return row.cellAt(nameColumn).isNotBlank() && row.cellAt(emailColumn).isNotBlank()
    }

    private fun rowInactive(workingSet: ImportWorkingSet, row: List<String>): Boolean {
        val statusColumn = workingSet.column(ImportTarget.PERSON_STATUS) ?: return false
        // Locale.ROOT keeps lowercasing independent of the user's locale. For example, "DISABLED"
        // still matches under a Turkish locale.
        val value = row.cellAt(statusColumn).trim().lowercase(Locale.ROOT)
        return value in INACTIVE_STATUS_VALUES
    }

    /**
     * The role a row imports with: own-account rows are the Owner, otherwise
     * the per-row override wins, falling back to the CSV's role column
     * (Member when it names neither manager nor admin).
     */
    fun roleForRow(workingSet: ImportWorkingSet, rowIndex: Int, row: List<String>): String {
        if (isOwnerRow(workingSet, row)) return "Owner"
        // The override is consulted only after the owner check, so an override can never change
        // the owner row's role.
        workingSet.roleOverrides[rowIndex]?.let { return it }
        val csvRole = workingSet.column(ImportTarget.PERSON_ROLE)
            ?.let { row.cellAt(it).trim().lowercase(Locale.ROOT) }.orEmpty()
        return when {
            // This is a substring match with manager checked first. "Administrator" maps to Admin,
            // while "Admin Manager" maps to Manager.
            csvRole.contains("manager") -> "Manager"
            csvRole.contains("admin") -> "Admin"
            else -> "Member"
        }
    }

    /**
     * The rows that actually import: rows with a non-blank name, keeping
     * only the first row for each email (case-insensitive). Shared by
     * planLimit() and stage(), so what the limit check counts is exactly
     * what imports.
     */
    private fun importablePeopleRows(
        workingSet: ImportWorkingSet,
        nameColumn: Int,
    ): List<IndexedValue<List<String>>> {
        val emailColumn = workingSet.column(ImportTarget.PERSON_EMAIL)
        val seenEmails = LinkedHashSet<String>()
        return workingSet.filteredRowsIndexed().filter { indexed ->
            val row = indexed.value
            if (row.cellAt(nameColumn).isBlank()) return@filter false
            val email = emailColumn?.let { row.cellAt(it).trim() }?.takeIf(String::isNotBlank)
                ?: return@filter true
            seenEmails.add(email.lowercase(Locale.ROOT))
        }
    }

    /**
     * Checks the importable rows against the plan's limits: the admin and
     * manager caps (unless restricted roles are demoted), then whether new
     * groups may be created. Null when nothing is over the limit or the
     * plan can't be determined.
     */
    suspend fun planLimit(workingSet: ImportWorkingSet): ImportPlanLimit? {
        val subscription = syncAndLoadSubscription() ?: return null
        // Without a name column nothing imports, so nothing can be over a limit.
        val nameColumn = workingSet.column(ImportTarget.PERSON_NAME) ?: return null
        val rows = importablePeopleRows(workingSet, nameColumn)

        // Caps are skipped when roles are demoted because stage() stores every Admin and Manager
        // as Member.
        if (!workingSet.restrictedRolesDemoted) {
            val adminLimit = subscription.adminLimit()
            val managerLimit = subscription.managerLimit()
            // Counts use roleForRow, so per-row overrides are included. Owner rows count as
            // neither Admin nor Manager.
            val admins = rows.count { roleForRow(workingSet, it.index, it.value) == "Admin" }
            val managers = rows.count { roleForRow(workingSet, it.index, it.value) == "Manager" }
            // A null limit means the plan has no cap for that role.
            val adminsOver = adminLimit != null && admins > adminLimit
            val managersOver = managerLimit != null && managers > managerLimit
            if (adminsOver || managersOver) {
                // Only the limits that are exceeded are reported.
                return ImportPlanLimit.Roles(
                    admins,
                    adminLimit?.takeIf { adminsOver },
                    managers,
                    managerLimit?.takeIf { managersOver },
                )
            }
        }

        // When the plan disallows groups, any non-blank group name is over the limit. For example,
        // groups "Sales", "sales" and "Ops" report Groups(2). Rows with no group report nothing.
        if (!workingSet.groupsSkipped && !subscription.isGroupsAllowed()) {
            // Count the distinct non-blank group names (case-insensitive).
            val groupColumn = workingSet.column(ImportTarget.PERSON_GROUP) ?: return null
            val taken = rows.map { it.value.cellAt(groupColumn).trim().lowercase(Locale.ROOT) }
                .filter(String::isNotBlank)
                .distinct().size
            return if (taken > 0) ImportPlanLimit.Groups(taken) else null
        }
        return null
    }

    /**
     * The organization's subscription, synced from the remote store and then
     * loaded locally. Null when the plan can't be determined (no session or
     * organization, or the lookup failed).
     */
    private suspend fun syncAndLoadSubscription(): Subscription? {
        // Without a session organization the plan is unknown, and no check is made.
        val organizationId = userRepository.getSession()?.organizationId ?: return null
        return try {
            subscriptionRepository.syncRemoteToLocalStorage(organizationId)
            subscriptionRepository.loadSubscription(organizationId)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            loggingService.error(
                getScopeName(),
                "Subscription lookup for the plan-limit check failed: ${t.message}",
            )
            null
        }
    }

    /**
     * Stages the import: builds the groups (deduped by name,
     * case-insensitively) and the people from the importable rows, then
     * enqueues the groups and the people. With restricted roles demoted,
     * Admin and Manager rows are stored as Member.
     */
    suspend fun stage(workingSet: ImportWorkingSet, personId: String) {
        val nameColumn = workingSet.column(ImportTarget.PERSON_NAME) ?: return
        val emailColumn = workingSet.column(ImportTarget.PERSON_EMAIL)
        val phoneColumn = workingSet.column(ImportTarget.PERSON_PHONE)
        val codeColumn = workingSet.column(ImportTarget.PERSON_CODE)
        // The group column is ignored when groups were skipped.
        val groupColumn = if (workingSet.groupsSkipped) null
        else workingSet.column(ImportTarget.PERSON_GROUP)
        // One timestamp is shared by every group and person staged in this call.
        val now = systemTimeService.getCurrentMilliseconds()

        // Dedupe by name case-insensitively, first file-order spelling winning.
        val groupsByKey = LinkedHashMap<String, ImportGroup>()
        val importPeople = ArrayList<ImportPerson>()
        for (indexed in importablePeopleRows(workingSet, nameColumn)) {
            // indexed.index is the row position the invite and role decisions are stored under.
            val rowIndex = indexed.index
            val row = indexed.value
            val email = emailColumn?.let { row.cellAt(it).trim() }?.takeIf(String::isNotBlank)
            val groupName = groupColumn?.let { row.cellAt(it).trim() }?.takeIf(String::isNotBlank)
            val group = groupName?.let { name ->
                val key = name.lowercase(Locale.ROOT)
                // A group and its UUID are created only on the first sighting of a name. Later
                // rows with any casing reuse the same id.
                groupsByKey.getOrPut(key) {
                    ImportGroup(
                        id = uuidGeneratorService.generateRandomUUID(),
                        name = name,
                        personId = personId,
                        createdAt = now,
                    )
                }
            }
            val isOwner = isOwnerRow(workingSet, row)
            // The owner row is never inactive, even when its status says so.
            val inactive = rowInactive(workingSet, row) && !isOwner
            // The role is computed before demotion, so the owner row stays Owner.
            val role = roleForRow(workingSet, rowIndex, row)
            importPeople += ImportPerson(
                id = uuidGeneratorService.generateRandomUUID(),
                fullName = row.cellAt(nameColumn).trim(),
                // Lenient parse: phones drop their formatting down to digits.
                phoneNumber = phoneColumn?.let { normalizePhone(row.cellAt(it)) },
                // Demoted restricted roles import as Member.
                role = if (workingSet.restrictedRolesDemoted && (role == "Admin" || role == "Manager")) "Member"
                else role,
                code = codeColumn?.let { row.cellAt(it).trim() }?.ifBlank { null },
                groupId = group?.id,
                email = email,
                invite = email != null && rowIndex in workingSet.invitedRows &&
                        !isOwner && !inactive,
                archive = inactive,
                existingPersonId = if (isOwner) personId else null,
                personId = personId,
                createdAt = now,
            )
        }

        // Groups are enqueued before the people that reference them.
        personGroupRepository.enqueueImportGroups(groupsByKey.values.toList())
        personRepository.enqueueImportPeople(importPeople)
    }

    /** Discards the queued import groups, then the queued import people, for the given person. */
    suspend fun clearQueued(personId: String) {
        personGroupRepository.clearImportGroups(personId)
        personRepository.clearImportPeople(personId)
    }

    companion object {
        /** Mapping targets for people imports. */
        val TARGETS = listOf(
            ImportTarget.PERSON_NAME,
            ImportTarget.PERSON_EMAIL,
            ImportTarget.PERSON_PHONE,
            ImportTarget.PERSON_ROLE,
            ImportTarget.PERSON_CODE,
            ImportTarget.PERSON_GROUP,
            ImportTarget.PERSON_STATUS,
        )

        /** Selectable roles. */
        val ROLE_OPTIONS = listOf("Admin", "Manager", "Member")

        /** Statuses treated as "deactivated" — imported inactive, never invited. */
        private val INACTIVE_STATUS_VALUES = setOf("inactive", "archived", "deactivated", "disabled")

        /** Header names that pre-fill each target. */
        private val PREFILL_HEADER_ALIASES: Map<ImportTarget, Set<String>> = mapOf(
            ImportTarget.PERSON_NAME to setOf("name", "full name", "member name", "member"),
            ImportTarget.PERSON_EMAIL to setOf("email", "e-mail", "email address"),
            ImportTarget.PERSON_PHONE to setOf("phone", "phone number", "mobile", "mobile phone", "mobile number"),
            ImportTarget.PERSON_ROLE to setOf("role", "access role"),
            ImportTarget.PERSON_CODE to setOf("member code", "employee id", "employee code", "staff id"),
            ImportTarget.PERSON_GROUP to setOf("group", "team", "department"),
            ImportTarget.PERSON_STATUS to setOf("status", "member status", "account status"),
        )

        /** Pre-fills targets from free columns whose headers match [PREFILL_HEADER_ALIASES]. */
        fun prefill(workingSet: ImportWorkingSet): ImportWorkingSet {
            var current = workingSet
            for ((target, aliases) in PREFILL_HEADER_ALIASES) {
                val match = current.freeColumnMatching(aliases) ?: continue
                // Each target only sees columns still free after earlier targets have been
                // matched. The map order therefore decides ties, with name taken first. A null
                // from withColumn leaves the set unchanged.
                current = current.withColumn(target, match) ?: current
            }
            return current
        }

        /** Name is the only required mapping. */
        fun mappingComplete(workingSet: ImportWorkingSet): Boolean =
            workingSet.column(ImportTarget.PERSON_NAME) != null

        /** Filtered rows with a non-blank name. */
        fun importableRowCount(workingSet: ImportWorkingSet): Int {
            val nameColumn = workingSet.column(ImportTarget.PERSON_NAME) ?: return 0
            // This does not dedupe by email, so it can be larger than the number of rows that
            // stage() imports.
            return workingSet.filteredRows().count { it.cellAt(nameColumn).isNotBlank() }
        }
    }
}
