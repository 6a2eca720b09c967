/*
 * Wraps the remote people API: each suspend method builds one GET, POST or PATCH on the shared
 * client from KtorProvider, points it at the host that getHostForBaseUrl resolves, and maps the
 * JSON reply to domain types. Reads return Person lists, id lists or a UnitResponse, and writes
 * return Unit. Most non-success statuses become thrown errors; 429 is raised as
 * JibbleError.TooManyRequests where callers need to tell throttling apart. Several reads first
 * report a key and a number to the spike monitor before touching the network. Paged queries derive
 * $skip from page times pageSize, and resetPersonPin also reads the system clock to turn a
 * Retry-After date into seconds.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.ImportPerson
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.mapping.AllowTrackingRequestMapping
import io.jibble.desktopclient.domain.mapping.AssignUserRolesRequestMapping
import io.jibble.desktopclient.domain.mapping.AuthenticablePeopleResponse
import io.jibble.desktopclient.domain.mapping.CreatePersonRequestMapping
import io.jibble.desktopclient.domain.mapping.IdMapping
import io.jibble.desktopclient.domain.mapping.NfcTokenRequestMapping
import io.jibble.desktopclient.domain.mapping.PersonMapping
import io.jibble.desktopclient.domain.mapping.PersonStatusRequestMapping
import io.jibble.desktopclient.domain.mapping.PinCodeRequestMapping
import io.jibble.desktopclient.domain.mapping.ResetPersonPinRequestMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.domain.mapping.ResponseListWithCount
import io.jibble.desktopclient.domain.mapping.TimeZoneRequestMapping
import io.jibble.desktopclient.domain.mapping.UnitResponse
import io.jibble.desktopclient.domain.mapping.UpdatePersonRequestMapping
import io.jibble.desktopclient.domain.mapping.UserRoleRequestMapping
import io.jibble.desktopclient.extension.errorCode
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.extension.toODataLiteral
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Holds only the three injected collaborators and no mutable state, so its methods can be called
 * in any order.
 */
class RemotePersonDataSource(
    private val spikeMonitoringService: SpikeMonitoringServiceContract,
    private val ktorProvider: KtorProvider,
    private val systemTimeService: SystemTimeService,
) {
    /**
     * Loads the unit whose id equals personId, expanding its organization and group, and returns
     * that unit's person together with its policies. The spike key embeds the id, so lookups of
     * different people are counted under different keys.
     */
    suspend fun getPerson(personId: String): UnitResponse {
        spikeMonitoringService.evaluate("RemotePersonDataSource.getPerson.$personId", 2)
        val filter = "id eq $personId"
        val expand = "Organization, Jibble.Workspace.Model.Person/group"
        val response = ktorProvider.apiService.get("v1/Units") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            parameter("\$filter", filter)
            parameter("\$expand", expand)
        }
        // Reading the body happens only on success; a failed status never reaches the decode step.
        if (response.status.isSuccess()) {
            // An unreadable body is treated like an empty result
            val units: ResponseList<PersonMapping> = runCatching {
                response.body<ResponseList<PersonMapping>>()
            }.getOrElse {
                ResponseList(emptyList())
            }
            // Only the first unit is used. An empty list throws "person list empty", and because a
            // body that cannot be decoded falls back to an empty list, it ends up here too.
            return units.value.firstOrNull()?.let {
                UnitResponse(it.person(), it.policies())
            } ?: throw Error("person list empty")
        } else {
            // A 401 is mapped to IncorrectPersonError so callers can tell a wrong person apart;
            // every other failure carries the server's error message.
            if (response.status.value == HttpStatusCode.Unauthorized.value) {
                throw JibbleError.IncorrectPersonError
            } else {
                throw Error(response.errorMessage())
            }
        }
    }

    /**
     * Lists every person whose role is set, with no paging and no spike check. Unlike getPerson,
     * the body is decoded without a fallback, so a decode failure propagates to the caller.
     */
    suspend fun getAuthenticablePeople(): AuthenticablePeopleResponse {
        val filter = "role ne null"
        val response = ktorProvider.apiService.get("v1/AuthenticatablePeople") {
            host = ktorProvider.getHostForBaseUrl("identity.prod.service.example")
            parameter("\$filter", filter)
        }
        if (response.status.isSuccess()) {
            val listResponse: ResponseList<PersonMapping> = response.body()
            return AuthenticablePeopleResponse(
                listResponse.value.map { it.person() }
            )
        } else {
            throw Error(response.errorMessage())
        }
    }

    /**
     * Returns one page of people who are not removed, ordered by full name, together with the
     * total from $count so the caller can size its pager. For example, page 2 with pageSize 25
     * sends $skip=50 and $top=25.
     */
    suspend fun getManagedPeople(
        searchTerm: String,
        page: Int,
        pageSize: Int,
        ungroupedOnly: Boolean,
    ): Pair<List<Person>, Int> {
        spikeMonitoringService.evaluate("RemotePersonDataSource.getManagedPeople", 1)
        // Filters are collected and then joined with " and ". With ungroupedOnly set and a search
        // term, the result is the status clause, then "groupId eq null", then the name match.
        val filters = mutableListOf<String>().apply {
            add("status ne 'Removed'")
            if (ungroupedOnly) add("groupId eq null")
            // The match is a case-insensitive substring test on fullName, with the term escaped by
            // toODataLiteral. A blank or whitespace-only term adds no clause.
            if (searchTerm.isNotBlank()) add("contains(tolower(fullName),tolower(${searchTerm.toODataLiteral()}))")
        }
        val response = ktorProvider.apiService.get("v1/AllManagedPeople") {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            parameter("\$filter", filters.joinToString(" and "))
            parameter("\$orderby", "fullName")
            parameter("\$count", true)
            parameter("\$skip", page * pageSize)
            parameter("\$top", pageSize)
        }
        if (response.status.isSuccess()) {
            val listResponse: ResponseListWithCount<PersonMapping> = response.body()
            val people = listResponse.value.map { it.person() }
            // A reply that has no count yields 0 as the total.
            return people to (listResponse.count ?: 0)
        } else {
            throw Error(response.errorMessage())
        }
    }

    /**
     * Has the same paging and count contract as getManagedPeople, but only for members of one
     * group and with the group expanded. Its spike key does not include groupId, so all groups
     * share one key.
     */
    suspend fun getGroupPeople(groupId: String, searchTerm: String, page: Int, pageSize: Int): Pair<List<Person>, Int> {
        spikeMonitoringService.evaluate("RemotePersonDataSource.getGroupPeople", 1)
        val filters = mutableListOf("groupId eq $groupId", "status ne 'Removed'")
        if (searchTerm.isNotBlank()) filters.add("contains(tolower(fullName),tolower(${searchTerm.toODataLiteral()}))")
        val response = ktorProvider.apiService.get("v1/People") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            parameter("\$filter", filters.joinToString(" and "))
            parameter("\$expand", "group")
            parameter("\$orderby", "fullName")
            parameter("\$count", true)
            parameter("\$skip", page * pageSize)
            parameter("\$top", pageSize)
        }
        if (response.status.isSuccess()) {
            val listResponse: ResponseListWithCount<PersonMapping> = response.body()
            val people = listResponse.value.map { it.person() }
            return people to (listResponse.count ?: 0)
        } else {
            throw Error(response.errorMessage())
        }
    }

    /**
     * Selects only ids for a group's non-removed members. No $top or $skip is sent, so the result
     * is whatever the single response holds.
     */
    suspend fun getGroupPeopleIds(groupId: String): List<String> {
        spikeMonitoringService.evaluate("RemotePersonDataSource.getGroupPeopleIds.$groupId", 1)
        val response = ktorProvider.apiService.get("v1/People") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            parameter("\$filter", "groupId eq $groupId and status ne 'Removed'")
            parameter("\$select", "id")
        }
        if (response.status.isSuccess()) {
            val listResponse: ResponseList<IdMapping> = response.body()
            return listResponse.value.map { it.id }
        } else {
            throw Error(response.errorMessage())
        }
    }

    /**
     * An empty id list returns at once, before both the spike check and any request.
     */
    suspend fun getPeopleByIds(ids: List<String>): List<Person> {
        if (ids.isEmpty()) return emptyList()
        spikeMonitoringService.evaluate("RemotePersonDataSource.getPeopleByIds", 1)
        // Each chunk is sent as its own request. For example, 120 ids give three requests of 50,
        // 50 and 20, and each request asks for exactly its chunk size with $top. Results are
        // appended in chunk order. If any chunk fails, the method throws and the people already
        // gathered are discarded.
        val allPeople = mutableListOf<Person>()
        // Requested in batches to keep the filter expression short
        ids.chunked(50).forEach { chunk ->
            val filter = chunk.joinToString(" or ") { "id eq $it" }
            val response = ktorProvider.apiService.get("v1/AllManagedPeople") {
                host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
                // The parentheses keep the OR chain grouped as one filter expression.
                parameter("\$filter", "($filter)")
                parameter("\$top", chunk.size)
            }
            if (response.status.isSuccess()) {
                val listResponse: ResponseListWithCount<PersonMapping> = response.body()
                allPeople.addAll(listResponse.value.map { it.person() })
            } else {
                throw Error(response.errorMessage())
            }
        }
        return allPeople
    }

    /**
     * Posts a new person as JSON. A 429 becomes TooManyRequests; any other failure becomes
     * ImportCreateError, which carries the status code, the message and the API error code.
     */
    suspend fun createPerson(person: ImportPerson) {
        val response = ktorProvider.apiService.post("v1/People") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            contentType(ContentType.Application.Json)
            // The display name is always the full name; an invited person gets the invite by
            // email and by SMS.
            setBody(
                CreatePersonRequestMapping(
                    id = person.id,
                    fullName = person.fullName,
                    preferredName = person.fullName,
                    status = person.status,
                    sendInviteEmail = person.invite,
                    sendInviteSms = person.invite,
                    email = person.email,
                    phoneNumber = person.phoneNumber,
                    role = person.role,
                    code = person.code,
                    groupId = person.groupId
                )
            )
        }
        // A successful status returns without reading the body.
        if (response.status.isSuccess()) return
        if (response.status.value == HttpStatusCode.TooManyRequests.value) {
            throw JibbleError.TooManyRequests
        }
        throw JibbleError.ImportCreateError(
            statusCode = response.status.value,
            message = response.errorMessage(),
            apiCode = response.errorCode()
        )
    }

    /**
     * Patches only full name, phone number, code and group. Status, email, role and the invite
     * flags of the ImportPerson are not sent, so this call cannot change them. Errors map exactly
     * as in createPerson.
     */
    suspend fun updatePerson(personId: String, person: ImportPerson) {
        val response = ktorProvider.apiService.patch("v1/People/$personId") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            contentType(ContentType.Application.Json)
            setBody(
                UpdatePersonRequestMapping(
                    fullName = person.fullName,
                    phoneNumber = person.phoneNumber,
                    code = person.code,
                    groupId = person.groupId
                )
            )
        }
        if (response.status.isSuccess()) return
        if (response.status.value == HttpStatusCode.TooManyRequests.value) {
            throw JibbleError.TooManyRequests
        }
        throw JibbleError.ImportCreateError(
            statusCode = response.status.value,
            message = response.errorMessage(),
            apiCode = response.errorCode()
        )
    }

    /**
     * Sends a one-element userRoles list to the users endpoint on a separate host. Failures other
     * than 429 throw a plain Error rather than ImportCreateError.
     */
    suspend fun assignUserRole(personId: String, roleId: String) {
        val response = ktorProvider.apiService.patch("v1/Users/$personId") {
            host = ktorProvider.getHostForBaseUrl("authorization.prod.service.example")
            contentType(ContentType.Application.Json)
            setBody(
                AssignUserRolesRequestMapping(
                    userRoles = listOf(UserRoleRequestMapping(roleId = roleId))
                )
            )
        }
        if (response.status.isSuccess()) return
        if (response.status.value == HttpStatusCode.TooManyRequests.value) {
            throw JibbleError.TooManyRequests
        }
        throw Error(response.errorMessage())
    }

    /**
     * Archives by setting status to "Removed", the same value the list queries here exclude with
     * "status ne 'Removed'". An archived person therefore drops out of those results.
     */
    suspend fun archivePerson(personId: String) {
        val response = ktorProvider.apiService.patch("v1/People/$personId") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            contentType(ContentType.Application.Json)
            setBody(PersonStatusRequestMapping(status = "Removed"))
        }
        if (response.status.isSuccess()) return
        if (response.status.value == HttpStatusCode.TooManyRequests.value) throw JibbleError.TooManyRequests
        throw JibbleError.ImportCreateError(
            statusCode = response.status.value,
            message = response.errorMessage(),
            apiCode = response.errorCode()
        )
    }

    /**
     * Looks for a case-insensitive exact email match, selecting only the id and taking at most one
     * row. It returns null when nobody matches.
     */
    suspend fun findPersonIdByEmail(email: String): String? {
        val filter = "tolower(email) eq tolower(${email.toODataLiteral()})"
        val response = ktorProvider.apiService.get("v1/People") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            parameter("\$filter", filter)
            parameter("\$select", "id")
            parameter("\$top", 1)
        }
        if (response.status.isSuccess()) {
            val listResponse: ResponseListWithCount<PersonMapping> = response.body()
            // The id comes from the mapped person's uuid.
            return listResponse.value.firstOrNull()?.person()?.uuid
        } else {
            if (response.status.value == HttpStatusCode.TooManyRequests.value) throw JibbleError.TooManyRequests
            throw Error(response.errorMessage())
        }
    }

    /**
     * Returns one page of non-removed people with only id, fullName and email selected. It sends
     * no $count, so no total is returned.
     */
    suspend fun getOrganizationPeople(page: Int, pageSize: Int): List<Person> {
        val response = ktorProvider.apiService.get("v1/People") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            parameter("\$filter", "status ne 'Removed'")
            parameter("\$select", "id,fullName,email")
            parameter("\$orderby", "fullName")
            parameter("\$skip", page * pageSize)
            parameter("\$top", pageSize)
        }
        if (response.status.isSuccess()) {
            val listResponse: ResponseList<PersonMapping> = response.body()
            return listResponse.value.map { it.person() }
        } else {
            if (response.status.value == HttpStatusCode.TooManyRequests.value) throw JibbleError.TooManyRequests
            throw Error(response.errorMessage())
        }
    }

    /**
     * Each of the four patch helpers that start here sends a single field. They have no 429
     * mapping, so throttling surfaces as a plain Error with the server message.
     */
    suspend fun updatePersonTimeZone(personId: String, timeZoneMinutes: String) {
        val response = ktorProvider.apiService.patch("v1/People/$personId") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            setBody(TimeZoneRequestMapping(timeZoneMinutes))
            contentType(ContentType.Application.Json)
        }
        if (response.status.isSuccess()) return
        throw Error(response.errorMessage())
    }

    suspend fun updatePersonAllowTracking(personId: String, allowTracking: Boolean) {
        val response = ktorProvider.apiService.patch("v1/People/$personId") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            setBody(AllowTrackingRequestMapping(allowTracking))
            contentType(ContentType.Application.Json)
        }
        if (response.status.isSuccess()) return
        throw Error(response.errorMessage())
    }

    suspend fun updatePersonPinCode(personId: String, pinCode: String) {
        val response = ktorProvider.apiService.patch("v1/People/$personId") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            setBody(PinCodeRequestMapping(pinCode))
            contentType(ContentType.Application.Json)
        }
        if (response.status.isSuccess()) return
        throw Error(response.errorMessage())
    }

    suspend fun updatePersonNfcTokens(personId: String, nfcTokens: List<String>) {
        val response = ktorProvider.apiService.patch("v1/People/$personId") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            // The body is built from the whole token list by NfcTokenRequestMapping.from.
            setBody(NfcTokenRequestMapping.from(nfcTokens))
            contentType(ContentType.Application.Json)
        }
        if (response.status.isSuccess()) return
        throw Error(response.errorMessage())
    }

    /**
     * Posts a PIN reset by SMS and/or email with generateNew set to false. It returns the
     * Retry-After wait in seconds, or null when the header is absent or unreadable.
     */
    suspend fun resetPersonPin(personId: String, viaSms: Boolean, viaEmail: Boolean): Int? {
        val response = ktorProvider.apiService.post("v1/ResetPersonPin") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            setBody(
                ResetPersonPinRequestMapping(
                    personId = personId,
                    viaSms = viaSms,
                    viaEmail = viaEmail,
                    generateNew = false,
                )
            )
            contentType(ContentType.Application.Json)
        }
        // The header is read before the status check because both the success path and the
        // throttled path return it.
        val retryAfterHeader = response.headers[HttpHeaders.RetryAfter]
        val retryAfterSeconds = retryAfterHeader?.let(::parseRetryAfterSeconds)
        if (response.status.isSuccess()) return retryAfterSeconds
        // A throttled SMS request with a known wait time is reported to the caller instead of failing
        val isTooManyRequestsWithRetryAfter =
            viaSms &&
                response.status == HttpStatusCode.TooManyRequests &&
                retryAfterSeconds != null
        // For example, an SMS request answered with 429 and "Retry-After: 30" returns 30. The same
        // reply to an email-only request throws.
        if (isTooManyRequestsWithRetryAfter) return retryAfterSeconds
        throw Error(response.errorMessage())
    }

    // Retry-After holds either a number of seconds or an RFC 1123 date
    private fun parseRetryAfterSeconds(retryAfter: String): Int? {
        // Handles the integer form directly; for example, "120" returns 120 without touching the
        // clock.
        retryAfter.toIntOrNull()?.let { return it }

        return try {
            // Subtracts the current time from the date, and the integer division truncates toward
            // zero. A date 90.5 s ahead yields 90, and a date already past is clamped to 0.
            val retryAt = ZonedDateTime.parse(retryAfter, DateTimeFormatter.RFC_1123_DATE_TIME)
            ((retryAt.toInstant().toEpochMilli() - systemTimeService.getCurrentMilliseconds()) / 1_000)
                .toInt()
                .coerceAtLeast(0)
        } catch (e: Exception) {
            // A header in neither form is logged as a non-fatal event with its raw value. The
            // method then returns null, so resetPersonPin returns null on success and throws on
            // 429.
            CrashAnalyticsService().logNonFatalCrash(
                "ResetPersonPinRetryAfterParseError",
                listOf(
                    "retryAfter" to retryAfter,
                )
            )
            null
        }
    }

    companion object {
        @JvmField
        val ASSIGNABLE_ROLE_IDS: Map<String, String> = mapOf(
            "Admin" to "00edafe3-b047-5980-d0fa-da10f400c1e5",
            "Manager" to "3cbe94ae-32d5-4ace-0258-84819eb08c98",
        )
    }
}
