package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportPhase
import io.jibble.desktopclient.domain.ImportWorkingSet
import io.jibble.desktopclient.logic.migration.MigrationInteractor.Companion.dropStepForPhase

import kotlinx.coroutines.withContext

/**
 * Clears the rows queued for [target]. On success, restores the saved working
 * set (with its ninth and tenth fields reset to false) and shows that phase's
 * mapping step; without a saved working set, shows the phase's import drop step.
 */
suspend fun MigrationInteractor.navigateBackToPhase(
    target: ImportPhase,
    saved: ImportWorkingSet?,
    personId: String,
) {
    viewModel?.showActivityIndicator(true)
    // Clearing first means hasError below reflects only this clear.
    errorBag.clear()
    // Runs the clear on ioDispatcher, not the caller's dispatcher.
    withContext(ioDispatcher) { clearQueuedRowsForPhaseChecked(target, personId) }
    // The indicator is hidden before the error check, so it goes off on both paths.
    viewModel?.showActivityIndicator(false)
    // On failure, workingSet, step and savedWorkingSets stay unchanged.
    if (errorBag.hasError()) { viewModel?.presentError(errorBag); return }

    // Removed only after a successful clear, and even when saved is null.
    savedWorkingSets.remove(target)
    val restored = saved
    if (restored != null) {
        // Positional copy keeps the first eight fields and resets the ninth and tenth to false.
        workingSet = restored.copy(
            restored.component1(),
            restored.component2(),
            restored.component3(),
            restored.component4(),
            restored.component5(),
            restored.component6(),
            restored.component7(),
            restored.component8(),
            false,
            false,
        )
        // Set before presentStep so the mapping step is what gets shown.
        step = mappingStepForPhase(target)
        presentStep()
        presentMappingState()
        presentTimesheetMode()
    } else {
        presentImportDrop(dropStepForPhase(target))
    }
}
