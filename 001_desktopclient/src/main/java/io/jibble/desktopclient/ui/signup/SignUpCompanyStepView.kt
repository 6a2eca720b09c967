/*
 * Renders the company step of sign-up as a centered, scrollable Compose form: a title, then a
 * fixed-width column holding company name, industry, company size, phone with dial code,
 * organization country and job role, and finally the create-account button. The view holds no form
 * state of its own apart from the scroll position. Every field reads its value, its expanded flag
 * and its validation error from SignUpViewModel, and hands each edit back through the matching
 * view-model callback, so recomposition follows the view model. Error messages appear under a
 * field only while that error's visible flag is true. The button passes control to
 * continueFromCompany.
 */
package io.jibble.desktopclient.ui.signup

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.countrypicker.DialCodePickerView
import io.jibble.desktopclient.ui.common.countrypicker.CountryPickerView
import io.jibble.desktopclient.ui.common.dropdownpicker.GenericDropdownPickerView
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import io.jibble.desktopclient.utils.errorColor
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Shared by the inner field column and by every dropdown's popup modifier, so the opened lists
 * line up with the 420 dp fields they belong to.
 */
private val FIELD_WIDTH: Dp = 420.dp

@Composable
fun SignUpCompanyStepView(viewModel: SignUpViewModel) {
    // The outer column fills the window and scrolls vertically, so the form stays reachable when
    // the window is shorter than the title, six fields, spacers and button together.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.strings.migration_company_title),
            color = JibbleTheme.colors.grayBlack80,
            fontWeight = FontWeight.Bold,
            style = Font.jibbleTypography.h4,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // Fields keep one fixed width while the outer column centers them. Start alignment keeps
        // each error message flush left under its field.
        Column(
            modifier = Modifier.width(FIELD_WIDTH),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A controlled field: its text comes only from viewModel.companyName, so a keystroke
            // shows up only once companyNameChanged updates that value. The same visible flag
            // drives both errorVisible here and the message below.
            SignUpTextFieldView(
                value = viewModel.companyName,
                placeholder = stringResource(R.strings.migration_company_name_hint),
                errorVisible = viewModel.companyNameValidationError.visible,
                onValueChange = { viewModel.companyNameChanged(it) },
            )
            // Each message is rendered conditionally rather than kept in place. A message
            // appearing or disappearing therefore shifts every field below it.
            if (viewModel.companyNameValidationError.visible) {
                ValidationErrorView(viewModel.companyNameValidationError.text)
            }
            Spacer(modifier = Modifier.height(16.dp))
            IndustryPickerView(viewModel)
            if (viewModel.industryValidationError.visible) {
                ValidationErrorView(viewModel.industryValidationError.text)
            }
            Spacer(modifier = Modifier.height(16.dp))
            CompanySizePickerView(viewModel)
            if (viewModel.companySizeValidationError.visible) {
                ValidationErrorView(viewModel.companySizeValidationError.text)
            }
            Spacer(modifier = Modifier.height(16.dp))
            CompanyPhoneFieldView(viewModel)
            if (viewModel.phoneValidationError.visible) {
                ValidationErrorView(viewModel.phoneValidationError.text)
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Unlike the other fields, the organization country picker has no validation message
            // rendered under it in this view.
            OrganizationCountryPickerView(viewModel)
            Spacer(modifier = Modifier.height(16.dp))
            JobRolePickerView(viewModel)
            if (viewModel.roleValidationError.visible) {
                ValidationErrorView(viewModel.roleValidationError.text)
            }
            Spacer(modifier = Modifier.height(24.dp))
            // The orange, 6 dp rounded fill is applied through the modifier. The click only calls
            // continueFromCompany; any validation that reveals the errors above is up to the view
            // model.
            PrimaryButton(
                text = stringResource(R.strings.migration_create_account),
                onClick = { viewModel.continueFromCompany() },
                modifier = Modifier.fillMaxWidth().background(
                    color = JibbleTheme.colors.orange,
                    shape = RoundedCornerShape(6.dp),
                ),
            )
        }
    }
}

/**
 * Draws the dial-code picker and the number input as one bordered field. errorColor picks the
 * border color from phoneValidationError.visible, so a phone error outlines both parts together.
 */
@Composable
private fun CompanyPhoneFieldView(viewModel: SignUpViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().border(
            width = 1.dp,
            color = errorColor(viewModel.phoneValidationError.visible),
            shape = RoundedCornerShape(8.dp),
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Uses the same country list as the organization picker but its own selection, expanded
        // flag and scroll request. Choosing a dial code therefore leaves selectedCountry
        // unchanged, and the reverse also holds.
        DialCodePickerView(
            countries = viewModel.countries,
            selected = viewModel.selectedPhoneCountry,
            expanded = viewModel.phoneCountryPickerExpanded,
            scrollRequest = viewModel.phoneCountryListScroll,
            onExpandRequest = { viewModel.showPhoneCountryPicker() },
            onDismissRequest = { viewModel.dismissPhoneCountryPicker() },
            onCountrySelected = { viewModel.phoneCountrySelected(it) },
            onKeyPressed = { viewModel.phoneCountryListKeyPressed(it) },
        )
        // weight(1f) gives the input all the row width left after the dial-code picker.
        // KeyboardType.Phone is only a keyboard hint and does not filter the text, so each raw
        // edit is passed to phoneNumberChanged.
        TextField(
            value = viewModel.phoneNumber,
            onValueChange = { viewModel.phoneNumberChanged(it) },
            modifier = Modifier.weight(1.0f),
            textStyle = Font.jibbleTypography.body1,
            placeholder = {
                Text(
                    text = stringResource(R.strings.migration_phone_hint),
                    style = Font.jibbleTypography.body1,
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            colors = signUpTextFieldColors(),
        )
    }
}

/**
 * Connects the organization country dropdown to its own state in the view model: its selection,
 * expanded flag, list scroll and key handling.
 */
@Composable
private fun OrganizationCountryPickerView(viewModel: SignUpViewModel) {
    CountryPickerView(
        countries = viewModel.countries,
        selected = viewModel.selectedCountry,
        expanded = viewModel.countryPickerExpanded,
        scrollRequest = viewModel.countryListScroll,
        hint = stringResource(R.strings.migration_country_hint),
        onExpandRequest = { viewModel.showCountryPicker() },
        onDismissRequest = { viewModel.dismissCountryPicker() },
        onCountrySelected = { viewModel.countrySelected(it) },
        onKeyPressed = { viewModel.countryListKeyPressed(it) },
    )
}

/**
 * Clearing is both disabled and hidden, so once a role is picked the user can only replace it with
 * another one. Items reach the picker untyped, and the casts in selectItem and the item content
 * require viewModel.roles to hold only Strings; any other element throws ClassCastException.
 */
@Composable
private fun JobRolePickerView(viewModel: SignUpViewModel) {
    GenericDropdownPickerView(
        pickerExpanded = viewModel.jobRolePickerExpanded,
        clearSelectionEnabled = false,
        clearSelectionVisible = false,
        showDropdownExpanded = { viewModel.showJobRolePicker() },
        dismissSelection = { viewModel.dismissJobRolePicker() },
        itemsList = viewModel.roles,
        selectItem = { viewModel.jobRoleSelected(it as String?) },
        errorBorderVisible = viewModel.roleValidationError.visible,
        buttonContentPadding = PaddingValues(0.dp),
        dropdownModifier = Modifier.width(FIELD_WIDTH),
        selectedItemView = {
            SignUpPickerValueTextView(
                viewModel.selectedRole,
                stringResource(R.strings.migration_role_hint),
            )
        },
    ) {
        // Each dropdown row shows the role string itself, with no extra formatting.
        Text(text = it as String)
    }
}

/**
 * Follows the same pattern as the job role picker, using the industry state, the industry hint and
 * the industry error flag for its border.
 */
@Composable
private fun IndustryPickerView(viewModel: SignUpViewModel) {
    GenericDropdownPickerView(
        pickerExpanded = viewModel.industryPickerExpanded,
        clearSelectionEnabled = false,
        clearSelectionVisible = false,
        showDropdownExpanded = { viewModel.showIndustryPicker() },
        dismissSelection = { viewModel.dismissIndustryPicker() },
        itemsList = viewModel.industries,
        selectItem = { viewModel.industrySelected(it as String?) },
        errorBorderVisible = viewModel.industryValidationError.visible,
        buttonContentPadding = PaddingValues(0.dp),
        dropdownModifier = Modifier.width(FIELD_WIDTH),
        selectedItemView = {
            SignUpPickerValueTextView(
                viewModel.selectedIndustry,
                stringResource(R.strings.migration_industry_hint),
            )
        },
    ) {
        // The same String requirement applies here: each entry in viewModel.industries is cast and
        // shown as plain text.
        Text(text = it as String)
    }
}

/**
 * Follows the same pattern for company size. The entries in viewModel.companySizes must be Strings
 * for both the selection cast and the row cast to succeed.
 */
@Composable
private fun CompanySizePickerView(viewModel: SignUpViewModel) {
    GenericDropdownPickerView(
        pickerExpanded = viewModel.companySizePickerExpanded,
        clearSelectionEnabled = false,
        clearSelectionVisible = false,
        showDropdownExpanded = { viewModel.showCompanySizePicker() },
        dismissSelection = { viewModel.dismissCompanySizePicker() },
        itemsList = viewModel.companySizes,
        selectItem = { viewModel.companySizeSelected(it as String?) },
        errorBorderVisible = viewModel.companySizeValidationError.visible,
        buttonContentPadding = PaddingValues(0.dp),
        dropdownModifier = Modifier.width(FIELD_WIDTH),
        selectedItemView = {
            SignUpPickerValueTextView(
                viewModel.selectedCompanySize,
                stringResource(R.strings.migration_company_size_hint),
            )
        },
    ) {
        Text(text = it as String)
    }
}

/**
 * A null value means nothing has been chosen yet. For example, while selectedCompanySize is null
 * the company-size hint is shown in the deactivated gray, and after a selection the chosen string
 * is shown in lightBlack. Both branches use h5, so the text size stays the same when the hint is
 * replaced by a value.
 */
@Composable
private fun SignUpPickerValueTextView(value: String?, hint: String) {
    if (value != null) {
        Text(
            text = value,
            color = JibbleTheme.colors.lightBlack,
            style = Font.jibbleTypography.h5,
        )
    } else {
        Text(
            text = hint,
            color = JibbleTheme.colors.lightGrayDeactivated,
            style = Font.jibbleTypography.h5,
        )
    }
}
