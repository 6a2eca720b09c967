package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.service.local.SystemTimeService

/** Tells whether an organization was created in the last 24 hours. */
class OrganizationFreshnessUseCase(
    private val systemTimeService: SystemTimeService
) {
    /**
     * @param organization An organization
     * @return true if the organization is new (was created less than 24h ago), false otherwise
     */
    fun isFresh(organization: Organization): Boolean =
        organization.createdAt
            ?.let { SystemTimeService.millisFromIso(it) }
            ?.let { createdMillis ->
                val age = SystemTimeService.getCurrentMilliseconds() - createdMillis
                // age >= 0 treats a creation time later than the current time as not fresh. A
                // missing createdAt, or a null parse result, gives false.
                age >= 0 && age < NEW_ORGANIZATIONS_THRESHOLD_MILLISECONDS
            }
            ?: false

    companion object {
        /**
         * 24 h × 60 min × 60 s × 1,000 ms = 86,400,000.
         */
        private const val NEW_ORGANIZATIONS_THRESHOLD_MILLISECONDS = 86_400_000L
    }
}
