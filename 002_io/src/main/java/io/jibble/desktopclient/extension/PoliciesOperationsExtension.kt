/*
 * Decides whether timesheet entries may be added or edited, combining policy flags with named user
 * permissions.
 */
package io.jibble.desktopclient.extension

import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.Policies

fun Policies.allowedToAddToTimesheet(editingMyOwnData: Boolean, permissions: Permissions): Boolean {
    val allowToEditOwnData = permissions.anyAllowed(
        listOf("ClockInAndOutForAnyPerson")
    )

    // Allowed when the policy enables timesheet editing or the user may clock anyone in and out.
    return editTimesheetEnabled || allowToEditOwnData
}

fun Policies.allowedToEditOwnTimesheet(editingMyOwnData: Boolean, permissions: Permissions): Boolean {
    val allowedToEditOthersTimesheet = permissions.anyAllowed(
        listOf("EditAnyPersonsTimeEntriesAndTimesheets")
    )

    // Allowed with permission to edit one's own entries or anyone's.
    return permissions.allowed("EditOwnTimeEntriesAndTimesheets") || allowedToEditOthersTimesheet
}
