/*
 * Compose UI for the migration data-selection step, driven entirely by a MigrationViewModel: every
 * composable here reads visibility, checked, enabled and expanded state from it and sends clicks
 * and picker events back as method references, keeping no local state. The main view stacks an
 * optional verification banner, an optional organization picker, a title and a 420dp column of
 * import rows, each row optionally followed by a sub-option row and a timezone picker, and ends
 * with the proceed button. Because state lives in the view model, any change there is shown on the
 * next recomposition. The file-level opt-in is needed for
 * LocalMinimumInteractiveComponentEnforcement, which is an experimental Material API.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.ImportEntityUI
import io.jibble.desktopclient.domain.ui.ImportSubOptionUI
import io.jibble.desktopclient.domain.ui.TimezoneOptionUI
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.dropdown.CompactDropdown
import io.jibble.desktopclient.ui.common.dropdownpicker.GenericDropdownPickerView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

// Width of the timezone label column and its dropdown picker.
private val TIMEZONE_PICKER_WIDTH = 388.dp

// Data-selection step of the migration: lets the user pick what to import and proceed.
@Composable
fun MigrationDataSelectionStepView(viewModel: MigrationViewModel) {
	Column(
		modifier = Modifier.fillMaxSize(),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		// The banner appears only while this flag is true; its dismiss link calls
		// dismissVerificationBanner, which is expected to clear the flag.
		if (viewModel.verificationBannerVisible) {
			VerifyAccountBannerView(viewModel)
		}

		Spacer(modifier = Modifier.height(16.dp))

		// The picker and its trailing 24dp spacer are inside the same condition, so hiding the
		// picker also removes the gap.
		if (viewModel.organizationPickerVisible) {
			OrganizationPickerView(viewModel)
			Spacer(modifier = Modifier.height(24.dp))
		}

		Text(
			text = stringResource(R.strings.migration_data_selection_title),
			color = JibbleTheme.colors.grayBlack80,
			fontWeight = FontWeight.Bold,
			style = Font.jibbleTypography.h4,
		)

		Spacer(modifier = Modifier.height(24.dp))

		// This fixed 420dp width matches OrganizationPickerView, so the picker and the import rows
		// share the same left and right edges.
		Column(
			modifier = Modifier.width(420.dp),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {

			// Each entity is laid out as its row, an 8dp gap, then an optional sub-option row and
			// an optional timezone picker, each followed by its own 8dp gap; screen order follows
			// list order.
			viewModel.importEntities.forEach { entity ->

				ImportEntityRowView(
					viewModel = viewModel,
					entity = entity,
				)

				Spacer(modifier = Modifier.height(8.dp))

				// A sub-option row is drawn only when the entity has a non-null subOption.
				entity.subOption?.let { subOption ->

					ImportSubOptionRowView(
						viewModel = viewModel,
						subOption = subOption,
					)

					Spacer(modifier = Modifier.height(8.dp))
				}

				// The entity's flag decides where the picker appears, but every picker reads and
				// writes the same timezone state in the view model, so any two visible pickers
				// would show one selection and one expanded state.
				if (entity.timezonePickerVisible) {
					TimezonePickerView(viewModel)
					Spacer(modifier = Modifier.height(8.dp))
				}
			}

			Spacer(modifier = Modifier.height(16.dp))

			val proceedText = stringResource(R.strings.migration_proceed)

			// When this is false, the button is disabled and continueFromDataSelection cannot be
			// triggered.
			val proceedEnabled = viewModel.proceedEnabled

			PrimaryButton(
				text = proceedText,
				onClick = viewModel::continueFromDataSelection,
				modifier = Modifier
					.fillMaxWidth()
					.background(
						color = JibbleTheme.colors.orange,
						shape = RoundedCornerShape(6.dp),
					),
				enabled = proceedEnabled,
			)
		}
	}
}

/**
 * The banner shows a title, a message and two underlined text links, resend and dismiss, in a row
 * separated by 24dp. The links are plain clickable Text rather than buttons.
 */
@Composable
private fun VerifyAccountBannerView(viewModel: MigrationViewModel) {

	Column(
		modifier = Modifier
			.fillMaxWidth()
			.background(
				color = JibbleTheme.colors.lightOrange,
				shape = RoundedCornerShape(6.dp),
			)
			.padding(16.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {

		Text(
			text = stringResource(R.strings.migration_verify_account_title),
			color = JibbleTheme.colors.black,
			fontWeight = FontWeight.Bold,
			style = Font.jibbleTypography.h5,
		)

		Spacer(modifier = Modifier.height(4.dp))

		Text(
			text = stringResource(R.strings.migration_verify_account_message),
			color = JibbleTheme.colors.grayBlack80,
			style = Font.jibbleTypography.body2,
		)

		Spacer(modifier = Modifier.height(8.dp))

		Row(
			modifier = Modifier,
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.Top,
		) {

			Text(
				text = stringResource(R.strings.migration_resend_verification_email),
				color = JibbleTheme.colors.orange,
				style = Font.jibbleTypography.body2,
				textDecoration = TextDecoration.Underline,
				modifier = Modifier.clickable(onClick = viewModel::resendVerificationEmail),
			)

			Spacer(modifier = Modifier.width(24.dp))

			Text(
				text = stringResource(R.strings.global_action_dismiss),
				color = JibbleTheme.colors.grayBlack50,
				style = Font.jibbleTypography.body2,
				textDecoration = TextDecoration.Underline,
				modifier = Modifier.clickable(onClick = viewModel::dismissVerificationBanner),
			)
		}
	}
}

/**
 * Shows the timezone label and a searchable dropdown. The 32dp start padding matches the 32dp
 * checkbox width, so the picker lines up under the entity title.
 */
@Composable
private fun TimezonePickerView(viewModel: MigrationViewModel) {
	Column(
		modifier = Modifier
			.padding(start = 32.dp)
			.width(TIMEZONE_PICKER_WIDTH),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {

		Text(
			text = stringResource(R.strings.migration_timezone_label),
			color = JibbleTheme.colors.grayBlack50,
			style = Font.jibbleTypography.body2,
		)

		Spacer(modifier = Modifier.height(8.dp))

		// The picker's items are untyped, so both selectItem and the item row cast to
		// TimezoneOptionUI; an item of any other type selects a null id and renders an empty
		// title. Clearing the selection is turned off and hidden, so the user can only switch to
		// another timezone. The list is capped at 264dp and then scrolls.
		GenericDropdownPickerView(
			pickerExpanded = viewModel.timezonePickerExpanded,
			clearSelectionEnabled = false,
			clearSelectionVisible = false,
			showDropdownExpanded = viewModel::showTimezonePicker,
			dismissSelection = viewModel::dismissTimezonePicker,
			searchTerm = viewModel.timezoneSearchTerm,
			updateSearchTerm = viewModel::updateTimezoneSearchTerm,
			clearSearchTerm = viewModel::clearTimezoneSearchTerm,
			itemsList = viewModel.timezoneOptions,
			selectItem = { option -> viewModel.timezoneSelected((option as? TimezoneOptionUI)?.id) },
			searchInputHint = stringResource(R.strings.migration_timezone_search_hint),
			errorBorderVisible = false,
			buttonContentPadding = PaddingValues(0.dp),
			dropdownModifier = Modifier.width(TIMEZONE_PICKER_WIDTH),
			itemsMaxHeight = 264.dp,
			selectedItemView = {
				Text(
					text = viewModel.selectedTimezone,
					color = JibbleTheme.colors.black,
					style = Font.jibbleTypography.body2,
				)
			},
		) { option ->
			Text(
				text = (option as? TimezoneOptionUI)?.title.orEmpty(),
				color = JibbleTheme.colors.black,
				style = Font.jibbleTypography.body2,
			)
		}
	}
}

/**
 * Shows the organization label above a compact dropdown. Selection and expand state stay in the
 * view model, and organizationSelected receives the chosen option.
 */
@Composable
private fun OrganizationPickerView(viewModel: MigrationViewModel) {
	Column(
		modifier = Modifier.width(420.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
	) {
		Text(
			text = stringResource(R.strings.migration_organization_label),
			color = JibbleTheme.colors.grayBlack50,
			style = Font.jibbleTypography.body2,
		)

		Spacer(modifier = Modifier.height(8.dp))

		CompactDropdown(
			selectedTitle = viewModel.selectedOrganization,
			options = viewModel.organizations,
			expanded = viewModel.organizationPickerExpanded,
			onExpand = viewModel::showOrganizationPicker,
			onDismiss = viewModel::dismissOrganizationPicker,
			onSelect = viewModel::organizationSelected,
		)
	}
}

/**
 * A row that toggles the entity by its type. A click on the row and a change on the checkbox both
 * call toggleImportEntity with entity.type.
 */
@Composable
private fun ImportEntityRowView(
	viewModel: MigrationViewModel,
	entity: ImportEntityUI,
) {
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.clickable { viewModel.toggleImportEntity(entity.type) },
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically,
	) {
		// Lets the checkbox keep its 32dp size instead of the minimum touch target.
		CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
			// size(32.dp) comes before padding(end = 12.dp), so the 12dp is taken from inside the
			// 32dp box: the checkbox gets 20dp of width plus a 12dp gap before the title.
			Checkbox(
				checked = entity.checked,
				onCheckedChange = { viewModel.toggleImportEntity(entity.type) },
				modifier = Modifier.size(32.dp).padding(end = 12.dp),
				enabled = true,
				colors = CheckboxDefaults.colors(checkedColor = JibbleTheme.colors.green),
			)
		}

		Text(
			text = entity.title,
			color = JibbleTheme.colors.black,
			style = Font.jibbleTypography.h5,
		)
	}
}

@Composable
private fun ImportSubOptionRowView(
	viewModel: MigrationViewModel,
	subOption: ImportSubOptionUI,
) {
	// Because padding comes before clickable, the 32dp indent lies outside the click area. When
	// the sub-option is disabled, the row and the checkbox are both inert. Any sub-option's row
	// and checkbox call toggleActivitiesPerTimesheet, whichever entity it belongs to.
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.padding(start = 32.dp)
			.clickable(
				enabled = subOption.enabled,
				onClick = viewModel::toggleActivitiesPerTimesheet,
			),
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically,
	) {
		// The same opt-out as the entity row keeps this checkbox at 32dp, so both kinds of row
		// have the same checkbox size.
		CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
			Checkbox(
				checked = subOption.checked,
				onCheckedChange = { viewModel.toggleActivitiesPerTimesheet() },
				modifier = Modifier.size(32.dp).padding(end = 12.dp),
				enabled = subOption.enabled,
				colors = CheckboxDefaults.colors(checkedColor = JibbleTheme.colors.green),
			)
		}

		// Disabled sub-options use the lighter gray so they read as unavailable next to the
		// disabled checkbox.
		Text(
			text = subOption.title,
			color = if (subOption.enabled) {
				JibbleTheme.colors.black
			} else {
				JibbleTheme.colors.grayBlack50
			},
			style = Font.jibbleTypography.body2,
		)
	}
}
