/*
 * Fetches the breaks of the person with this UUID and stores the result in the interactor's breaks
 * field.
 */
package io.jibble.desktopclient.logic.devicesettings

internal class LoadBreaksTask(
    private val interactor: DeviceSettingsInteractor,
    private val personUuid: String
) {

    suspend fun run() {
        interactor.breakRepository.getBreaks(personUuid).also { interactor.breaks = it }
    }
}
