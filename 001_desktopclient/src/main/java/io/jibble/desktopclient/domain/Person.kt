/*
 * Holds a person's profile as a serializable data class whose role, time-format and unit checks
 * compare its string fields against the companion's constants. toPersonEntity and the companion
 * extension PersonEntity.toPerson convert to and from the storage entity. Nested objects pass
 * through toJson and come back through toOrganization, toPersonGroup, toPersonPicture and
 * toTimeEntry, while booleans go through toLong and toBoolean. Only the fields these two methods
 * name survive a round trip: userId, status, nfcToken, reportChannels, unitOfMeasurement and the
 * other unmapped fields come back with their defaults.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.PersonEntity
import io.jibble.desktopclient.data.toBoolean
import io.jibble.desktopclient.data.toJson
import io.jibble.desktopclient.data.toLong
import io.jibble.desktopclient.data.toOrganization
import io.jibble.desktopclient.data.toPersonGroup
import io.jibble.desktopclient.data.toPersonPicture
import io.jibble.desktopclient.data.toTimeEntry
import io.jibble.desktopclient.extension.nameInitials
import kotlinx.serialization.Serializable

@Serializable
data class Person(
        var uuid: String,
        var name: String,
        var preferredName: String = "",
        var email: String? = null,
        var phoneCode: String? = null,
        var phone: String? = null,
        var imageUrl: String? = null,
        var job: String? = null,
        var role: String? = null
) {
    /**
     * Builds a person known only by uuid: name and preferredName are empty strings and every other
     * field keeps its default.
     */
    constructor(uuid: String) : this(uuid, "", "")

    var userId: String? = null
    var countryCode: String? = null
    var organization: Organization? = null
    var organizationId: String? = null
    var department: String? = null
    var group: PersonGroup? = null
    var groupId: String? = null
    var groupName: String? = null
    var status: String? = null
    var scheduleId : String? = null
    var calendarId : String? = null
    var timeFormat: String? = null
    var durationFormat: String? = null
    var sendInviteEmail: Boolean? = null
    var notifySuspiciousLocationActivity: Boolean? = null
    var nfcToken: List<String> = ArrayList()
    var picture: PersonPicture? = null
    var pictureId: String? = null
    var lastTimeEntry: TimeEntry? = null
    var pinCode: String = ""
    var timeZone: String? = null
    var timesheetTimeZone: String? = null
    var accountVerified: Boolean = false
    var allowTracking: Boolean? = null
    var reportChannels: List<String> = ArrayList()
    /**
     * Defaults to meters, so isUnitOfMeasurementMeters is true and isUnitOfMeasurementFeet false
     * until another value is assigned.
     */
    var unitOfMeasurement : String = UNIT_OF_MEASUREMENT_METER

    /**
     * Recomputed from name on every read, so it follows later changes to name.
     */
    val initials get() = name.nameInitials()

    val dateTimeFormatConfiguration: DateTimeFormatConfiguration
        get() = DateTimeFormatConfiguration(timeZone, timeFormat, durationFormat)

    /**
     * These role checks are exact, case-sensitive string comparisons: "owner" or a null role
     * matches none of them.
     */
    val isOwner: Boolean
        get() = role == OWNER

    val isAdmin: Boolean
        get() = role == ADMIN

    val isAdminOrOwner: Boolean
        get() = isAdmin || isOwner

    val isManager: Boolean
        get() = role == MANAGER

    val isMember: Boolean
        get() = role == MEMBER

    /**
     * True when reportChannels contains every entry of REPORTS_ON_SET, here just "Email": ["Push",
     * "Email"] gives true, while ["Push"] or an empty list gives false.
     */
    fun areEmailReportsEnabled(): Boolean = reportChannels.containsAll(REPORTS_ON_SET)

    /**
     * Only the exact value "H12" counts as 12-hour, so a null or any other timeFormat reads as
     * 24-hour here.
     */
    val is12HourFormat: Boolean
        get() = timeFormat == TIME_FORMAT_12_HOURS

    fun areUnitsMeters(): Boolean = true

    val isUnitOfMeasurementFeet: Boolean
        get() = unitOfMeasurement == UNIT_OF_MEASUREMENT_FEET

    val isUnitOfMeasurementMeters: Boolean
        get() = unitOfMeasurement == UNIT_OF_MEASUREMENT_METER

    /**
     * Arguments are positional, so their order must match the PersonEntity constructor exactly.
     * Null nested objects stay null rather than being turned into JSON, and the nullable
     * allowTracking is passed to toLong as it is.
     */
    fun toPersonEntity(): PersonEntity {
        return PersonEntity(countryCode, organization?.toJson()
                , organizationId, department, group?.toJson(), groupName, picture?.toJson(),
                lastTimeEntry?.toJson(), pinCode,
                timeZone,
                accountVerified.toLong(), allowTracking.toLong(), uuid, name,
                preferredName, email, phoneCode, phone, imageUrl, job, role, timeFormat,timesheetTimeZone)

    }

    /**
     * Prints only uuid, name and the NFC token list, unlike the generated data-class form, which
     * would list every constructor field.
     */
    override fun toString(): String {
        return "Person{uuid=" + uuid + " , name=" + name + ", nfc=" + nfcToken + "}"
    }

    companion object {
        const val OWNER = "Owner"
        const val MEMBER = "Member"
        const val ADMIN = "Admin"
        const val MANAGER = "Manager"

        const val STATUS_REMOVED = "Removed"
        const val STATUS_NOT_INVITED = "NotInvited"
        const val STATUS_JOINED = "Joined"
        const val STATUS_PENDING = "PendingInvitation"
        val NOTIFICATION_ON_SET = setOf("Push", "Email")
        val REPORTS_ON_SET = setOf("Email")
        val TIME_FORMAT_12_HOURS = "H12"
        val TIME_FORMAT_24_HOURS = "H24"
        /**
         * Lists the two recognised time formats, 12-hour first and then 24-hour.
         */
        val FORMATS_LIST = listOf(TIME_FORMAT_12_HOURS, TIME_FORMAT_24_HOURS)
        const val INDIA_COUNTRY_CODE = "+91"
        const val UNIT_OF_MEASUREMENT_FEET = "Feet"
        const val UNIT_OF_MEASUREMENT_METER = "Meters"


        /**
         * Constructor fields are copied by name. The rest are set in apply, with a null pin_code
         * becoming an empty pinCode so that the field stays non-null.
         */
        fun PersonEntity.toPerson(): Person {
            val entity = this
            return Person(
                    uuid = entity.uuid,
                    name = entity.name,
                    preferredName = entity.preferred_name,
                    email = entity.email,
                    phoneCode = entity.phone_code,
                    phone = entity.phone,
                    imageUrl = entity.image_url,
                    job = entity.job,
                    role = entity.role
            ).apply {
                countryCode = entity.country_code
                organization = entity.organization?.toOrganization()
                organizationId = entity.organization_id
                department = entity.department
                group = entity.group?.toPersonGroup()
                groupName = entity.group_name
                picture = entity.picture?.toPersonPicture()
                lastTimeEntry = entity.last_time_entry?.toTimeEntry()
                pinCode = entity.pin_code ?: ""
                timeZone = entity.time_zone
                accountVerified = entity.account_verified.toBoolean()
                allowTracking = entity.allow_Tracking.toBoolean()
                timeFormat = entity.time_format
                timeZone = entity.time_zone
                timesheetTimeZone = entity.timesheet_time_zone
            }
        }
    }
}
