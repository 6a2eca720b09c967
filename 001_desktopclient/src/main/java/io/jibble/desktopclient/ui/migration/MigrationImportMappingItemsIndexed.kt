/*
 * Draws one row of the import-mapping preview inside a lazy list. The row comes from items by
 * position and its cells are laid out in column order. The role column shows a role picker tied to
 * the view model, and every other cell shows fixed-width text. When the table's invite column is
 * visible, a checkbox built from the matching preview invite is added after the cells, and ticking
 * it reports back to the view model. A divider closes each row.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.domain.ui.SpreadsheetTableUI
import io.jibble.desktopclient.ui.common.line.Divider
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Each instance is built with the full row data, the table state and the view model, then invoked
 * once per list index.
 */
private class MigrationImportMappingItemsIndexed(
    private val items: List<List<String>>,
    private val table: SpreadsheetTableUI,
    private val viewModel: MigrationViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Unlike previewInvites below, items is indexed directly, so the index must be within
        // items.
        val row = items[index]
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Cells are matched to columns by position, so with roleColumnIndex 2 the third cell
            // becomes the picker and its text is not shown.
            row.forEachIndexed { colIndex, value ->
                // The role column shows a picker instead of the raw cell text
                if (colIndex == table.roleColumnIndex) {
                    RolePickerCellView(
                        viewModel = viewModel,
                        table = table,
                        rowPosition = index
                    )
                } else {
                    Text(
                        text = value,
                        color = JibbleTheme.colors.lightBlack,
                        style = Font.jibbleTypography.body2,
                        modifier = Modifier
                            .width(CELL_WIDTH)
                            .padding(4.dp),
                        maxLines = 1
                    )
                }
            }
            // The invite checkbox is added after all data cells, so it always forms the last
            // column.
            if (table.inviteColumnVisible) {
                // getOrNull covers rows with no invite: with 3 invites and index 5, invite is
                // null, so the box is disabled and unchecked.
                val invite = table.previewInvites.getOrNull(index)
                val enabled = invite?.enabled ?: false
                val checked = invite?.checked ?: false
                Box(
                    modifier = Modifier.width(CELL_WIDTH).padding(4.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Checkbox(
                        checked = checked,
                        onCheckedChange = remember(invite, viewModel) {
                            {
                                // A null invite has nothing to toggle, so the click is ignored.
                                if (invite != null) {
                                    // The invite's own rowIndex is reported, not the list index,
                                    // so the two may differ.
                                    viewModel.inviteRowToggled(invite.rowIndex)
                                }
                            }
                        },
                        enabled = enabled,
                        colors = CheckboxDefaults.colors(
                            checkedColor = JibbleTheme.colors.green
                        )
                    )
                }
            }
        }
        // The divider sits outside the Row, so it runs under the whole row rather than beside the
        // cells.
        Divider()
    }
}
