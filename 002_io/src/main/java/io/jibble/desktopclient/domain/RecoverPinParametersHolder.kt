/*
 * Bundles a person id, nullable email and phone, a screen id and a RecoverPinDelegate into one
 * value.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.logic.recoverpin.RecoverPinDelegate

data class RecoverPinParametersHolder(
    val personId: String,
    val email: String?,
    val phone: String?,
    val screenId: String,
    val delegate: RecoverPinDelegate,
)
