/*
 * Serializable holder for an optional web URL, turned into a domain BackendConfiguration by
 * backendConfiguration().
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.BackendConfiguration
import kotlinx.serialization.Serializable

@Serializable
data class BackendConfigurationMapping(
    val webURL: String? = null,
) {
    fun backendConfiguration(): BackendConfiguration {
        // A missing webURL stays null in the returned configuration.
        return BackendConfiguration(
            webURL = this.webURL,
        )
    }
}
