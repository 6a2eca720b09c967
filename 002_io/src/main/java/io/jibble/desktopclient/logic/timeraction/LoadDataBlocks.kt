package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * The jobs LoadDataSupervisorBlock launches side by side for one person. Each block is a
 * CoroutineScope lambda so it can be handed to launch or withContext as is.
 */
class LoadDataBlock1(
    private val interactor: TimerActionInteractor,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.errorBag.wrapTask { AiAssistantAllowedLoader(interactor)() }
    }
}

class LoadDataBlock2(
    private val interactor: TimerActionInteractor,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.errorBag.wrapTask { AppReviewLoader(interactor)() }
    }
}

class LoadDataBlock3(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LastTimeEntryLoader(interactor, personId)()
    }
}

class LoadDataBlock4(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        HourEntryListLoader(interactor, personId)()
    }
}

/**
 * Runs on the main dispatcher once breaks and the time entry list are loaded.
 */
class LoadDataBlock5(
    private val interactor: TimerActionInteractor,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TimeEntriesPresenter(interactor)()
    }
}

/**
 * A failing load does not cancel its siblings; returns after all of them have finished.
 */
internal suspend fun TimerActionInteractor.loadDataPersonScope(personId: String): Job =
    supervisorScope(LoadDataSupervisorBlock(this, personId))

/**
 * Refreshes what depends on the person but is not needed for the first paint: the flagged
 * (conflicting) entries.
 */
internal suspend fun TimerActionInteractor.refreshPersonData(personId: String) =
    supervisorScope(LoadConflictingTimeEntriesBlock(this, personId))

/**
 * Refreshes the version update prompt and the failed-upload count.
 */
internal suspend fun TimerActionInteractor.refreshSecondaryData() {
    supervisorScope {
        launch(block = LoadVersionUpdateBlock(this@refreshSecondaryData))
    }
    loadFailedUploadsErrorCount()
}
