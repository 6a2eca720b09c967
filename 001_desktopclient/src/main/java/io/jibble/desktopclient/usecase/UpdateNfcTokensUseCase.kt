/*
 * Changes which NFC tokens belong to a person and then syncs the kiosk's people credentials. The
 * three public operations differ only in the token list they build: appending one token, keeping
 * just the new one, or clearing all. The private update normalizes and deduplicates that list
 * before saving.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.normalizedNfcTokens
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.PersonRepository

class UpdateNfcTokensUseCase(
    private val personRepository: PersonRepository,
    private val kioskRepository: KioskRepository,
) {
    suspend fun assign(
        kioskId: String,
        personId: String,
        existingTokens: List<String>,
        newToken: String,
    ) {
        update(
            kioskId = kioskId,
            personId = personId,
            tokens = existingTokens + newToken,
        )
    }

    suspend fun replace(kioskId: String, personId: String, newToken: String) {
        update(
            kioskId = kioskId,
            personId = personId,
            tokens = listOf(newToken),
        )
    }

    suspend fun disconnect(kioskId: String, personId: String) {
        update(
            kioskId = kioskId,
            personId = personId,
            tokens = emptyList(),
        )
    }

    private suspend fun update(kioskId: String, personId: String, tokens: List<String>) {
        // Duplicates are removed after normalization, so two raw tokens that normalize to the same
        // value collapse into one.
        val normalized = tokens.normalizedNfcTokens().distinct()
        personRepository.updateNfcTokens(
            personId = personId,
            tokens = normalized,
        )
        kioskRepository.syncKioskPeopleCredentials(kioskId)
    }
}
