/*
 * Runs the person repository's remote-to-local sync for the person id given at construction.
 */
package io.jibble.desktopclient.usecase

internal class AfterVerificationPersonSync(
    private val useCase: SyncDataUseCase,
    private val personId: String,
) {
    suspend operator fun invoke() {
        useCase.personRepository.syncRemoteToLocalStorage(personId)
    }
}
