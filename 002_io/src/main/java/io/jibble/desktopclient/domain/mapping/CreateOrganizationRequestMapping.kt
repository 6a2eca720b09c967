/*
 * Holds the request body for creating an organization, serialized by kotlinx.serialization with
 * each property written under the JSON key given in its @SerialName. Properties defaulting to null
 * are optional, and the rest must be passed in. The companion constants hold fixed values for
 * organizationType, uiType, allowedDevices and the allowedDevices type annotation.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Whether the null defaults are written out depends on the encodeDefaults setting of the Json
 * instance that encodes this class.
 */
@Serializable
data class CreateOrganizationRequestMapping(
    val id: String,
    val name: String,
    @SerialName("IOnboardingSettings/Industry") val industry: String? = null,
    @SerialName("IOnboardingSettings/IndustryName") val industryName: String? = null,
    @SerialName("IOnboardingSettings/CompanySize") val companySize: String? = null,
    @SerialName("ICultureSettings/TimeZone") val timeZone: String? = null,
    @SerialName("IClientBillingSettings/CurrencyCode") val currencyCode: String,
    @SerialName("IOnboardingSettings/JobFunction") val jobFunction: String,
    @SerialName("IOrganizationProfileSettings/CountryCode") val countryCode: String,
    @SerialName("IOrganizationProfileSettings/PhoneNumber") val phoneNumber: String,
    @SerialName("ITimeTrackingSettings/AllowedDevices") val allowedDevices: List<String>,
    @SerialName("ITimeTrackingSettings/AllowedDevices@odata.type") val allowedDevicesODataType: String,
    @SerialName("OrganizationType") val organizationType: String,
    @SerialName("UIType") val uiType: String
) {
    companion object {
        const val ORGANIZATION_TYPE_TEAM: String = "OrganizationTeam"
        const val UI_TYPE_TIME_TRACKING: String = "TimeTracking"
        const val ALLOWED_DEVICES_ODATA_TYPE: String = "#Collection(String)"

        /**
         * Serializes as a JSON array in this order.
         */
        val ALLOWED_DEVICES: List<String> = listOf(
            "Mobile",
            "Kiosk",
            "Web",
            "Desktop"
        )
    }
}
