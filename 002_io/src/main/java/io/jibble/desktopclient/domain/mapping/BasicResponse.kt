/*
 * Serializable success flag that decodes as false when the field is absent.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class BasicResponse(val success: Boolean = false)
