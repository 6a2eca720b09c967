/*
 * Fetches the backend configuration with a GET through the provider's Ktor client, decodes the
 * body as a BackendConfigurationMapping and converts it to the domain BackendConfiguration,
 * throwing on any non-success status.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.BackendConfiguration
import io.jibble.desktopclient.domain.mapping.BackendConfigurationMapping
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.http.isSuccess

class RemoteBackendConfigurationDataSource(
    private val ktorProvider: KtorProvider
) {

    /**
     * Retrieves the backend configuration.
     * */
    suspend fun getBackendConfiguration(): BackendConfiguration {
        val response = ktorProvider.getApiService().get("v1/configuration") {
            // The host is set on each request from the provider, so the relative path is sent to
            // that service's host.
            host = ktorProvider.getHostForBaseUrl("workspace.prod.service.example")
        }
        if (response.status.isSuccess()) {
            val mapping = response.body<BackendConfigurationMapping>()
            return mapping.backendConfiguration()
        } else {
            // This is an Error, not an Exception, so catch blocks for Exception do not catch it.
            throw Error(response.errorMessage())
        }
    }
}
