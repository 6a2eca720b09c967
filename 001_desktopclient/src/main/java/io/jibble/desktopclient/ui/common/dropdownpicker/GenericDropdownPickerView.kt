/*
 * Draws a dropdown picker with no state of its own: a bordered button shows the caller's
 * selected-item view and a down arrow, and a popup menu lists the caller's items. A click on the
 * button calls showDropdownExpanded, and the caller must then pass pickerExpanded = true to open
 * the menu. Closing works the same way through dismissSelection. Items are untyped, so
 * dropdownItemView draws each one and selectItem receives it. The menu can also hold a search
 * field, a height-capped scrolling list with a scrollbar, and a clear-selection button that sends
 * null.
 */
package io.jibble.desktopclient.ui.common.dropdownpicker

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.line.Divider
import io.jibble.desktopclient.ui.common.textinputwithicon.TextInputWithIcon
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Only the measured list height is kept here. Expanded state, search text and selection all come
 * from parameters and go back out through the callbacks.
 */
@Composable
fun GenericDropdownPickerView(
    pickerExpanded: Boolean,
    clearSelectionEnabled: Boolean,
    clearSelectionVisible: Boolean = true,
    showDropdownExpanded: () -> Unit,
    dismissSelection: () -> Unit,
    searchTerm: String? = null,
    updateSearchTerm: ((String) -> Unit)? = null,
    clearSearchTerm: (() -> Unit)? = null,
    itemsList: List<Any>,
    selectItem: (Any?) -> Unit,
    searchInputHint: String? = null,
    errorBorderVisible: Boolean,
    errorText: String? = null,
    enabled: Boolean = true,
    buttonContentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    dropdownModifier: Modifier = Modifier.fillMaxWidth(0.85f),
    itemsMaxHeight: Dp? = null,
    selectedItemView: (@Composable () -> Unit)?,
    dropdownItemView: @Composable (Any) -> Unit
) {
    // This colour is used only for the button border. The error text below always uses the danger
    // colour, whatever errorBorderVisible is.
    val borderColor = if (errorBorderVisible) colorResource(R.colors.signal_danger_100) else JibbleTheme.colors.grayBlack20

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            // The disabled colours equal the enabled ones, so disabling does not dim the button.
            // Enabled and disabled differ only by the row background set inside.
            val buttonColors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = JibbleTheme.colors.grayBlack30,
                disabledBackgroundColor = Color.Transparent,
                disabledContentColor = JibbleTheme.colors.grayBlack30
            )

            TextButton(
                onClick = { showDropdownExpanded() },
                enabled = enabled,
                colors = buttonColors,
                contentPadding = buttonContentPadding
            ) {
                val backgroundColor = if (enabled) JibbleTheme.colors.surface else JibbleTheme.colors.grayBlack5

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, borderColor, RoundedCornerShape(8.dp))
                        .background(backgroundColor)
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With a null selectedItemView the row holds only the spacer and the arrow.
                    // The arrow still sits at the right edge.
                    selectedItemView?.invoke()
                    // The weighted spacer takes all free width, which keeps the arrow at the end
                    // whatever width the selected view has.
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        modifier = Modifier.size(24.dp),
                        painter = painterResource(R.images.ic_arrow_down),
                        contentDescription = "arrow_down"
                    )
                }
            }

            // The text shows whenever errorText is non-null, even if errorBorderVisible is false.
            errorText?.let { errorText ->
                Text(
                    errorText,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .align(Alignment.Start),
                    color = colorResource(R.colors.signal_danger_100),
                    style = Font.jibbleTypography.subtitle1
                )
            }
        }

        // Popup menu displayed when dropdown is expanded
        DropdownMenu(
            expanded = pickerExpanded,
            onDismissRequest = { dismissSelection() },
            modifier = dropdownModifier.align(Alignment.Center),
        ) {
            // Search text input field
            if (searchTerm != null && searchInputHint != null) {
                // The field appears only when both searchTerm and searchInputHint are non-null. If
                // updateSearchTerm is null, edits go nowhere and the field keeps showing
                // searchTerm.
                TextInputWithIcon(
                    value = searchTerm,
                    placeholder = searchInputHint,
                    icon = R.images.ic_search,
                    clearTextFieldOption = true,
                    onValueChange = { updateSearchTerm?.invoke(it) },
                    onClear = { clearSearchTerm?.invoke() }
                )
            }

            // With no cap, items go straight into the menu and get no scrollbar of their own.
            if (itemsMaxHeight == null) {
                DropdownItemsView(
                    itemsList = itemsList,
                    selectItem = selectItem,
                    dismissSelection = dismissSelection,
                    dropdownItemView = dropdownItemView
                )
            } else {
                // Height-capped scrollable list; the scrollbar is sized to the measured list height
                val itemsScrollState = rememberScrollState()
                val density = LocalDensity.current
                // The height starts at 0.dp, so the scrollbar has no height until the first size
                // callback sets this state and triggers recomposition.
                var itemsViewportHeight by remember { mutableStateOf(0.dp) }

                // The cap bounds the Box, so both the scrolling column and the scrollbar are
                // measured within itemsMaxHeight.
                Box(modifier = Modifier.heightIn(max = itemsMaxHeight)) {
                    Column(
                        modifier = Modifier
                            .verticalScroll(itemsScrollState)
                            .onSizeChanged {
                                // onSizeChanged sits inside verticalScroll, so it reports the
                                // column's laid-out height. The scrollbar asks for that height,
                                // but the Box cap still limits it. For example, with a 200.dp cap
                                // and a 500.dp list the bar gets 200.dp, and with a 120.dp list it
                                // gets 120.dp.
                                itemsViewportHeight = with(density) { it.height.toDp() }
                            }
                    ) {
                        DropdownItemsView(
                            itemsList = itemsList,
                            selectItem = selectItem,
                            dismissSelection = dismissSelection,
                            dropdownItemView = dropdownItemView
                        )
                    }

                    // TopEnd places the scrollbar over the right edge of the items rather than
                    // beside them.
                    VerticalScrollbar(
                        adapter = rememberScrollbarAdapter(itemsScrollState),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(LocalScrollbarStyle.current.thickness, itemsViewportHeight)
                    )
                }
            }

            // Visibility and enabled state are separate: a visible button can be disabled through
            // clearSelectionEnabled.
            if (clearSelectionVisible) {
                // Clear Selection button
                Divider(verticalPadding = 8.dp)
                // Clearing calls selectItem(null), which is why selectItem takes Any?. Unlike an
                // item click, this does not call dismissSelection.
                SecondaryButton(
                    text = stringResource(R.strings.last_time_entry_clear_selection),
                    onClick = { selectItem(null) },
                    modifier = Modifier.padding(start = 16.dp),
                    enabled = clearSelectionEnabled
                )
            }
        }
    }
}

/**
 * Both branches above share this list body, so capped and uncapped menus give items the same
 * padding and click handling.
 */
@Composable
private fun DropdownItemsView(
    itemsList: List<Any>,
    selectItem: (Any?) -> Unit,
    dismissSelection: () -> Unit,
    dropdownItemView: @Composable (Any) -> Unit
) {
    // Each click passes the item to selectItem first and then calls dismissSelection, so the
    // caller gets the choice before it is asked to close the menu.
    itemsList.forEach { item ->
        DropdownMenuItem(
            onClick = { selectItem(item); dismissSelection() },
            modifier = Modifier.padding(vertical = 4.dp)
        ) { dropdownItemView(item) }
    }
}
