/*
 * Wraps a single role identifier in one serializable object.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class UserRoleRequestMapping(  val roleId : String)
