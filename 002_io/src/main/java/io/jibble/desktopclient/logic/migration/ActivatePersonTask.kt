/*
 * Asks createAccountUseCase to activate a person for the organization, passing only the
 * organization's id.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.Organization

suspend fun MigrationInteractor.activatePersonTask(organization: Organization) {
    createAccountUseCase.activatePersonForOrganization(organization.id)
}
