/*
 * Wraps one read-only string identifier in a data class that kotlinx.serialization can encode and
 * decode.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class OrganizationDevice(
    val apiIdentifier: String,
)
