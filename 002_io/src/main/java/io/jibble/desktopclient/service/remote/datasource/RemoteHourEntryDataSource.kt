/*
 * Wraps the hour-entry endpoints of a remote time-tracking API as suspend functions that create,
 * list, update and archive entries. Each method builds a request on the shared Ktor client from
 * KtorProvider and sets the host per request. It converts between domain HourEntry objects and the
 * HourEntryMapping wire type. A non-success status becomes a thrown error. The import path raises
 * typed JibbleError values, while the other methods throw a plain Error carrying the server's
 * message.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.mapping.HourEntryMapping
import io.jibble.desktopclient.domain.mapping.HourEntryMapping.Companion.hourEntryRequestMapping
import io.jibble.desktopclient.domain.mapping.HourEntryMapping.Companion.hourEntryUpdateRequestMapping
import io.jibble.desktopclient.domain.mapping.HourEntryMapping.Companion.mapToHourEntry
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.extension.errorCode
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.host
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class RemoteHourEntryDataSource(private val ktorProvider: KtorProvider) {
    suspend fun saveHourEntry(hourEntry: HourEntry, personUuid: String): HourEntry {
        val response = ktorProvider.apiService.post("v1/HourEntries") {
            // The host is set on each request, so every endpoint here resolves against the same
            // time-tracking base URL rather than the client's default host.
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            setBody(hourEntry.hourEntryRequestMapping(personUuid))
            contentType(ContentType.Application.Json)
        }
        if (response.status.isSuccess()) {
            val hourEntryMapping: HourEntryMapping = response.body()
            // The server's echoed entry is mapped back, so the caller gets server-assigned fields
            // rather than its own input.
            return hourEntryMapping.mapToHourEntry()
        } else throw Error(response.errorMessage())
    }

    suspend fun createImportHourEntry(hourEntry: HourEntry, personUuid: String) {
        val response = ktorProvider.apiService.post("v1/HourEntries") {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            setBody(hourEntry.hourEntryRequestMapping(personUuid))
            contentType(ContentType.Application.Json)
        }

        if (response.status.isSuccess()) return

        // Rate limiting is checked before the generic failure, so callers can tell a 429, which
        // they may retry, apart from a rejected entry.
        if (response.status.value == 429) {
            throw JibbleError.TooManyRequests
        }

        // Status, message and code are kept together so an import can report why each entry
        // failed.
        throw JibbleError.ImportCreateError(
            response.status.value,
            response.errorMessage(),
            response.errorCode()
        )
    }

    suspend fun getHourEntryForDay(personId: String, selectedDate: String): List<HourEntry> {
        // OData query options for the entries of one person on one day
        val filter = "date eq $selectedDate and personId eq $personId"
        val orderby = "createdAt desc"
        val expand = "activity,project"
        val response = ktorProvider.apiService.get("v1/HourEntries") {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            // The backslash escapes Kotlin string templating, so the literal OData name "$filter"
            // is sent as the query key.
            parameter("\$filter", filter)
            parameter("\$orderby", orderby)
            parameter("\$expand", expand)
            contentType(ContentType.Application.Json)
        }
        if (response.status.isSuccess()) {
            // The list endpoint wraps its results in a ResponseList, and the entries sit in its
            // value field.
            val hourEntryResponse = response.body<ResponseList<HourEntryMapping>>()
            return hourEntryResponse.value.map { it.mapToHourEntry() }
        } else throw Error(response.errorMessage())
    }

    suspend fun updateHourEntry(hourEntry: HourEntry, reason: String): HourEntry {
        val hourEntryMapping = hourEntry.hourEntryUpdateRequestMapping()
        // A missing id throws before any request is sent, since the PATCH path needs it.
        val id = hourEntry.id ?: throw Error("Hour entry id is missing")
        val response = ktorProvider.apiService.patch("v1/HourEntries/$id") {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            setBody(hourEntryMapping)
            contentType(ContentType.Application.Json)
            header("X-Jibble-Change-Reason", reason)
        }
        if (response.status.isSuccess()) {
            // The response body is never read, so the returned entry is the caller's own input.
            return hourEntry
        } else throw Error(response.errorMessage())
    }

    suspend fun archiveHourEntry(hourEntryId: String, reason: String) {
        val response = ktorProvider.apiService.patch("v1/HourEntries/$hourEntryId") {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
            header("X-Jibble-Change-Reason", reason)
            // Archiving is a partial update of the status field on the same resource path, not a
            // delete.
            setBody(mapOf("status" to "Archived"))
            contentType(ContentType.Application.Json)
        }
        if (!response.status.isSuccess()) throw Error(response.errorMessage())
    }
}
