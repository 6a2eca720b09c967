/*
 * Runs the timesheet scan inside errorBag.wrapTask, like the other Checked wrappers here.
 */
package io.jibble.desktopclient.logic.migration

suspend fun MigrationInteractor.scanTimesheetsChecked() {
    errorBag.wrapTask {
        scanTimesheetsTask()
    }
}
