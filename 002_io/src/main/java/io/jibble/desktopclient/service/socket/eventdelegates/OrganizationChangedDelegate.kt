/*
 * Single-method callback contract through which an implementer receives an Organization.
 */
package io.jibble.desktopclient.service.socket.eventdelegates

import io.jibble.desktopclient.domain.Organization

interface OrganizationChangedDelegate {
    fun organizationChangedSettings(organization: Organization)
}
