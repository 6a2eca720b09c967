/*
 * Loads a person's breaks with a GET through the provider's Ktor client, decodes a ResponseList of
 * BreakMapping and maps each entry to a Break; any non-success status is thrown as an Error
 * carrying the response's error message.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.mapping.BreakMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.http.isSuccess

class RemoteBreakDataSource(
    private val ktorProvider: KtorProvider
) {

    /**
     * Retrieves all breaks for a person.
     * */
    suspend fun getBreaks(personUuid: String?): List<Break> {
        // A null personUuid is written into the path as the text null, just like the fixed
        // time=null argument.
        val response = ktorProvider.getApiService().get("v1/GetBreaks(personId=$personUuid,time=null)") {
            host = ktorProvider.getHostForBaseUrl("time-tracking.prod.service.example")
        }
        if (response.status.isSuccess()) {
            val list = response.body<ResponseList<BreakMapping>>()
            // An empty value list gives an empty result.
            return list.value.map { it.mapToBreak() }
        } else {
            throw Error(response.errorMessage())
        }
    }
}
