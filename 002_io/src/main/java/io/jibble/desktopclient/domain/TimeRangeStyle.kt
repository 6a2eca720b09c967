/*
 * Maps API identifier strings to a time range style and back through apiIdentifier.
 */
package io.jibble.desktopclient.domain

enum class TimeRangeStyle(val apiIdentifier: String) {
    HOURS("Hours"), TIME("Time");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Time" gives TIME but "time" falls through to
         * HOURS.
         */
        fun getTimeRangeStyle(apiIdentifier: String): TimeRangeStyle {
            return when (apiIdentifier) {
                HOURS.apiIdentifier -> HOURS
                TIME.apiIdentifier -> TIME
                // Unknown identifiers fall back to hours
                else -> HOURS
            }
        }
    }
}
