package io.jibble.desktopclient.ui.timeraction

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.aiassistant.AIAssistantView
import io.jibble.desktopclient.ui.allowtracking.AllowTrackingDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.avatar.AvatarView
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.datepicker.JDatePicker
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.hourentry.HourEntryListItemView
import io.jibble.desktopclient.ui.common.roundinginfopopup.RoundingInfoPopup
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryView
import io.jibble.desktopclient.ui.createkiosk.CreateKioskView
import io.jibble.desktopclient.ui.developertools.DeveloperToolsView
import io.jibble.desktopclient.ui.devicesettings.DeviceSettingsView
import io.jibble.desktopclient.ui.enablenotifications.macos.EnableNotificationsMacView
import io.jibble.desktopclient.ui.faileduploadslist.FailedUploadsListViewDialog
import io.jibble.desktopclient.ui.faileduploadswarningview.FailedUploadsWarningView
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionView
import io.jibble.desktopclient.ui.lastTimeEntryWidget.LastTimeEntryWidgetView
import io.jibble.desktopclient.ui.migration.MigrationView
import io.jibble.desktopclient.ui.nps.NpsDialogView
import io.jibble.desktopclient.ui.settings.SettingsView
import io.jibble.desktopclient.ui.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockView
import io.jibble.desktopclient.ui.storereviewprompt.StoreReviewPromptDialogView
import io.jibble.desktopclient.ui.timeentrydetailsdialog.TimeEntryDetailsView
import io.jibble.desktopclient.ui.versionupdatedialog.VersionUpdateDialogView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.koinInject

/**
 * The personal time-tracking screen: the person header, the banners the interactor raises, the
 * clock widget and the day's entries, plus every dialog whose flag the view model holds. Each
 * dialog needs both its flag and its parameters holder; a raised flag with a null holder shows
 * nothing.
 */
@Composable
fun TimerActionView(viewModel: TimerActionViewModel, window: ComposeWindow) {
    // The constant key runs the start-up once when the screen enters composition.
    LaunchedEffect("onCreate") {
        viewModel.initializePerson()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface),
    ) {
        if (viewModel.timerActionContentViewVisible) {
            Column(modifier = Modifier.fillMaxSize()) {
                HeaderView(viewModel)
                Divider(color = JibbleTheme.colors.grayBlack10, thickness = 1.dp)

                if (viewModel.outageModeVisible) {
                    OutageModeView(viewModel)
                }
                if (viewModel.offlineModeVisible) {
                    OfflineModeView(viewModel)
                }
                if (viewModel.isUploadingProgressVisible) {
                    UploadingProgressView(viewModel)
                }
                if (viewModel.isFailedUploadsWarningViewVisible) {
                    FailedUploadsWarningView(viewModel.uploadsCount, viewModel::viewErrors)
                }
                if (viewModel.importPendingBannerVisible) {
                    ImportPendingBannerView(viewModel)
                }

                // The widget and the lists scroll together below the fixed header and banners.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                ) {
                    viewModel.lastTimeEntryParametersHolder?.let { parametersHolder ->
                        LastTimeEntryWidgetView(koinInject { parametersHolder }, window)
                    }
                    if (viewModel.showConflictingTimeEntriesView) {
                        ConflictingTimeEntriesView(viewModel)
                    }
                    TimesheetHeaderView(viewModel)
                    if (viewModel.timeEntriesVisible) {
                        Column(modifier = Modifier.padding(horizontal = 24.dp)) {
                            viewModel.timeEntries.forEach { timeEntry ->
                                TimeEntryView(timeEntry)
                            }
                            viewModel.hourEntries.forEachIndexed { index, hourEntry ->
                                HourEntryListItemView(hourEntry, index < viewModel.hourEntries.lastIndex)
                            }
                        }
                    }
                    Spacer(Modifier.height(24.dp))
                }
            }
        }

        if (viewModel.subscriptionLockVisible) {
            SubscriptionLockView(viewModel)
        }

        if (viewModel.roundingInfoPopupVisible) {
            RoundingInfoPopup(stringResource(R.strings.time_entry_rounding_info))
        }

        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(JibbleTheme.colors.loadingScrim)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},
                    ),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = JibbleTheme.colors.orange)
            }
        }
    }

    TimerActionDialogs(viewModel, window)

    ErrorAlertView(viewModel)
}

@Composable
private fun TimerActionDialogs(viewModel: TimerActionViewModel, window: ComposeWindow) {
    if (viewModel.clockInDetailsDialogVisible) {
        viewModel.clockInDetailsDialogParametersHolder?.let { parametersHolder ->
            TimeEntryDetailsView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.showSettingsScreen) {
        viewModel.settingsParametersHolder?.let { parametersHolder ->
            SettingsView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.showDeviceSettingsScreen) {
        viewModel.deviceSettingsParametersHolder?.let { parametersHolder ->
            DeviceSettingsView(parametersHolder, window, viewModel::closeDeviceSettings)
        }
    }
    if (viewModel.showUpdateSettingsRequiredVisible) {
        viewModel.showUpdateSettingsRequiredParametersHolder?.let { parametersHolder ->
            SettingsUpdateRequiredSleepAndLockView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.showDatePickerScreen) {
        viewModel.datePickerParametersHolder?.let { parametersHolder ->
            JDatePicker(window, koinInject { parametersHolder })
        }
    }
    if (viewModel.showNpsScreen) {
        viewModel.npsParametersHolder?.let { parametersHolder ->
            NpsDialogView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.showStoreReviewPromptScreen) {
        viewModel.storeReviewPromptParametersHolder?.let { parametersHolder ->
            StoreReviewPromptDialogView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.versionUpdateDialogVisible) {
        viewModel.versionUpdateParameterHolder?.let { parametersHolder ->
            VersionUpdateDialogView(window, koinInject { parametersHolder })
        }
    }
    if (viewModel.allowTrackingDialogVisible) {
        viewModel.allowTrackingParameterHolder?.let { parametersHolder ->
            AllowTrackingDialogView(window, koinInject { parametersHolder })
        }
    }
    if (viewModel.updateTimeZoneDialogVisible) {
        viewModel.updateTimeZoneDialogParametersHolder?.let { parametersHolder ->
            ActionDialogView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.aiAssistantScreenVisible) {
        viewModel.aiAssistantParametersHolder?.let { parametersHolder ->
            AIAssistantView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.failedUploadsScreenVisible) {
        viewModel.failedUploadsWarningParametersHolder?.let { parametersHolder ->
            FailedUploadsListViewDialog(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.kioskSelectorVisible) {
        viewModel.kioskSelectionParametersHolder?.let { parametersHolder ->
            KioskSelectionView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.showSwitchToKioskConfirmation) {
        viewModel.switchToKioskConfirmationParametersHolder?.let { parametersHolder ->
            ActionDialogView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.importCancelConfirmationVisible) {
        viewModel.importCancelConfirmationParametersHolder?.let { parametersHolder ->
            ActionDialogView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.migrationPromptVisible) {
        viewModel.migrationPromptParametersHolder?.let { parametersHolder ->
            ActionDialogView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.migrationDialogVisible) {
        viewModel.migrationParametersHolder?.let { parametersHolder ->
            MigrationView(koinInject { parametersHolder })
        }
    }
    if (viewModel.createKioskVisible) {
        viewModel.createKioskParametersHolder?.let { parametersHolder ->
            val size = DpSize(480.dp, 640.dp)
            DialogWindow(
                onCloseRequest = viewModel::cancelCreateKiosk,
                state = DialogState(position = calculateDialogPosition(window, size), size = size),
                title = stringResource(R.strings.kiosk_create_title),
                resizable = false,
                onKeyEvent = remember(viewModel) { CreateKioskEscapeHandler(viewModel) },
            ) {
                CreateKioskView(koinInject { parametersHolder })
            }
        }
    }
    if (viewModel.developerToolsScreenVisible) {
        viewModel.developerToolsParametersHolder?.let { parametersHolder ->
            val size = DpSize(550.dp, 850.dp)
            DialogWindow(
                onCloseRequest = viewModel::closeDeveloperTools,
                state = DialogState(position = calculateDialogPosition(window, size), size = size),
                title = stringResource(R.strings.settings_title),
                resizable = false,
                onKeyEvent = remember(viewModel) { DeveloperToolsEscapeHandler(viewModel) },
            ) {
                DeveloperToolsView(koinInject { parametersHolder }, this.window)
            }
        }
    }
    if (viewModel.enableNotificationsMacDialogVisible) {
        viewModel.enableNotificationsMacParametersHolder?.let { parametersHolder ->
            val size = DpSize(440.dp, 520.dp)
            DialogWindow(
                onCloseRequest = viewModel::closeEnableNotificationsMacDialog,
                state = DialogState(position = calculateDialogPosition(window, size), size = size),
                title = stringResource(R.strings.enable_notifications_mac_title),
                resizable = false,
                onKeyEvent = remember(viewModel) { EnableNotificationsMacEscapeHandler(viewModel) },
            ) {
                EnableNotificationsMacView(koinInject { parametersHolder })
            }
        }
    }
}

@Composable
private fun HeaderView(viewModel: TimerActionViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Person info stays empty until the interactor reports it.
        viewModel.personName?.let { personName ->
            AvatarView(
                imageUrl = viewModel.imageUrl,
                initials = viewModel.personInitials ?: "",
                size = 36.dp,
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = personName,
                    color = JibbleTheme.colors.black,
                    style = Font.jibbleTypography.h6,
                    maxLines = 1,
                )
                viewModel.organizationName?.let { organizationName ->
                    Text(
                        text = organizationName,
                        color = JibbleTheme.colors.grayBlack50,
                        style = Font.jibbleTypography.body2,
                        maxLines = 1,
                    )
                }
            }
        } ?: Spacer(Modifier.weight(1f))

        if (viewModel.aiAssistantButtonVisible) {
            IconButton(onClick = viewModel::openAIAssistant) {
                Icon(
                    painter = painterResource(R.images.ic_jibble_ai),
                    contentDescription = "AI assistant",
                    modifier = Modifier.size(24.dp),
                    tint = JibbleTheme.colors.aiGradientPurple,
                )
            }
        }
        // Cycles the window through its heights.
        IconButton(onClick = viewModel::toggleAppHeight) {
            Icon(
                painter = painterResource(R.images.ic_expand),
                contentDescription = "window height",
                modifier = Modifier.size(24.dp),
                tint = JibbleTheme.colors.veryDarkBlue,
            )
        }
        if (viewModel.settingsButtonVisible) {
            IconButton(onClick = viewModel::openSettings) {
                Icon(
                    painter = painterResource(R.images.ic_settings),
                    contentDescription = stringResource(R.strings.settings_title),
                    modifier = Modifier.size(24.dp),
                    tint = JibbleTheme.colors.veryDarkBlue,
                )
            }
        }
    }
}

@Composable
private fun OutageModeView(viewModel: TimerActionViewModel) {
    BannerView(
        illustration = { Image(painterResource(R.images.illustration_outage_mode), null, Modifier.size(48.dp)) },
        title = stringResource(R.strings.timer_action_outage_title),
        description = stringResource(R.strings.timer_action_outage_description),
    ) {
        SecondaryButton(
            text = stringResource(R.strings.kiosk_retry),
            onClick = viewModel::reloadFromOutageMode,
        )
    }
}

@Composable
private fun OfflineModeView(viewModel: TimerActionViewModel) {
    BannerView(
        illustration = { Image(painterResource(R.images.illustration_offline_mode), null, Modifier.size(48.dp)) },
        title = stringResource(R.strings.timer_action_offline_title),
        description = stringResource(R.strings.timer_action_offline_message),
    ) {
        SecondaryButton(
            text = stringResource(R.strings.kiosk_retry),
            onClick = viewModel::reload,
        )
    }
}

@Composable
private fun UploadingProgressView(viewModel: TimerActionViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(JibbleTheme.colors.lightOrange)
            .padding(horizontal = 24.dp, vertical = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.images.ic_uploading_data), null, Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(R.strings.offline_upload_uploading),
                modifier = Modifier.weight(1f),
                color = JibbleTheme.colors.black,
                style = Font.jibbleTypography.body2,
            )
            Text(
                text = "${viewModel.uploadingProgressCompleted}/${viewModel.uploadingProgressTotal}",
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body2,
            )
        }
        Spacer(Modifier.height(4.dp))
        LinearProgressIndicator(
            progress = viewModel.uploadingProgress,
            modifier = Modifier.fillMaxWidth(),
            color = JibbleTheme.colors.orange,
            backgroundColor = JibbleTheme.colors.grayBlack10,
        )
        Text(
            text = stringResource(R.strings.offline_upload_keep_open),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.subtitle1,
        )
    }
}

@Composable
private fun ImportPendingBannerView(viewModel: TimerActionViewModel) {
    BannerView(
        illustration = null,
        title = stringResource(R.strings.migration_banner_incomplete),
        description = null,
    ) {
        SecondaryButton(
            text = stringResource(R.strings.migration_cancel_import),
            onClick = viewModel::cancelImport,
            color = JibbleTheme.colors.grayBlack50,
        )
        PrimaryButton(
            text = stringResource(R.strings.action_continue),
            onClick = viewModel::continueImport,
        )
    }
}

@Composable
private fun ConflictingTimeEntriesView(viewModel: TimerActionViewModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 8.dp)
            .background(JibbleTheme.colors.signalDanger10, RoundedCornerShape(8.dp))
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painterResource(R.images.ic_conflicting_flag), null, Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(R.strings.timer_action_conflicting_time_entries_after_sync),
                modifier = Modifier.weight(1f),
                color = JibbleTheme.colors.black,
                style = Font.jibbleTypography.h6,
            )
            IconButton(onClick = viewModel::closeConflictingTimeEntriesView, modifier = Modifier.size(24.dp)) {
                Icon(
                    painter = painterResource(R.images.ic_close),
                    contentDescription = "close",
                    modifier = Modifier.size(16.dp),
                    tint = JibbleTheme.colors.grayBlack50,
                )
            }
        }
        Text(
            text = stringResource(R.strings.timer_action_this_entry_is_causing_a_conflict) + " " +
                stringResource(R.strings.timer_action_to_resolve_please_delete),
            color = JibbleTheme.colors.grayBlack80,
            style = Font.jibbleTypography.body2,
        )
        SecondaryButton(
            text = stringResource(R.strings.timer_action_view_entry),
            onClick = viewModel::viewEntryToResolveConflictingTimeEntries,
            enabled = viewModel.isConflictingTimeEntriesEnabled,
        )
    }
}

@Composable
private fun TimesheetHeaderView(viewModel: TimerActionViewModel) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.strings.timer_action_time_entries),
                color = JibbleTheme.colors.black,
                style = Font.jibbleTypography.h5,
            )
            Spacer(Modifier.weight(1f))
            Text(
                text = if (viewModel.timesheetDateToday) stringResource(R.strings.timer_action_today) else viewModel.timesheetDate,
                color = if (viewModel.timesheetDateToday) JibbleTheme.colors.grayBlack50 else JibbleTheme.colors.orange,
                style = Font.jibbleTypography.body2,
            )
            if (viewModel.calendarButtonsVisible) {
                IconButton(onClick = viewModel::openDatePickerScreen) {
                    Icon(
                        painter = painterResource(R.images.ic_calendar),
                        contentDescription = "calendar",
                        modifier = Modifier.size(20.dp),
                        tint = JibbleTheme.colors.veryDarkBlue,
                    )
                }
            }
        }
        if (viewModel.timeZoneVisible) {
            Text(
                text = stringResource(R.strings.timer_action_time_zone) + " " + viewModel.timeZone,
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.subtitle1,
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            HoursView(stringResource(R.strings.timer_action_tracked_hours), viewModel.trackedHours, Modifier.weight(1f))
            HoursView(stringResource(R.strings.timer_action_payroll_hours), viewModel.payrollHours, Modifier.weight(1f))
        }
        if (viewModel.timeEntryRoundingInfoButtonVisible) {
            Text(
                text = stringResource(R.strings.timer_action_rounding_info),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.subtitle1,
            )
        }
    }
}

@Composable
private fun HoursView(title: String, hours: String, modifier: Modifier) {
    Column(
        modifier = modifier
            .background(JibbleTheme.colors.grayBlack5, RoundedCornerShape(8.dp))
            .padding(12.dp),
    ) {
        Text(text = title, color = JibbleTheme.colors.grayBlack50, style = Font.jibbleTypography.body2)
        Text(text = hours, color = JibbleTheme.colors.black, style = Font.jibbleTypography.h5)
    }
}

@Composable
private fun SubscriptionLockView(viewModel: TimerActionViewModel) {
    // Swallows clicks so nothing below the lock can be used.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.subscriptionLockScrim)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            )
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.images.ic_payroll_panda), null, Modifier.size(96.dp))
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(R.strings.timer_action_14_day_trial_expired),
            color = JibbleTheme.colors.black,
            style = Font.jibbleTypography.h4,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.strings.timer_action_subscription_expired_description),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.body2,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        PrimaryButton(
            text = stringResource(R.strings.timer_action_open_jibble_web),
            onClick = viewModel::openJibbleWeb,
        )
        SecondaryButton(
            text = stringResource(R.strings.settings_title),
            onClick = viewModel::openSettings,
        )
    }
}

@Composable
private fun BannerView(
    illustration: (@Composable () -> Unit)?,
    title: String,
    description: String?,
    actions: @Composable () -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(JibbleTheme.colors.lightOrange)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        illustration?.let {
            it()
            Spacer(Modifier.width(12.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = JibbleTheme.colors.black, style = Font.jibbleTypography.h6)
            description?.let {
                Text(text = it, color = JibbleTheme.colors.grayBlack80, style = Font.jibbleTypography.body2)
            }
        }
        actions()
    }
}
