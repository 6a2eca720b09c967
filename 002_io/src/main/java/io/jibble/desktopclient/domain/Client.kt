/*
 * Holds a client's id, name and optional code as an immutable value.
 */
package io.jibble.desktopclient.domain

/**
 * Equality compares all three fields, so a differing code breaks equality.
 */
data class Client(
    val id: String,
    val name: String,
    val code: String? = null
)
