/*
 * Serializable subscription record whose next payment amount and date, in seconds, may be null.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class ExternalSubscription(
    val id: String,
    val status: String,

    // the users current planId
    val planId: String,

    val nextAmount: Double?,

    val nextPaymentDateSeconds: Int?

)
