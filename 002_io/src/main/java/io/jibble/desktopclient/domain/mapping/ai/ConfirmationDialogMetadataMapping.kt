/*
 * Serializable form of confirmation dialog metadata, turned into the domain
 * ConfirmationDialogMetadata by copying the three text fields and parsing severity.
 */
package io.jibble.desktopclient.domain.mapping.ai

import io.jibble.desktopclient.domain.ai.ConfirmationDialogMetadata
import io.jibble.desktopclient.domain.ai.ConfirmationSeverity
import kotlinx.serialization.Serializable

@Serializable
data class ConfirmationDialogMetadataMapping(
    val description: String,
    val severity: String,
    val confirmButtonText: String,
    val cancelButtonText: String,
) {
    /**
     * Severity must match a ConfirmationSeverity constant name exactly, case included, so a value
     * like "warning" or any unknown string falls back to Info instead of throwing.
     */
    fun toConfirmationDialogMetadata(): ConfirmationDialogMetadata = ConfirmationDialogMetadata(
        description = description,
        severity = try { ConfirmationSeverity.valueOf(severity) } catch (ex: Exception) { ConfirmationSeverity.Info },
        confirmButtonText = confirmButtonText,
        cancelButtonText = cancelButtonText,
    )
}
