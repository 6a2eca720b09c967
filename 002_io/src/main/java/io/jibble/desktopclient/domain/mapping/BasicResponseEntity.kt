/*
 * Serializable response with only an optional BatchError, null when the field is absent.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
class BasicResponseEntity {

    var error: BatchError? = null
}
