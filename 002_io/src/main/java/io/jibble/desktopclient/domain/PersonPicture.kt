/*
 * Serializable picture record for a person; every field has a default, with size starting at zero
 * and the rest null.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class PersonPicture(
    var content: String? = null,
    var fileId: String? = null,
    var size: Long = 0,
    var hashString: String? = null
)
