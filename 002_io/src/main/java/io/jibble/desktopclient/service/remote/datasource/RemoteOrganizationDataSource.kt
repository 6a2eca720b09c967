/*
 * Reads and creates organizations over HTTP through the shared Ktor client that KtorProvider
 * supplies. Each call sets its own service host through getHostForBaseUrl. Both methods suspend.
 * On any non-success status they throw Error carrying response.errorMessage(). Listing maps each
 * returned OrganizationMapping to a domain Organization. Creating sends a JSON request body and
 * returns nothing on success.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.mapping.CreateOrganizationRequestMapping
import io.jibble.desktopclient.domain.mapping.OrganizationMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class RemoteOrganizationDataSource(
    private val ktorProvider: KtorProvider
) {

    /**
     * The result keeps the order of the server's value array, and an empty array gives an empty
     * list.
     */
    suspend fun getOrganizationList(): List<Organization> {
        val response = ktorProvider.apiService.get("v1/Organizations") {
            // Only the host is replaced here, so the relative path "v1/Organizations" goes to the
            // identity host.
            host = ktorProvider.getHostForBaseUrl("identity.prod.service.example")
        }
        if (!response.status.isSuccess()) {
            // Error is not a subclass of Exception, so callers that catch only Exception will not
            // catch this failure.
            throw Error(response.errorMessage())
        }
        return response.body<ResponseList<OrganizationMapping>>().value.map { it.organization() }
    }

    suspend fun createOrganization(
        id: String,
        name: String,
        industry: String,
        companySize: String,
        timeZone: String,
        jobFunction: String,
        countryCode: String,
        phoneNumber: String,
        currencyCode: String,
    ) {
        val response = ktorProvider.apiService.post("v1/Organizations") {
            // Creation goes to the workspace host, while listing goes to the identity host.
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            contentType(ContentType.Application.Json)
            // The arguments are positional, so they must follow the constructor order of
            // CreateOrganizationRequestMapping. For example, currencyCode comes right after
            // timeZone here, not in this method's parameter order.
            setBody(
                CreateOrganizationRequestMapping(
                    id,
                    name,
                    industry,
                    industry,
                    companySize,
                    timeZone,
                    currencyCode,
                    jobFunction,
                    countryCode,
                    phoneNumber,
                    CreateOrganizationRequestMapping.ALLOWED_DEVICES,
                    "#Collection(String)",
                    "OrganizationTeam",
                    "TimeTracking"
                )
            )
        }
        // Any response body is ignored on success.
        if (response.status.isSuccess()) {
            return
        }
        throw Error(response.errorMessage())
    }
}
