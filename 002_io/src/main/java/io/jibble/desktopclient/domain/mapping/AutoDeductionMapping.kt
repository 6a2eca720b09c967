/*
 * Converts between the AutoDeduction domain object and a serializable form that stores duration
 * and threshold as strings.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.AutoDeduction
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.Serializable

@Serializable
data class AutoDeductionMapping(
    var name: String,
    var duration: String?,
    var threshold: String?
) {
    /**
     * A null duration falls back to TimeSpan(0), while a null threshold stays null; non-null
     * strings go through the TimeSpan string constructor.
     */
    fun autoDeduction(): AutoDeduction = AutoDeduction(name, duration?.let {
        TimeSpan(
            it
        )
    } ?: TimeSpan(0),
        threshold?.let { TimeSpan(it) })

    companion object {
        // Builds the mapping from a domain object, writing both spans with toIsoFormat and leaving
        // a missing threshold null.
        fun autoDeductionMapping(autoDeductionData: AutoDeduction): AutoDeductionMapping {
            return AutoDeductionMapping(
                name = autoDeductionData.name,
                duration = autoDeductionData.duration.toIsoFormat(),
                threshold = autoDeductionData.threshold?.toIsoFormat()
            )
        }
    }
}
