/*
 * Fetches a person's geofence locations from the remote API, filtered by a case-insensitive name
 * search and sorted by name. One suspend call sends an OData GET request through the shared Ktor
 * client, maps a successful response list to Location objects, and throws on any other status.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.Location
import io.jibble.desktopclient.domain.mapping.LocationMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.extension.toODataLiteral
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.client.request.parameter
import io.ktor.http.isSuccess

class RemoteGeofenceDataSource(private val ktorProvider: KtorProvider) {

    suspend fun getPersonGeofenceList(personId: String, searchTerm: String): List<Location> {
        // The term goes through toODataLiteral before being placed in the filter, and both sides
        // are lowercased so the match ignores case.
        val odataFilter =
            "contains(tolower(name),tolower(${(searchTerm.toODataLiteral())}))"
        // The backslash stops Kotlin from treating $filter as string interpolation, so the literal
        // OData option name is sent.
        val odataFilterParam = "\$filter"
        val odataOrderBy = "name"
        val odataOrderByParam = "\$orderby"
        val response = ktorProvider.apiService.get("v1/PersonGeoFence(personId=$personId)") {
            host = ktorProvider.getHostForBaseUrl("api.prod.service.example")
            parameter(key = odataFilterParam, value = odataFilter)
            parameter(key = odataOrderByParam, value = odataOrderBy)
        }
        if (response.status.isSuccess()) {
            val mapped = response.body<ResponseList<LocationMapping>>()
            return mapped.value.map { it.location() }
        } else {
            // Error is not a subclass of Exception, so callers that catch only Exception will not
            // intercept this failure.
            throw Error(response.errorMessage())
        }
    }

}
