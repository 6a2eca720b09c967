/*
 * Loading the app here consists only of calling monitorEvents.
 */
package io.jibble.desktopclient.logic.settings.main

internal suspend fun MainInteractor.loadApp() {
    monitorEvents()
}
