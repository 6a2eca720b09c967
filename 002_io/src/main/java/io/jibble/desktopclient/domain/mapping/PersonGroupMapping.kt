/*
 * Converts a person group DTO from the API into the domain PersonGroup, converting each member via
 * person().
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.PersonGroup
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * API DTO for a person group.
 */
@Serializable
data class PersonGroupMapping(
    val id: String,
    val scheduleId: String? = null,
    val scheduleName: String? = null,
    val name: String? = null,
    var members: List<PersonMapping>? = null,
    @SerialName("members@odata.count")
    var membersCount: Int? = null,
) {
    /**
     * Null name becomes an empty string and null members an empty list.
     */
    fun personGroup(): PersonGroup = PersonGroup(
        id = id,
        name = name ?: "",
        personList = members?.map { it.person() } ?: listOf()
    ).apply {
        scheduleId = this@PersonGroupMapping.scheduleId
        scheduleName = this@PersonGroupMapping.scheduleName
        totalMembersCount = membersCount ?: 0
    }
}
