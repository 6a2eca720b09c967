/*
 * Serializable error record whose code, message and target all default to null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class BatchError(
    var code: String? = null,
    var message: String? = null,
    var target: String? = null
)
