package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

/**
 * Represents a break type or instance.
 */
@Serializable
data class Break(
    var breakId: String,  // Unique identifier
    var name: String,
    var duration: TimeSpan?,
    var startTime: DateTime? = null,
    var endTime: DateTime? = null,
    var allowToBeTakenFromTo: Boolean = false,
    var type: Int? = null,   // 0 = paid, 1 = unpaid, 2 = undefined
    var isAvailable: Boolean = true
) {
    companion object {
        const val PAID = 0
        const val UNPAID = 1
        const val UNDEFINED = 2
    }

    // --- Calculated property for API mapping ---
    
    /**
     * Maps the integer 'type' to the API string identifier.
     */
    var typeApiIdentifier: String
        get() = when (type) {
            // A null type and any value other than 0 or 1 both report "Undefined".
            PAID -> "Paid"
            UNPAID -> "Unpaid"
            else -> "Undefined"
        }
        set(value) {
            // Matching is exact and case-sensitive: "paid" or any other string stores UNDEFINED,
            // never null.
            type = when (value) {
                "Paid" -> PAID
                "Unpaid" -> UNPAID
                else -> UNDEFINED
            }
        }
    
    // --- Secondary constructors ---

    /**
     * Constructor for a standard unpaid break with a default duration.
     */
    constructor(breakId: String, name: String) : this(breakId, name, duration = TimeSpan(), type = UNPAID)

    /**
     * Constructor for a time-restricted break window with a specific duration limit.
     */
    constructor(breakId: String, name: String, startTime: DateTime, endTime: DateTime, duration: TimeSpan, type: Int = UNPAID) :
        this(breakId, name, duration, type = type, startTime = startTime, endTime = endTime)

    /**
     * Constructor taking the type as an API string identifier.
     */
    constructor(breakId: String, name: String, duration: TimeSpan, typeApiIdentifier: String) :
        this(breakId, name, duration, type = UNPAID) {
        // Set the type based on the string identifier
        this.typeApiIdentifier = typeApiIdentifier
    }

    // --- Methods ---
    
    fun resetRestrictedBreak() {
        // Clearing both bounds makes both time checks accept every time again.
        startTime = null
        endTime = null
        allowToBeTakenFromTo = false
    }

    /**
     * Checks if a given time is valid for the break to start (must be after startTime).
     * @param dateTime The time to check.
     * @return True if no start time is set or the time is after it.
     */
    fun isValidBreakForStartTime(dateTime: DateTime): Boolean {
        // With no start time set, every time is accepted.
        return startTime?.let { dateTime.isTimeAfter(it) } ?: true
    }

    /**
     * Checks if a given time is valid for the break to end (must be before endTime).
     * @param dateTime The time to check.
     * @return True if no end time is set or the time is before it.
     */
    fun isValidBreakForEndTime(dateTime: DateTime): Boolean {
        return endTime?.let { dateTime.isTimeBefore(it) } ?: true
    }

    /**
     * Checks if a proposed duration is valid and does not exceed the maximum allowed duration.
     * @param duration The proposed TimeSpan duration.
     * @return True if the duration is within the allowed limit.
     */
    fun isValidBreakDuration(duration: TimeSpan): Boolean {
        if (duration.totalMinutes < 0) return false
        // A null duration counts as a 0-minute limit, so only a 0-minute proposal passes; with a
        // 15-minute limit, 15 passes and 16 fails.
        return duration.totalMinutes <= (this.duration?.totalMinutes ?: 0)
    }

    /**
     * Assigns a UTC offset (in minutes) to the break's start and end times.
     * @param timezoneMinutes The fixed offset of the target timezone in minutes (e.g., 540 for UTC+9).
     */
    fun assignTimezone(timezoneMinutes: Int) {
        // Only times already set get the offset; null times stay null.
        startTime?.timezoneMinutes = timezoneMinutes
        endTime?.timezoneMinutes = timezoneMinutes
    }
    
    /**
     * Creates a deep copy of this Break object.
     */
    fun deepCopy(): Break {
        return Break(
            breakId = breakId,
            name = name,
            duration = duration?.copy()
        ).also {
            // The primary constructor leaves type null, so it must be set after construction.
            it.type = type
            it.startTime = startTime?.copy()
            it.endTime = endTime?.copy()
            it.allowToBeTakenFromTo = allowToBeTakenFromTo
            it.isAvailable = isAvailable
        }
    }
}
