/*
 * Gets a person's timesheet for one day by forwarding the call straight to the remote timesheet
 * data source, with no caching or change.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.TimesheetDay
import io.jibble.desktopclient.service.remote.datasource.RemoteTimesheetDataSource

class TimesheetRepository(
        private val remoteTimesheetDataSource: RemoteTimesheetDataSource
) : RepositoryProvider() {

    suspend fun getDayTimesheet(personId: String, data: String): TimesheetDay = remoteTimesheetDataSource.getDayTimesheet(personId, data)
}
