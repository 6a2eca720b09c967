/*
 * Holds the state of a multi-step spreadsheet migration screen as Compose mutable state, and
 * passes every user action on to a MigrationInteractor. Each piece of state is a private
 * mutableStateOf with a public read-only getter, so the UI can read it but only this class can
 * change it. The UI calls the action methods, each of which forwards to one interactor method and
 * changes nothing here. The state changes only through the MigrationContract overrides, each of
 * which replaces one or a few values so that Compose readers recompose. Within this class data
 * moves one way: actions go out to the interactor and are never applied to local state directly.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.ColumnMappingUI
import io.jibble.desktopclient.domain.ui.ImportEntityType
import io.jibble.desktopclient.domain.ui.ImportEntityUI
import io.jibble.desktopclient.domain.ui.ImportFilterUI
import io.jibble.desktopclient.domain.ui.ImportSummaryUI
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.domain.ui.SpreadsheetTableUI
import io.jibble.desktopclient.domain.ui.TimesheetModeUI
import io.jibble.desktopclient.domain.ui.TimezoneOptionUI
import io.jibble.desktopclient.domain.ui.UnmatchedEntitiesUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.migration.FileChooser
import io.jibble.desktopclient.logic.migration.MigrationContract
import io.jibble.desktopclient.logic.migration.MigrationInteractor
import java.io.File
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * The view model is also the MigrationContract, so the interactor's contract calls land here.
 * Nothing is written at construction, and every value keeps its default until a contract method
 * replaces it.
 */
class MigrationViewModel(private val interactor: MigrationInteractor) : BaseViewModel(), MigrationContract {

    /**
     * The screen starts on the data-selection step and moves only when showStep is called.
     */
    private val currentStepState = mutableStateOf(MigrationStep.DATA_SELECTION)
    val currentStep: MigrationStep get() = currentStepState.value

    /**
     * The window starts at 930 by 700. Width and height are separate states but are only ever
     * replaced together, by showWindowSize.
     */
    private val windowWidthState = mutableStateOf(930)
    val windowWidth: Int get() = windowWidthState.value

    private val windowHeightState = mutableStateOf(700)
    val windowHeight: Int get() = windowHeightState.value

    private val backVisibleState = mutableStateOf(false)
    val backVisible: Boolean get() = backVisibleState.value

    private val dropZoneActiveState = mutableStateOf(false)
    val dropZoneActive: Boolean get() = dropZoneActiveState.value

    /**
     * Holds the list as given. Toggling an entity goes through the interactor, and nothing here
     * edits this list in place.
     */
    private val importEntitiesState = mutableStateOf<List<ImportEntityUI>>(emptyList())
    val importEntities: List<ImportEntityUI> get() = importEntitiesState.value

    private val verificationBannerVisibleState = mutableStateOf(false)
    val verificationBannerVisible: Boolean get() = verificationBannerVisibleState.value

    private val organizationsState = mutableStateOf<List<String>>(emptyList())
    val organizations: List<String> get() = organizationsState.value

    private val selectedOrganizationState = mutableStateOf("")
    val selectedOrganization: String get() = selectedOrganizationState.value

    private val organizationPickerVisibleState = mutableStateOf(false)
    val organizationPickerVisible: Boolean get() = organizationPickerVisibleState.value

    private val organizationPickerExpandedState = mutableStateOf(false)
    val organizationPickerExpanded: Boolean get() = organizationPickerExpandedState.value

    /**
     * When a dialog is shown, this holds dialogId, dialogUI and delegate in that order, built with
     * parametersOf. It is null when no dialog is shown. Code that resolves the holder by position
     * depends on that order.
     */
    private val actionDialogParametersHolderState = mutableStateOf<ParametersHolder?>(null)
    val actionDialogParametersHolder: ParametersHolder? get() = actionDialogParametersHolderState.value

    /**
     * Private so that only showActionDialog and dismissActionDialog can set or clear the holder,
     * which keeps it paired with the visibility flag.
     */
    private fun setActionDialogParametersHolder(holder: ParametersHolder?) {
        actionDialogParametersHolderState.value = holder
    }

    private val actionDialogVisibleState = mutableStateOf(false)
    val actionDialogVisible: Boolean get() = actionDialogVisibleState.value

    private fun setActionDialogVisible(isVisible: Boolean) {
        actionDialogVisibleState.value = isVisible
    }

    /**
     * The action dialog starts at 480 by 340. showActionDialogSize replaces both dimensions,
     * independently of showing or hiding the dialog.
     */
    private val actionDialogWidthState = mutableStateOf(480)
    val actionDialogWidth: Int get() = actionDialogWidthState.value

    private val actionDialogHeightState = mutableStateOf(340)
    val actionDialogHeight: Int get() = actionDialogHeightState.value

    private val proceedEnabledState = mutableStateOf(false)
    val proceedEnabled: Boolean get() = proceedEnabledState.value

    /**
     * Null means no table is shown. showSpreadsheetTable(null) returns to that state.
     */
    private val spreadsheetTableState = mutableStateOf<SpreadsheetTableUI?>(null)
    val spreadsheetTable: SpreadsheetTableUI? get() = spreadsheetTableState.value

    private val columnMappingsState = mutableStateOf<List<ColumnMappingUI>>(emptyList())
    val columnMappings: List<ColumnMappingUI> get() = columnMappingsState.value

    private val filtersState = mutableStateOf<List<ImportFilterUI>>(emptyList())
    val filters: List<ImportFilterUI> get() = filtersState.value

    private val filteredRowCountTextState = mutableStateOf("")
    val filteredRowCountText: String get() = filteredRowCountTextState.value

    private val filtersVisibleState = mutableStateOf(false)
    val filtersVisible: Boolean get() = filtersVisibleState.value

    private val filtersScrollbarVisibleState = mutableStateOf(false)
    val filtersScrollbarVisible: Boolean get() = filtersScrollbarVisibleState.value

    private val importEnabledState = mutableStateOf(false)
    val importEnabled: Boolean get() = importEnabledState.value

    private val importDropTitleState = mutableStateOf("")
    val importDropTitle: String get() = importDropTitleState.value

    private val importDropHintState = mutableStateOf("")
    val importDropHint: String get() = importDropHintState.value

    private val mappingHelpTextState = mutableStateOf("")
    val mappingHelpText: String get() = mappingHelpTextState.value

    private val mappingProceedTitleState = mutableStateOf("")
    val mappingProceedTitle: String get() = mappingProceedTitleState.value

    /**
     * Progress, its percentage text and the optional estimate are written together by
     * showImportProgress, so the bar and its labels come from the same call.
     */
    private val importProgressState = mutableStateOf(0f)
    val importProgress: Float get() = importProgressState.value

    private val importProgressTextState = mutableStateOf("")
    val importProgressText: String get() = importProgressTextState.value

    /**
     * Nullable, unlike the other texts, because the estimate can be absent. A null estimate passed
     * to showImportProgress clears any earlier one.
     */
    private val importEstimateTextState = mutableStateOf<String?>(null)
    val importEstimateText: String? get() = importEstimateTextState.value

    private val importSummaryState = mutableStateOf<ImportSummaryUI?>(null)
    val importSummary: ImportSummaryUI? get() = importSummaryState.value

    private val sheetPickerExpandedState = mutableStateOf(false)
    val sheetPickerExpanded: Boolean get() = sheetPickerExpandedState.value

    /**
     * Holds the index of the mapping row whose target picker is open, or null when none is.
     * Because it is a single index, opening one row's picker replaces any other, so at most one is
     * open at a time.
     */
    private val expandedColumnTargetIndexState = mutableStateOf<Int?>(null)
    val expandedColumnTargetIndex: Int? get() = expandedColumnTargetIndexState.value

    /**
     * Same single-index rule as the column target picker, applied to filter rows: at most one
     * filter's column picker is open, or none when null.
     */
    private val expandedFilterColumnIndexState = mutableStateOf<Int?>(null)
    val expandedFilterColumnIndex: Int? get() = expandedFilterColumnIndexState.value

    /**
     * Holds the index of the filter whose value picker is open, or null. It is kept apart from the
     * column picker index, so each can hold its own filter index.
     */
    private val expandedFilterValuesIndexState = mutableStateOf<Int?>(null)
    val expandedFilterValuesIndex: Int? get() = expandedFilterValuesIndexState.value

    /**
     * Holds the index of the row whose role picker is open, or null. Only one row's role picker
     * can be expanded at a time.
     */
    private val expandedRoleRowIndexState = mutableStateOf<Int?>(null)
    val expandedRoleRowIndex: Int? get() = expandedRoleRowIndexState.value

    private val timezoneOptionsState = mutableStateOf<List<TimezoneOptionUI>>(emptyList())
    val timezoneOptions: List<TimezoneOptionUI> get() = timezoneOptionsState.value

    private val selectedTimezoneState = mutableStateOf("")
    val selectedTimezone: String get() = selectedTimezoneState.value

    private val timezoneSearchTermState = mutableStateOf("")
    val timezoneSearchTerm: String get() = timezoneSearchTermState.value

    private val timezonePickerExpandedState = mutableStateOf(false)
    val timezonePickerExpanded: Boolean get() = timezonePickerExpandedState.value

    /**
     * Null until the interactor supplies a mode, and reset by passing null back.
     */
    private val timesheetModeState = mutableStateOf<TimesheetModeUI?>(null)
    val timesheetMode: TimesheetModeUI? get() = timesheetModeState.value

    /**
     * Null until the interactor supplies unmatched entities, and cleared by passing null back.
     */
    private val unmatchedEntitiesState = mutableStateOf<UnmatchedEntitiesUI?>(null)
    val unmatchedEntities: UnmatchedEntitiesUI? get() = unmatchedEntitiesState.value

    private val existingEntitiesCheckVisibleState = mutableStateOf(false)
    val existingEntitiesCheckVisible: Boolean get() = existingEntitiesCheckVisibleState.value

    /**
     * Each action below is an expression body that returns whatever the matching interactor call
     * returns. The view model keeps no state of its own for these actions.
     */
    fun loadData() = interactor.loadData()

    fun toggleImportEntity(type: ImportEntityType) = interactor.toggleImportEntity(type)
    fun toggleActivitiesPerTimesheet() = interactor.toggleActivitiesPerTimesheet()

    fun resendVerificationEmail() = interactor.resendVerificationEmail()
    fun dismissVerificationBanner() = interactor.dismissVerificationBanner()

    /**
     * The index is passed through unchecked, so its range is whatever the interactor accepts,
     * presumably a position in the organizations list shown.
     */
    fun organizationSelected(index: Int) = interactor.organizationSelected(index)
    fun showOrganizationPicker() = interactor.showOrganizationPicker()
    fun dismissOrganizationPicker() = interactor.dismissOrganizationPicker()

    fun continueFromDataSelection() = interactor.continueFromDataSelection()

    fun filesDropped(files: List<File>) = interactor.filesDropped(files)
    fun dragEnteredDropZone() = interactor.dragEnteredDropZone()
    fun dragExitedDropZone() = interactor.dragExitedDropZone()
    /**
     * The name differs from the interactor call it forwards to. The FileChooser given by the
     * caller is passed on as is.
     */
    fun browseFiles(chooser: FileChooser) = interactor.browseForSpreadsheet(chooser)

    fun sheetSelected(index: Int) = interactor.sheetSelected(index)
    /**
     * targetIndex picks the mapping row and optionIndex picks the choice within that row. Both
     * indices are passed on unchecked.
     */
    fun columnTargetSelected(targetIndex: Int, optionIndex: Int) = interactor.columnTargetSelected(targetIndex, optionIndex)

    fun addFilter() = interactor.addFilter()
    fun filterColumnSelected(filterIndex: Int, columnIndex: Int) = interactor.filterColumnSelected(filterIndex, columnIndex)
    /**
     * The filter value is passed as a string, so toggling depends on the interactor matching it
     * against that filter's values.
     */
    fun filterValueToggled(filterIndex: Int, value: String) = interactor.filterValueToggled(filterIndex, value)
    fun removeFilter(filterIndex: Int) = interactor.removeFilter(filterIndex)

    fun inviteAllToggled() = interactor.inviteAllToggled()
    fun inviteRowToggled(rowIndex: Int) = interactor.inviteRowToggled(rowIndex)
    fun roleSelected(rowIndex: Int, optionIndex: Int) = interactor.roleSelected(rowIndex, optionIndex)

    fun showRolePicker(rowIndex: Int) = interactor.showRolePicker(rowIndex)
    fun dismissRolePicker() = interactor.dismissRolePicker()
    fun showSheetPicker() = interactor.showSheetPicker()
    fun dismissSheetPicker() = interactor.dismissSheetPicker()
    fun showColumnTargetPicker(targetIndex: Int) = interactor.showColumnTargetPicker(targetIndex)
    fun dismissColumnTargetPicker() = interactor.dismissColumnTargetPicker()
    fun showFilterColumnPicker(filterIndex: Int) = interactor.showFilterColumnPicker(filterIndex)
    fun dismissFilterColumnPicker() = interactor.dismissFilterColumnPicker()
    fun showFilterValuesPicker(filterIndex: Int) = interactor.showFilterValuesPicker(filterIndex)
    fun dismissFilterValuesPicker() = interactor.dismissFilterValuesPicker()
    /**
     * A null timezone id is passed straight through. How null is handled is up to the interactor.
     */
    fun timezoneSelected(timeZoneId: String?) = interactor.timezoneSelected(timeZoneId)
    fun updateTimezoneSearchTerm(term: String) = interactor.updateTimezoneSearchTerm(term)
    fun clearTimezoneSearchTerm() = interactor.clearTimezoneSearchTerm()
    fun showTimezonePicker() = interactor.showTimezonePicker()
    fun dismissTimezonePicker() = interactor.dismissTimezonePicker()
    fun proceedFromMapping() = interactor.proceedFromMapping()
    fun goBack() = interactor.goBack()
    fun importDifferentFile() = interactor.importDifferentFile()
    fun retryImport() = interactor.retryImport()
    fun continueOnWeb() = interactor.continueOnWeb()
    fun continueOnDesktop() = interactor.continueOnDesktop()
    fun dismiss() = interactor.dismiss()

    /**
     * Replaces the current step. This class does not check the order of steps.
     */
    override fun showStep(step: MigrationStep) {
        currentStepState.value = step
    }

    /**
     * Replaces both window dimensions in one call, width first.
     */
    override fun showWindowSize(width: Int, height: Int) {
        windowWidthState.value = width
        windowHeightState.value = height
    }

    override fun showBackVisible(show: Boolean) {
        backVisibleState.value = show
    }

    override fun showDropZoneActive(show: Boolean) {
        dropZoneActiveState.value = show
    }

    override fun showImportEntities(entities: List<ImportEntityUI>) {
        importEntitiesState.value = entities
    }

    override fun showVerificationBannerVisible(show: Boolean) {
        verificationBannerVisibleState.value = show
    }

    override fun showOrganizations(organizations: List<String>) {
        organizationsState.value = organizations
    }

    override fun showSelectedOrganization(title: String) {
        selectedOrganizationState.value = title
    }

    override fun showOrganizationPickerVisible(show: Boolean) {
        organizationPickerVisibleState.value = show
    }

    override fun showOrganizationPickerExpanded(show: Boolean) {
        organizationPickerExpandedState.value = show
    }

    override fun showActionDialogSize(width: Int, height: Int) {
        actionDialogWidthState.value = width
        actionDialogHeightState.value = height
    }

    /**
     * Builds the parameter holder before it sets the flag visible, so a reader that sees the
     * dialog as visible also finds its parameters. A second call replaces the parameters of a
     * dialog that is already open.
     */
    override fun showActionDialog(dialogId: String, dialogUI: ActionDialogUI, delegate: ActionDialogDelegate) {
        setActionDialogParametersHolder(parametersOf(dialogId, dialogUI, delegate))
        setActionDialogVisible(true)
    }

    /**
     * Hides the dialog before it clears the holder, the reverse of showActionDialog. Either way, a
     * visible dialog never has a null holder.
     */
    override fun dismissActionDialog() {
        setActionDialogVisible(false)
        setActionDialogParametersHolder(null)
    }

    override fun enableProceed(enabled: Boolean) {
        proceedEnabledState.value = enabled
    }

    /**
     * Passing null removes the current table.
     */
    override fun showSpreadsheetTable(table: SpreadsheetTableUI?) {
        spreadsheetTableState.value = table
    }

    override fun showColumnMappings(mappings: List<ColumnMappingUI>) {
        columnMappingsState.value = mappings
    }

    override fun showFilters(filters: List<ImportFilterUI>) {
        filtersState.value = filters
    }

    override fun showFilteredRowCount(text: String) {
        filteredRowCountTextState.value = text
    }

    override fun showFiltersVisible(show: Boolean) {
        filtersVisibleState.value = show
    }

    override fun showFiltersScrollbarVisible(show: Boolean) {
        filtersScrollbarVisibleState.value = show
    }

    override fun enableImport(enabled: Boolean) {
        importEnabledState.value = enabled
    }

    override fun showImportDropTitle(title: String) {
        importDropTitleState.value = title
    }

    override fun showImportDropHint(hint: String) {
        importDropHintState.value = hint
    }

    override fun showMappingHelp(text: String) {
        mappingHelpTextState.value = text
    }

    override fun showMappingProceedTitle(title: String) {
        mappingProceedTitleState.value = title
    }

    /**
     * Writes progress, percentage text and estimate in that order from one call. A null
     * estimateText clears any estimate shown earlier instead of leaving it in place.
     */
    override fun showImportProgress(progress: Float, percentText: String, estimateText: String?) {
        importProgressState.value = progress
        importProgressTextState.value = percentText
        importEstimateTextState.value = estimateText
    }

    /**
     * Not nullable, so the summary can be replaced but not cleared through this contract.
     */
    override fun showImportSummary(summary: ImportSummaryUI) {
        importSummaryState.value = summary
    }

    override fun showSheetPickerExpanded(show: Boolean) {
        sheetPickerExpandedState.value = show
    }

    /**
     * A row index opens that row's target picker and implicitly closes any other; null closes them
     * all.
     */
    override fun showColumnTargetPickerExpanded(targetIndex: Int?) {
        expandedColumnTargetIndexState.value = targetIndex
    }

    /**
     * A filter index opens that filter's column picker and closes any other; null closes them all.
     */
    override fun showFilterColumnPickerExpanded(filterIndex: Int?) {
        expandedFilterColumnIndexState.value = filterIndex
    }

    /**
     * A filter index opens that filter's value picker and closes any other; null closes them all.
     */
    override fun showFilterValuesPickerExpanded(filterIndex: Int?) {
        expandedFilterValuesIndexState.value = filterIndex
    }

    /**
     * A row index opens that row's role picker and closes any other; null closes them all.
     */
    override fun showRolePickerExpanded(rowIndex: Int?) {
        expandedRoleRowIndexState.value = rowIndex
    }

    override fun showTimezoneOptions(options: List<TimezoneOptionUI>) {
        timezoneOptionsState.value = options
    }

    override fun showSelectedTimezone(timezone: String) {
        selectedTimezoneState.value = timezone
    }

    /**
     * Stores the search term that the contract reports, which can differ from what the user typed
     * if the interactor rewrites or clears it.
     */
    override fun showTimezoneSearchTerm(term: String) {
        timezoneSearchTermState.value = term
    }

    override fun showTimezonePickerExpanded(show: Boolean) {
        timezonePickerExpandedState.value = show
    }

    override fun showTimesheetMode(mode: TimesheetModeUI?) {
        timesheetModeState.value = mode
    }

    override fun showUnmatchedEntities(unmatched: UnmatchedEntitiesUI?) {
        unmatchedEntitiesState.value = unmatched
    }

    /**
     * Stores only whether the existing-entities check is visible. Its contents come from other
     * state.
     */
    override fun showExistingEntitiesCheckVisible(show: Boolean) {
        existingEntitiesCheckVisibleState.value = show
    }

}
