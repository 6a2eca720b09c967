package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.Person

/** Loads one page of the organization's people. */
internal fun ImportTimesheetRepository.OrganizationPersonPageLoader(): suspend (Int, Int) -> List<Person> = { page, pageSize ->
    remotePersonDataSource.getOrganizationPeople(page, pageSize)
}
