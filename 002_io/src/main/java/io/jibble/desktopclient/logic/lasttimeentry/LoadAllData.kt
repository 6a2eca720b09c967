package io.jibble.desktopclient.logic.lasttimeentry

/**
 * Each load starts only after the previous one returns, so their durations add up.
 */
internal suspend fun LastTimeEntryInteractor.loadAllData() {
    // Loads projects, activities and locations one after another
    loadProjects()
    loadActivities()
    loadLocations()
}
