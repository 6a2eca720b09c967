/*
 * Holds the problems found in timesheet data and derives whether none remain or only project and
 * activity mismatches remain.
 */
package io.jibble.desktopclient.domain

data class TimesheetBlockingIssues(
    val dateFormatAmbiguous: Boolean,
    val unparseableSamples: List<String>,
    val unmatchedPeople: Map<String, Int>,
    val unmatchedProjects: Map<String, Int>,
    val unmatchedActivities: Map<String, Int> = emptyMap()
) {
    /**
     * True only when the flag is off and every list and map is empty; unmatchedActivities defaults
     * to empty when omitted.
     */
    fun isEmpty(): Boolean {
        return !dateFormatAmbiguous &&
            unparseableSamples.isEmpty() &&
            unmatchedPeople.isEmpty() &&
            unmatchedProjects.isEmpty()
            && unmatchedActivities.isEmpty()
    }

    val hasUnmatchedProjects: Boolean
        get() {
            return unmatchedProjects.isNotEmpty()
        }

    val hasUnmatchedActivities: Boolean
        get() {
            return unmatchedActivities.isNotEmpty()
        }

    // True when the only issues are unmatched projects and/or activities.
    val onlyIgnorable: Boolean
        get() {
            // False when no issues exist at all, since at least one unmatched project or activity
            // is required.
            return !dateFormatAmbiguous &&
                unparseableSamples.isEmpty() &&
                unmatchedPeople.isEmpty() &&
                (hasUnmatchedProjects || hasUnmatchedActivities)
        }
}
