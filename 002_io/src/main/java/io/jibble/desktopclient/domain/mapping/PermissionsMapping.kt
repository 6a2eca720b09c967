/*
 * Serializable wrapper turning a nullable list of policy mappings into Permissions.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Permissions
import kotlinx.serialization.Serializable

@Serializable
data class PermissionsMapping(val value: List<PermissionsPolicyMapping>?) {
    /**
     * A null value yields an empty policy list rather than null.
     */
    fun permissions(): Permissions =
        Permissions(value?.map { it.toPermissionsPolicy() } ?: emptyList())
}
