/*
 * Loads all device settings into the shared interactor in a fixed order, ending with the project,
 * activity and location lists and the person's defaults.
 */
package io.jibble.desktopclient.logic.devicesettings

class DeviceSettingsInteractorLoadData(private val interactor: DeviceSettingsInteractor) {

    suspend operator fun invoke() {
        interactor.autoClockInEnabled = interactor.devicePreferencesService.loadAutoClockInWhenAppLaunchesEnabled()
        interactor.loadPerson()
        interactor.loadSubscription()
        interactor.loadWhenDesktopSleepsAndLocksSelectedOptions()
        interactor.presentSelectedOptionWhenDesktopSleeps()
        interactor.presentSelectedOptionWhenDesktopLocks()
        interactor.screenshotsChecked = interactor.loadScreenshotsEnabled()
        interactor.loadProjects()
        interactor.loadActivities()
        interactor.loadLocations()
        // Defaults need the person loaded earlier; with no person or uuid, all three default
        // lookups are skipped.
        interactor.person?.uuid?.also {
            interactor.loadDefaultProject(it)
            interactor.loadDefaultLocation(it)
            interactor.loadDefaultActivity(it)
        }
    }
}
