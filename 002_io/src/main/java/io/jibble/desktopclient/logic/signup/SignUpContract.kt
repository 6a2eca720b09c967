/*
 * Declares the display operations a sign-up screen must provide, on top of BaseViewModelContract.
 * Every member returns nothing, so data flows one way into the implementer: text values, list
 * contents, current selections, checkbox states, and Boolean flags that show errors, enable inputs
 * or expand pickers.
 */
package io.jibble.desktopclient.logic.signup

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ui.CountryUI
import io.jibble.desktopclient.domain.ui.SignUpStep

interface SignUpContract: BaseViewModelContract {
    fun showStep(step: SignUpStep)
    fun showFullName(name: String)
    fun showEmail(email: String)
    fun showPassword(password: String)
    /**
     * Password display uses three separate flags: whether the characters are readable, whether the
     * toggle is shown, and whether the field is shown at all.
     */
    fun showPasswordVisible(show: Boolean)
    fun showPasswordVisibilityToggleVisible(show: Boolean)
    fun showPasswordFieldVisible(show: Boolean)
    fun showReceiveOffers(checked: Boolean)
    fun showAgreeToTerms(checked: Boolean)
    fun showEmptyFullNameErrorVisible(show: Boolean)
    fun showInvalidEmailErrorVisible(show: Boolean)
    fun showShortPasswordErrorVisible(show: Boolean)
    fun showTermsNotAgreedErrorVisible(show: Boolean)
    fun enableFullNameInput(enabled: Boolean)
    fun enableEmailInput(enabled: Boolean)
    fun showSSOActivityIndicator(show: Boolean)

    fun showCompanyName(name: String)
    fun showEmptyCompanyNameErrorVisible(show: Boolean)
    fun showIndustries(industries: List<String>)
    /**
     * The title is nullable, so callers may pass null here, while the country setters below
     * require a non-null CountryUI.
     */
    fun showSelectedIndustry(title: String?)
    fun showEmptyIndustryErrorVisible(show: Boolean)
    fun showCompanySizes(sizes: List<String>)
    fun showSelectedCompanySize(title: String?)
    fun showEmptyCompanySizeErrorVisible(show: Boolean)

    fun showPhoneNumber(number: String)
    fun showSelectedPhoneCountry(country: CountryUI)
    fun showCountries(countries: List<CountryUI>)
    fun showSelectedCountry(country: CountryUI)
    fun showRoles(roles: List<String>)
    fun showSelectedRole(title: String?)
    fun showEmptyPhoneErrorVisible(show: Boolean)
    fun showEmptyRoleErrorVisible(show: Boolean)

    fun showPhoneCountryPickerExpanded(show: Boolean)
    fun showCountryPickerExpanded(show: Boolean)
    fun showJobRolePickerExpanded(show: Boolean)
    /**
     * Scroll targets are plain Int indices, with separate setters for the phone-country list and
     * the country list.
     */
    fun showPhoneCountryListScroll(index: Int)
    fun showCountryListScroll(index: Int)
    fun showIndustryPickerExpanded(show: Boolean)
    fun showCompanySizePickerExpanded(show: Boolean)
}
