/*
 * Resumes break loading by calling the no-argument loadBreaks and returning its result.
 */
package io.jibble.desktopclient.logic.timeentrydetails

internal suspend fun TimeEntryDetailsInteractor.loadBreaksResume() = loadBreaks()
