package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.Activity

/** Loads one page of the organization's activities. */
internal fun ImportTimesheetRepository.OrganizationActivityPageLoader(): suspend (Int, Int) -> List<Activity> = { page, pageSize ->
    remoteActivityDataSource.getOrganizationActivities(page, pageSize)
}
