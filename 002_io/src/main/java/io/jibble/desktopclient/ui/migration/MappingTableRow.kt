/*
 * Renders one row of the spreadsheet preview as a strip of fixed-width cells, taken from items at
 * the given index. In the role column it shows a role picker instead of the cell text, and it adds
 * an invite checkbox when the table has an invite column. The same row index selects the cells,
 * the role picker's row and the invite entry, and changes go back to the view model.
 */
package io.jibble.desktopclient.ui.migration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.domain.ui.SpreadsheetTableUI
import io.jibble.desktopclient.ui.common.line.Divider
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

/**
 * One preview row of the mapping table: the spreadsheet cells (with a role picker in the
 * role column), an optional invite checkbox, followed by a divider.
 */
@Composable
internal fun MappingTableRow(
    items: List<List<String>>,
    table: SpreadsheetTableUI,
    viewModel: MigrationViewModel,
    index: Int,
) {
    // The index must be within items, because a direct list access throws on an out-of-range
    // index.
    val row = items[index]
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        row.forEachIndexed { colIndex, cell ->
            if (colIndex == table.roleColumnIndex) {
                // The picker gets the row index, not the column index, and the raw cell text of
                // this column is never shown.
                RolePickerCellView(viewModel, table, index)
            } else {
                Text(
                    text = cell,
                    modifier = Modifier
                        .width(width = CELL_WIDTH)
                        .padding(all = 4.dp),
                    color = Colors.LIGHT_BLACK,
                    maxLines = 1,
                    style = Font.JibbleTypography.body2,
                )
            }
        }
        if (table.inviteColumnVisible) {
            // getOrNull means a row without an invite entry gets an unchecked, disabled checkbox
            // instead of throwing.
            val invite = table.previewInvites.getOrNull(index)
            Box(
                modifier = Modifier
                    .width(width = CELL_WIDTH)
                    .padding(all = 4.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The toggle reports the invite's own rowIndex, which may differ from this
                // composable's index, and it does nothing when the entry is missing.
                Checkbox(
                    checked = invite?.checked ?: false,
                    onCheckedChange = { invite?.let { viewModel.inviteRowToggled(it.rowIndex) } },
                    enabled = invite?.enabled ?: false,
                    colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN),
                )
            }
        }
    }
    // The divider sits after the Row, not inside it, so it is drawn below the whole row.
    Divider()
}
