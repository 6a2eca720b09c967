/*
 * Serializable holder for version, minimum version and url, copied field for field into a domain
 * VersionInfo by toVersionInfo.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.VersionInfo
import kotlinx.serialization.Serializable

@Serializable
data class VersionInfoMapping(
    val version: String,
    val minVersion: String,
    val url: String,
) {
    fun toVersionInfo() = VersionInfo(
        version = version,
        minVersion = minVersion,
        url = url,
    )
}
