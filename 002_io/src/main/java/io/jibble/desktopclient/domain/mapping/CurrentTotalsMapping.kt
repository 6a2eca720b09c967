/*
 * Serializable count record: counts missing from the input decode as zero, and the record then
 * converts to CurrentTotals.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.CurrentTotals
import kotlinx.serialization.Serializable

@Serializable
data class CurrentTotalsMapping(
    val totalCount: Int = 0,
    val inCount: Int = 0,
    val outCount: Int = 0,
    val breakCount: Int = 0,
) {

    /**
     * Arguments are passed by position, so their order must match CurrentTotals' constructor.
     */
    fun currentTotals() = CurrentTotals(totalCount, inCount, outCount, breakCount)

}
