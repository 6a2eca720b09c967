/*
 * Serializable holder for a socket event name, left mutable after decoding.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class SocketEventNameMapping(
    var name: String = ""
) {
}
