/*
 * Asks the timesheets import use case which issues block importing the current working set for a
 * person, using the interactor's activity import mode. Writes the answer into a shared reference
 * cell, inside the interactor's errorBag wrapper.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.domain.TimesheetBlockingIssues
import kotlin.jvm.internal.Ref

internal class StartImportIssuesTask(
    private val interactor: MigrationInteractor,
    private val issues: Ref.ObjectRef<TimesheetBlockingIssues?>,
    private val current: ImportWorkingSet,
    private val personId: String,
) {
    suspend fun run() {
        interactor.errorBag.wrapTask {
            issues.element = interactor.timesheetsImportUseCase.blockingIssues(
                current,
                personId,
                interactor.activityImportMode(),
            )
        }
    }
}
