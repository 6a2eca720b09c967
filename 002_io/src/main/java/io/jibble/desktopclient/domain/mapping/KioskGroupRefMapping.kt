/*
 * Serializable wrapper around an optional group; a missing group field decodes as null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class KioskGroupRefMapping(
    val group: PersonGroupMapping? = null,
)
