package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

/**
 * Body of POST v1/Clients. Only id and name are required.
 */
@Serializable
data class CreateClientRequestMapping(
    val id: String,
    val name: String,
    val code: String? = null,
)
