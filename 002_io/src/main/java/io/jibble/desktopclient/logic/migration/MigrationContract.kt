/*
 * Declares what a migration presenter can tell its view. It covers the wizard step and window size
 * to show, which dropdowns are open, and the data each step renders, from the parsed spreadsheet
 * and column mappings to import progress and the final summary. The view only receives values; no
 * call returns anything.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.ColumnMappingUI
import io.jibble.desktopclient.domain.ui.ImportEntityUI
import io.jibble.desktopclient.domain.ui.ImportFilterUI
import io.jibble.desktopclient.domain.ui.ImportSummaryUI
import io.jibble.desktopclient.domain.ui.MigrationStep
import io.jibble.desktopclient.domain.ui.SpreadsheetTableUI
import io.jibble.desktopclient.domain.ui.TimesheetModeUI
import io.jibble.desktopclient.domain.ui.TimezoneOptionUI
import io.jibble.desktopclient.domain.ui.UnmatchedEntitiesUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate

interface MigrationContract : BaseViewModelContract {
    fun showStep(step: MigrationStep)

    fun showWindowSize(
        width: Int,
        height: Int,
    )

    fun showBackVisible(show: Boolean)

    // Which dropdown is open (or none).
    fun showSheetPickerExpanded(show: Boolean)

    /**
     * A null index closes this dropdown; a number says which target's list is open.
     */
    fun showColumnTargetPickerExpanded(targetIndex: Int?)

    /**
     * Null closes it; otherwise the index picks which filter's column list is open.
     */
    fun showFilterColumnPickerExpanded(filterIndex: Int?)

    /**
     * Follows the same rule for a filter's value list, indexed by filter.
     */
    fun showFilterValuesPickerExpanded(filterIndex: Int?)

    /**
     * Indexed by row; null closes the role list.
     */
    fun showRolePickerExpanded(rowIndex: Int?)

    fun showImportEntities(entities: List<ImportEntityUI>)

    fun showVerificationBannerVisible(show: Boolean)

    fun showOrganizations(organizations: List<String>)

    fun showSelectedOrganization(title: String)

    // Whether the organization picker is shown.
    fun showOrganizationPickerVisible(show: Boolean)

    // Whether the organization list is revealed.
    fun showOrganizationPickerExpanded(show: Boolean)

    fun enableProceed(enabled: Boolean)

    fun showDropZoneActive(show: Boolean)

    /**
     * Accepts null, so the shown table can be cleared.
     */
    fun showSpreadsheetTable(table: SpreadsheetTableUI?)

    fun showColumnMappings(mappings: List<ColumnMappingUI>)

    fun showFilters(filters: List<ImportFilterUI>)

    fun showFilteredRowCount(text: String)

    fun showFiltersVisible(show: Boolean)

    fun showFiltersScrollbarVisible(show: Boolean)

    fun enableImport(enabled: Boolean)

    fun showImportDropTitle(title: String)

    fun showImportDropHint(hint: String)

    fun showMappingHelp(text: String)

    fun showMappingProceedTitle(title: String)

    fun showTimezoneOptions(options: List<TimezoneOptionUI>)

    fun showSelectedTimezone(timezone: String)

    fun showTimezoneSearchTerm(term: String)

    fun showTimezonePickerExpanded(show: Boolean)

    /**
     * Nullable, so the view can be told there is no mode to show.
     */
    fun showTimesheetMode(mode: TimesheetModeUI?)

    /**
     * Nullable like the timesheet mode, so the view can be given nothing to list.
     */
    fun showUnmatchedEntities(unmatched: UnmatchedEntitiesUI?)

    fun showExistingEntitiesCheckVisible(show: Boolean)

    /**
     * The view gets the numeric progress and texts the caller has already formatted; the estimate
     * may be null.
     */
    fun showImportProgress(
        progress: Float,
        percentText: String,
        estimateText: String?,
    )

    fun showImportSummary(summary: ImportSummaryUI)

    fun showActionDialogSize(
        width: Int,
        height: Int,
    )

    /**
     * The dialog id is passed with each dialog.
     */
    fun showActionDialog(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate,
    )

    fun dismissActionDialog()
}
