/*
 * Holds one weekday's schedule as either fixed from/to times or a flexible duration. weekDay is
 * stored 1-based against DAY_LIST and read or written by name through apiWeekDay. The companion
 * rotates day names and initials so a week can start on any day.
 */
package io.jibble.desktopclient.domain

data class DaySchedule(
        var weekDay: Int = 1,
        var fromTime: DateTime?,
        var toTime: DateTime?,
        var duration: TimeSpan?
) {
    var apiWeekDay: String
        get() = DAY_LIST[weekDay - 1]
        set(value) {
            // A name not in DAY_LIST makes indexOf return -1, so weekDay becomes 0.
            weekDay = DAY_LIST.indexOf(value) + 1
        }

    constructor(weekDay: Int): this(weekDay, null, null, null)

    /**
     * Passes 1 as a placeholder, then the apiWeekDay setter replaces it using the name.
     */
    constructor(apiWeekDay: String, fromTime: DateTime?, toTime: DateTime?, duration: TimeSpan?): this(1, fromTime, toTime, duration) {
        this.apiWeekDay = apiWeekDay
    }

    fun resetFlexibleDuration(){
        duration = null
    }

    fun resetFixedTimes() {
        fromTime = null
        toTime = null
    }

    fun assignTimezone(timezoneMinutes: Int) {
        fromTime?.timezoneMinutes = timezoneMinutes
        toTime?.timezoneMinutes = timezoneMinutes
    }

    fun deepCopy() = DaySchedule(weekDay).also { newDaySchedule ->
        newDaySchedule.fromTime = fromTime?.copy()
        newDaySchedule.toTime = toTime?.copy()
        newDaySchedule.duration = duration?.copy()
    }

    companion object {
        val DAY_INITIALS = arrayOf("M", "T", "W", "T", "F", "S", "S")
        val DAY_LIST = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")

        fun getShiftedDayList(firstDayOfWeek: String): List<String> {
            val startDayIndex = DAY_LIST.indexOf(firstDayOfWeek)
            if(startDayIndex == 0)  {
                return DAY_LIST
            }

            // For Wednesday, index 2 gives Wednesday through Sunday followed by Monday and
            // Tuesday. DAY_INITIALS.size is 7, the same length as DAY_LIST.
            return  DAY_LIST.subList(startDayIndex, DAY_INITIALS.size) +
                    DAY_LIST.subList(0, startDayIndex)
        }

        fun getShiftedDayInitialsList(firstDayOfWeek: String): MutableList<String> {
            val startDayIndex = DAY_LIST.indexOf(firstDayOfWeek)
            if(startDayIndex == 0) {
                return DAY_INITIALS.toMutableList()
            }
            return  mutableListOf(*DAY_INITIALS.copyOfRange(startDayIndex, DAY_INITIALS.size),
                    *DAY_INITIALS.copyOfRange(0, startDayIndex))
        }

        fun getStartOfWeekDifference(firstDayOfWeek: String): Int {
            val firstDayOfWeekIndex = DAY_LIST.indexOf(firstDayOfWeek)
            // Counts the days from firstDayOfWeek forward to Monday: Wednesday (index 2) gives (7
            // - 2) % 7 = 5, and Monday gives 0 because of the modulo.
            return (DAY_LIST.size - firstDayOfWeekIndex) % DAY_LIST.size
        }
    }
}
