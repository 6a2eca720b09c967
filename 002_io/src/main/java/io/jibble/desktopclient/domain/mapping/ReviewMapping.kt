/*
 * Holds a review in serializable, all-nullable form and turns it into a domain Review.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Review
import kotlinx.serialization.Serializable

@Serializable
data class ReviewMapping(
    val id: String?,
    var score: Int?,
    var feedback: String?,
    var scheduledDate: String?,
    var dismissed: Boolean?
) {
    /**
     * A null scheduledDate stays null instead of being parsed, and a null dismissed becomes false.
     */
    fun review() =
        Review(
            id,
            score,
            feedback,
            scheduledDate?.let(::DateTime),
            dismissed ?: false
        )
}
