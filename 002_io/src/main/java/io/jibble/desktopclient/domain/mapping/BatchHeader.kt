/*
 * Serializable header fields, each serialized under the key given in its SerialName rather than
 * its property name.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BatchHeader(
    @SerialName("odata-version")
    var oDataVersion : String? = null,

    @SerialName("X-Jibble-Change-Reason")
    var changeReason : String? = null,

    @SerialName("Content-Type")
    var contentTypeHeader : String? = "application/json"
)
