/*
 * Models a serializable group of persons whose equality and hash depend only on id, so two groups
 * with null ids compare equal.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class PersonGroup(
    var id:String? = null,
    var name: String?,
    var personList: List<Person>,
    var scheduleId: String? = null,
){
    /**
     * Body properties are left out of the data class's copy and toString.
     */
    var totalMembersCount = 0
    var selectedMembersCount =0
    var scheduleName:String?=null
    fun isNoneGroup(): Boolean {
        return id.isNullOrEmpty()
    }


    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is PersonGroup)
            return false

        return id == other.id
    }
}
