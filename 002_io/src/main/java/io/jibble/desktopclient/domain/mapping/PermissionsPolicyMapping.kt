/*
 * Serializable policy entry that converts to the domain PermissionsPolicy.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.PermissionsPolicy
import kotlinx.serialization.Serializable

@Serializable
data class PermissionsPolicyMapping(var id: String, var label: String?) {
    /**
     * A null label becomes an empty string; id passes through unchanged.
     */
    fun toPermissionsPolicy(): PermissionsPolicy = PermissionsPolicy(id, label.orEmpty())
}
