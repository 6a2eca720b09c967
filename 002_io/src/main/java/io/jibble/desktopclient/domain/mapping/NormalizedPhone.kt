/*
 * Pairs a code with a phone string, both non-null.
 */
package io.jibble.desktopclient.domain.mapping

data class NormalizedPhone(
    val code: String,
    val phone: String,
)
