package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

/**
 * Body of POST v1/Activities. Only id, name and color are required.
 */
@Serializable
data class CreateActivityRequestMapping(
    val id: String,
    val name: String,
    val code: String? = null,
    val description: String? = null,
    val color: String,
)
