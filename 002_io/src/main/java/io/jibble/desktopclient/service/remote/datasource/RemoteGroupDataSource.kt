/*
 * Lists and creates workspace groups through the Ktor client supplied by KtorProvider, using
 * OData-style query parameters. Listing always excludes archived groups, optionally matches names
 * case-insensitively, pages with skip and top, and maps each returned item to a domain group.
 * Creation posts only the group's id and name as JSON. Both requests turn HTTP 429 into
 * JibbleError.TooManyRequests and throw on any other non-success status.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.ImportGroup
import io.jibble.desktopclient.domain.PersonGroup
import io.jibble.desktopclient.domain.mapping.CreateGroupRequestMapping
import io.jibble.desktopclient.domain.mapping.PersonGroupMapping
import io.jibble.desktopclient.domain.mapping.ResponseListWithCount
import io.jibble.desktopclient.extension.errorCode
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.extension.toODataLiteral
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.host
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import org.koin.core.component.getScopeName

class RemoteGroupDataSource(
    private val loggingService: LoggingService,
    private val spikeMonitoringService: SpikeMonitoringServiceContract,
    private val ktorProvider: KtorProvider,
) {

    /**
     * Pages are zero-based: page 2 with pageSize 25 skips 50 groups and returns at most 25.
     */
    suspend fun getPersonGroups(searchTerm: String, page: Int, pageSize: Int): List<PersonGroup> {
        // The call is reported to the spike monitor before any request is sent.
        spikeMonitoringService.evaluate("RemoteGroupDataSource.getGroups", 1)
        // Filters are joined with " and ", so a returned group must satisfy every one of them.
        val filters = mutableListOf("status ne 'Archived'")

        if (searchTerm.isNotBlank()) {
            // The term passes through toODataLiteral before it goes into the filter, and both
            // sides are lowercased, so "Sales" matches "sales team".
            filters.add("contains(tolower(name),tolower(${searchTerm.toODataLiteral()}))")
        }

        val response = ktorProvider.apiService.get {
            url("v1/Groups")
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            parameter("\$filter", filters.joinToString(" and "))
            // Only the member count is needed, not the members themselves
            parameter("\$expand", "members(\$count=true;\$top=0;\$filter=status ne 'Removed')")
            parameter("\$orderby", "name")
            parameter("\$count", true)
            parameter("\$skip", page * pageSize)
            parameter("\$top", pageSize)
        }

        if (!response.status.isSuccess()) {
            // Rate limiting is checked before the error body is read, so callers get a distinct
            // error they can tell apart from other failures.
            if (response.status.value == 429) throw JibbleError.TooManyRequests
            val errorMessage = response.errorMessage()
            loggingService.error(getScopeName(), "Failed to get groups: $errorMessage")
            throw Error(response.errorMessage())
        }

        // Only the value list of the response is returned, each item converted with personGroup().
        return response.body<ResponseListWithCount<PersonGroupMapping>>().value
            .map { it.personGroup() }
    }

    suspend fun createGroup(group: ImportGroup) {
        val response = ktorProvider.apiService.post {
            url("v1/Groups")
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            contentType(ContentType.Application.Json)
            setBody(CreateGroupRequestMapping(id = group.id, name = group.name))
        }
        // Any 2xx status counts as success, and no response body is read.
        if (response.status.isSuccess()) return
        if (response.status.value == 429) throw JibbleError.TooManyRequests

        // Other failures carry the status code, error message and error code so that callers can
        // report them.
        throw JibbleError.ImportCreateError(response.status.value, response.errorMessage(), response.errorCode())
    }
}
