package io.jibble.desktopclient.logic.timeentrydetails

class LoadActivitiesTask(private val interactor: TimeEntryDetailsInteractor) {

    /**
     * Only forwards; any failure from loadActivities reaches the caller.
     */
    suspend fun run() = interactor.loadActivities()

}
