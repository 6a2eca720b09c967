package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

/**
 * API DTO for a person status request.
 */
@Serializable
internal data class PersonStatusRequestMapping(
    val status:String
)
