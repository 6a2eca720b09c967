/*
 * Returns a loader that fetches one page of organization projects by page index and size.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.Project

internal fun ImportTimesheetRepository.OrganizationProjectPageLoader(): suspend (Int, Int) -> List<Project> = { page, pageSize ->
    remoteProjectDataSource.getOrganizationProjects(page, pageSize)
}
