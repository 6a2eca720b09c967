package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.BreakViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.avatar.AvatarView
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.datepicker.JDatePicker
import io.jibble.desktopclient.ui.common.datetimeview.DatePickerView
import io.jibble.desktopclient.ui.common.datetimeview.TimePickerView
import io.jibble.desktopclient.ui.common.dropdownpicker.GenericDropdownPickerView
import io.jibble.desktopclient.ui.common.durationpicker.JDurationPickerView
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.locationItem.LocationItemView
import io.jibble.desktopclient.ui.common.multilinetextview.MultilineTextView
import io.jibble.desktopclient.ui.common.progressindicator.smallProgressIndicator
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.ui.common.roundinginfopopup.RoundingInfoPopup
import io.jibble.desktopclient.ui.common.segmentedcontrol.SegmentControl
import io.jibble.desktopclient.ui.common.subscriptionchip.SubscriptionBadgeView
import io.jibble.desktopclient.ui.common.subscriptionchip.UltimateSubscriptionChipView
import io.jibble.desktopclient.ui.common.timepicker.JTimePickerView
import io.jibble.desktopclient.ui.common.validationError.ValidationErrorView
import io.jibble.desktopclient.ui.editordeletetimeentry.EditOrArchiveTimeEntryView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.toColor
import kotlinx.coroutines.delay
import org.koin.compose.koinInject
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Clock-in/out, break and manual-entry details. As its own dialog window by default; with
 * [embedInHost] the card is drawn inside the calling window (the kiosk), over a scrim when
 * [useScrim] is set. With [addCurrentTimeIfEntered] the time field shows the current time until the
 * interactor reports one, so a live clock action shows when it will be recorded.
 */
@Composable
fun TimeEntryDetailsView(
    viewModel: TimeEntryDetailsViewModel,
    window: ComposeWindow,
    useScrim: Boolean = true,
    embedInHost: Boolean = false,
    addCurrentTimeIfEntered: Boolean = false,
) {
    // The constant key loads the details once when the view enters composition.
    LaunchedEffect("onCreate") {
        loadTimeEntryDetails(viewModel)
    }

    val dismissKeyHandler = remember(viewModel) { TimeEntryDetailsDismissKeyHandler(viewModel) }
    val enterKeyHandler = remember(viewModel) { SaveCancelEnterKeyHandler(viewModel) }

    if (embedInHost) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(if (useScrim) Modifier.background(JibbleTheme.colors.scrim) else Modifier)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .widthIn(max = 480.dp)
                    .padding(vertical = 24.dp)
                    .background(JibbleTheme.colors.surface, RoundedCornerShape(12.dp))
                    .onPreviewKeyEvent { enterKeyHandler(it) },
            ) {
                TimeEntryDetailsContentView(viewModel, addCurrentTimeIfEntered)
            }
        }
    } else {
        val size = DpSize(440.dp, 680.dp)
        DialogWindow(
            onCloseRequest = viewModel::cancelExpand,
            state = DialogState(position = calculateDialogPosition(window, size), size = size),
            title = viewModel.confirmTitle.ifEmpty { stringResource(R.strings.time_entry_details_title) },
            resizable = false,
            onPreviewKeyEvent = enterKeyHandler,
            onKeyEvent = dismissKeyHandler,
        ) {
            Box(modifier = Modifier.fillMaxSize().background(JibbleTheme.colors.surface)) {
                TimeEntryDetailsContentView(viewModel, addCurrentTimeIfEntered)
            }
        }
    }

    TimeEntryDetailsPickers(viewModel, window)
}

@Composable
private fun TimeEntryDetailsPickers(viewModel: TimeEntryDetailsViewModel, window: ComposeWindow) {
    if (viewModel.dateTimePickerScreenVisible) {
        viewModel.dateTimePickerParametersHolder?.let { parametersHolder ->
            JDatePicker(window, koinInject { parametersHolder })
        }
    }
    if (viewModel.manualTimeEntryTimePickerScreenVisible) {
        viewModel.manualTimeEntryTimePicker?.let { JTimePickerView(it, window) }
    }
    if (viewModel.remindersTimePickerScreenVisible) {
        viewModel.remindersTimePicker?.let { JTimePickerView(it, window) }
    }
    if (viewModel.autoOutTimePickerScreenVisible) {
        viewModel.autoOutTimePicker?.let { JTimePickerView(it, window) }
    }
    if (viewModel.durationPickerScreenVisible) {
        viewModel.durationPickerParametersHolder?.let { parametersHolder ->
            JDurationPickerView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.editOrDeleteTimeEntryVisible) {
        viewModel.editOrDeleteTimeEntryParametersHolder?.let { parametersHolder ->
            EditOrArchiveTimeEntryView(parametersHolder, window, viewModel::dismissEditOrArchiveTimeEntry)
        }
    }
}

@Composable
private fun TimeEntryDetailsContentView(viewModel: TimeEntryDetailsViewModel, addCurrentTimeIfEntered: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HeaderView(viewModel)

        if (viewModel.timeOrHourEntryTabsVisible) {
            SegmentControl(
                options = listOfNotNull(
                    stringResource(R.strings.time_entry_details_tab_clock_in),
                    if (viewModel.addHourEntryTabVisible) stringResource(R.strings.time_entry_details_tab_add_hours) else null,
                ),
                selectedIndex = viewModel.timeOrHourEntryTabIndex,
                onOptionSelected = viewModel::selectTimeOrHourEntryTab,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (viewModel.addTimeEntryActionVisible) {
            SegmentControl(
                options = listOf(
                    stringResource(R.strings.time_entry_details_action_tabs_in),
                    stringResource(R.strings.time_entry_details_action_tabs_out),
                    stringResource(R.strings.time_entry_details_action_tabs_break),
                ),
                selectedIndex = viewModel.addTimeEntryActionTabIndex,
                onOptionSelected = viewModel::selectAddTimeEntryActionTabIndex,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (viewModel.breakNotAllowedVisible) {
            ValidationErrorView(stringResource(R.strings.timer_action_break_not_allowed))
        }
        if (viewModel.breakDropdownVisible) {
            BreakPickerView(viewModel)
        }
        if (viewModel.selectActivityVisible) {
            ActivityPickerView(
                selectedActivity = viewModel.selectedActivity,
                expanded = viewModel.selectActivityDropdownExpanded,
                clearEnabled = viewModel.clearActivityEnabled,
                showPicker = viewModel::showActivityPicker,
                dismiss = viewModel::dismissActivitySelection,
                searchTerm = viewModel.activitySearchTerm,
                search = viewModel::searchActivity,
                clearSearch = viewModel::clearSearchActivity,
                activities = viewModel.activityList,
                select = viewModel::selectActivity,
                errorVisible = viewModel.activityRequiredErrorVisible,
                errorText = viewModel.activityDropdownErrorText,
                enabled = viewModel.editableFields,
            )
        }
        if (viewModel.selectProjectVisible) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.weight(1f)) {
                    ProjectPickerView(
                        selectedProjectName = viewModel.selectedProjectName,
                        expanded = viewModel.selectProjectDropdownExpanded,
                        clearEnabled = viewModel.clearProjectEnabled,
                        showPicker = viewModel::showProjectPicker,
                        dismiss = viewModel::dismissProjectSelection,
                        searchTerm = viewModel.projectSearchTerm,
                        search = viewModel::searchProject,
                        clearSearch = viewModel::clearSearchProject,
                        projects = viewModel.projectList,
                        select = { viewModel.selectProject(it) },
                        errorVisible = viewModel.projectRequiredErrorVisible,
                        errorText = viewModel.projectDropdownErrorText,
                        enabled = viewModel.editableFields,
                    )
                }
                UltimateSubscriptionChipView(viewModel.showProjectUltimateBadge)
            }
        }
        if (viewModel.selectLocationVisible) {
            LocationPickerView(
                selectedLocationName = viewModel.selectedLocationName,
                expanded = viewModel.selectLocationDropdownExpanded,
                clearEnabled = viewModel.clearLocationEnabled,
                clearVisible = viewModel.clearLocationVisible,
                showPicker = viewModel::showLocationPicker,
                dismiss = viewModel::dismissLocationSelection,
                searchTerm = viewModel.locationSearchTerm,
                search = viewModel::searchLocation,
                clearSearch = viewModel::clearSearchLocation,
                locations = viewModel.locationList,
                select = viewModel::selectLocation,
                enabled = viewModel.editableFields,
            )
        }

        if (viewModel.dateTimeSectionVisible) {
            DateTimeSectionView(viewModel, addCurrentTimeIfEntered)
        }
        if (viewModel.hourEntryDurationVisible) {
            TimePickerView(
                time = viewModel.hourEntryDuration,
                onClick = viewModel::openDurationPicker,
                enabled = viewModel.editableFields,
            )
        }
        if (viewModel.addNotesVisible) {
            MultilineTextView(
                value = viewModel.noteText,
                onValueChanged = viewModel::saveNote,
                modifier = Modifier.fillMaxWidth(),
                hintText = stringResource(R.strings.timer_action_add_notes),
                enabled = viewModel.editableFields,
            )
        }

        EndBreakSectionView(viewModel)

        if (viewModel.remindersVisible) {
            OptionalTimeView(
                title = stringResource(R.strings.last_time_entry_add_reminder),
                time = viewModel.remindersTime,
                enabled = viewModel.remindersEnabled,
                // The picker's switch turns the reminder on, so the field opens it while the reminder is off.
                pickerEnabled = viewModel.remindersSubscriptionBadge == null,
                badge = viewModel.remindersSubscriptionBadge,
                badgeType = SubscriptionBadgeUI.BadgeType.REMINDERS,
                onClick = viewModel::openRemindersTimePicker,
                viewModel = viewModel,
            )
        }
        if (viewModel.autoClockOutVisible) {
            OptionalTimeView(
                title = stringResource(R.strings.last_time_entry_auto_clock_out),
                time = viewModel.autoClockOutTime,
                enabled = viewModel.autoClockOutEnabled && viewModel.autoClockOutEditingEnabled,
                // As for the reminder, the picker's switch turns auto clock-out on.
                pickerEnabled = viewModel.autoClockOutEditingEnabled,
                badge = viewModel.autoClockOutSubscriptionBadge,
                badgeType = SubscriptionBadgeUI.BadgeType.AUTO_CLOCK_OUT,
                onClick = viewModel::openAutoClockOutTimePicker,
                viewModel = viewModel,
            )
        }

        ButtonsView(viewModel)
    }

    if (viewModel.roundingInfoPopupVisible) {
        Box(modifier = Modifier.fillMaxWidth()) {
            RoundingInfoPopup(stringResource(R.strings.time_entry_rounding_info))
        }
    }
    ErrorAlertView(viewModel)
}

@Composable
private fun HeaderView(viewModel: TimeEntryDetailsViewModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The person row is shown for kiosk members, who are named by the interactor.
        if (viewModel.personName.isNotEmpty()) {
            AvatarView(imageUrl = viewModel.personAvatarUrl, initials = viewModel.personInitials, size = 40.dp)
            Spacer(Modifier.width(12.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = viewModel.confirmTitle.ifEmpty { stringResource(R.strings.time_entry_details_title) },
                color = JibbleTheme.colors.black,
                style = Font.jibbleTypography.h5,
            )
            if (viewModel.personName.isNotEmpty()) {
                Text(text = viewModel.personName, color = JibbleTheme.colors.grayBlack80, style = Font.jibbleTypography.body2)
            }
            viewModel.kioskName?.let {
                Text(text = it, color = JibbleTheme.colors.grayBlack50, style = Font.jibbleTypography.subtitle1)
            }
        }
        IconButton(onClick = viewModel::cancelExpand, modifier = Modifier.size(24.dp)) {
            Icon(
                painter = painterResource(R.images.ic_close),
                contentDescription = "close",
                modifier = Modifier.size(20.dp),
                tint = JibbleTheme.colors.grayBlack90,
            )
        }
    }
}

@Composable
private fun BreakPickerView(viewModel: TimeEntryDetailsViewModel) {
    if (viewModel.loadingBreaksVisible) {
        smallProgressIndicator()
        return
    }
    GenericDropdownPickerView(
        pickerExpanded = viewModel.selectBreakDropdownExpanded,
        clearSelectionEnabled = viewModel.clearBreakSelectionEnabled,
        showDropdownExpanded = viewModel::showBreakPicker,
        dismissSelection = viewModel::dismissBreakSelection,
        itemsList = viewModel.breakList,
        selectItem = { viewModel.selectBreak((it as BreakViewModel?)?.breakId) },
        errorBorderVisible = viewModel.breakRequiredErrorVisible,
        errorText = viewModel.breakDropdownErrorText,
        enabled = viewModel.editableFields,
        selectedItemView = {
            Text(
                text = viewModel.selectedBreakName ?: stringResource(R.strings.timer_action_select_break),
                color = JibbleTheme.colors.blackGray10,
                style = Font.jibbleTypography.h6,
            )
        },
    ) { item ->
        val breakItem = item as BreakViewModel
        Column {
            Text(
                text = breakItem.breakName,
                color = if (breakItem.breakAllowed) JibbleTheme.colors.black else JibbleTheme.colors.grayBlack40,
                style = Font.jibbleTypography.body1,
            )
            listOfNotNull(breakItem.breakDuration, breakItem.timeConstraints).forEach {
                Text(text = it, color = JibbleTheme.colors.grayBlack50, style = Font.jibbleTypography.subtitle1)
            }
        }
    }
}

@Composable
private fun ActivityPickerView(
    selectedActivity: ActivityViewModel?,
    expanded: Boolean,
    clearEnabled: Boolean,
    showPicker: () -> Unit,
    dismiss: () -> Unit,
    searchTerm: String,
    search: (String) -> Unit,
    clearSearch: () -> Unit,
    activities: List<ActivityViewModel>,
    select: (ActivityViewModel?) -> Unit,
    errorVisible: Boolean,
    errorText: String?,
    enabled: Boolean,
) {
    GenericDropdownPickerView(
        pickerExpanded = expanded,
        clearSelectionEnabled = clearEnabled,
        showDropdownExpanded = showPicker,
        dismissSelection = dismiss,
        searchTerm = searchTerm,
        updateSearchTerm = search,
        clearSearchTerm = clearSearch,
        itemsList = activities,
        selectItem = { select(it as ActivityViewModel?) },
        searchInputHint = stringResource(R.strings.timer_action_search_activity),
        errorBorderVisible = errorVisible,
        errorText = errorText,
        enabled = enabled,
        selectedItemView = {
            if (selectedActivity == null) {
                Text(
                    text = stringResource(R.strings.timer_action_select_activity),
                    color = JibbleTheme.colors.grayBlack50,
                    style = Font.jibbleTypography.body1,
                )
            } else {
                activityChip(selectedActivity.name, selectedActivity.color.toColor())
            }
        },
    ) { item ->
        val activity = item as ActivityViewModel
        activityChip(activity.name, activity.color.toColor(), allowLongNames = true)
    }
}

@Composable
private fun ProjectPickerView(
    selectedProjectName: String?,
    expanded: Boolean,
    clearEnabled: Boolean,
    showPicker: () -> Unit,
    dismiss: () -> Unit,
    searchTerm: String,
    search: (String) -> Unit,
    clearSearch: () -> Unit,
    projects: List<ProjectViewModel>,
    select: (ProjectViewModel?) -> Unit,
    errorVisible: Boolean,
    errorText: String?,
    enabled: Boolean,
) {
    GenericDropdownPickerView(
        pickerExpanded = expanded,
        clearSelectionEnabled = clearEnabled,
        showDropdownExpanded = showPicker,
        dismissSelection = dismiss,
        searchTerm = searchTerm,
        updateSearchTerm = search,
        clearSearchTerm = clearSearch,
        itemsList = projects,
        selectItem = { select(it as ProjectViewModel?) },
        searchInputHint = stringResource(R.strings.timer_action_search_project),
        errorBorderVisible = errorVisible,
        errorText = errorText,
        enabled = enabled,
        selectedItemView = {
            if (selectedProjectName == null) {
                Text(
                    text = stringResource(R.strings.timer_action_select_project),
                    color = JibbleTheme.colors.grayBlack50,
                    style = Font.jibbleTypography.body1,
                )
            } else {
                projectChip(selectedProjectName)
            }
        },
    ) { item ->
        projectChip((item as ProjectViewModel).name, allowLongNames = true)
    }
}

@Composable
private fun LocationPickerView(
    selectedLocationName: String?,
    expanded: Boolean,
    clearEnabled: Boolean,
    clearVisible: Boolean,
    showPicker: () -> Unit,
    dismiss: () -> Unit,
    searchTerm: String,
    search: (String) -> Unit,
    clearSearch: () -> Unit,
    locations: List<LocationViewModel>,
    select: (LocationViewModel?) -> Unit,
    enabled: Boolean,
) {
    GenericDropdownPickerView(
        pickerExpanded = expanded,
        clearSelectionEnabled = clearEnabled,
        clearSelectionVisible = clearVisible,
        showDropdownExpanded = showPicker,
        dismissSelection = dismiss,
        searchTerm = searchTerm,
        updateSearchTerm = search,
        clearSearchTerm = clearSearch,
        itemsList = locations,
        selectItem = { select(it as LocationViewModel?) },
        searchInputHint = stringResource(R.strings.last_time_entry_search_location),
        errorBorderVisible = false,
        enabled = enabled,
        selectedItemView = {
            Text(
                text = selectedLocationName ?: stringResource(R.strings.last_time_entry_select_location),
                color = if (selectedLocationName == null) JibbleTheme.colors.grayBlack50 else JibbleTheme.colors.blackGray10,
                style = Font.jibbleTypography.body1,
            )
        },
    ) { item ->
        val location = item as LocationViewModel
        LocationItemView(location.name, location.isSelected)
    }
}

@Composable
private fun DateTimeSectionView(viewModel: TimeEntryDetailsViewModel, addCurrentTimeIfEntered: Boolean) {
    val now by produceState(LocalTime.now(), addCurrentTimeIfEntered) {
        while (addCurrentTimeIfEntered) {
            delay(1000L)
            value = LocalTime.now()
        }
    }
    val time = viewModel.timeEntryTime.ifEmpty {
        if (addCurrentTimeIfEntered) now.format(DateTimeFormatter.ofPattern("HH:mm")) else ""
    }
    val timeView: @Composable () -> Unit = {
        if (viewModel.timeEntryTimeVisible) {
            TimePickerView(
                time = time,
                onClick = viewModel::openTimePicker,
                timeZoneVisible = viewModel.timeZoneViewVisible,
                timeZone = viewModel.timeZoneText,
                enabled = viewModel.editableFields,
                icon = viewModel.timePickerIcon,
            )
        }
    }
    if (viewModel.showDateTimePickerInNextRow) {
        DatePickerView(date = viewModel.selectedDate, onClick = viewModel::openDatePicker, enabled = viewModel.editableFields)
        timeView()
    } else {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { DatePickerView(date = viewModel.selectedDate, onClick = viewModel::openDatePicker, enabled = viewModel.editableFields) }
            if (viewModel.timeEntryTimeVisible) Box(Modifier.weight(1f)) { timeView() }
        }
    }
    viewModel.clockedFromTimeZone?.let {
        Text(text = it, color = JibbleTheme.colors.grayBlack50, style = Font.jibbleTypography.subtitle1)
    }
    if (viewModel.timeEntryRoundingInfoVisible) {
        Text(
            text = stringResource(R.strings.timer_action_rounding_info),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.subtitle1,
        )
    }
}

@Composable
private fun ColumnScope.EndBreakSectionView(viewModel: TimeEntryDetailsViewModel) {
    if (viewModel.endBreakInfoTextVisible) {
        Text(
            text = stringResource(R.strings.time_entry_details_break_info_text),
            color = JibbleTheme.colors.grayBlack80,
            style = Font.jibbleTypography.body2,
        )
    }
    if (viewModel.endBreakTimePickerVisible) {
        Text(
            text = stringResource(R.strings.time_entry_details_end_break_time),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.body1,
        )
        TimePickerView(
            time = viewModel.endBreakTime,
            onClick = viewModel::openEndBreakTimePicker,
            hint = viewModel.endBreakTimeHint,
            enabled = viewModel.editableFields,
        )
    }
    if (viewModel.selectEndBreakActivityVisible) {
        ActivityPickerView(
            selectedActivity = viewModel.selectedEndBreakActivity,
            expanded = viewModel.selectEndBreakActivityDropdownExpanded,
            clearEnabled = viewModel.clearEndBreakActivityEnabled,
            showPicker = viewModel::showEndBreakActivityPicker,
            dismiss = viewModel::dismissEndBreakActivitySelection,
            searchTerm = viewModel.endBreakActivitySearchTerm,
            search = viewModel::searchEndBreakActivity,
            clearSearch = viewModel::clearSearchEndBreakActivity,
            activities = viewModel.endBreakActivityList,
            select = viewModel::selectEndBreakActivity,
            errorVisible = viewModel.endBreakActivityRequiredErrorVisible,
            errorText = viewModel.endBreakActivityDropdownErrorText,
            enabled = viewModel.editableFields,
        )
    }
    if (viewModel.selectEndBreakProjectVisible) {
        ProjectPickerView(
            selectedProjectName = viewModel.selectedEndBreakProjectName,
            expanded = viewModel.selectEndBreakProjectDropdownExpanded,
            clearEnabled = viewModel.clearEndBreakProjectEnabled,
            showPicker = viewModel::showEndBreakProjectPicker,
            dismiss = viewModel::dismissEndBreakProjectSelection,
            searchTerm = viewModel.endBreakProjectSearchTerm,
            search = viewModel::searchEndBreakProject,
            clearSearch = viewModel::clearSearchEndBreakProject,
            projects = viewModel.endBreakProjectList,
            select = { viewModel.selectEndBreakProject(it?.projectId) },
            errorVisible = viewModel.endBreakProjectRequiredErrorVisible,
            errorText = viewModel.endBreakProjectDropdownErrorText,
            enabled = viewModel.editableFields,
        )
    }
    if (viewModel.selectEndBreakLocationVisible) {
        LocationPickerView(
            selectedLocationName = viewModel.selectedEndBreakLocationName,
            expanded = viewModel.selectEndBreakLocationDropdownExpanded,
            clearEnabled = viewModel.clearEndBreakLocationEnabled,
            clearVisible = viewModel.clearEndBreakLocationVisible,
            showPicker = viewModel::showEndBreakLocationPicker,
            dismiss = viewModel::dismissEndBreakLocationSelection,
            searchTerm = viewModel.endBreakLocationSearchTerm,
            search = viewModel::searchEndBreakLocation,
            clearSearch = viewModel::clearSearchEndBreakLocation,
            locations = viewModel.endBreakLocationList,
            select = viewModel::selectEndBreakLocation,
            enabled = viewModel.editableFields,
        )
    }
    if (viewModel.endBreakNotesVisible) {
        MultilineTextView(
            value = viewModel.endBreakNoteText,
            onValueChanged = viewModel::saveEndBreakNote,
            modifier = Modifier.fillMaxWidth(),
            hintText = stringResource(R.strings.timer_action_add_notes),
            enabled = viewModel.editableFields,
        )
    }
}

@Composable
private fun OptionalTimeView(
    title: String,
    time: String?,
    enabled: Boolean,
    badge: SubscriptionBadgeUI?,
    badgeType: SubscriptionBadgeUI.BadgeType,
    onClick: () -> Unit,
    viewModel: TimeEntryDetailsViewModel,
    pickerEnabled: Boolean = enabled,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = if (enabled) JibbleTheme.colors.black else JibbleTheme.colors.grayBlack40,
            style = Font.jibbleTypography.body1,
        )
        badge?.let {
            SubscriptionBadgeView(
                it,
                it.popupVisible,
                { hovered ->
                    if (hovered) viewModel.hoverSubscriptionBadge(badgeType) else viewModel.unhoverSubscriptionBadge(badgeType)
                },
                viewModel::openUrl,
            )
            Spacer(Modifier.width(8.dp))
        }
        Box(Modifier.weight(1f)) { TimePickerView(time = time, onClick = onClick, enabled = pickerEnabled) }
    }
}

@Composable
private fun ButtonsView(viewModel: TimeEntryDetailsViewModel) {
    Spacer(Modifier.height(4.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (viewModel.deleteVisible) {
            SecondaryButton(
                text = stringResource(R.strings.action_delete),
                onClick = viewModel::delete,
                color = JibbleTheme.colors.grayBlack50,
            )
        }
        Spacer(Modifier.weight(1f))
        if (viewModel.clockActionActivityIndicator) {
            smallProgressIndicator()
        }
        if (viewModel.cancelButtonVisible) {
            SecondaryButton(
                text = stringResource(R.strings.action_cancel),
                onClick = viewModel::cancelExpand,
                color = JibbleTheme.colors.grayBlack50,
            )
        }
        if (viewModel.saveButtonVisible) {
            PrimaryButton(
                text = stringResource(R.strings.action_save),
                onClick = viewModel::saveTimeEntry,
                enabled = viewModel.saveButtonEnabled && !viewModel.clockActionActivityIndicator,
            )
        }
    }
}
