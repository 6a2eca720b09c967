package io.jibble.desktopclient.logic.signup

import io.jibble.desktopclient.service.system.SystemService

/**
 * Continues the signup after company fields are valid.
 *
 * Calls [CreateAccountUseCase.createOrganization] with the resolved string
 * values, the country code, the phone number, and the currency code derived from
 * [organizationCountry].
 *
 * @param industryIndex Index into [SignUpInteractor.INDUSTRIES].
 * @param sizeIndex Index into [SignUpInteractor.COMPANY_SIZES].
 * @param roleIndex Index into [SignUpInteractor.JOB_FUNCTIONS].
 * @param organizationPhoneNumber The organization's phone number.
 */
internal suspend fun SignUpInteractor.continueFromCompany(
    industryIndex: Int,
    sizeIndex: Int,
    roleIndex: Int,
    organizationPhoneNumber: String,
) {
    errorBag.wrapTask {
        createAccountUseCase.createOrganization(
            companyName = companyName.trim(),
            industryApiIdentifier = SignUpInteractor.INDUSTRIES[industryIndex].first,
            companySizeApiIdentifier = SignUpInteractor.COMPANY_SIZES[sizeIndex].first,
            jobFunctionApiIdentifier = SignUpInteractor.JOB_FUNCTIONS[roleIndex].first,
            countryCode = organizationCountry.code,
            phoneNumber = organizationPhoneNumber,
            currencyCode = SystemService.currencyCodeForCountry(organizationCountry.code),
        )
    }
}
