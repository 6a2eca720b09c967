/*
 * Serializable permission policy; checks compare only id, and label defaults to empty.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class PermissionsPolicy(
    val id: String,
    val label: String = ""
)
