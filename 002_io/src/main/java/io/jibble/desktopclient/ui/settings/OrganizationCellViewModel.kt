/*
 * Pairs an organization with whether it is the selected one in a list cell.
 */
package io.jibble.desktopclient.ui.settings

import io.jibble.desktopclient.domain.Organization

data class OrganizationCellViewModel(
  val organization: Organization,
  val isSelected: Boolean
)
