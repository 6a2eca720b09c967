/*
 * Holds an id and a name that kotlinx.serialization can encode and decode together.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class CreateGroupRequestMapping(
    val id: String,
    val name: String
)
