/*
 * Serializable request body carrying the list of user-role entries to assign.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class AssignUserRolesRequestMapping(val userRoles: List<UserRoleRequestMapping>)
