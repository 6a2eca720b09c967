/*
 * Serializable client record whose client() builds a Client, turning a missing name into an empty
 * string and passing a null code through.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Client
import kotlinx.serialization.Serializable

@Serializable
data class ClientMapping(
    val id: String,
    val name: String? = null,
    val code: String? = null,
) {
    fun client() = Client(
        id = id,
        name = name.orEmpty(),
        code = code
    )
}
