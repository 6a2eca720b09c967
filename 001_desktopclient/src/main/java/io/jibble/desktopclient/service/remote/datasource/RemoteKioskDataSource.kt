/*
 * Wraps the kiosk endpoints of two remote services behind suspend methods that return domain
 * objects. Each method first reports its call to the spike monitor and then builds a request on
 * the shared Ktor client, with the host resolved from a base URL and filtering done through
 * OData-style query options. A non-success status is logged under the Koin scope name and thrown
 * as an Error. A success response is deserialized into mapping types and converted. The class
 * holds no mutable state, so the methods can be called independently and in any order.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.CurrentTotals
import io.jibble.desktopclient.domain.KioskDetails
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.KioskPersonDetails
import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.mapping.CreateKioskGroupMapping
import io.jibble.desktopclient.domain.mapping.CreateKioskPersonMapping
import io.jibble.desktopclient.domain.mapping.CreateKioskRequestMapping
import io.jibble.desktopclient.domain.mapping.CreateKioskResponseMapping
import io.jibble.desktopclient.domain.mapping.CurrentTotalsMapping
import io.jibble.desktopclient.domain.mapping.KioskDetailsMapping
import io.jibble.desktopclient.domain.mapping.KioskSetupMapping
import io.jibble.desktopclient.domain.mapping.KioskSummaryMapping
import io.jibble.desktopclient.domain.mapping.PersonMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.domain.mapping.ResponseListWithCount
import io.jibble.desktopclient.domain.mapping.UpdateKioskRequestMapping
import io.jibble.desktopclient.domain.mapping.toKioskPerson
import io.jibble.desktopclient.domain.mapping.toKioskPersonDetails
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.extension.toODataLiteral
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.encodeURLPath
import io.ktor.http.isSuccess
import org.koin.core.component.getScopeName

/**
 * Handles the remote kiosk endpoints.
 */
class RemoteKioskDataSource(
    private val loggingService: LoggingService,
    private val spikeMonitoringService: SpikeMonitoringServiceContract,
    private val ktorProvider: KtorProvider,
) {

    /**
     * Gets list of all kiosks.
     */
    suspend fun getAllKiosks(page: Int, pageSize: Int, searchTerm: String): List<KioskSetup> {
        // Each call is reported with a weight of 1 under a fixed key, so all pages and searches
        // share one counter, whereas the per-kiosk methods below append the kiosk id to their key.
        spikeMonitoringService.evaluate("RemoteKioskDataSource.getAllKiosks", 1)

        val response = ktorProvider.apiService.get("v1/KioskSummary") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")

            // Both sides are lowercased, so the match is a case-insensitive substring test; unlike
            // getKioskPersonList, this filter is sent even when the search term is blank.
            val query = "contains(tolower(name),tolower(${searchTerm.toODataLiteral()}))"

            parameter("\$filter", query)
            parameter("\$orderBy", "name")
            // Pages are zero-based: page 2 with pageSize 20 gives $top=20 and $skip=40, returning
            // items 41 to 60.
            parameter("\$top", (pageSize.toString()))
            parameter("\$skip", (pageSize * page))
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to get all kiosks: $error")
            // Error is a Throwable but not an Exception, so callers catching only Exception will
            // not intercept this failure.
            throw Error(response.errorMessage())
        }

        // Only the value array is read, so the result carries no total count and callers cannot
        // tell from it whether more pages exist.
        return response.body<ResponseList<KioskSummaryMapping>>().value.map { it.kioskSetup() }
    }

    suspend fun createKiosk(
        name: String,
        masterPinCode: String,
        locationId: String?,
        personIds: List<String>,
        groupIds: List<String>,
    ): KioskSetup {
        spikeMonitoringService.evaluate("RemoteKioskDataSource.createKiosk", 1)

        // Person and group ids are each wrapped in their own mapping object, and a null locationId
        // is passed through unchanged.
        val response = ktorProvider.apiService.post("v1/Kiosks") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            contentType(ContentType.Application.Json)
            setBody(
                CreateKioskRequestMapping(
                    name,
                    masterPinCode,
                    locationId,
                    personIds.map { CreateKioskPersonMapping(it) },
                    groupIds.map { CreateKioskGroupMapping(it) },
                ),
            )
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to create kiosk: $error")
            throw Error(response.errorMessage())
        }

        // The created kiosk comes back as a KioskSetup built from the creation response.
        return response.body<CreateKioskResponseMapping>().toKioskSetup()
    }

    /**
     * Gets the details of the kiosk with the given [kioskId].
     */
    suspend fun getKioskDetails(kioskId: String): KioskDetails? {
        // The kiosk id is part of the monitoring key, so calls are counted separately for each
        // kiosk.
        spikeMonitoringService.evaluate("RemoteKioskDataSource.getKioskDetails.$kioskId", 1)

        val response = ktorProvider.apiService.get("v1/Kiosks") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")

            // The kiosk id is inserted into the filter without passing through toODataLiteral, and
            // archived kiosks never match.
            parameter("\$filter", "status ne 'Archived' and id eq $kioskId")
            // Expands the assigned people and groups while trimming each one to its id and display
            // name.
            parameter("\$expand", "people/person(\$select=id,fullName),groups/group(\$select=id,name)")
            parameter("\$select", "id,name")
            parameter("\$top", 1)
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to get kiosk details: $error")
            throw Error(response.errorMessage())
        }

        // An empty result, such as an archived or unknown id, returns null instead of throwing.
        return response.body<ResponseList<KioskDetailsMapping>>().value.firstOrNull()?.toKioskDetails()
    }

    suspend fun updateKiosk(
        kioskId: String,
        name: String,
        personIds: List<String>?,
        groupIds: List<String>?,
    ) {
        spikeMonitoringService.evaluate("RemoteKioskDataSource.updateKiosk", 1)

        // A null personIds or groupIds stays null in the PATCH body, while an empty list is sent
        // as an empty list.
        val response = ktorProvider.apiService.patch("v1/Kiosks/$kioskId") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            contentType(ContentType.Application.Json)
            setBody(
                UpdateKioskRequestMapping(
                    name,
                    personIds?.map { CreateKioskPersonMapping(it) },
                    groupIds?.map { CreateKioskGroupMapping(it) },
                ),
            )
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to update kiosk: $error")
            throw Error(response.errorMessage())
        }
    }

    /**
     * Uses the same archived-excluding lookup as getKioskDetails but without the expansion, so
     * only id and name come back, and a missing kiosk gives null.
     */
    suspend fun getKioskSetup(kioskId: String): KioskSetup? {
        spikeMonitoringService.evaluate("RemoteKioskDataSource.getKioskSetup.$kioskId", 1)

        val response = ktorProvider.apiService.get("v1/Kiosks") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")

            parameter("\$filter", "status ne 'Archived' and id eq $kioskId")
            parameter("\$select", "id,name")
            parameter("\$top", 1)
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to get kiosk setup: $error")
            throw Error(response.errorMessage())
        }

        return response.body<ResponseList<KioskSetupMapping>>().value.firstOrNull()?.toKioskSetup()
    }

    suspend fun getKioskPeopleCredentials(kioskId: String): List<KioskPerson> {
        spikeMonitoringService.evaluate("RemoteKioskDataSource.getKioskPeopleCredentials.$kioskId", 1)

        val response = ktorProvider.apiService.get("v1/People") {
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")

            // Matches people assigned to the kiosk directly or through their group and excludes
            // removed people; no $top or $skip is sent.
            val kioskFilter = "(kiosks/any(o:o/kioskId eq $kioskId) or " +
                    "group/kiosks/any(o:o/kioskId eq $kioskId)) and status ne 'Removed'"
            parameter("\$filter", kioskFilter)
            // Requests the PIN code and NFC token fields that toKioskPerson converts into
            // credentials.
            parameter("\$select", "id,fullName,pinCode,nfcToken")
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to get kiosk people credentials: $error")
            throw Error(response.errorMessage())
        }

        return response
            .body<ResponseList<PersonMapping>>()
            .value
            .map { it.toKioskPerson() }
    }

    suspend fun getKioskPeopleDetails(kioskId: String): Map<String, KioskPersonDetails> {
        spikeMonitoringService.evaluate("RemoteKioskDataSource.getKioskPeopleDetails.$kioskId", 1)

        // Reads from the time-tracking host, not the workspace host, and matches only on the
        // person's own allowedKiosks.
        val response = ktorProvider.apiService.get("v1/AllManagedPeople") {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")

            val kioskFilter = "allowedKiosks/any(o:o/kioskId eq $kioskId) and status ne 'Removed'"
            parameter("\$filter", kioskFilter)
            parameter("\$select", "id,pictureId,positionName")
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to get kiosk people details: $error")
            throw Error(response.errorMessage())
        }

        // The body is read into the list-with-count type, but only its value list is used here.
        val responseList = response.body<ResponseListWithCount<PersonMapping>>()

        // People with a null id are dropped, and if an id repeats, toMap keeps the last entry.
        val kioskPersonDetails = responseList.value
            .mapNotNull { person -> person.id?.let { it to person.toKioskPersonDetails() } }
            .toMap()

        // The people count comes from the raw list before filtering, so it can exceed the map size
        // when ids are missing.
        loggingService.info(
            getScopeName(),
            "Kiosk people details: ${responseList.value.size} people, ${kioskPersonDetails.count { it.value.pictureFileId != null }} with a file id",
        )

        return kioskPersonDetails
    }

    suspend fun getKioskPersonList(
        kioskId: String,
        searchTerm: String,
        latestTimeEntryType: String?,
        page: Int,
        pageSize: Int,
    ): Pair<List<Person>, Int> {
        spikeMonitoringService.evaluate("RemoteKioskDataSource.getKioskPersonList", 1)

        // Every entry is combined with " and ", so each added condition narrows the result
        // further.
        val filters = mutableListOf(
            "(allowedKiosks/any(o:o/kioskId eq $kioskId) or " +
                "group/allowedKiosks/any(o:o/kioskId eq $kioskId))",
            "status ne 'Removed'",
        )

        // "Out" also matches a null latest entry, so people with no time entry at all are listed
        // as out. Other values match exactly, and the value is quoted directly without
        // toODataLiteral.
        latestTimeEntryType?.let {
            filters += if (latestTimeEntryType == "Out") {
                "(latestTimeEntryType eq '$it' or latestTimeEntryType eq null)"
            } else {
                "latestTimeEntryType eq '$it'"
            }
        }

        // A blank term adds no condition, so a search of "  " lists everyone who passes the other
        // filters.
        if (searchTerm.isNotBlank()) {
            filters += "contains(tolower(fullName),tolower(${searchTerm.toODataLiteral()}))"
        }

        val response = ktorProvider.apiService.get("v1/AllManagedPeople") {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")

            parameter("\$filter", filters.joinToString(" and "))
            parameter("\$expand", "latestTimeEntry(\$expand=Activity,Project)")
            parameter("\$orderby", "fullName")
            // $count asks for the total number of matches across all pages, which is returned
            // beside the page as the second element of the pair.
            parameter("\$count", true)
            // Uses the same zero-based paging as getAllKiosks: page 1 with pageSize 25 skips 25.
            parameter("\$skip", (page * pageSize))
            parameter("\$top", (pageSize))
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to get kiosk person list: $error")
            throw Error(response.errorMessage())
        }

        val responseList = response.body<ResponseListWithCount<PersonMapping>>()
        // A missing count becomes 0, even when the page itself contains people.
        return responseList.value.map { it.person() } to (responseList.count ?: 0)
    }

    /**
     * Get current totals for the given kioskId and searchTerm.
     */
    suspend fun getCurrentTotals(kioskId: String, searchTerm: String): CurrentTotals {
        spikeMonitoringService.evaluate("RemoteKioskDataSource.getCurrentTotals", 1)

        // A blank term becomes the empty literal '', while any other term is passed through
        // toODataLiteral; for example, "" yields personFullName=''.
        val conditionalSearchTerm = searchTerm.ifBlank { null }?.toODataLiteral() ?: "''"
        val path =
            "v1/GetCurrentTotals(locationId=null,groupId=null,kioskId=$kioskId,personFullName=$conditionalSearchTerm)"
        // The parameters are part of a function-call path, so the path is URL-encoded as a whole
        // before it is sent.
        val response = ktorProvider.apiService.get(path.encodeURLPath()) {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
        }

        if (!response.status.isSuccess()) {
            val error = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to get current totals: $error")
            throw Error(response.errorMessage())
        }

        // The single CurrentTotals object is built from the response body.
        return response.body<CurrentTotalsMapping>().currentTotals()
    }
}
