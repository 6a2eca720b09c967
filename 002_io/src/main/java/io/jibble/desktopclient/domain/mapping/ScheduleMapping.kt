/*
 * Turns a decoded schedule payload into the domain Schedule. The data class holds the raw fields,
 * most of them nullable. schedule() builds the Schedule, fills defaults where values are missing,
 * and hands each nested list element to that element's own mapping method. breaksTypeCode() turns
 * the break type text into the number that Schedule stores.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Schedule
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScheduleMapping(
    var id: String? = null ,
    var name: String? = null,
    var workArrangement: String? = null,
    var default: Boolean = false,
    var organizationId: String? = null,
    var status: String? = null,
    val breaksType: String? = null,
    var daySchedules: List<ScheduleDayMapping>? ,
    var autoDeductions: List<AutoDeductionMapping>? ,
    var breaks: List<ScheduleBreakMapping>? ,
    var overtime: OvertimeMapping? ,
    var assignees: List<String>? = null,
    var groups: List<PersonGroupMapping>? = null,
    var people: List<PersonMapping>? = null,
    var weeklyHours: String? = null,
    var scheduleLocations: List<LocationMapping>? = null,
    @SerialName("people@odata.count")
    var membersAssignedCount: Int? = null,
    @SerialName("groups@odata.count")
    var groupsAssignedCount: Int? = null,
    val updatedAt: String? = null,
    val excludeEarlyClockIn: Boolean = false

    ) {
    /**
     * Paid gives 0 and Unpaid gives 1. Any other value gives 2, including null or a different
     * letter case, because the comparison is exact.
     */
    private fun breaksTypeCode(): Int {
        return if (breaksType == "Paid") {
            0
        } else if (breaksType == "Unpaid") {
            1
        } else {
            2
        }
    }

    /**
     * Each call builds a new Schedule. Missing breaks or day schedules become empty mutable lists.
     * Missing auto-deductions, groups or people stay null.
     */
    fun schedule(): Schedule {
        val schedules = Schedule()
        schedules.id = id
        schedules.name = name ?: ""
        schedules.default = default
        schedules.type = workArrangement ?: "Fixed"
        schedules.breaks = breaks?.map { it.mapToBreak() }?.toMutableList() ?: mutableListOf()
        schedules.overtime = overtime?.mapToOvertime()
        schedules.daySchedules = daySchedules?.map { it.scheduleDay() }?.toMutableList() ?: mutableListOf()
        schedules.autoDeductions = autoDeductions?.map { it.autoDeduction() }?.toMutableList()
        schedules.membersAssignedCount = membersAssignedCount
        schedules.groupsAssignedCount = groupsAssignedCount
        schedules.breaksType = breaksTypeCode()
        schedules.weeklyHours = TimeSpan(weeklyHours ?: "")
        schedules.groups = groups?.map { it.personGroup() }?.toMutableList()
        schedules.people = people?.map { it.person() }?.toMutableList()
        // lastUpdatedDate stays null when updatedAt is absent. Otherwise the text is passed to
        // DateTime.
        schedules.lastUpdatedDate = updatedAt?.let { DateTime(it) }
        schedules.excludeEarlyClockIn = excludeEarlyClockIn
        return schedules
    }
}
