/*
 * Holds a mutable work schedule: its type, per-weekday day schedules, breaks, overtime and
 * assignment lists. The class answers questions about a given date or time, such as which day
 * schedule applies and which break is nearest. Equality and hashing use only the id, and deepCopy
 * duplicates only part of the state.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import kotlin.math.abs

data class Schedule(
    var id: String?,
    var name: String,
    var default: Boolean,
    var type: String = FIXED,
    var breaksType: Int = 1,
    var daySchedules: MutableList<DaySchedule>,
    var breaks: MutableList<Break>,
    var autoBreaks: MutableList<AutoBreak>,
    var overtime: Overtime?,
    var membersAssignedCount: Int? = null,
    var groupsAssignedCount: Int? = null,
    var groups: MutableList<PersonGroup>? = null,
    var people: MutableList<Person>? = null,
    var autoDeductions: MutableList<AutoDeduction>? = null,
    var locations: MutableList<Location>? = null,
    var excludeEarlyClockIn: Boolean = false,
) {

    /**
     * The no-argument form marks the schedule as default, sets both assigned counts to 0, gives
     * empty lists everywhere except locations, which stays null, and leaves overtime null.
     */
    constructor() : this(null, "", true, FIXED, 1, ArrayList(), ArrayList(), ArrayList(), null, 0, 0, ArrayList(), ArrayList(), ArrayList(), null, false)

    var weeklyHours: TimeSpan? = null
    var lastUpdatedDate: DateTime? = null
    var lastUpdatedByName: String? = null

    /**
     * Only 0 and 1 have names. The setter turns any unknown string into 2, which reads back as
     * "Undefined".
     */
    var breakTypeApiIdentifier: String
        get() {
            return when(breaksType) {
                0 -> "Paid"
                1 -> "Unpaid"
                else -> "Undefined"
            }
        }
        set(value) {
            breaksType = when(value) {
                "Paid" -> 0
                "Unpaid" -> 1
                else -> 2
            }
        }

    /**
     * Returns the first day schedule whose weekDay matches the date's day of week, or null if
     * there is none.
     */
    fun todaySchedule(date: DateTime): DaySchedule? {
        return daySchedules.find { it.weekDay == date.dayOfWeek }
    }

    fun isFixed(): Boolean = type == FIXED

    fun isFlexible(): Boolean = type == FLEXIBLE

    fun isWeekly(): Boolean {
        return type == WEEKLY
    }

    fun hasBreaks(): Boolean {
        return breaks.any { it.startTime != null && it.endTime != null }
    }

    // Break whose start time lies closest to the given time
    fun findBreakForTime(dateTime: DateTime, dateTimeFormatService: DateTimeFormatService): Break? {
        // Breaks without a start are dropped, so the elvis fallback is never reached, and an empty
        // result gives null. Example: at 13:00, breaks starting at 12:00 and 15:00 differ by 60
        // and 120 minutes, so the 12:00 break wins. On a tie, the earlier break in the list is
        // returned.
        return breaks.filter { it.startTime != null }
            .minByOrNull { abs(dateTime.timeDifference(it.startTime ?: dateTime).totalMinutes) }
    }

    /**
     * Fields not copied here, such as breaksType, autoBreaks, the counts, groups, people and
     * lastUpdated values, keep the defaults from the no-argument constructor.
     */
    fun deepCopy(): Schedule {
        val clone = Schedule()
        clone.id = this.id
        clone.name = this.name
        clone.default = this.default
        clone.type = this.type
        clone.breaks = this.breaks.map { it.deepCopy() }.toMutableList()
        clone.daySchedules = this.daySchedules.map { it.deepCopy() }.toMutableList()
        clone.overtime = this.overtime?.deepCopy()
        clone.weeklyHours = this.weeklyHours
        clone.excludeEarlyClockIn = this.excludeEarlyClockIn
        return clone
    }

    /**
     * Two schedules whose ids are both null count as equal. hashCode follows the same id-only
     * rule.
     */
    override fun equals(other: Any?): Boolean {
        return other is Schedule && id == other.id
    }

    override fun hashCode(): Int = id?.hashCode() ?: 0

    companion object {
        const val FIXED = "Fixed"
        const val FLEXIBLE = "Flexible"
        const val WEEKLY = "Weekly"
    }

}
