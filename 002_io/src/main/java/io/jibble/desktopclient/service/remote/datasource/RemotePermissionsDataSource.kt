/*
 * Fetches the effective policies from the authorization host and turns the PermissionsMapping body
 * into the domain Permissions. A non-success status throws Error with the response's error
 * message.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.mapping.PermissionsMapping
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.http.isSuccess

class RemotePermissionsDataSource(private val ktorProvider: KtorProvider) {

    suspend fun getPermissions(): Permissions {
        val response = ktorProvider.apiService.get("v1/EffectivePolicies") {
            host = ktorProvider.getHostForBaseUrl("authorization.prod.service.example")
        }
        if (!response.status.isSuccess()) {
            throw Error(response.errorMessage())
        }
        // The body is parsed only after the status check passes, so error responses never reach
        // deserialization.
        return response.body<PermissionsMapping>().permissions()
    }
}
