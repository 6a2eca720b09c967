/*
 * Serializable mapping that activity() turns into a domain Activity: a missing name becomes an
 * empty string and a missing or empty color becomes ACTIVITY_CHIP_DEFAULT_COLOR.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Activity
import kotlinx.serialization.Serializable

@Serializable
data class ActivityMapping(
    var id: String,
    var name: String? = null,
    var color: String? = null,
    var code: String? = null,
    var description: String? = null
) {
    fun activity(): Activity {
        return Activity(
            id,
            name ?: "",
            if (color.isNullOrEmpty()) ACTIVITY_CHIP_DEFAULT_COLOR else color ?: "").apply {
                // code and description are copied after construction, nulls included.
                code = this@ActivityMapping.code
                description = this@ActivityMapping.description
        }
    }

    companion object {
        const val ACTIVITY_CHIP_DEFAULT_COLOR = "CCCCCC"
    }
}
