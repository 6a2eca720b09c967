/*
 * Wraps the shared Ktor client to read and create projects through OData-style endpoints on the
 * workspace host. Each method builds its request on ktorProvider.apiService and sets the host from
 * getHostForBaseUrl. It then checks the status, throws on failure, and otherwise decodes a
 * ResponseList<ProjectMapping> into domain Project objects. The methods share no mutable state and
 * need no particular call order.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.ImportProject
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.mapping.CreateProjectRequestMapping
import io.jibble.desktopclient.domain.mapping.ProjectMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.extension.errorCode
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.extension.toODataLiteral
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class RemoteProjectDataSource(private val ktorProvider: KtorProvider) {
    suspend fun getProjects(personUuid: String, searchTerm: String): List<Project> {
        // The raw search term is converted to an OData literal before it is spliced into the
        // filter expression.
        val odataLiteral = searchTerm.toODataLiteral()
        // Lowering both the name and the term makes this a case-insensitive substring match.
        val filter = "contains(tolower(name),tolower($odataLiteral))"
        val orderby = "name"
        val response = ktorProvider
            .apiService
            .get {
                url("v1/PersonProjects(personId=${personUuid})")
                host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
                parameter("\$orderby", orderby)
                // With an empty term no filter is sent, so every project for the person comes
                // back, ordered by name.
                if (searchTerm.isNotEmpty()) parameter("\$filter", filter)
            }

        // Any failed status, 429 included, becomes a plain Error carrying the response's error
        // message.
        if (!response.status.isSuccess())
            throw Error(response.errorMessage())

        return response
            .body<ResponseList<ProjectMapping>>()
            .value.map { it.project() }
    }

    suspend fun getOrganizationProjects(
        page: Int,
        pageSize: Int
    ): List<Project> {
        val response = ktorProvider
            .apiService
            .get {
                url("v1/Projects")
                host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
                parameter("\$select", "id,name")
                parameter("\$orderby", "name")
                // Pages are counted from zero, so page 2 with pageSize 50 skips 100 rows and asks
                // for rows 101 to 150.
                parameter("\$skip", page * pageSize)
                parameter("\$top", pageSize)
            }

        if (!response.status.isSuccess()) {
            // A 429 response is mapped to JibbleError.TooManyRequests, which lets callers tell
            // rate limiting apart from other failures.
            if (response.status.value == 429) {
                throw JibbleError.TooManyRequests
            }
            throw Error(response.errorMessage())
        }

        return response
            .body<ResponseList<ProjectMapping>>()
            .value.map { it.project() }
    }

    suspend fun findProjectsByName(name: String): List<Project> {
        val literal = name.toODataLiteral()
        // This is an exact match that ignores case, so the result may hold several projects or be
        // empty.
        val filter = "tolower(name) eq tolower($literal)"
        val response = ktorProvider
            .apiService
            .get {
                url("v1/Projects")
                host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
                parameter("\$filter", filter)
                parameter("\$select", "id,name")
            }

        if (!response.status.isSuccess()) {
            if (response.status.value == 429) {
                throw JibbleError.TooManyRequests
            }
            throw Error(response.errorMessage())
        }

        return response
            .body<ResponseList<ProjectMapping>>()
            .value
            .map { it.project() }
    }

    /**
     * Returns nothing; success is judged only by the status, and the response body is never read.
     */
    suspend fun createProject(project: ImportProject) {
        val response = ktorProvider
            .apiService
            .post {
                url("v1/Projects")
                host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
                contentType(ContentType.Application.Json)
                setBody(
                    CreateProjectRequestMapping(
                        id = project.id,
                        name = project.name,
                        code = project.code,
                        description = project.description,
                        clientId = project.clientId,
                        status = project.status,
                    )
                )
            }

        if (!response.status.isSuccess()) {
            if (response.status.value == 429) {
                throw JibbleError.TooManyRequests
            }
            // The HTTP status, error message and error code are all passed on, so callers can
            // report why the import failed.
            throw JibbleError.ImportCreateError(
                response.status.value,
                response.errorMessage(),
                response.errorCode()
            )
        }
    }
}
