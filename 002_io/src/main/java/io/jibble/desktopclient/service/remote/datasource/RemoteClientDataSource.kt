/*
 * Fetches and creates clients over HTTP with the Ktor client from KtorProvider, sending each
 * request to the host the provider resolves for the records service base URL. Both methods share
 * the same status handling: any 2xx status is success, 429 becomes JibbleError.TooManyRequests,
 * and any other status becomes an exception carrying the response's error message. The class keeps
 * no state between calls, so they can run in any order.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.Client
import io.jibble.desktopclient.domain.ImportClient
import io.jibble.desktopclient.domain.mapping.ClientMapping
import io.jibble.desktopclient.domain.mapping.CreateClientRequestMapping
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.extension.errorCode
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class RemoteClientDataSource(
    private val ktorProvider: KtorProvider
) {

    suspend fun getClients(): List<Client> {
        val response = ktorProvider.apiService
            .get {
                url("v1/Clients")
                host = ktorProvider.getHostForBaseUrl("records.prod.service.example")
                method = HttpMethod.Get
            }

        if (response.status.isSuccess()) {
            // The body is decoded as a ResponseList of ClientMapping, and each entry is converted
            // with client(). An empty list gives an empty result.
            return response.body<ResponseList<ClientMapping>>().value.map { it.client() }
        } else if (response.status.value == 429) {
            throw JibbleError.TooManyRequests
        } else {
            // This throws a plain Error, not a JibbleError, so a handler that catches only
            // JibbleError will not catch it.
            throw Error(response.errorMessage())
        }
    }

    suspend fun createClient(client: ImportClient) {
        val response = ktorProvider.apiService
            .post {
                url("v1/Clients")
                host = ktorProvider.getHostForBaseUrl("records.prod.service.example")
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                // Only the id, name and code of the ImportClient are sent, serialized as JSON to
                // match the content type set above.
                setBody(
                    CreateClientRequestMapping(
                        id = client.id,
                        name = client.name,
                        code = client.code
                    )
                )
            }

        if (response.status.isSuccess()) {
            return
        } else if (response.status.value == 429) {
            throw JibbleError.TooManyRequests
        } else {
            // Unlike getClients, a failed create passes the status code, error message and error
            // code together in ImportCreateError.
            throw JibbleError.ImportCreateError(response.status.value, response.errorMessage(), response.errorCode())
        }
    }

}
