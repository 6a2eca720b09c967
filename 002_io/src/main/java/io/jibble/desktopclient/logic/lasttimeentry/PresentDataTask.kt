/*
 * Calls presentData directly, with no suspension and no error wrapping.
 */
package io.jibble.desktopclient.logic.lasttimeentry

internal fun LastTimeEntryInteractor.presentDataTask() {
    presentData()
}
