/*
 * Reports whether the current person's latest time entry is a clock-in, returning null when there
 * is no person or no entry.
 */
package io.jibble.desktopclient.logic.devicesettings

internal class IsLastTimeEntryClockInWork(
    private val interactor: DeviceSettingsInteractor
) {

    suspend fun invokeSuspend(): Boolean? {
        val personUuid = interactor.person?.uuid ?: return null
        val timeEntry = interactor.timeEntryRepository.loadLastTimeEntry(personUuid) ?: return null
        return timeEntry.isClockIn()
    }
}
