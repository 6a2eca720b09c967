/*
 * Holds the Compose-observable state of the timer action screen and relays the screen's user
 * actions to TimerActionInteractor. The UI calls the plain methods, such as openSettings or
 * reload, and each only forwards to the interactor. The interactor answers through the
 * TimerActionContract overrides, which write mutableStateOf fields that recomposing views read.
 * Each child screen or dialog is driven by a Boolean visibility flag and a Koin ParametersHolder
 * that carries its delegate and arguments. All setters are private, so state changes only through
 * the contract callbacks, and login or kiosk navigation goes through the injected route contracts
 * with the shared NavController.
 */
package io.jibble.desktopclient.ui.timeraction

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.timeraction.TimerActionContract
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.ui.common.hourentry.HourEntryListItemViewModel
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryListItemViewModel
import io.jibble.desktopclient.ui.kiosk.KioskRouteContract
import io.jibble.desktopclient.ui.login.LoginRouteContract
import io.jibble.desktopclient.utils.navigation.NavController

import java.time.DayOfWeek
import java.time.LocalDate

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * The route contracts are used only to present the login and kiosk screens on navController, and
 * the interactor receives every user action forwarded from this class.
 */
class TimerActionViewModel(
    private val navController: NavController,
    private val loginRoute: LoginRouteContract,
    private val kioskRoute: KioskRouteContract,
    private val interactor: TimerActionInteractor,
) : BaseViewModel(),
    TimerActionContract {

    /**
     * Starts empty and is replaced as a whole list by showTimeEntries, never edited in place, so
     * each update is a single state write.
     */
    var timeEntries by mutableStateOf(emptyList<TimeEntryListItemViewModel>())
        private set

    var outageModeVisible by mutableStateOf(false)
        private set
    var offlineModeVisible by mutableStateOf(false)
        private set
    /**
     * Settings and calendar buttons start visible, unlike most other flags here, until the
     * interactor calls showSettingsButtonVisible or showCalendarButtonsVisible with false.
     */
    var settingsButtonVisible by mutableStateOf(true)
        private set
    var calendarButtonsVisible by mutableStateOf(true)
        private set
    var timeEntriesVisible by mutableStateOf(false)
        private set
    var showSettingsScreen by mutableStateOf(false)
        private set
    var showUpdateSettingsRequiredVisible by mutableStateOf(false)
        private set
    var showDeviceSettingsScreen by mutableStateOf(false)
        private set

    var developerToolsScreenVisible by mutableStateOf(false)
        private set

    /**
     * Each nullable holder below pairs with a visibility flag and is built by parametersOf from
     * the delegate the interactor passes, so it is null whenever that delegate was null.
     */
    var developerToolsParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var settingsParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var npsParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var showNpsScreen by mutableStateOf(false)
        private set

    var showUpdateSettingsRequiredParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var deviceSettingsParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var showDatePickerScreen by mutableStateOf(false)
        private set
    var datePickerParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    /**
     * Avatar URL and person fields stay null until showPersonInfo runs, and no method in this
     * class assigns imageUrl.
     */
    var imageUrl by mutableStateOf<String?>(null)
        private set
    var personName by mutableStateOf<String?>(null)
        private set
    var personInitials by mutableStateOf<String?>(null)
        private set
    var organizationName by mutableStateOf<String?>(null)
        private set

    /**
     * Hour totals arrive from the interactor as ready-formatted strings and are shown as-is,
     * starting empty.
     */
    var trackedHours by mutableStateOf("")
        private set
    var payrollHours by mutableStateOf("")
        private set

    var showConflictingTimeEntriesView by mutableStateOf(false)
        private set
    /**
     * Starts true, so the conflicting-entries action is enabled until the interactor sends
     * showConflictingTimeEntriesEnabled(false).
     */
    var isConflictingTimeEntriesEnabled by mutableStateOf(true)
        private set

    var timesheetDate by mutableStateOf("")
        private set
    /**
     * Defaults to true, so the screen treats the timesheet as today's until the interactor reports
     * otherwise.
     */
    var timesheetDateToday by mutableStateOf(true)
        private set

    var timeZone by mutableStateOf("")
        private set
    var timeZoneVisible by mutableStateOf(false)
        private set

    /**
     * Has no paired visibility flag; it stays null until showLastTimeEntry runs, and nothing here
     * clears it afterwards.
     */
    var lastTimeEntryParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var hourEntries by mutableStateOf(emptyList<HourEntryListItemViewModel>())
        private set

    var versionUpdateDialogVisible by mutableStateOf(false)
        private set

    var versionUpdateParameterHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var allowTrackingDialogVisible by mutableStateOf(false)
        private set

    var allowTrackingParameterHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var subscriptionLockVisible by mutableStateOf(false)
        private set

    /**
     * The main content starts visible and is hidden only through showTimerActionView(false).
     */
    var timerActionContentViewVisible by mutableStateOf(true)
        private set

    var updateTimeZoneDialogVisible by mutableStateOf(false)
        private set

    var updateTimeZoneDialogParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var showStoreReviewPromptScreen by mutableStateOf(false)
        private set

    var storeReviewPromptParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var clockInDetailsDialogVisible by mutableStateOf(false)
        private set

    var clockInDetailsDialogParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    /**
     * Count of failed uploads, written only by showFailedUploadsCount; the warning view's
     * visibility is a separate flag.
     */
    var uploadsCount by mutableStateOf(0)
        private set

    var isFailedUploadsWarningViewVisible by mutableStateOf(false)
        private set

    var aiAssistantScreenVisible by mutableStateOf(false)
        private set

    var aiAssistantParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var aiAssistantButtonVisible by mutableStateOf(false)
        private set

    var failedUploadsScreenVisible by mutableStateOf(false)
        private set

    var failedUploadsWarningParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var timeEntryRoundingInfoButtonVisible by mutableStateOf(false)
        private set

    var roundingInfoPopupVisible by mutableStateOf(false)
        private set

    var enableNotificationsMacDialogVisible by mutableStateOf(false)
        private set

    var enableNotificationsMacParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var isUploadingProgressVisible by mutableStateOf(false)
        private set

    /**
     * Progress fraction and the completed and total counts are written together by
     * showUploadingProgress and start at zero.
     */
    var uploadingProgress by mutableStateOf(0f)
        private set

    var uploadingProgressCompleted by mutableStateOf(0)
        private set

    var uploadingProgressTotal by mutableStateOf(0)
        private set

    var kioskSelectionParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var kioskSelectorVisible by mutableStateOf(false)
        private set

    var createKioskParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set

    var createKioskVisible by mutableStateOf(false)
        private set

    var switchToKioskConfirmationParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var showSwitchToKioskConfirmation by mutableStateOf(false)
        private set

    var importPendingBannerVisible by mutableStateOf(false)
        private set

    var importCancelConfirmationParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var importCancelConfirmationVisible by mutableStateOf(false)
        private set

    var migrationParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var migrationDialogVisible by mutableStateOf(false)
        private set

    var migrationPromptParametersHolder by mutableStateOf<ParametersHolder?>(null)
        private set
    var migrationPromptVisible by mutableStateOf(false)
        private set

    /**
     * Starts the interactor; all state here keeps its defaults until the interactor pushes values
     * back through the contract methods.
     */
    fun initializePerson() {
        interactor.initialize()
    }

    /**
     * Reports the denial to the interactor only; the dialog stays visible until the interactor
     * calls showEnableNotificationsMacDialog with false.
     */
    fun closeEnableNotificationsMacDialog() {
        interactor.notificationsDenied()
    }

    fun openAIAssistant() {
        interactor.openAIAssistant()
    }

    fun openSettings() {
        interactor.openSettings()
    }

    /**
     * None of these forwarding methods changes state directly, and any visible effect comes back
     * through a contract callback.
     */
    fun cancelCreateKiosk() {
        interactor.createKioskCancelled()
    }

    fun closeDeviceSettings() {
        interactor.closeDeviceSettings()
    }

    fun viewErrors() {
        interactor.viewErrors()
    }

    fun continueImport() {
        interactor.continueImport()
    }

    fun cancelImport() {
        interactor.cancelImport()
    }

    fun closeConflictingTimeEntriesView() {
        interactor.closeConflictingTimeEntriesView()
    }

    /**
     * Forwards to the interactor's editConflictedEntry, which decides which entry to open.
     */
    fun viewEntryToResolveConflictingTimeEntries() {
        interactor.editConflictedEntry()
    }

    fun openDatePickerScreen() {
        interactor.openDatePickerScreen()
    }

    fun closeDeveloperTools() {
        interactor.closeDeveloperTools()
    }

    fun openJibbleWeb() {
        interactor.openJibbleWeb()
    }

    fun reload() {
        interactor.reload()
    }

    fun toggleAppHeight() {
        interactor.toggleAppHeight()
    }

    fun reloadFromOutageMode() {
        interactor.reloadFromOutageMode()
    }

    /**
     * Contract callbacks from here on are invoked by the interactor, and each one copies its
     * arguments into the observable fields.
     */
    override fun showFailedUploadsWarningView(show: Boolean) {
        isFailedUploadsWarningViewVisible = show
    }

    override fun showFailedUploadsCount(count: Int) {
        uploadsCount = count
    }

    /**
     * The parameters share the field names, so this. is needed to assign the fields rather than
     * the parameters; the holder is stored as given, not built here.
     */
    override fun showFailedUploadsListScreen(
        failedUploadsScreenVisible: Boolean,
        parametersHolder: ParametersHolder?,
    ) {
        this.failedUploadsScreenVisible = failedUploadsScreenVisible
        this.failedUploadsWarningParametersHolder = parametersHolder
    }

    override fun showAIAssistantScreen(show: Boolean, parametersHolder: ParametersHolder?) {
        aiAssistantScreenVisible = show
        aiAssistantParametersHolder = parametersHolder
    }

    override fun showAIAssistantButtonVisible(show: Boolean) {
        aiAssistantButtonVisible = show
    }

    override fun showTimeEntryRoundingInfoButtonVisible(show: Boolean) {
        timeEntryRoundingInfoButtonVisible = show
    }

    override fun showRoundingInfoPopupVisible(show: Boolean) {
        roundingInfoPopupVisible = show
    }

    override fun showEnableNotificationsMacDialog(
        show: Boolean,
        delegate: EnableNotificationsDelegate?,
    ) {
        // A null delegate yields a null holder whatever show is, so
        // showEnableNotificationsMacDialog(false, null) clears both the holder and the flag.
        enableNotificationsMacParametersHolder = delegate?.let {
            parametersOf(it)
        }
        enableNotificationsMacDialogVisible = show
    }

    override fun showTimeEntryDetailsDialogVisible(
        show: Boolean,
        timeEntryDetailsParametersHolder: TimeEntryDetailsParametersHolder?,
    ) {
        // The domain TimeEntryDetailsParametersHolder is wrapped as the first and only value of a
        // Koin holder, not used as the holder itself.
        clockInDetailsDialogParametersHolder = timeEntryDetailsParametersHolder?.let {
            parametersOf(it)
        }
        clockInDetailsDialogVisible = show
    }

    /**
     * For example, showSettingsScreen(true, d) sets the holder to parametersOf(d) and the flag to
     * true, while (false, null) resets both.
     */
    override fun showSettingsScreen(show: Boolean, delegate: SettingsDelegate?) {
        settingsParametersHolder = delegate?.let {
            parametersOf(it)
        }
        showSettingsScreen = show
    }

    /**
     * Navigation is delegated to the route contract with the shared navController, and no state
     * field changes here.
     */
    override fun openLoginScreen() {
        loginRoute.presentLogin(navController)
    }

    override fun openKioskScreen() {
        kioskRoute.presentKiosk(navController)
    }

    /**
     * Kiosk selector and create-kiosk follow the same rule: the holder is rebuilt or cleared from
     * the delegate, then the visibility flag is set.
     */
    override fun showKioskSelector(show: Boolean, delegate: KioskSelectionDelegate?) {
        kioskSelectionParametersHolder = delegate?.let {
            parametersOf(it)
        }
        kioskSelectorVisible = show
    }

    override fun showCreateKiosk(show: Boolean, delegate: CreateKioskDelegate?) {
        createKioskParametersHolder = delegate?.let {
            parametersOf(it)
        }
        createKioskVisible = show
    }

    /**
     * The holder carries dialogId, dialogUI and delegate in that positional order, and this call
     * always shows the dialog; hiding happens only in dismissSwitchToKioskConfirmation.
     */
    override fun showSwitchToKioskConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) {
        switchToKioskConfirmationParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        showSwitchToKioskConfirmation = true
    }

    /**
     * Clears the holder as well as the flag, so the dialog's delegate is not kept after dismissal
     * and the next show builds a fresh holder.
     */
    override fun dismissSwitchToKioskConfirmation() {
        showSwitchToKioskConfirmation = false
        switchToKioskConfirmationParametersHolder = null
    }

    override fun showImportPendingBannerVisible(show: Boolean) {
        importPendingBannerVisible = show
    }

    /**
     * Same show and dismiss pattern as the kiosk confirmation, with the arguments in the order
     * dialogId, dialogUI, delegate.
     */
    override fun showImportCancelConfirmation(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) {
        importCancelConfirmationParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        importCancelConfirmationVisible = true
    }

    override fun dismissImportCancelConfirmation() {
        importCancelConfirmationVisible = false
        importCancelConfirmationParametersHolder = null
    }

    /**
     * The migration prompt uses the same three positional arguments and is hidden only by
     * dismissMigrationPrompt, which also nulls the holder.
     */
    override fun showMigrationPrompt(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) {
        migrationPromptParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        migrationPromptVisible = true
    }

    override fun dismissMigrationPrompt() {
        migrationPromptVisible = false
        migrationPromptParametersHolder = null
    }

    /**
     * The holder carries the delegate first and startMode second; with a null delegate it is null
     * and startMode is not kept.
     */
    override fun showMigrationDialog(show: Boolean, delegate: MigrationDelegate?, startMode: MigrationStartMode) {
        migrationParametersHolder = delegate?.let { parametersOf(it, startMode) }
        migrationDialogVisible = show
    }

    override fun showDeviceSettingsScreen(show: Boolean, delegate: DeviceSettingsDelegate?) {
        deviceSettingsParametersHolder = delegate?.let {
            parametersOf(it)
        }
        showDeviceSettingsScreen = show
    }

    override fun showDeveloperToolsScreen(show: Boolean, delegate: DeveloperToolsDelegate?) {
        developerToolsParametersHolder = delegate?.let {
            parametersOf(it)
        }
        developerToolsScreenVisible = show
    }

    /**
     * Both the flag and the already-built holder come straight from the interactor, unlike the
     * callbacks that build holders from delegates.
     */
    override fun showUpdateSettingsRequiredVisible(show: Boolean, parametersHolder: ParametersHolder?) {
        showUpdateSettingsRequiredVisible = show
        showUpdateSettingsRequiredParametersHolder = parametersHolder
    }

    /**
     * All three person fields are replaced in one call, so a partial update is not possible
     * through this method.
     */
    override fun showPersonInfo(personName: String, personInitials: String, organizationName: String) {
        this.personName = personName
        this.personInitials = personInitials
        this.organizationName = organizationName
    }

    /**
     * Builds a new holder on every call with the delegate as its only value.
     */
    override fun showLastTimeEntry(delegate: LastTimeEntryDelegate) {
        lastTimeEntryParametersHolder = parametersOf(delegate)
    }

    /**
     * Replaces the whole list reference; Compose sees a change only because a new list is
     * assigned.
     */
    override fun showTimeEntries(timeEntries: List<TimeEntryListItemViewModel>) {
        this.timeEntries = timeEntries
    }

    override fun showTrackedHours(hours: String) {
        trackedHours = hours
    }

    override fun showPayrollHours(hours: String) {
        payrollHours = hours
    }

    override fun showConflictingTimeEntriesView(show: Boolean) {
        showConflictingTimeEntriesView = show
    }

    override fun showConflictingTimeEntriesEnabled(enabled: Boolean) {
        isConflictingTimeEntriesEnabled = enabled
    }

    override fun showTimeEntriesVisible(show: Boolean) {
        timeEntriesVisible = show
    }

    /**
     * The holder is built from the delegate on every call, including when show is false or the
     * delegate is null, so after the first call it is never null.
     */
    override fun showNpsScreen(show: Boolean, delegate: NpsDelegate?) {
        showNpsScreen = show
        npsParametersHolder = parametersOf(delegate)
    }

    override fun showStoreReviewPromptScreen(
        show: Boolean,
        canWriteAReview: Boolean,
        delegate: StoreReviewPromptDelegate?,
    ) {
        // The holder's values are positional, canWriteAReview first and then delegate, and the
        // consumer must read them in that order.
        showStoreReviewPromptScreen = show
        storeReviewPromptParametersHolder = parametersOf(canWriteAReview, delegate)
    }

    override fun showOfflineModeVisible(show: Boolean) {
        offlineModeVisible = show
    }

    override fun showSettingsButtonVisible(show: Boolean) {
        settingsButtonVisible = show
    }

    override fun showCalendarButtonsVisible(show: Boolean) {
        calendarButtonsVisible = show
    }

    override fun showOutageModeVisible(show: Boolean) {
        outageModeVisible = show
    }

    override fun showDatePickerScreen(
        show: Boolean,
        minDate: LocalDate,
        maxDate: LocalDate,
        startDayOfWeek: DayOfWeek,
        initialDate: LocalDate,
        delegate: JDatePickerDelegate?,
    ) {
        // The holder is rebuilt on every call, including hides, with the values in the order
        // minDate, maxDate, startDayOfWeek, initialDate, delegate.
        showDatePickerScreen = show
        datePickerParametersHolder = parametersOf(
            minDate,
            maxDate,
            startDayOfWeek,
            initialDate,
            delegate,
        )
    }

    override fun showTimesheetDateToday(show: Boolean) {
        timesheetDateToday = show
    }

    /**
     * The date arrives already formatted, and whether it is today is sent separately through
     * showTimesheetDateToday.
     */
    override fun showTimesheetDate(date: String) {
        timesheetDate = date
    }

    override fun showTimezone(timezone: String) {
        timeZone = timezone
    }

    override fun showTimezoneVisible(show: Boolean) {
        timeZoneVisible = show
    }

    /**
     * Like showTimeEntries, the list is swapped as a whole rather than merged.
     */
    override fun showHourEntries(hourEntries: List<HourEntryListItemViewModel>) {
        this.hourEntries = hourEntries
    }

    /**
     * Here the flag is set before the holder, which is built only when a delegate is given and is
     * otherwise null.
     */
    override fun showVersionUpdateDialog(show: Boolean, delegate: VersionUpdateDialogDelegate?) {
        versionUpdateDialogVisible = show
        versionUpdateParameterHolder = delegate?.let { parametersOf(it) }
    }

    /**
     * A null delegate clears the holder, so showAllowTrackingDialog(false, null) resets both the
     * flag and the holder.
     */
    override fun showAllowTrackingDialog(show: Boolean, delegate: AllowTrackingDialogDelegate?) {
        allowTrackingDialogVisible = show
        allowTrackingParameterHolder = delegate?.let { parametersOf(it) }
    }

    override fun showSubscriptionLock(show: Boolean) {
        subscriptionLockVisible = show
    }

    override fun showTimerActionView(show: Boolean) {
        timerActionContentViewVisible = show
    }

    /**
     * Despite the parameter name, the value is a ready ParametersHolder and is stored without
     * wrapping.
     */
    override fun showUpdateTimezoneDialog(show: Boolean, viewModel: ParametersHolder?) {
        updateTimeZoneDialogVisible = show
        updateTimeZoneDialogParametersHolder = viewModel
    }

    override fun showUploadingProgressVisible(show: Boolean) {
        isUploadingProgressVisible = show
    }

    /**
     * The progress fraction is taken as given and not derived here from completed and total, so
     * the three values show whatever the interactor passes.
     */
    override fun showUploadingProgress(progress: Float, completed: Int, total: Int) {
        uploadingProgress = progress
        uploadingProgressCompleted = completed
        uploadingProgressTotal = total
    }
}
