/*
 * Wraps one person id in a kotlinx-serializable value, which must be present when decoding.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class CreateKioskPersonMapping(
    val personId: String
)
