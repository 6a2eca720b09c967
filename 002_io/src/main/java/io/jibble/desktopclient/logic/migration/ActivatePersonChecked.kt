/*
 * Runs activatePersonTask for one organization inside errorBag.wrapTask instead of calling it
 * bare.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.Organization

suspend fun MigrationInteractor.activatePersonChecked(organization: Organization) {
    errorBag.wrapTask {
        activatePersonTask(organization)
    }
}
