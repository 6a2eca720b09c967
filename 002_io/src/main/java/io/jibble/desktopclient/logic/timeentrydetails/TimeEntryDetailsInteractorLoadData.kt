package io.jibble.desktopclient.logic.timeentrydetails

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun TimeEntryDetailsInteractor.loadData(scope: CoroutineScope): Job {
    // Projects, activities and locations load side by side in the given scope
    scope.launch { loadDataProjects() }
    scope.launch { loadDataActivities() }
    // The returned Job covers only locations, so joining it won't await projects or activities.
    return scope.launch { loadDataLocations() }
}
