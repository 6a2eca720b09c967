/*
 * Holds the data for a create-person request as a serializable record, with the two invite flags
 * stored under slash-separated setting keys.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The optional fields default to null, so decoding still succeeds when their keys are absent.
 */
@Serializable
data class CreatePersonRequestMapping(
    val id: String,
    val fullName: String,
    val preferredName: String,
    val status: String,
    @SerialName("IPersonSetting/SendInviteEmail")
    val sendInviteEmail: Boolean,
    @SerialName("IPersonSetting/SendInviteSms")
    val sendInviteSms: Boolean,
    val email: String? = null,
    val phoneNumber: String? = null,
    val role: String? = null,
    val code: String? = null,
    val groupId: String? = null,
)
