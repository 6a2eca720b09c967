/*
 * Forwards organization listing and creation to RemoteOrganizationDataSource and reports each
 * outcome through the RepositoryProvider hooks. detectedConnection() runs after a call returns,
 * and detectedConnectionError() runs when a JibbleError.ConnectionError is caught. The catch
 * blocks throw JibbleError.ConnectionError by name rather than the caught variable. Other
 * exceptions propagate untouched.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.service.remote.datasource.RemoteOrganizationDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class OrganizationRepository(private val remoteOrganizationDataSource: RemoteOrganizationDataSource): RepositoryProvider() {

    suspend fun getOrganizations(): List<Organization> {
        try {
            val response = remoteOrganizationDataSource.getOrganizationList()
            detectedConnection()
            return response
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            // This throws ConnectionError referenced directly rather than the caught e, and the
            // hook above has already run.
            throw JibbleError.ConnectionError
        }
    }

    suspend fun createOrganization(
        id: String,
        name: String,
        industry: String,
        companySize: String,
        timeZone: String,
        jobFunction: String,
        countryCode: String,
        phoneNumber: String,
        currencyCode: String
    ) {
        try {
            // The arguments are passed in their declared order. All of them are non-null Strings,
            // so swapping two would still compile.
            remoteOrganizationDataSource.createOrganization(
                id,
                name,
                industry,
                companySize,
                timeZone,
                jobFunction,
                countryCode,
                phoneNumber,
                currencyCode
            )
            detectedConnection()
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw JibbleError.ConnectionError
        }
    }

}
