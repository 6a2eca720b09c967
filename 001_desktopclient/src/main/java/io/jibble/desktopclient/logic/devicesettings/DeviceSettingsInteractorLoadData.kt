/*
 * Loads the device settings state step by step into the interactor's fields, presenting the sleep
 * and lock choices right after they are read, then loading the person-specific defaults last.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.Person

internal suspend fun DeviceSettingsInteractor.loadDataSteps() {
    autoClockInEnabled = devicePreferencesService.loadAutoClockInWhenAppLaunchesEnabled()
    loadPerson()
    loadSubscription()
    loadWhenDesktopSleepsAndLocksSelectedOptions()
    presentSelectedOptionWhenDesktopSleeps()
    presentSelectedOptionWhenDesktopLocks()
    screenshotsChecked = loadScreenshotsEnabled()
    loadProjects()
    loadActivities()
    loadLocations()
    // The default project, location and activity and the reminder settings all need the person's
    // uuid, so they are skipped when either the person or its uuid is null.
    person?.uuid?.let { uuid: String ->
        loadDefaultProject(uuid)
        loadDefaultLocation(uuid)
        loadDefaultActivity(uuid)
        loadTrackTimeReminderSettings(uuid)
    }
}
