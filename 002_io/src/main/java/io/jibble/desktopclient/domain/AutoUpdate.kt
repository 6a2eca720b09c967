/*
 * Serializable update record carrying a version, a minimum version and a URL.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class AutoUpdate(
    var version: String,
    var minVersion: String,
    var url: String
) {
    override fun toString(): String {
        // Leaves the url out of the text.
        return "AutoUpdate {version = $version, minimal=$minVersion }"
    }
}
