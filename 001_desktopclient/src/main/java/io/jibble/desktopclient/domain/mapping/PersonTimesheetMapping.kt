/*
 * Carries one person record between its serialized JSON form and the domain Person and Policies
 * types. Decoding fills the nullable properties, and SerialName binds flat keys such as
 * "ITimeTrackingSettings/IsSelfieRequired" to them. person() then builds a Person from the
 * identity, picture, group and organization fields, and policies() builds Policies from the
 * time-tracking and reminder settings. The secondary constructor goes the other way: it fills only
 * a profile subset from an existing Person and leaves every settings property null. Both methods
 * only read the instance, so they can be called in any order and more than once.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization accepts input with any key missing and
 * that property stays null. id and timeZone are var; all other properties are read-only once
 * decoded.
 */
@Serializable
data class PersonTimesheetMapping(
    val organizationId: String? = null,
    var id: String? = null,
    val groupId: String? = null,
    val positionId: String? = null,
    val joinDate: String? = null,
    val code: String? = null,
    val pinCode: String? = null,
    val nfcToken: String? = null,
    val email: String? = null,
    val fullName: String? = null,
    val name: String? = null,
    val preferredName: String? = null,
    val role: String? = null,
    val status: String? = null,
    val locations: List<LocationMapping>? = null,
    val activities: List<ActivityMapping>? = null,
    val picture: PictureMapping? = null,
    val pictureId: String? = null,
    val pictureUrl: String? = null,
    val groupName: String? = null,
    val group: PersonGroupMapping? = null,
    val positionName: String? = null,
    val organization: OrganizationMapping? = null,
    val latestTimeEntry: TimeEntryMapping? = null,
    val phoneNumber: String? = null,
    val countryCode: String? = null,
    @SerialName("IPersonSetting/Id") val settingsId: String? = null,
    @SerialName("IUnitProjectSetting/Projects") val settingsProjects: List<String>? = null,
    @SerialName("IPersonSetting/OrganizationId") val settingsOrganizationId: String? = null,
    @SerialName("ITimeTrackingSettings/AllowedDevices") val allowedDevices: List<String>? = null,
    @SerialName("ITimeTrackingSettings/DoUseServerTime") val doUseServerTime: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsSelfieRequired") val isSelfieRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsActivityRequired") val isActivityRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsProjectRequired") val isProjectRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsLocationRequired") val isLocationRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsOfflineAllowed") val isOfflineAllowed: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsAreaRestrictionEnabled") val isAreaRestrictionEnabled: Boolean? = null,
    @SerialName("ITimeTrackingSettings/UnusualBehaviourReaction") val unUsualBehaviourReaction: String? = null,
    @SerialName("ITimeTrackingSettings/IsEditTimeEntriesAllowed") val isUpdateOrDeleteTimeEntryAllowed: Boolean? = null,
    @SerialName("IPersonSetting/SendInviteSms") val sendInviteSms: Boolean? = null,
    @SerialName("IPersonSetting/SendInviteEmail") val sendInviteEmail: Boolean? = null,
    @SerialName("IFaceDataSettings/Embeddings") val embedding: List<String>? = null,
    var timeZone: String? = null,
    @SerialName("IPersonSetting/AccountVerified") val accountVerified: Boolean? = null,
    @SerialName("IReminderSettings/ClockInBeforeAndAfterStartTime") val clockInBeforeAndAfterStartTime: String? = null,
    @SerialName("IReminderSettings/ClockOutBeforeAndAfterEndTime") val clockOutBeforeAndAfterEndTime: String? = null,
    @SerialName("IReminderSettings/BeforeAutoClockOut") val beforeAutoClockOut: String? = null,
    @SerialName("IReminderSettings/LocationLeaveAutoClockOut") val locationLeaveAutoClockOut: String? = null,
    @SerialName("ITimeTrackingSettings/VerificationMethod") val verificationMethod: String? = null,
    @SerialName("IDataPrivacySettings/AllowTracking") val allowTracking: Boolean? = null,
    @SerialName("IReportNotificationSettings/Channels") val reportChannels: List<String>? = null,
    @SerialName("IReportNotificationSettings/Channels@odata.type") val reportChannelsType: String? = null,
    @SerialName("ITimeTrackingSettings/ForbidSettingAutoClockOut") val automaticClockOutForbidden: Boolean? = null,
    @SerialName("ITimeTrackingSettings/AutomaticOutDelay") val automaticOutDelayHours: String? = null,
    @SerialName("ITimeTrackingSettings/IsManualLocationAllowed") val isManualLocationAllowed: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsScreenshotRequired") val isScreenshotRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/ScreenshotIntervalInSeconds") val screenshotIntervalInSeconds: Int? = null,
) {

    // Empty name and preferred name become null, so an unnamed Person yields fullName null, and
    // person() turns that back into "". The empty name therefore goes from "" to null and back to
    // "". A Person named "Ann" gives fullName "Ann" and reads back as "Ann". The picture goes
    // through PictureMapping.mapToPictureMapping. Every field not listed here, including
    // organizationId and all settings, keeps its null default.
    constructor(person: Person) : this(
        id = person.uuid,
        email = person.email,
        fullName = if (person.name.isNotEmpty()) person.name else null,
        preferredName = if (person.preferredName.isNotEmpty()) person.preferredName else null,
        role = person.role,
        status = person.status,
        picture = PictureMapping.mapToPictureMapping(person.picture),
        pictureUrl = person.imageUrl,
        positionName = person.job,
        phoneNumber = person.phone,
        timeZone = person.timeZone,
        allowTracking = person.allowTracking,
    )

    // Builds the Person in two stages: first the constructor arguments, then the remaining
    // properties assigned one by one. Many missing strings fall back to "" and missing flags to
    // false, so even a mapping with every field null still yields a Person.
    fun person(): Person {
        // The name prefers fullName, then name, then "". With fullName null and name "Bo", the
        // Person is named "Bo". A missing id becomes an empty uuid rather than null.
        val person = Person(
            uuid = this.id ?: "",
            name = this.fullName ?: name ?: "",
            preferredName = this.preferredName ?: "",
            email = this.email,
            phone = this.phoneNumber,
            job = this.positionName,
            role = this.role
        )
        // Nested mappings are converted through their own methods only when present. An absent
        // latest time entry, organization, picture or group leaves the matching Person property
        // null.
        person.lastTimeEntry = this.latestTimeEntry?.timeEntry()
        person.organizationId = this.organizationId
        person.organization = this.organization?.organization()
        // An absent PIN is stored as "" rather than null.
        person.pinCode = this.pinCode ?: ""
        person.countryCode = this.countryCode
        // timeZone and timesheetTimeZone both receive the same value, which is "" when the record
        // has no time zone.
        person.timeZone = this.timeZone ?: ""
        // The timesheet days are read in the person's own time zone.
        person.timesheetTimeZone = this.timeZone ?: ""
        // An absent verification flag counts as not verified.
        person.accountVerified = this.accountVerified ?: false
        person.picture = this.picture?.personPicture()
        person.pictureId = this.pictureId
        // allowTracking is passed through with no default, so a null value stays null, unlike the
        // flags that fall back to false.
        person.allowTracking = this.allowTracking
        // A missing channels key gives an empty list rather than null.
        person.reportChannels = this.reportChannels ?: emptyList()
        person.groupName = this.groupName ?: ""
        // job was already set from positionName in the constructor. This reassignment makes a
        // missing position end up as "" instead of null.
        person.job = this.positionName ?: ""
        person.group = this.group?.personGroup()
        // status is copied as is, so it may be null.
        person.status = this.status
        return person
    }

    // Organization clock windows stay null when the organization or the field is absent. The four
    // reminder times always go through TimeSpan, so they are never null. An unset reaction
    // defaults to "Block" and an unset verification method to "None". isEditTimeEntriesAllowed and
    // isUpdateOrDeleteTimeEntryAllowed both come from the same setting. Automatic clock-out is on
    // unless automaticClockOutForbidden is true; a missing value counts as allowed.
    fun policies(): Policies = Policies(
        clockInBeforeStart = organization?.clockInBeforeStart?.let { TimeSpan(it).totalMinutes },
        clockInAfterStart = organization?.clockInAfterStart?.let { TimeSpan(it).totalMinutes },
        clockOutBeforeEnd = organization?.clockOutBeforeEnd?.let { TimeSpan(it).totalMinutes },
        clockOutAfterEnd = organization?.clockOutAfterEnd?.let { TimeSpan(it).totalMinutes },
        allowedDevices = allowedDevices ?: emptyList(),
        isServerTime = doUseServerTime ?: false,
        locationRequired = isLocationRequired ?: false,
        selfieRequired = isSelfieRequired ?: false,
        activityRequired = isActivityRequired ?: false,
        projectRequired = isProjectRequired ?: false,
        unUsualBehaviourReaction = unUsualBehaviourReaction ?: "Block",
        isUpdateOrDeleteTimeEntryAllowed = isUpdateOrDeleteTimeEntryAllowed ?: false,
        verificationMethod = verificationMethod ?: "None",
        geofenceRequired = isAreaRestrictionEnabled ?: false,
        offlineModeEnabled = isOfflineAllowed ?: false,
        editTimesheetEnabled = isUpdateOrDeleteTimeEntryAllowed ?: false,
        clockInBeforeAndAfterStartTime = TimeSpan(clockInBeforeAndAfterStartTime ?: "").totalMinutes,
        clockOutBeforeAndAfterEndTime = TimeSpan(clockOutBeforeAndAfterEndTime ?: "").totalMinutes,
        beforeAutoClockOut = TimeSpan(beforeAutoClockOut ?: "").totalMinutes,
        locationLeaveAutoClockOut = TimeSpan(locationLeaveAutoClockOut ?: "").totalMinutes,
        automaticOutDelay = automaticOutDelayHours?.let { TimeSpan(it) },
        automaticClockOutEnabled = !(automaticClockOutForbidden ?: false),
        isManualLocationAllowed = isManualLocationAllowed ?: false,
        screenshotRequired = isScreenshotRequired ?: false,
        screenshotIntervalInSeconds = screenshotIntervalInSeconds,
    )
}
