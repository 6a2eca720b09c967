/*
 * Serializable holder for an optional person; an absent field decodes to null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class KioskPersonRefMapping(
    val person: PersonMapping? = null,
)
