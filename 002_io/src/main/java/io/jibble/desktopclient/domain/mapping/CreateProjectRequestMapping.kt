/*
 * Serializable data with a required id and name; the other four fields default to null when absent
 * from the input.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class CreateProjectRequestMapping(
    val id: String,
    val name: String,
    val code: String? = null,
    val description: String? = null,
    val clientId: String? = null,
    val status: String? = null,
)
