/*
 * Builds mutable activity view models from domain Activity objects, shortening long names for
 * display.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.Activity

data class ActivityViewModel(
    var id: String,
    var name: String,
    var color: String,
    var code: String? = null,
) {
    companion object {
        const val MAX_ACTIVITY_NAME_LENGTH = 30

        fun Activity.toActivityViewModel() = ActivityViewModel(
            id = this.activityId,
            name = truncatedActivityName(this.name),
            color = this.color,
            code = this.code,
        )

        private fun truncatedActivityName(activityName: String): String {
            if (activityName.length > MAX_ACTIVITY_NAME_LENGTH) {
                // A 35-character name keeps its first 30 characters, drops trailing spaces there,
                // then gains "...", so results can reach 33 characters.
                return activityName.take(MAX_ACTIVITY_NAME_LENGTH).trimEnd() + "..."
            }
            return activityName
        }
    }
}
