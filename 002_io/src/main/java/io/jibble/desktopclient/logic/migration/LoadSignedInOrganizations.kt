package io.jibble.desktopclient.logic.migration

/**
 * Signed-in path of the import: load the organizations, then resolve the e-mail verification
 * state.
 */
internal suspend fun MigrationInteractor.loadSignedInOrganizations() {
    loadOrganizations()
    // Runs only after loadOrganizations returns; if that throws, verification is never resolved.
    resolveEmailVerification()
}
