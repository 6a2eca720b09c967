/*
 * Bundles a confirmation dialog's description, severity level and confirm and cancel button
 * labels.
 */
package io.jibble.desktopclient.domain.ai

data class ConfirmationDialogMetadata(
    val description: String,
    val severity: ConfirmationSeverity,
    val confirmButtonText: String,
    val cancelButtonText: String,
)
