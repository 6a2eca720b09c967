/*
 * Delegates straight to the interactor's scanTimesheets, passing no arguments and adding no
 * handling.
 */
package io.jibble.desktopclient.logic.migration

suspend fun MigrationInteractor.scanTimesheetsTask() {
    scanTimesheets()
}
