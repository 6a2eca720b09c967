/*
 * Fetches and creates activities on the workspace service through the shared Ktor client. Each
 * method builds a request, sets the host from the provider, checks the status, and for reads
 * decodes a ResponseList of ActivityMapping into domain Activity values. Search text is turned
 * into an OData literal before it goes into a $filter expression. Failures are thrown as
 * exceptions: status 429 becomes JibbleError.TooManyRequests in the last three methods, and other
 * errors carry the server's message.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.ImportActivity
import io.jibble.desktopclient.domain.mapping.ActivityMapping
import io.jibble.desktopclient.domain.mapping.CreateActivityRequestMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.extension.errorCode
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.extension.toODataLiteral
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.host
import io.ktor.client.request.url
import io.ktor.client.call.body
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class RemoteActivityDataSource(private val ktorProvider: KtorProvider) {

    suspend fun getActivities(personUuid: String, searchTerm: String): List<Activity> {
        // Lowercasing both sides makes this a case-insensitive substring match, so "des" matches
        // "Design".
        val filter = "contains(tolower(name),tolower(${searchTerm.toODataLiteral()}))"
        val orderby = "name"

        val response = ktorProvider.apiService.get {
            url("v1/PersonActivities(personId=$personUuid)")
            // The host is set for each request, replacing whatever the client's default host is.
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            // The backslash stops Kotlin string templating, so the query key is the literal
            // "$filter".
            parameter("\$filter", filter)
            parameter("\$orderby", orderby)
        }

        // This method has no 429 branch, so rate limiting reaches callers as a plain Error.
        if (!response.status.isSuccess()) {
            throw Error(response.errorMessage())
        }

        val activitiesResponseList = response.body<ResponseList<ActivityMapping>>()
        return activitiesResponseList.value.map { it.activity() }
    }

    suspend fun getOrganizationActivities(page: Int, pageSize: Int): List<Activity> {
        val response = ktorProvider.apiService.get {
            url("v1/Activities")
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            parameter("\$select", "id,name")
            parameter("\$orderby", "name")
            // Pages start at zero: page 2 with pageSize 50 skips 100 rows and returns rows 101 to
            // 150.
            parameter("\$skip", page * pageSize)
            parameter("\$top", pageSize)
        }

        if (!response.status.isSuccess()) {
            if (response.status.value == 429) {
                throw JibbleError.TooManyRequests
            }
            throw Error(response.errorMessage())
        }

        val activitiesResponseList = response.body<ResponseList<ActivityMapping>>()
        return activitiesResponseList.value.map { it.activity() }
    }

    suspend fun findActivitiesByName(name: String): List<Activity> {
        val response = ktorProvider.apiService.get {
            url("v1/Activities")
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            // This is an exact match ignoring case, not a substring match, and several activities
            // can still come back.
            parameter("\$filter", "tolower(name) eq tolower(${name.toODataLiteral()})")
            parameter("\$select", "id,name")
        }

        if (!response.status.isSuccess()) {
            if (response.status.value == 429) {
                throw JibbleError.TooManyRequests
            }
            throw Error(response.errorMessage())
        }

        val activitiesResponseList = response.body<ResponseList<ActivityMapping>>()
        return activitiesResponseList.value.map { it.activity() }
    }

    suspend fun createActivity(activity: ImportActivity) {
        val response = ktorProvider.apiService.post {
            url("v1/Activities")
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
            // The JSON content type must be set so the serializer encodes
            // CreateActivityRequestMapping as JSON.
            contentType(ContentType.Application.Json)

            setBody(
                CreateActivityRequestMapping(
                    id = activity.id,
                    name = activity.name,
                    code = activity.code,
                    description = activity.description,
                    color = activity.color
                )
            )
        }
        // Any 2xx status counts as success, and the response body is never read.
        if (response.status.isSuccess()) {
            return
        }

        if (response.status.value == 429) {
            throw JibbleError.TooManyRequests
        }

        // Status code, message and API error code travel together so callers can tell failure
        // kinds apart.
        throw JibbleError.ImportCreateError(
            statusCode = response.status.value,
            message = response.errorMessage(),
            apiCode = response.errorCode()
        )
    }

}
