/*
 * Holds the list of permission policies a person has been granted and answers whether a permission
 * id is among them. It also converts to and from PermissionsEntity for storage. The companion
 * constants are the id strings passed to allowed and anyAllowed.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.PermissionsEntity
import io.jibble.desktopclient.data.toJson
import io.jibble.desktopclient.data.toList
import io.jibble.desktopclient.data.toPermissionPolicy

/**
 * policies is a var, and each check reads it at call time, so assigning a new list changes every
 * later answer.
 */
data class Permissions(var policies: List<PermissionsPolicy>) {

    companion object {
        const val CLOCK_IN_AND_OUT_FOR_ANY_PERSON = "ClockInAndOutForAnyPerson"
        const val CLOCK_IN_AND_OUT_FOR_MANAGED_PEOPLE = "ClockInAndOutForManagedPeople"

        const val VIEW_WHOS_IN_OUT_WIDGET = "ViewWhosInOutWidget"
        const val VIEW_ATTENDANCE_LOCATIONS_WIDGET = "ViewAttendanceLocationsWidget"

        const val EDIT_OWN_PROFILE = "EditOwnProfile"
        const val EDIT_ANY_PERSON_PROFILE = "EditAnyPersonProfile"
        const val EDIT_MANAGED_PEOPLE_PROFILES = "EditManagedPeopleProfiles"
        const val VIEW_ALL_PEOPLE_PROFILES_AND_GROUPS = "ViewAllPeopleProfilesAndGroups"
        const val VIEW_MANAGED_PEOPLE_PROFILES = "ViewManagedPeopleProfiles"
        const val VIEW_MY_MANAGERS_PROFILE_BASIC_DATA = "ViewMyManagersProfileBasicData"

        const val VIEW_ALL_PEOPLE_TIMESHEETS = "ViewAllPeopleTimesheets"
        const val VIEW_MANAGED_PEOPLE_TIMESHEETS = "ViewManagedPeopleTimesheets"

        const val EDIT_OWN_TIME_ENTRIES_AND_TIMESHEETS = "EditOwnTimeEntriesAndTimesheets"
        const val EDIT_ANY_PERSONS_TIME_ENTRIES_AND_TIMESHEETS = "EditAnyPersonsTimeEntriesAndTimesheets"
        const val EDIT_MANAGED_PEOPLE_TIME_ENTRIES_AND_TIMESHEETS = "EditManagedPeopleTimeEntriesAndTimesheets"

        const val VIEW_INTERCOM_MESSENGER = "ViewIntercomMessenger"
        const val ENABLE_MIXPANEL_TRACKING = "EnableMixpanelTracking"

        const val CAN_RECEIVE_SUSPICIOUS_LOCATION_ACTIVITY = "CanReceiveSuspiciousLocationActivity"

        const val CHANGE_SUBSCRIPTION_PLAN = "ChangeSubscriptionPlansAndConfiguration"

        const val EDIT_ORGANIZATION_SETTINGS = "EditOrganizationSettings"
        const val CUSTOMIZE_MANAGED_GROUPS = "CustomiseSettingsForManagedGroups"

        const val ADD_AND_REMOVE_ANY_PERSON_FROM_ORGANIZATION = "AddAndRemoveAnyPersonFromOrganization"

        const val ADD_AND_REMOVE_PEOPLE_FROM_GROUPS = "AddAndRemoveAnyPersonFromGroups"

        const val MANAGE_DEVICE_LOCK = "ManageDeviceLock"

        const val KIOSK_ALLOWED = "IsKioskAllowed"

        const val ADD_EDIT_KIOSK = "EditKiosk"


        /**
         * This extension is declared inside the companion, so callers must have the companion's
         * members in scope. It turns the entity's stored policies into a list and maps each
         * element to a PermissionsPolicy.
         */
        fun PermissionsEntity.mapToPermissions(): Permissions {
            return Permissions(policies = policies.toList().map { it.toPermissionPolicy() })
        }
    }

    /**
     * Matches on policy id only, with an exact, case-sensitive comparison; label is ignored. An
     * empty policy list allows nothing.
     */
    fun allowed(permission: String): Boolean {
        return policies.any { it.id == permission }
    }

    /**
     * Returns true as soon as one listed permission is allowed. An empty list gives false.
     */
    fun anyAllowed(permissionList: List<String>): Boolean {
        return permissionList.any { allowed(it) }
    }

    /**
     * Each policy is converted with toJson, and the resulting list goes through toJson again to
     * form the entity's policies field, stored under the given person id.
     */
    fun toPermissionsEntity(personId: String): PermissionsEntity {
        return PermissionsEntity(person_id = personId, policies = policies.map { it.toJson() }.toJson())
    }

    override fun toString(): String {
        return "Permissions {policies=$policies}"
    }
}
