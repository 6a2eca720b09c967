package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

/**
 * An organization activity as a time entry carries it. Code and description are set after
 * construction (ActivityMapping); they are part of equals and hashCode only through the copy.
 */
@Serializable
data class Activity(var activityId: String, var name: String, var color: String) {
    var code: String? = null
    var description: String? = null
}
