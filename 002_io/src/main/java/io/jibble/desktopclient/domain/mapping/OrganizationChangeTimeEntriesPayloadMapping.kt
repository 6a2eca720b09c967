/*
 * Serializable payload of person ids, which is empty when the field is absent.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class OrganizationChangeTimeEntriesPayloadMapping(

    var personIds: List<String> = emptyList()

)
