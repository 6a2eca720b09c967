/*
 * Draws one settings entry inside a column: a title line with an optional tooltip and subscription
 * badge, then a dropdown picker, with 8dp spacers above and below. The caller holds all state:
 * expansion, search term, error and badge popup visibility come in as values, and each user action
 * goes back out through a callback. The UI therefore changes only when the caller passes the
 * updated values back in. The second overload renames the arguments and forwards each one
 * unchanged to the first; clearSelectionVisible keeps its default of true there.
 */
package io.jibble.desktopclient.ui.common.settingsdropdownitem

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.ui.common.dropdownpicker.GenericDropdownPickerView
import io.jibble.desktopclient.ui.common.subscriptionchip.SubscriptionBadgeView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * The ColumnScope receiver means this can only be called inside a Column, and its spacers, title
 * row and picker become siblings in that column. The enabled flag changes the title colour and is
 * passed to the picker, but the badge does not receive it.
 */
@Composable
fun ColumnScope.SettingsDropdownItemView(
    title: String,
    tooltipDescription: String? = null,
    subscriptionBadge: SubscriptionBadgeUI? = null,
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
    badgePopupVisible: Boolean = false,
    onBadgeHoverChanged: (Boolean) -> Unit = {},
    onOpenUrl: (String) -> Unit = {},
    selectedItemView: @Composable () -> Unit,
    dropdownItemView: @Composable (Any) -> Unit,
) {
    // The top spacer pairs with the bottom one, so two of these entries stacked together end up
    // 16dp apart.
    Spacer(modifier = Modifier.height(8.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // With weight(1f), the title and tooltip take all the width the badge leaves free, which
        // pushes the badge to the right edge.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            // When the entry is disabled, the title stays visible but is drawn in the grey colour
            // instead of black.
            Text(
                text = title,
                color = if (enabled) JibbleTheme.colors.black else JibbleTheme.colors.grayBlack40,
                style = Font.jibbleTypography.body1,
            )
            // The tooltip is left out only when the description is null; an empty string still
            // produces one.
            if (tooltipDescription != null) {
                SettingsItemTooltipView(tooltipDescription)
            }
        }

        // The badge and both of its spacers appear only when a badge is given. The spacers keep
        // 8dp between the badge and the title, and between the badge and the row's end.
        subscriptionBadge?.let {
            Spacer(modifier = Modifier.width(8.dp))
            // The popup's visibility is set by the caller; hover changes and URL requests go back
            // out through the callbacks.
            SubscriptionBadgeView(
                it,
                badgePopupVisible,
                onBadgeHoverChanged,
                onOpenUrl,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
    }

    // The items are typed as Any, so dropdownItemView and selectItem get untyped entries that the
    // caller must cast. The selectItem callback's type also allows null.
    GenericDropdownPickerView(
        pickerExpanded = pickerExpanded,
        clearSelectionEnabled = clearSelectionEnabled,
        clearSelectionVisible = clearSelectionVisible,
        showDropdownExpanded = showDropdownExpanded,
        dismissSelection = dismissSelection,
        searchTerm = searchTerm,
        updateSearchTerm = updateSearchTerm,
        clearSearchTerm = clearSearchTerm,
        itemsList = itemsList,
        selectItem = selectItem,
        searchInputHint = searchInputHint,
        errorBorderVisible = errorBorderVisible,
        errorText = errorText,
        enabled = enabled,
        selectedItemView = selectedItemView,
        dropdownItemView = dropdownItemView,
    )

    // This bottom spacer mirrors the top one.
    Spacer(modifier = Modifier.height(8.dp))
}

/**
 * The same item under the argument names the settings screens use: [description] is the tooltip,
 * [expanded]/[onDropdownClick]/[onDismiss] drive the picker and [itemContent] draws each entry.
 */
@Composable
fun ColumnScope.SettingsDropdownItemView(
    title: String,
    description: String? = null,
    subscriptionBadge: SubscriptionBadgeUI? = null,
    expanded: Boolean,
    clearEnabled: Boolean,
    onDropdownClick: () -> Unit,
    onDismiss: () -> Unit,
    searchTerm: String? = null,
    onSearchChanged: ((String) -> Unit)? = null,
    onClearSearch: (() -> Unit)? = null,
    items: List<Any>,
    onItemSelected: (Any?) -> Unit,
    searchPlaceholder: String? = null,
    errorVisible: Boolean,
    errorText: String? = null,
    enabled: Boolean = true,
    popupVisible: Boolean = false,
    onBadgeHoverChanged: (Boolean) -> Unit = {},
    onOpenUrl: (String) -> Unit = {},
    selectedContent: @Composable () -> Unit,
    itemContent: @Composable (Any) -> Unit,
) = SettingsDropdownItemView(
    title = title,
    tooltipDescription = description,
    subscriptionBadge = subscriptionBadge,
    pickerExpanded = expanded,
    clearSelectionEnabled = clearEnabled,
    showDropdownExpanded = onDropdownClick,
    dismissSelection = onDismiss,
    searchTerm = searchTerm,
    updateSearchTerm = onSearchChanged,
    clearSearchTerm = onClearSearch,
    itemsList = items,
    selectItem = onItemSelected,
    searchInputHint = searchPlaceholder,
    errorBorderVisible = errorVisible,
    errorText = errorText,
    enabled = enabled,
    badgePopupVisible = popupVisible,
    onBadgeHoverChanged = onBadgeHoverChanged,
    onOpenUrl = onOpenUrl,
    selectedItemView = selectedContent,
    dropdownItemView = itemContent,
)
