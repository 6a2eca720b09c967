/*
 * Reads and changes an organization's restriction settings over HTTP through the shared Ktor
 * client, with both calls sent to the billing host the provider resolves. Reading turns the
 * wrapped list of mapping objects into domain restrictions, and updating posts a JSON body. Both
 * methods throw an Error holding the response's error message on any non-success status.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.CurrentRestriction
import io.jibble.desktopclient.domain.mapping.CurrentRestrictionMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.domain.mapping.UpdateOrganizationChatBotRestrictionRequest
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

class RemoteCurrentRestrictionsDataSource(private val ktorProvider: KtorProvider) {
    suspend fun getCurrentRestrictions(): List<CurrentRestriction> {
        val httpResponse = ktorProvider.apiService.get("v1/CurrentRestrictions") {
            host = ktorProvider.getHostForBaseUrl("billing.prod.service.example")
        }

        // Checking the status first means the body is decoded only from a successful response.
        if (!httpResponse.status.isSuccess())
            throw Error(httpResponse.errorMessage())

        val list = httpResponse.body<ResponseList<CurrentRestrictionMapping>>()
        // An empty value list gives an empty result.
        return list.value.map { it.toCurrentRestriction() }
    }

    suspend fun updateChatBotRestriction(restricted: Boolean) {
        // The request carries the inverse flag: allowed = not restricted
        val body = UpdateOrganizationChatBotRestrictionRequest(!restricted)
        val httpResponse = ktorProvider.apiService.post("v1/UpdateChatBotAccessToJibbleData") {
            host = ktorProvider.getHostForBaseUrl("billing.prod.service.example")
            contentType(ContentType.Application.Json)
            setBody(body)
        }

        // On success the response body is ignored, so the caller only learns whether the call
        // failed.
        if (!httpResponse.status.isSuccess()) {
            throw Error(httpResponse.errorMessage())
        }
    }
}
