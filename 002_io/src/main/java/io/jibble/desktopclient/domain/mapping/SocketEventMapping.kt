package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

// create  generic data class
@Serializable
data class SocketEventMapping<T>(
    var name: String = "",
    var payload: T? = null,
    var operation: String? = null,


)
