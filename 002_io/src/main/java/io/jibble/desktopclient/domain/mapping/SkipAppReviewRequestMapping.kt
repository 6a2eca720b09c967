/*
 * Serializable body reporting whether the review prompt was dismissed, per platform.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class SkipAppReviewRequestMapping(
    val dismissed: Boolean,
    val platform: String
)
