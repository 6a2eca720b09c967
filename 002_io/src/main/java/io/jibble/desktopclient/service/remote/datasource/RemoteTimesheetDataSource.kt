/*
 * Fetches one person's timesheet for a single date from the time-attendance service and returns
 * the first daily entry of the first timesheet as a TimesheetDay. A non-success status throws an
 * Error carrying the response's error message.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.TimesheetDay
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.domain.mapping.TimesheetMapping
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.request.host
import io.ktor.http.isSuccess

class RemoteTimesheetDataSource(private val ktorProvider: KtorProvider) {

    suspend fun getDayTimesheet(personId: String, date: String): TimesheetDay {
        val response = ktorProvider.apiService.prepareGet("v1/Timesheets") {
            host = ktorProvider.getHostForBaseUrl("time-attendance.prod.service.example")
            parameter("personIds", personId)
            parameter("date", date)
            // With the period fixed to day, the date parameter selects exactly one day.
            parameter("period", "day")
        }.execute()
        if (!response.status.isSuccess()) {
            throw Error(response.errorMessage())
        }
        val timesheets = response.body<ResponseList<TimesheetMapping>>()
        // An empty result and a null or empty daily list throw the same message, so callers cannot
        // tell them apart; only the first element of each list is read.
        return if (timesheets.value.isNotEmpty()) {
            val daily = timesheets.value[0].daily
            if (!daily.isNullOrEmpty()) {
                daily[0].timesheetDay()
            } else {
                throw Error("There is no data yet")
            }
        } else {
            throw Error("There is no data yet")
        }
    }

}
