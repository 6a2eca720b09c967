/*
 * Renders the column-mapping step of a spreadsheet import: a help heading, an optional
 * timesheet-mode banner, a sheet picker, a filter editor, a preview table with per-column target
 * dropdowns and per-row role pickers, an unmatched-entities panel and the back and proceed
 * buttons. Every value shown is read from MigrationViewModel, and every click is passed to one of
 * its methods, so these composables keep no state of their own except scroll positions. Each
 * dropdown is open only while an index held by the view model (such as expandedFilterColumnIndex,
 * expandedColumnTargetIndex or expandedRoleRowIndex) equals that row's or column's own index.
 * Opening or closing a picker is therefore one change to that index through the view model's show
 * and dismiss calls.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.HorizontalScrollbar
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.ImportFilterUI
import io.jibble.desktopclient.domain.ui.SpreadsheetTableUI
import io.jibble.desktopclient.domain.ui.TimesheetModeUI
import io.jibble.desktopclient.domain.ui.UnmatchedEntitiesUI
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.dropdown.CompactDropdown
import io.jibble.desktopclient.ui.common.line.Divider
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Fixed width shared by header titles, target dropdowns, preview cells, the invite column and role
 * cells, so that all four parts of the table stay in the same columns as it scrolls sideways.
 */
internal val CELL_WIDTH = 160.dp
/**
 * Used both for the scrollable filter list and for its scrollbar, so the scrollbar's track matches
 * the list it scrolls.
 */
private val FILTERS_SCROLL_HEIGHT = 208.dp
private val PROCEED_BUTTON_WIDTH = 320.dp
private val PROCEED_BUTTON_HEIGHT = 48.dp

/**
 * Lays out the whole step top to bottom, adding the banner, sheet picker, filter block and
 * unmatched panel only when the view model supplies them, each with its own trailing or leading
 * spacer so hidden parts leave no gap.
 */
@Composable
fun MigrationImportMappingStepView(viewModel: MigrationViewModel) {
    // Without a loaded table nothing is drawn at all, not even the buttons, since the return
    // happens before the Column is emitted.
    val table = viewModel.spreadsheetTable ?: return
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        Text(
            text = viewModel.mappingHelpText,
            style = Font.jibbleTypography.h5,
            color = JibbleTheme.colors.grayBlack80,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(12.dp))
        viewModel.timesheetMode?.let {
            TimesheetModeBannerView(it)
            Spacer(Modifier.height(12.dp))
        }
        if (table.sheetPickerVisible) {
            SheetPickerView(viewModel, table.selectedSheetTitle, table.sheetNames)
            Spacer(Modifier.height(12.dp))
        }
        // The filtered row count text is shown only alongside the filters, so it disappears
        // together with them.
        if (viewModel.filtersVisible) {
            FiltersSectionView(viewModel)
            Spacer(Modifier.height(8.dp))
            Text(
                text = viewModel.filteredRowCountText,
                style = Font.jibbleTypography.body2,
                color = JibbleTheme.colors.grayBlack50,
            )
            Spacer(Modifier.height(8.dp))
        }
        // Weight 1 gives the table whatever height the other parts leave, keeping the buttons at
        // the bottom and giving the LazyColumn inside a bounded height to scroll within.
        MappingTableView(viewModel, table, Modifier.weight(1f))
        // Shown below the table, with a spacer only when there are unmatched entities.
        viewModel.unmatchedEntities?.let {
            Spacer(Modifier.height(12.dp))
            UnmatchedEntitiesPanelView(it)
        }
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Lets the user drop the current file, drawn in the danger colour.
            SecondaryButton(
                text = stringResource(R.strings.migration_import_different_file),
                onClick = { viewModel.importDifferentFile() },
                color = colorResource(R.colors.signal_danger_100),
            )
            Spacer(Modifier.width(16.dp))
            // Both the label and the enabled state come from the view model, so the same button
            // can stand for different next actions.
            PrimaryButton(
                text = viewModel.mappingProceedTitle,
                onClick = { viewModel.proceedFromMapping() },
                enabled = viewModel.importEnabled,
                modifier = Modifier
                    .width(PROCEED_BUTTON_WIDTH)
                    .height(PROCEED_BUTTON_HEIGHT)
                    .background(JibbleTheme.colors.orange, RoundedCornerShape(6.dp)),
            )
        }
    }
}

/**
 * Full-width tinted strip showing the banner text for the current timesheet mode.
 */
@Composable
private fun TimesheetModeBannerView(mode: TimesheetModeUI) {
    Text(
        text = mode.bannerText,
        style = Font.jibbleTypography.body2,
        color = JibbleTheme.colors.black,
        modifier = Modifier
            .fillMaxWidth()
            .background(JibbleTheme.colors.lightOrange, RoundedCornerShape(6.dp))
            .padding(12.dp),
    )
}

/**
 * Bordered panel listing each message on its own line in the danger colour; an empty message list
 * still draws the empty bordered box.
 */
@Composable
private fun UnmatchedEntitiesPanelView(unmatched: UnmatchedEntitiesUI) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, colorResource(R.colors.signal_danger_100), RoundedCornerShape(6.dp))
            .padding(12.dp),
    ) {
        for (msg in unmatched.messages) {
            Text(
                text = msg,
                style = Font.jibbleTypography.body2,
                color = colorResource(R.colors.signal_danger_100),
            )
        }
    }
}

/**
 * Labelled dropdown of sheet names; choosing one passes the chosen name to sheetSelected, and
 * expansion is a single flag in the view model.
 */
@Composable
private fun SheetPickerView(
    viewModel: MigrationViewModel,
    selectedTitle: String,
    sheetNames: List<String>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(R.strings.migration_sheet_label),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.grayBlack50,
        )
        Spacer(Modifier.width(8.dp))
        CompactDropdown(
            selectedTitle = selectedTitle,
            options = sheetNames,
            expanded = viewModel.sheetPickerExpanded,
            onExpand = { viewModel.showSheetPicker() },
            onDismiss = { viewModel.dismissSheetPicker() },
            onSelect = { viewModel.sheetSelected(it) },
        )
    }
}

/**
 * When filtersScrollbarVisible is set, the rows sit in a fixed-height box that scrolls, with a
 * scrollbar overlaid on the right; otherwise they take their natural height. The add-filter button
 * follows in both cases.
 */
@Composable
private fun FiltersSectionView(viewModel: MigrationViewModel) {
    Column {
        if (viewModel.filtersScrollbarVisible) {
            // Created inside the branch, so the scroll position is dropped when the scrollbar is
            // hidden and begins at the top when it is shown again.
            val scrollState = rememberScrollState()
            Box {
                Column(
                    modifier = Modifier
                        .height(FILTERS_SCROLL_HEIGHT)
                        .padding(end = 12.dp)
                        .verticalScroll(scrollState),
                ) {
                    FilterRowsView(viewModel)
                }
                VerticalScrollbar(
                    adapter = rememberScrollbarAdapter(scrollState),
                    modifier = Modifier.align(Alignment.CenterEnd).height(FILTERS_SCROLL_HEIGHT),
                )
            }
        } else {
            FilterRowsView(viewModel)
        }
        SecondaryButton(
            text = stringResource(R.strings.migration_add_filter),
            onClick = { viewModel.addFilter() },
            icon = painterResource(R.images.ic_plus),
        )
    }
}

/**
 * Emits rows straight into the caller's Column, with a small gap after each one, the last
 * included.
 */
@Composable
private fun FilterRowsView(viewModel: MigrationViewModel) {
    for (filter in viewModel.filters) {
        FilterRowView(viewModel, filter)
        Spacer(Modifier.height(4.dp))
    }
}

/**
 * One filter: a column dropdown, a values dropdown and a remove button, with every callback keyed
 * by filter.index rather than by list position.
 */
@Composable
private fun FilterRowView(viewModel: MigrationViewModel, filter: ImportFilterUI) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CompactDropdown(
            selectedTitle = filter.selectedColumnTitle,
            options = filter.columnOptions,
            expanded = viewModel.expandedFilterColumnIndex == filter.index,
            onExpand = { viewModel.showFilterColumnPicker(filter.index) },
            onDismiss = { viewModel.dismissFilterColumnPicker() },
            onSelect = { viewModel.filterColumnSelected(filter.index, it) },
        )
        Spacer(Modifier.width(8.dp))
        FilterValuesDropdownView(viewModel, filter)
        Spacer(Modifier.width(8.dp))
        IconButton(
            onClick = { viewModel.removeFilter(filter.index) },
        ) {
            // The close icon has no content description.
            Icon(painterResource(R.images.ic_close), null)
        }
    }
}

/**
 * The button and its menu share one Box, so the menu opens anchored to the button once
 * showFilterValuesPicker makes expandedFilterValuesIndex equal this filter's index.
 */
@Composable
private fun FilterValuesDropdownView(viewModel: MigrationViewModel, filter: ImportFilterUI) {
    Box {
        SecondaryButton(
            text = filter.valuesButtonTitle,
            onClick = { viewModel.showFilterValuesPicker(filter.index) },
            enabled = filter.valuesButtonEnabled,
            color = JibbleTheme.colors.grayBlack80,
            modifier = Modifier.widthIn(max = 400.dp),
        )
        // Width is fixed at 320dp and height is capped at 320dp, so a long list of values scrolls
        // inside the menu.
        DropdownMenu(
            expanded = viewModel.expandedFilterValuesIndex == filter.index,
            onDismissRequest = { viewModel.dismissFilterValuesPicker() },
            modifier = Modifier.width(320.dp).heightIn(max = 320.dp),
        ) {
            for (value in filter.values) {
                // Clicking the row and clicking the checkbox both call filterValueToggled with the
                // same arguments, and neither calls dismissFilterValuesPicker, so several values
                // can be toggled while the menu is open.
                DropdownMenuItem(
                    onClick = { viewModel.filterValueToggled(filter.index, value.value) },
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = value.selected,
                            onCheckedChange = { viewModel.filterValueToggled(filter.index, value.value) },
                            colors = CheckboxDefaults.colors(
                                checkedColor = JibbleTheme.colors.green,
                            ),
                        )
                        Text(
                            text = value.value,
                            style = Font.jibbleTypography.body2,
                            color = JibbleTheme.colors.lightBlack,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the table in one horizontally scrolled Column: a row of target titles, a row of target
 * dropdowns, a divider, then lazily built preview rows. An invite column is added at the end of
 * each row when inviteColumnVisible is set.
 */
@Composable
private fun MappingTableView(viewModel: MigrationViewModel, table: SpreadsheetTableUI, modifier: Modifier = Modifier) {
    val horizontalScrollState = rememberScrollState()
    Box(
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, JibbleTheme.colors.grayBlack10, RoundedCornerShape(8.dp)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .padding(bottom = 12.dp)
                .horizontalScroll(horizontalScrollState),
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // The header and dropdown rows have one cell per columnMappings entry while
                // preview rows have one per cell, so columns line up only when each preview row
                // holds as many cells as there are mappings, in the same order.
                for (ui in viewModel.columnMappings) {
                    Text(
                        text = ui.targetTitle,
                        modifier = Modifier.width(CELL_WIDTH).padding(4.dp),
                        style = Font.jibbleTypography.h6,
                        color = JibbleTheme.colors.grayBlack80,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
                if (table.inviteColumnVisible) {
                    Text(
                        text = stringResource(R.strings.migration_invite_member),
                        modifier = Modifier.width(CELL_WIDTH).padding(4.dp),
                        style = Font.jibbleTypography.h6,
                        color = JibbleTheme.colors.grayBlack80,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
            }
            // Dropdown expansion and selection are keyed by mapping.targetIndex, not by the loop
            // position.
            Row(verticalAlignment = Alignment.Top) {
                for (mapping in viewModel.columnMappings) {
                    Box(modifier = Modifier.width(CELL_WIDTH).padding(4.dp)) {
                        CompactDropdown(
                            selectedTitle = mapping.selectedTitle,
                            options = mapping.optionTitles,
                            expanded = viewModel.expandedColumnTargetIndex == mapping.targetIndex,
                            onExpand = { viewModel.showColumnTargetPicker(mapping.targetIndex) },
                            onDismiss = { viewModel.dismissColumnTargetPicker() },
                            onSelect = { viewModel.columnTargetSelected(mapping.targetIndex, it) },
                        )
                    }
                }
                if (table.inviteColumnVisible) {
                    Row(
                        modifier = Modifier.width(CELL_WIDTH).padding(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // This checkbox sets no role itself; it calls inviteAllToggled, and its
                        // checked and enabled states are read back from the table.
                        Checkbox(
                            checked = table.inviteAllChecked,
                            onCheckedChange = { viewModel.inviteAllToggled() },
                            enabled = table.inviteAllEnabled,
                            colors = CheckboxDefaults.colors(
                                checkedColor = JibbleTheme.colors.green,
                            ),
                        )
                        Text(
                            text = stringResource(R.strings.migration_invite_all),
                            style = Font.jibbleTypography.body2,
                            color = JibbleTheme.colors.lightBlack,
                        )
                    }
                }
            }
            Divider()
            LazyColumn {
                // rowPosition is the row's place in previewRows and is used only to find its role
                // entry; the role's own rowIndex is what the callbacks receive.
                itemsIndexed(table.previewRows) { rowPosition, row ->
                    Row(verticalAlignment = Alignment.Top) {
                        for (cell in row) {
                            Text(
                                text = cell,
                                modifier = Modifier.width(CELL_WIDTH).padding(4.dp),
                                style = Font.jibbleTypography.body2,
                                color = JibbleTheme.colors.lightBlack,
                                maxLines = 1,
                                softWrap = false,
                            )
                        }
                        if (table.inviteColumnVisible) {
                            RolePickerCellView(viewModel, table, rowPosition)
                        }
                    }
                }
            }
        }
        HorizontalScrollbar(
            adapter = rememberScrollbarAdapter(horizontalScrollState),
            modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(horizontal = 8.dp),
        )
    }
}

/**
 * Role cell for one preview row, looked up by position. For example, with five preview rows but
 * three entries in previewRoles, rows at positions 3 and 4 get null and draw an empty cell.
 */
@Composable
internal fun RolePickerCellView(viewModel: MigrationViewModel, table: SpreadsheetTableUI, rowPosition: Int) {
    val role = table.previewRoles.getOrNull(rowPosition)
    // The Box is drawn even when there is no role, so every row keeps the same width and the
    // columns stay aligned.
    Box(modifier = Modifier.width(CELL_WIDTH).padding(4.dp)) {
        if (role != null) {
            // A role that is not enabled shows its title as plain text, padded to sit roughly
            // where the dropdown text would be.
            if (role.enabled) {
                CompactDropdown(
                    selectedTitle = role.selectedTitle,
                    options = table.roleOptions,
                    expanded = viewModel.expandedRoleRowIndex == role.rowIndex,
                    onExpand = { viewModel.showRolePicker(role.rowIndex) },
                    onDismiss = { viewModel.dismissRolePicker() },
                    onSelect = { viewModel.roleSelected(role.rowIndex, it) },
                )
            } else {
                Text(
                    text = role.selectedTitle,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                    style = Font.jibbleTypography.body2,
                    color = JibbleTheme.colors.lightBlack,
                    maxLines = 1,
                )
            }
        }
    }
}
