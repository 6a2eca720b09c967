/*
 * Lists the three origins a time entry can have.
 */
package io.jibble.desktopclient.domain

enum class TimeEntrySource {
    MANUAL,
    TRAY,
    AUTOMATION,
}
