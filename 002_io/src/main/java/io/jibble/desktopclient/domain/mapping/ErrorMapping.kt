/*
 * Wraps ErrorData under the error key, which decodes to null when that key is missing.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ErrorMapping(
    val error: ErrorData?=null
)
