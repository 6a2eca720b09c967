/*
 * Renders the kiosk member-selection panel from the state held by KioskMemberSelectionViewModel,
 * and passes every user action back to it as a method call: tab changes, search edits, row taps
 * and footer buttons. On first composition it asks the view model to load data. When the view
 * model reports the group-people drilldown as visible with a holder, a KioskGroupPeopleViewModel
 * is fetched from Koin with that holder, and the drilldown view fills the whole panel. Otherwise a
 * column stacks tabs, search, a body chosen from the loading, error, empty or list state, and a
 * footer. The list reports its scroll position to MemberListLoadMoreCollector, and row taps go
 * through GroupToggleAction, GroupOpenAction and PersonToggleAction built per row.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp

import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskGroupUI
import io.jibble.desktopclient.domain.ui.KioskMemberTab
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.ui.common.avatar.AvatarView
import io.jibble.desktopclient.ui.common.kioskform.TabItemView
import io.jibble.desktopclient.ui.common.textinputwithicon.TextInputWithIcon
import io.jibble.desktopclient.ui.kioskgrouppeople.KioskGroupPeopleView
import io.jibble.desktopclient.ui.kioskgrouppeople.KioskGroupPeopleViewModel
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font

import kotlinx.coroutines.flow.distinctUntilChanged

import org.koin.compose.currentKoinScope
import org.koin.core.parameter.parametersOf

/**
 * Member selection panel.
 *
 *  - Tabs (Selected / Groups / Ungrouped).
 *  - Search input.
 *  - Lazy list of groups and people filtered by the active tab, with paging on scroll.
 *  - Group rows with a `TriStateCheckbox` (checked / partially checked / none),
 *    a toggle and a row click that opens [KioskGroupPeopleView].
 *  - Person rows with a `Checkbox`.
 *  - Footer: "Select all", "Cancel" and "Done".
 *  - Empty / loading / error states.
 *
 * While the group-people drilldown is visible, it replaces the whole panel.
 */
@Composable
fun KioskMemberSelectionContentView(
    viewModel: KioskMemberSelectionViewModel,
    modifier: Modifier = Modifier.size(width = 400.dp, height = 480.dp)
) {
    // The constant key runs this once each time the panel enters composition, not on
    // recomposition. The call comes before the drilldown's early return, so it stays in
    // composition while the drilldown shows, and closing the drilldown does not reload the data.
    LaunchedEffect(key1 = "onCreate") { viewModel.loadData() }

    // Copied into a local so the null check below smart-casts it, and the remember block uses the
    // same non-null holder.
    val holder = viewModel.groupPeopleHolder
    // Both must hold: a visible flag with a null holder falls through to the normal panel.
    if (viewModel.groupPeopleVisible && holder != null) {
        val koinScope = currentKoinScope()
        // Keyed on scope and holder, so recomposition reuses the same instance and a different
        // holder builds a new one. Once the drilldown is hidden this remembered value leaves
        // composition and is dropped.
        val groupPeopleViewModel = remember(koinScope, holder) {
            koinScope.get<KioskGroupPeopleViewModel> { parametersOf(holder) }
        }
        KioskGroupPeopleView(
            viewModel = groupPeopleViewModel,
            modifier = modifier
        )
        // Returning here skips the whole column, so the list and its scroll state leave
        // composition. The list starts at the top again after the drilldown closes.
        return
    }

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TabsView(viewModel)
        TextInputWithIcon(
            value = viewModel.searchTerm,
            placeholder = stringResource(R.strings.kiosk_member_search_hint),
            icon = R.images.ic_search,
            clearTextFieldOption = viewModel.searchTerm.isNotEmpty(),
            onValueChange = { viewModel.onSearchTermChanged(it) },
            onClear = { viewModel.onClearSearch() }
        )
        // The 1f weight gives the body all the height left after tabs, search, divider and footer,
        // which keeps the footer at the bottom of the fixed 400 by 480 dp panel.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The branch order sets priority: loading wins over error, and error wins over empty.
            // A message set while the indicator is visible shows only the spinner.
            when {
                viewModel.activityIndicatorVisible -> LoadingContentView()
                viewModel.message != null -> ErrorContentView(viewModel)
                viewModel.emptyStateVisible -> EmptyContentView()
                else -> MemberListContentView(viewModel)
            }
        }
        Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)
        FooterView(viewModel)
    }
}

@Composable
private fun TabsView(viewModel: KioskMemberSelectionViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each of the three tabs has weight 1f, so they split the row into equal thirds.
        TabItemView(
            modifier = Modifier.weight(1f),
            label = stringResource(R.strings.kiosk_member_tab_selected),
            selected = viewModel.selectedTab == KioskMemberTab.SELECTED,
            onClick = { viewModel.onTabSelected(KioskMemberTab.SELECTED) }
        )
        TabItemView(
            modifier = Modifier.weight(1f),
            label = stringResource(R.strings.kiosk_member_tab_groups),
            selected = viewModel.selectedTab == KioskMemberTab.GROUPS,
            onClick = { viewModel.onTabSelected(KioskMemberTab.GROUPS) }
        )
        TabItemView(
            modifier = Modifier.weight(1f),
            label = stringResource(R.strings.kiosk_member_tab_ungrouped),
            selected = viewModel.selectedTab == KioskMemberTab.UNGROUPED,
            onClick = { viewModel.onTabSelected(KioskMemberTab.UNGROUPED) }
        )
    }
}

@Composable
private fun LoadingContentView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = Colors.ORANGE)
    }
}

@Composable
private fun ErrorContentView(viewModel: KioskMemberSelectionViewModel) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The message is read again here, apart from the caller's null check, so the fallback
        // keeps the Text call non-null.
        Text(
            text = viewModel.message ?: "",
            color = Colors.RED,
            style = Font.JibbleTypography.body1
        )
    }
}

@Composable
private fun EmptyContentView() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.strings.kiosk_member_no_people),
            color = Colors.GRAY_BLACK_50,
            style = Font.JibbleTypography.body2
        )
    }
}

@Composable
private fun MemberListContentView(viewModel: KioskMemberSelectionViewModel) {
    // The list state lives only while this list is composed. Switching to the loading, error or
    // empty body drops it and resets the scroll position.
    val listState = rememberLazyListState()
    val selectedTab = viewModel.selectedTab

    // Reports the last visible index and the total count so the view model can page.
    LaunchedEffect(listState, selectedTab) {
        // The snapshotFlow re-runs whenever the layout info changes. distinctUntilChanged passes
        // on only a changed pair of last visible index and total count, so the collector sees each
        // position once. For 20 items with rows 12 to 17 visible it emits (17, 20). An empty list
        // emits (0, 0).
        snapshotFlow {
            val index = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            index to listState.layoutInfo.totalItemsCount
        }
            .distinctUntilChanged()
            .collect(MemberListLoadMoreCollector(viewModel))
    }

    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        // SELECTED shows both groups and people, GROUPS shows only groups, and UNGROUPED shows
        // only people. The total count reported above counts every section shown plus the paging
        // row.
        if (viewModel.selectedTab != KioskMemberTab.UNGROUPED) {
            // The "group-" and "person-" prefixes keep keys unique across both sections of the
            // same LazyColumn. A group without an id is keyed by its hashCode instead.
            items(
                items = viewModel.groups,
                key = { "group-${it.id ?: it.hashCode()}" }
            ) { group ->
                GroupCheckRowView(
                    group = group,
                    onToggle = GroupToggleAction(group, viewModel),
                    onOpen = GroupOpenAction(group, viewModel)
                )
            }
        }
        if (viewModel.selectedTab != KioskMemberTab.GROUPS) {
            items(
                items = viewModel.people,
                key = { "person-${it.id}" }
            ) { person ->
                PersonCheckRowView(
                    person = person,
                    onClick = PersonToggleAction(viewModel, person)
                )
            }
        }
        // The indicator is appended as the last item, so it adds one to the total count that the
        // paging collector receives.
        if (viewModel.pagingIndicatorVisible) {
            item {
                ActivityIndicatorView()
            }
        }
    }
}

@Composable
internal fun PersonCheckRowView(
    person: KioskPersonUI,
    onClick: () -> Unit
) {
    // The row click and the checkbox both call onClick, and the checkbox's new value is ignored.
    // The toggle outcome comes from the action and from person.checked on the next recomposition.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onCheckedChange is set, so the checkbox handles its own taps and calls the same action
        // as the row.
        Checkbox(
            checked = person.checked,
            onCheckedChange = { onClick() },
            colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN)
        )
        Spacer(modifier = Modifier.width(8.dp))
        AvatarView(
            imageUrl = person.imageUrl,
            initials = person.initials,
            size = 32.dp
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = person.name,
            modifier = Modifier.weight(1f),
            color = Colors.GRAY_BLACK_90,
            style = Font.JibbleTypography.body2
        )
    }
}

@Composable
internal fun GroupCheckRowView(
    group: KioskGroupUI,
    onToggle: () -> Unit,
    onOpen: () -> Unit
) {
    // The row click opens the group, while the tri-state box handles its own taps and toggles.
    // Tapping the box therefore changes the selection without opening the drilldown.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // checked is tested first, so a group flagged both checked and partially checked shows as
        // On. It shows Indeterminate only when partiallyChecked is true and checked is false.
        val state = when {
            group.checked -> ToggleableState.On
            group.partiallyChecked -> ToggleableState.Indeterminate
            else -> ToggleableState.Off
        }
        TriStateCheckbox(
            state = state,
            onClick = onToggle,
            colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = group.name,
                color = Colors.GRAY_BLACK_90,
                style = Font.JibbleTypography.body2
            )
            Text(
                text = group.membersLabel,
                color = Colors.GRAY_BLACK_50,
                style = Font.JibbleTypography.subtitle1
            )
        }
        // The arrow is decorative, so contentDescription is null; opening the group is done by the
        // row's own click.
        Icon(
            painter = painterResource(R.images.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Colors.GRAY_BLACK_50
        )
    }
}

@Composable
private fun FooterView(viewModel: KioskMemberSelectionViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Zero content padding lines the label up with the row's 16 dp start padding instead of
        // the button's default inset.
        TextButton(
            onClick = { viewModel.onSelectAll() },
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = stringResource(R.strings.kiosk_member_select_all),
                color = Colors.DODGER,
                style = Font.JibbleTypography.caption
            )
        }
        // This weighted spacer takes the free width, pushing Cancel and Done to the right edge
        // while Select all stays on the left.
        Spacer(modifier = Modifier.weight(1f))
        // The footer is only rendered while the group-people drilldown is hidden;
        // the drilldown case returns early in KioskMemberSelectionContentView.
        TextButton(onClick = { viewModel.onCancel() }) {
            Text(
                text = stringResource(R.strings.kiosk_member_cancel),
                color = Colors.GRAY_BLACK_90,
                style = Font.JibbleTypography.caption
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // The fixed 32 dp height and zero elevation in the default, pressed and disabled states
        // keep Done flat and level with the text buttons beside it.
        Button(
            onClick = { viewModel.onDone() },
            modifier = Modifier.height(32.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Colors.ORANGE
            ),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            )
        ) {
            Text(
                text = stringResource(R.strings.kiosk_member_done),
                style = Font.JibbleTypography.caption
            )
        }
    }
}
