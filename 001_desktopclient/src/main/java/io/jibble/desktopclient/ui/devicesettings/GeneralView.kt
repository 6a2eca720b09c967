/*
 * Renders the general section of the device settings screen as a vertical run of checkbox rows and
 * dropdown rows. It reads each checked, enabled, expanded, selected and error value from
 * DeviceSettingsViewModel and routes each click, search, selection and dismissal back to that view
 * model's methods. The screen keeps no state of its own. Subscription badges report hover through
 * onBadgeHoverChanged with a BadgeType, and the view model's updated popupVisible is read back on
 * the next recomposition. GeneralView calls the rows top to bottom and ends with a macOS
 * screenshots dialog, which appears only while the view model holds its parameters.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI.BadgeType
import io.jibble.desktopclient.ui.common.line.Divider
import io.jibble.desktopclient.ui.common.settingsdropdownitem.SettingsDropdownItemView
import io.jibble.desktopclient.ui.common.settingsdropdownitem.SettingsItemTooltipView
import io.jibble.desktopclient.ui.common.subscriptionchip.SubscriptionBadgeView
import io.jibble.desktopclient.ui.common.subscriptionchip.UltimateSubscriptionChipView
import io.jibble.desktopclient.ui.enablescreenshots.macos.EnableScreenshotsMacView
import io.jibble.desktopclient.ui.enablescreenshots.macos.EnableScreenshotsMacViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.koinInject

/**
 * As a ColumnScope extension its children stack inside the caller's Column, so the call order
 * below is the on-screen order; window is used only to position the screenshots dialog.
 */
@Composable
fun ColumnScope.GeneralView(viewModel: DeviceSettingsViewModel, window: ComposeWindow) {
    Spacer(modifier = Modifier.height(8.dp))

    // No enabled flag is passed, so this row always uses the default of true and never shows a
    // tooltip or badge.
    SettingsCheckableItemView(
        checked = viewModel.launchOnOSStartChecked,
        toggleAction = viewModel::toggleLaunchWhenOSStarts,
        title = stringResource(R.strings.general_settings_launch_when_os_starts_title),
    )

    // When the view model has no badge, badgePopupVisible falls back to false; the BadgeType tells
    // the shared onBadgeHoverChanged which badge's popup to update.
    SettingsCheckableItemView(
        checked = viewModel.clockInWhenAppLaunchesChecked,
        enabled = viewModel.clockInWhenAppLaunchesEnabled,
        toggleAction = viewModel::toggleClockInWhenAppLaunches,
        title = stringResource(R.strings.general_settings_clock_in_when_launch_title),
        tooltipDescription = stringResource(R.strings.general_settings_clock_in_when_launch_description),
        subscriptionBadge = viewModel.clockInWhenAppLaunchesBadge,
        badgePopupVisible = viewModel.clockInWhenAppLaunchesBadge?.popupVisible ?: false,
        onBadgeHoverChanged = { hovered ->
            viewModel.onBadgeHoverChanged(BadgeType.CLOCK_IN_WHEN_APP_LAUNCHES, hovered)
        },
        onOpenUrl = viewModel::openUrl,
    )

    // The title comes from the view model instead of a string resource, so its wording can change
    // with view model state.
    SettingsCheckableItemView(
        checked = viewModel.clockOutWhenAppClosesChecked,
        enabled = viewModel.clockOutWhenAppClosesEnabled,
        toggleAction = viewModel::toggleClockOutWhenAppCloses,
        title = viewModel.clockOutWhenAppClosesText,
        tooltipDescription = stringResource(R.strings.general_settings_clock_out_when_closes_description),
        subscriptionBadge = viewModel.clockOutWhenAppClosesBadge,
        badgePopupVisible = viewModel.clockOutWhenAppClosesBadge?.popupVisible ?: false,
        onBadgeHoverChanged = { hovered ->
            viewModel.onBadgeHoverChanged(BadgeType.CLOCK_OUT_WHEN_APP_CLOSES, hovered)
        },
        onOpenUrl = viewModel::openUrl,
    )

    Spacer(modifier = Modifier.height(16.dp))

    // Sleep and lock dropdowns sit between the checkboxes and the divider; each is a private
    // composable further down.
    WhenDesktopSleepsDropdownView(viewModel)
    WhenDesktopLocksDropdownView(viewModel)

    Divider(verticalPadding = 8.dp)

    // Items reach onItemSelected untyped, and the nullable cast passes a null item through to
    // selectActivity; a non-null item of another type would throw ClassCastException.
    SettingsDropdownItemView(
        title = stringResource(R.strings.general_settings_default_activity_title),
        description = stringResource(R.strings.general_settings_default_activity_description),
        subscriptionBadge = viewModel.defaultActivityBadge,
        expanded = viewModel.selectActivityDropdownExpanded,
        clearEnabled = viewModel.clearActivityEnabled,
        onDropdownClick = viewModel::showActivityPicker,
        onDismiss = viewModel::dismissActivitySelection,
        searchTerm = viewModel.activitySearchTerm,
        onSearchChanged = viewModel::searchActivity,
        onClearSearch = viewModel::clearSearchActivity,
        items = viewModel.activityList,
        onItemSelected = { item -> viewModel.selectActivity(item as ActivityViewModel?) },
        searchPlaceholder = stringResource(R.strings.timer_action_search_activity),
        errorVisible = viewModel.activityRequiredErrorVisible,
        errorText = viewModel.activityDropdownErrorText,
        enabled = viewModel.defaultActivityEnabled,
        popupVisible = viewModel.defaultActivityBadge?.popupVisible ?: false,
        onBadgeHoverChanged = { hovered ->
            viewModel.onBadgeHoverChanged(BadgeType.DEFAULT_ACTIVITY, hovered)
        },
        onOpenUrl = viewModel::openUrl,
        selectedContent = {
            val textColor = if (viewModel.defaultActivityEnabled) {
                JibbleTheme.colors.black
            } else {
                JibbleTheme.colors.grayBlack40
            }

            val activity = viewModel.selectedActivity

            if (activity == null) {
                // With no activity selected, a prompt is shown in the default style; a chosen
                // activity uses h5. Both are greyed when defaultActivityEnabled is false.
                Text(text = stringResource(R.strings.timer_action_select_activity), color = textColor)
            } else {
                Text(text = activity.name, color = textColor, style = Font.jibbleTypography.h5)
            }
        },
        itemContent = activityChipItem,
    )

    // Works like the activity dropdown, but the selected content is a Row that can also hold a
    // trailing arrow and an ultimate-plan chip.
    SettingsDropdownItemView(
        title = stringResource(R.strings.general_settings_default_project_title),
        description = stringResource(R.strings.general_settings_default_project_description),
        subscriptionBadge = viewModel.defaultProjectBadge,
        expanded = viewModel.selectProjectDropdownExpanded,
        clearEnabled = viewModel.clearProjectEnabled,
        onDropdownClick = viewModel::showProjectPicker,
        onDismiss = viewModel::dismissProjectSelection,
        searchTerm = viewModel.projectSearchTerm,
        onSearchChanged = viewModel::searchProject,
        onClearSearch = viewModel::clearSearchProject,
        items = viewModel.projectList,
        onItemSelected = { item -> viewModel.selectProject(item as ProjectViewModel?) },
        searchPlaceholder = stringResource(R.strings.timer_action_search_project),
        errorVisible = viewModel.projectRequiredErrorVisible,
        errorText = viewModel.projectDropdownErrorText,
        enabled = viewModel.defaultProjectEnabled,
        popupVisible = viewModel.defaultProjectBadge?.popupVisible ?: false,
        onBadgeHoverChanged = { hovered ->
            viewModel.onBadgeHoverChanged(BadgeType.DEFAULT_PROJECT, hovered)
        },
        onOpenUrl = viewModel::openUrl,
        selectedContent = {
            val textColor = if (viewModel.defaultProjectEnabled) {
                JibbleTheme.colors.black
            } else {
                JibbleTheme.colors.grayBlack40
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the project's display name is read here, and null means nothing is
                // selected, so the select prompt is shown.
                val project = viewModel.selectedProjectName

                if (project == null) {
                    Text(text = stringResource(R.strings.timer_action_select_project), color = textColor)
                } else {
                    Text(
                        text = project,
                        color = textColor, style = Font.jibbleTypography.h5
                    )
                }

                // The weighted spacer takes all leftover width, pushing the arrow or chip to the
                // row's right edge.
                Spacer(modifier = Modifier.weight(1f))

                // The arrow is hidden whenever showProjectUltimateBadge is true; the chip below
                // receives the same flag.
                if (!viewModel.showProjectUltimateBadge) {
                    Image(
                        painter = painterResource(R.images.ic_arrow_down),
                        contentDescription = "arrow_down",
                        modifier = Modifier.size(24.dp)
                    )
                }

                UltimateSubscriptionChipView(viewModel.showProjectUltimateBadge)
            }
        },
        itemContent = projectChipItem,
    )

    // Location has no badge, no enabled flag and never shows an error. Selection forwards only
    // locationId, so a null item becomes selectLocation(null).
    SettingsDropdownItemView(
        title = stringResource(R.strings.general_settings_default_location_title),
        description = stringResource(R.strings.general_settings_default_location_description),
        expanded = viewModel.selectLocationDropdownExpanded,
        clearEnabled = viewModel.clearLocationEnabled,
        onDropdownClick = viewModel::showLocationPicker,
        onDismiss = viewModel::dismissLocationSelection,
        searchTerm = viewModel.locationSearchTerm,
        onSearchChanged = viewModel::searchLocation,
        onClearSearch = viewModel::clearSearchLocation,
        items = viewModel.locationList,
        onItemSelected = { item -> viewModel.selectLocation((item as LocationViewModel?)?.locationId) },
        searchPlaceholder = stringResource(R.strings.last_time_entry_search_location),
        errorVisible = false,
        errorText = null,
        selectedContent = {
            val location = viewModel.selectedLocationName

            if (location == null) {
                // No color is set, so unlike the other dropdowns this text is not greyed in any
                // state.
                Text(text = stringResource(R.strings.last_time_entry_select_location))
            } else {
                Text(text = location, style = Font.jibbleTypography.h5)
            }
        },
        itemContent = locationItem,
    )

    // Placed last so the dialog's composition follows the visible settings; it renders nothing
    // while the view model holds no screenshots parameters.
    EnableScreenshotsMacView(viewModel, window)
}

/**
 * clearEnabled is false, so this dropdown always keeps one option. The cast is non-nullable, so a
 * null item would throw.
 */
@Composable
private fun ColumnScope.WhenDesktopSleepsDropdownView(viewModel: DeviceSettingsViewModel) {
    SettingsDropdownItemView(
        title = stringResource(R.strings.general_settings_when_desktop_sleeps),
        subscriptionBadge = viewModel.whenDesktopSleepsBadge,
        expanded = viewModel.selectWhenDesktopSleepsDropdownExpanded,
        clearEnabled = false,
        onDropdownClick = viewModel::showWhenDesktopSleeps,
        onDismiss = viewModel::dismissWhenDesktopSleeps,
        items = viewModel.whenDesktopSleepsOptions,
        onItemSelected = { item ->
            val sleepsItem = item as WhenDesktopSleepsOrLocksItemViewModel
            if (sleepsItem.isEnabled) {
                // Picks whose isEnabled is false are dropped here, so a disabled option can be
                // clicked without changing the setting.
                viewModel.selectWhenDesktopSleeps(sleepsItem.id)
            }
        },
        errorVisible = false,
        enabled = viewModel.whenDesktopSleepsEnabled,
        popupVisible = viewModel.whenDesktopSleepsBadge?.popupVisible ?: false,
        onBadgeHoverChanged = { hovered -> viewModel.onBadgeHoverChanged(BadgeType.WHEN_DESKTOP_SLEEPS, hovered) },
        onOpenUrl = viewModel::openUrl,
        selectedContent = {
            val color = if (viewModel.whenDesktopSleepsEnabled) {
                JibbleTheme.colors.black
            } else {
                JibbleTheme.colors.grayBlack40
            }

            Text(
                text = viewModel.selectedOptionsWhenDesktopSleeps,
                color = color, style = Font.jibbleTypography.h5
            )
        },
        itemContent = firstSleepOrLockOptionItem,
    )
}

/**
 * Mirrors the sleeps dropdown but reads the lock-specific properties, reports
 * BadgeType.WHEN_DESKTOP_LOCKS and uses secondSleepOrLockOptionItem for rows.
 */
@Composable
private fun ColumnScope.WhenDesktopLocksDropdownView(viewModel: DeviceSettingsViewModel) {
    SettingsDropdownItemView(
        title = stringResource(R.strings.general_settings_when_desktop_locks),
        subscriptionBadge = viewModel.whenDesktopLocksBadge,
        expanded = viewModel.selectWhenDesktopLocksDropdownExpanded,
        clearEnabled = false,
        onDropdownClick = viewModel::showWhenDesktopLocks,
        onDismiss = viewModel::dismissWhenDesktopLocks,
        items = viewModel.whenDesktopLocksOptions,
        onItemSelected = { item ->
            val locksItem = item as WhenDesktopSleepsOrLocksItemViewModel
            if (locksItem.isEnabled) {
                // As with sleeps, only enabled options reach the view model; other picks are
                // ignored.
                viewModel.selectWhenDesktopLocks(locksItem.id)
            }
        },
        errorVisible = false,
        enabled = viewModel.whenDesktopLocksEnabled,
        popupVisible = viewModel.whenDesktopLocksBadge?.popupVisible ?: false,
        onBadgeHoverChanged = { hovered -> viewModel.onBadgeHoverChanged(BadgeType.WHEN_DESKTOP_LOCKS, hovered) },
        onOpenUrl = viewModel::openUrl,
        selectedContent = {
            val color = if (viewModel.whenDesktopLocksEnabled) {
                JibbleTheme.colors.black
            } else {
                JibbleTheme.colors.grayBlack40
            }

            Text(
                text = viewModel.selectedOptionsWhenDesktopLocks,
                color = color,
                style = Font.jibbleTypography.h5
            )
        },
        itemContent = secondSleepOrLockOptionItem,
    )
}

/**
 * The elvis return skips the whole dialog while enableScreenshotsParametersHolder is null.
 */
@Composable
private fun EnableScreenshotsMacView(viewModel: DeviceSettingsViewModel, window: ComposeWindow) {
    val enableScreenshotsHolder = viewModel.enableScreenshotsParametersHolder ?: return
    // One fixed size drives both the dialog size and calculateDialogPosition, so the computed
    // position matches the window that opens.
    val restrictedDialogSize = DpSize(440.dp, 450.dp)
    val title = stringResource(R.strings.enable_screenshots_mac_title)
    val dialogState = DialogState(
        position = window.calculateDialogPosition(restrictedDialogSize),
        size = restrictedDialogSize
    )

    // Visibility is a separate view model flag from the holder's presence. Close requests and key
    // events go to the view model, which decides when the dialog hides.
    DialogWindow(
        onCloseRequest = { viewModel.closeEnableScreenshotsView() },
        state = dialogState,
        visible = viewModel.enableScreenshotsDialogMacVisible,
        title = title,
        undecorated = false,
        transparent = false,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent
    ) {
        // The holder is passed as Koin injection parameters, so the screenshots view model is
        // built from the values the settings view model prepared.
        val screenshotsViewModel: EnableScreenshotsMacViewModel =
            koinInject(parameters = { enableScreenshotsHolder })
        // This resolves to the imported EnableScreenshotsMacView taking
        // EnableScreenshotsMacViewModel, not to this private function, because overloads are
        // picked by argument type.
        EnableScreenshotsMacView(screenshotsViewModel)
    }
}

/**
 * A checkbox, a title and an optional tooltip share a weighted inner row, and an optional
 * subscription badge sits at the end. Defaults make enabled true and leave the badge callbacks
 * empty.
 */
@Composable
private fun SettingsCheckableItemView(
    checked: Boolean,
    enabled: Boolean = true,
    toggleAction: () -> Unit,
    title: String,
    tooltipDescription: String? = null,
    subscriptionBadge: SubscriptionBadgeUI? = null,
    badgePopupVisible: Boolean = false,
    onBadgeHoverChanged: (Boolean) -> Unit = {},
    onOpenUrl: (String) -> Unit = {},
) {
    Row(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets this inner row fill the width the badge and trailing spacer leave free,
        // keeping the badge right-aligned.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                checked = checked,
                onCheckedChange = { toggleAction() },
                modifier = Modifier.size(36.dp).padding(end = 12.dp),
                enabled = enabled,
                colors = CheckboxDefaults.colors(
                    checkedColor = JibbleTheme.colors.green,
                ),
            )
            Text(
                text = title,
                color = if (enabled) JibbleTheme.colors.black else JibbleTheme.colors.grayBlack40,
                style = Font.jibbleTypography.body1,
            )

            if (tooltipDescription != null) {
                SettingsItemTooltipView(tooltipDescription)
            }
        }

        // The 8dp gap and badge are added only when a badge exists, so rows without one end with
        // just the trailing spacer.
        if (subscriptionBadge != null) {
            Spacer(modifier = Modifier.width(8.dp))
            SubscriptionBadgeView(
                badge = subscriptionBadge,
                popupVisible = badgePopupVisible,
                onHoverChanged = onBadgeHoverChanged,
                onOpenUrl = onOpenUrl
            )
        }

        // This trailing 8dp gap is always added, keeping every row's content clear of the right
        // edge.
        Spacer(modifier = Modifier.width(8.dp))
    }
}
