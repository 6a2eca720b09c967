/*
 * Serializable wrapper carrying a single required string id.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class IdMapping(val id: String)
