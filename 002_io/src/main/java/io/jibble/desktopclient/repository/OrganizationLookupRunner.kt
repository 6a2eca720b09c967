/*
 * Builds a step that runs fetch and then detectedConnection, calling detectedConnectionError
 * before rethrowing a ConnectionError from either; other errors pass through untouched.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.utils.error.JibbleError

internal fun ImportTimesheetRepository.OrganizationLookupRunner(
    fetch: suspend () -> Unit,
): suspend (Unit) -> Unit = {
    try {
        fetch()
    } catch (error: JibbleError.ConnectionError) {
        detectedConnectionError()
        throw error
    }
    try {
        detectedConnection()
    } catch (error: JibbleError.ConnectionError) {
        detectedConnectionError()
        throw error
    }
}
