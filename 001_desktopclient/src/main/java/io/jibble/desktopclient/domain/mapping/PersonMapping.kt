package io.jibble.desktopclient.domain.mapping

/**
 * The person DTO of the People/Units/AllManagedPeople endpoints is PersonTimesheetMapping.
 */
typealias PersonMapping = PersonTimesheetMapping
