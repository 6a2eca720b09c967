package io.jibble.desktopclient.domain

/**
 * An automatic break of a schedule or timesheet day. Only carried in lists (Schedule.autoBreaks,
 * TimesheetDay.autoBreaks); nothing reads its fields yet.
 */
data class AutoBreak(
    var name: String,
    var duration: TimeSpan?
)
