/*
 * Renders a kiosk member picker whose screen is driven by the state of
 * KioskMemberSelectionViewModel: tabs, a search field, a body that switches between loading,
 * error, empty and list states, and a footer with select-all, cancel and done. User actions go
 * straight to view-model callbacks, and the view reads the updated state back on recomposition.
 * When the view model exposes a group-people holder and marks it visible, the whole picker is
 * replaced by a KioskGroupPeopleView whose view model is resolved from the current Koin scope. The
 * member list loads further pages itself by watching the scroll position.
 */
package io.jibble.desktopclient.ui.kioskmemberselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.colorResource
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
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.parametersOf

@Composable
fun KioskMemberSelectionContentView(
    viewModel: KioskMemberSelectionViewModel,
    modifier: Modifier = Modifier.size(width = 400.dp, height = 480.dp),
) {
    // The constant key makes loadData run once when this composable enters composition, not on
    // each recomposition. The effect sits before the early return below, so it stays in
    // composition while the group-people view is shown, and returning from that view does not
    // reload.
    LaunchedEffect("onCreate") { viewModel.loadData() }

    // Read into a local so the null check and the use below see one value.
    val peopleHolder = viewModel.groupPeopleHolder
    if (viewModel.groupPeopleVisible && peopleHolder != null) {
        val scope = currentKoinScope()
        // Keyed on scope and holder, so a new child view model is fetched only when a different
        // holder is opened. Otherwise recomposition reuses the same instance and keeps its state.
        val childViewModel = remember(scope, peopleHolder) {
            // parametersOf hands the holder to the Koin definition for KioskGroupPeopleViewModel,
            // which must accept it as a parameter.
            scope.get<KioskGroupPeopleViewModel> { parametersOf(peopleHolder) }
        }
        KioskGroupPeopleView(viewModel = childViewModel, modifier = modifier)
        // Returns early so the picker is not drawn alongside the child view. The caller's modifier
        // is passed on, so the child takes the same size and shape.
        return
    }

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(JibbleTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TabsView(viewModel = viewModel)
        // The icon doubles as the clear control. Clicking it calls onClearSearch, and the clear
        // affordance shows only while the search term is non-empty.
        TextInputWithIcon(
            value = viewModel.searchTerm,
            placeholder = viewModel.searchHint,
            icon = R.images.ic_search,
            isClearButtonShown = viewModel.searchTerm.isNotEmpty(),
            onTextUpdate = { viewModel.onSearchTermChanged(it) },
            onIconClicked = { viewModel.onClearSearch() },
        )
        // weight(1f) gives the body whatever height the tabs, search field, divider and footer
        // leave. This keeps the footer pinned to the bottom of the 480dp default.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Order sets priority: a loading spinner hides any message, a message hides the empty
            // state, and the list appears only when none of the three apply.
            when {
                viewModel.activityIndicatorVisible -> LoadingContentView()
                viewModel.message != null -> ErrorContentView(viewModel = viewModel)
                viewModel.emptyStateVisible -> EmptyContentView()
                else -> MemberListContentView(viewModel = viewModel)
            }
        }
        // Separates the scrolling body from the fixed footer.
        Divider(color = JibbleTheme.colors.grayBlack10, thickness = 1.dp)
        FooterView(viewModel = viewModel)
    }
}

@Composable
private fun TabsView(viewModel: KioskMemberSelectionViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Equal weights split the row into three tabs. Each tab's highlight is derived from
        // viewModel.selectedTab, so only the matching tab is marked selected.
        TabItemView(
            modifier = Modifier.weight(1f),
            title = stringResource(R.strings.kiosk_member_tab_selected),
            selected = viewModel.selectedTab == KioskMemberTab.SELECTED,
            onTap = { viewModel.onTabSelected(KioskMemberTab.SELECTED) },
        )
        TabItemView(
            modifier = Modifier.weight(1f),
            title = stringResource(R.strings.kiosk_member_tab_groups),
            selected = viewModel.selectedTab == KioskMemberTab.GROUPS,
            onTap = { viewModel.onTabSelected(KioskMemberTab.GROUPS) },
        )
        TabItemView(
            modifier = Modifier.weight(1f),
            title = stringResource(R.strings.kiosk_member_tab_ungrouped),
            selected = viewModel.selectedTab == KioskMemberTab.UNGROUPED,
            onTap = { viewModel.onTabSelected(KioskMemberTab.UNGROUPED) },
        )
    }
}

@Composable
private fun LoadingContentView() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = JibbleTheme.colors.orange)
    }
}

@Composable
private fun ErrorContentView(viewModel: KioskMemberSelectionViewModel) {
    Box(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The empty-string fallback only matters if message becomes null between the parent's
        // check and this read.
        Text(
            text = viewModel.message ?: "",
            color = colorResource(R.colors.red),
            style = Font.jibbleTypography.body1,
        )
    }
}

@Composable
private fun EmptyContentView() {
    Box(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.strings.kiosk_member_no_people),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.body2,
        )
    }
}

@Composable
private fun MemberListContentView(viewModel: KioskMemberSelectionViewModel) {
    val listState = rememberLazyListState()

    // Load the next page when the last visible item reaches the end of the list.
    val selectedTab = viewModel.selectedTab
    // Keyed on selectedTab so the collector restarts after a tab switch and evaluates the new
    // list, instead of comparing against the previous tab's last pair.
    LaunchedEffect(listState, selectedTab) {
        snapshotFlow {
            // With no visible items the index falls back to 0. The total > 0 check below keeps
            // that case from requesting a page on an empty list.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last to listState.layoutInfo.totalItemsCount
        }
            .distinctUntilChanged()
            .collect { (lastIndex, total) ->
                if (viewModel.nextPageAllowed &&
                    !viewModel.isEof &&
                    !viewModel.isPageLoading &&
                    (lastIndex + 1) >= total &&
                    total > 0
                ) {
                    // Fires only when paging is allowed, the end has not been reached and no page
                    // is loading. Because of distinctUntilChanged, each (index, total) pair is
                    // checked once. Example: with 20 rows, seeing index 19 emits (19, 20), and 19
                    // + 1 >= 20 triggers onNextPage. Once the paging indicator is appended, total
                    // becomes 21, so that row must scroll into view too.
                    viewModel.onNextPage()
                }
            }
    }

    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
        // Groups show on every tab except UNGROUPED, and people on every tab except GROUPS. On
        // SELECTED, both appear, with groups listed first.
        if (viewModel.selectedTab != KioskMemberTab.UNGROUPED) {
            // The "group-" and "person-" prefixes keep a group and a person with the same id from
            // sharing a key. A group without an id falls back to its hashCode.
            items(viewModel.groups, key = { "group-${it.id ?: it.hashCode()}" }) { group ->
                GroupCheckRowView(
                    group = group,
                    onToggle = { viewModel.onToggleGroup(group) },
                    onOpen = { viewModel.onOpenGroup(group) },
                )
            }
        }
        if (viewModel.selectedTab != KioskMemberTab.GROUPS) {
            // Person ids must be unique within the list, because LazyColumn rejects duplicate
            // keys.
            items(viewModel.people, key = { "person-${it.id}" }) { person ->
                PersonCheckRowView(person = person, onClick = { viewModel.onTogglePerson(person) })
            }
        }
        // The indicator row counts toward totalItemsCount, which the paging check above reads.
        if (viewModel.pagingIndicatorVisible) {
            item { PagingIndicator() }
        }
    }
}

@Composable
private fun PersonCheckRowView(person: KioskPersonUI, onClick: () -> Unit) {
    // Both the row and the checkbox call onClick, so tapping anywhere on the row toggles the
    // person.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            checked = person.checked,
            onCheckedChange = { onClick() },
            colors = CheckboxDefaults.colors(checkedColor = JibbleTheme.colors.green),
        )
        Spacer(modifier = Modifier.width(8.dp))
        AvatarView(imageUrl = person.imageUrl, initials = person.initials, size = 32.dp)
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = person.name,
            modifier = Modifier.weight(1f),
            color = JibbleTheme.colors.grayBlack90,
            style = Font.jibbleTypography.body2,
        )
    }
}

@Composable
private fun GroupCheckRowView(group: KioskGroupUI, onToggle: () -> Unit, onOpen: () -> Unit) {
    // Tapping the row opens the group, while only the checkbox changes its selection.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TriStateCheckbox(
            state = when {
                group.checked -> ToggleableState.On
                group.partiallyChecked -> ToggleableState.Indeterminate
                else -> ToggleableState.Off
            },
            onClick = onToggle,
            colors = CheckboxDefaults.colors(checkedColor = JibbleTheme.colors.green),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = group.name,
                color = JibbleTheme.colors.grayBlack90,
                style = Font.jibbleTypography.body2,
            )
            Text(
                text = group.membersLabel,
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.subtitle1,
            )
        }
        Icon(
            painter = painterResource(R.images.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = JibbleTheme.colors.grayBlack50,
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
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Zero content padding lines the select-all label up with the row's 16dp start padding.
        TextButton(onClick = { viewModel.onSelectAll() }, contentPadding = PaddingValues(0.dp)) {
            SelectAllLabel()
        }
        // The weighted spacer pushes Cancel and Done to the end of the row.
        Spacer(modifier = Modifier.weight(1f))
        TextButton(onClick = { viewModel.onCancel() }) {
            CancelLabel()
        }
        Spacer(modifier = Modifier.width(8.dp))
        // All three elevations are zero so the button stays flat, even when pressed or disabled.
        Button(
            onClick = { viewModel.onDone() },
            modifier = Modifier.height(32.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = JibbleTheme.colors.orange),
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp,
            ),
        ) {
            DoneLabel()
        }
    }
}

/**
 * The paging spinner row appended while the next page of people loads.
 */
@Composable
private fun LazyItemScope.PagingIndicator() {
    // Passes the item scope on to a shared lambda, which draws the spinner row.
    ComposableSingletonsKioskMemberSelectionContentViewKt.`lambda$1398566429`(this)
}

/**
 * Each footer label renders through a shared lambda held in
 * ComposableSingletonsKioskMemberSelectionContentViewKt. The RowScope receiver is passed along so
 * the content lays out inside the button's row.
 */
@Composable
private fun RowScope.SelectAllLabel() {
    ComposableSingletonsKioskMemberSelectionContentViewKt.`lambda$-2073571249`(this)
}

@Composable
private fun RowScope.CancelLabel() {
    ComposableSingletonsKioskMemberSelectionContentViewKt.`lambda$1853902854`(this)
}

@Composable
private fun RowScope.DoneLabel() {
    ComposableSingletonsKioskMemberSelectionContentViewKt.`lambda$-9417534`(this)
}
