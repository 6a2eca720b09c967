/*
 * Serializable request body for updating a person; only fullName is required, and the other three
 * fields default to null when absent.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class UpdatePersonRequestMapping(
    val fullName: String,
    val phoneNumber: String? = null,
    val code: String? = null,
    val groupId: String? = null
)
