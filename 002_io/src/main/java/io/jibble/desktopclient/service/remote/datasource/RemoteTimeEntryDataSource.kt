/*
 * Calls a time-tracking REST API through a Ktor client to read, create, archive and update a
 * person's time entries. Each method gets a client from the provider, points the request at the
 * time-tracking host, and sends either OData-style query options or a JSON body. Responses are
 * mapped into domain TimeEntry objects through the mapping types. A successful response returns
 * the mapped data or nothing. A failure is thrown, usually as a plain Error carrying the server
 * message, but the two POST methods throw typed errors for rate limits and for client or server
 * faults. Several methods first report a call key to the spike monitoring service before sending.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.mapping.BasicResponseEntity
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.domain.mapping.TimeEntryMapping
import io.jibble.desktopclient.domain.mapping.TimeEntryRequestMapping
import io.jibble.desktopclient.extension.errorCode
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import org.koin.core.component.getScopeName

/**
 * Keeps no state beyond its three collaborators, so each call is independent of earlier ones.
 */
class RemoteTimeEntryDataSource(
    private val loggingService: LoggingService,
    private val spikeMonitoringService: SpikeMonitoringServiceContract,
    private val ktorProvider: KtorProvider
) {
    /**
     * A custom getter with no backing field, so getApiService is called on every access and a
     * client replaced inside the provider is picked up by the next request.
     */
    private val httpClient get() = ktorProvider.getApiService()

    suspend fun getLastClockInTimeEntry(personId: String): TimeEntry? {
        // The key embeds the person id, so calls for different people are reported under separate
        // keys.
        spikeMonitoringService.evaluate("RemoveTimeEntryDataSource.getLastClockInTimeEntry.$personId", 2)
        // For person p1 the request asks for entries matching personId eq p1 and type eq 'In',
        // newest first, limited to one, so only the latest clock-in comes back.
        val filter = "personId eq $personId and type eq 'In'"
        val orderBy = "time desc"
        val expand = "activity,project"
        val response = httpClient.get("v1/TimeEntries") {
            url {
                // Each request overrides only the host, so the relative path and query stay as
                // built but go to the time-tracking service instead of the client's default host.
                host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            }
            parameter("\$filter", filter)
            parameter("\$orderBy", orderBy)
            parameter("\$expand", expand)
            parameter("\$top", 1)
        }
        return if (response.status.isSuccess()) {
            // An empty result list means the person has no clock-in yet and yields null instead of
            // an error.
            response.body<ResponseList<TimeEntryMapping>>().value.firstOrNull()?.timeEntry()
        } else {
            throw Error(response.errorMessage())
        }
    }

    suspend fun getTimeEntries(personId: String, dateTime: DateTime): List<TimeEntry> {
        // The ISO date is matched against belongsToDate, so the request returns one day's entries,
        // sorted oldest first by the orderBy on time.
        val filterOnDate = dateTime.toIsoDateFormat()
        val response = httpClient.get("v1/TimeEntries") {
            url {
                host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            }
            parameter("\$filter", "belongsToDate eq $filterOnDate and personId eq $personId")
            parameter("\$orderBy", "time")
            parameter("\$expand", "activity,project,person")
        }
        return if (response.status.isSuccess()) {
            response.body<ResponseList<TimeEntryMapping>>().value.map { timeEntry ->
                timeEntry.timeEntry()
            }
        } else {
            throw Error(response.errorMessage())
        }
    }

    suspend fun saveTimeEntry(timeEntry: TimeEntry): TimeEntry {
        spikeMonitoringService.evaluate("RemoveTimeEntryDataSource.saveTimeEntry.${timeEntry.timeEntryId}", 2)
        // Converts the domain entry into the request body shape before it is serialized as JSON.
        val timeEntryMapping = TimeEntryMapping.timeEntryRequestMapping(timeEntry)
        val response = httpClient.post("v1/TimeEntries") {
            url {
                host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            }
            contentType(ContentType.Application.Json)
            setBody(timeEntryMapping)
        }
        if (response.status.isSuccess()) {
            return response.body<TimeEntryMapping>().timeEntry()
        } else {
            // 429 is checked first so rate limiting gets its own error. Every other failing
            // status, including 5xx, becomes a client error whose apiCode falls back to an empty
            // string when the body has no code.
            when (response.status.value) {
                429 -> throw JibbleError.TooManyRequests
                else -> throw JibbleError.TimeEntryClientError(
                    statusCode = response.status.value,
                    apiCode = response.errorCode() ?: "",
                    message = response.errorMessage(),
                    requestUrl = response.request.url.toString()
                )
            }
        }
    }

    suspend fun getLastTimeEntry(personUuid: String): TimeEntry? {
        spikeMonitoringService.evaluate("RemoveTimeEntryDataSource.getLastTimeEntry.$personUuid", 2)
        // The person id goes in the URL path rather than in a filter, and the server answers with
        // a single object rather than a list.
        val response = httpClient.get("v1/People($personUuid)/LatestTimeEntry") {
            url {
                host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            }
            parameter("\$expand", "activity, project")
        }
        return if (response.status.isSuccess()) {
            // No content means the person has no time entry yet
            if (response.status.value == 204) {
                null
            } else {
                response.body<TimeEntryMapping>().timeEntry()
            }
        } else {
            throw Error(response.errorMessage())
        }
    }

    suspend fun getLatestFlaggedTimeEntry(personId: String, fromDate: DateTime, toDate: DateTime): List<TimeEntry> {
        // Both bounds use ge and le, so entries on fromDate and on toDate are included, and only
        // entries with status OfflineFlagged match.
        val filter = "belongsToDate ge ${fromDate.toIsoDateFormat()} and belongsToDate le ${toDate.toIsoDateFormat()} and personId eq $personId and status eq 'OfflineFlagged'"
        val response = httpClient.get("v1/TimeEntries") {
            url {
                host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            }
            parameter("\$filter", filter)
            parameter("\$orderBy", "time desc")
            // The result holds at most one entry, the newest by time.
            parameter("\$top", 1)
        }
        return if (response.status.isSuccess()) {
            response.body<ResponseList<TimeEntryMapping>>().value.map { timeEntry ->
                timeEntry.timeEntry()
            }
        } else {
            throw Error(response.errorMessage())
        }
    }

    suspend fun uploadOfflineTimeEntry(timeEntry: TimeEntry) {
        spikeMonitoringService.evaluate("RemoteTimeEntryDataSource.uploadOfflineTimeEntry.${timeEntry.timeEntryId}", 2)
        // Connection and rate-limit errors are rethrown unchanged so callers can tell them apart.
        // Any other Error raised while building or sending the request is logged with the entry id
        // and replaced by a generic Error.
        val response = try {
            val timeEntryMapping = TimeEntryMapping.timeEntryRequestMapping(timeEntry)
            httpClient.post("v1/TimeEntries") {
                url {
                    host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
                }
                contentType(ContentType.Application.Json)
                setBody(timeEntryMapping)
            }
        } catch (e: JibbleError.ConnectionError) {
            throw JibbleError.ConnectionError
        } catch (e: JibbleError.TooManyRequests) {
            throw JibbleError.TooManyRequests
        } catch (e: Error) {
            loggingService.error(getScopeName(), "Error saving offline time entry ${timeEntry.timeEntryId}", e)
            throw Error("Save time entry request failed")
        }
        if (response.status.isSuccess()) {
            return
        }
        val code = response.status.value
        val requestUrl = response.request.url.toString()
        // An unreadable error body is turned into null instead of failing, so the status code
        // still decides which error is thrown.
        val basicResponseEntity = try {
            response.body<BasicResponseEntity?>()
        } catch (e: Exception) {
            null
        }
        // With no parsable body, a 404 becomes a client error with code 404, an empty errorCode
        // and the message Unknown error.
        val message = basicResponseEntity?.error?.message ?: "Unknown error"
        val errorCode = basicResponseEntity?.error?.code ?: ""
        // The branches are checked in order, so 429 is caught before the 400..499 range. Any
        // status outside 300..599 other than success, such as a 1xx, ends in the generic Error.
        when (code) {
            429 -> throw JibbleError.TooManyRequests
            in 300..399 -> throw JibbleError.MultipleChoicesError
            in 400..499 -> throw JibbleError.TimeEntryClientError(code, errorCode, message, requestUrl)
            in 500..599 -> throw JibbleError.TimeEntryServerError(code, message, requestUrl)
            else -> throw Error("Unexpected response code $code")
        }
    }

    suspend fun deleteTimeEntry(timeEntryId: String, reason: String) {
        // Deletion is a soft delete: a PATCH sets the status to Archived, and the reason is sent
        // in a header rather than in the body.
        val response = httpClient.patch("v1/TimeEntries($timeEntryId)") {
            url {
                host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            }
            header("X-Jibble-Change-Reason", reason)
            contentType(ContentType.Application.Json)
            setBody(mapOf("status" to "Archived"))
        }
        if (response.status.isSuccess()) {
            return
        } else {
            throw Error(response.errorMessage())
        }
    }

    suspend fun updateTimeEntry(timeEntryId: String, timeEntry: TimeEntryRequestMapping, reason: String) {
        // Clears the id on the caller's own object so the identifier travels only in the URL path,
        // and the caller sees id as null after this returns.
        timeEntry.id = null
        val response = httpClient.patch("v1/TimeEntries($timeEntryId)") {
            url {
                host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            }
            header("X-Jibble-Change-Reason", reason)
            contentType(ContentType.Application.Json)
            setBody(timeEntry)
        }
        if (response.status.isSuccess()) {
            return
        } else {
            throw Error(response.errorMessage())
        }
    }
}
