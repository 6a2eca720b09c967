/*
 * Holds one permissionsEntity row: a person's id and their policies text.
 */
package io.jibble.desktopclient.data

public data class PermissionsEntity(
  public val person_id: String,
  public val policies: String,
)
