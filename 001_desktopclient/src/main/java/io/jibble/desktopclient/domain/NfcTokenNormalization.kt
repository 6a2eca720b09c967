package io.jibble.desktopclient.domain

/**
 * Uppercases the token and drops every character that is not a letter or digit,
 * so differently formatted values of the same token compare equal.
 */
fun String.normalizedNfcToken(): String =
    uppercase().filter { it.isLetterOrDigit() }

/**
 * Tokens that become empty after normalization, such as " - ", are dropped.
 */
fun List<String>.normalizedNfcTokens(): List<String> = map { it.normalizedNfcToken() }.filter { it.isNotEmpty() }
