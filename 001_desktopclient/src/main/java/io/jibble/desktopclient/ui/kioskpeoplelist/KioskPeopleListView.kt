/*
 * Renders a kiosk screen that lists people, with filter tabs, a search field and a paged scrolling
 * list, and takes all of its state from KioskPeopleListViewModel. KioskPeopleListView asks the
 * view model to load once, then moves keyboard focus into the list container whenever the overlay
 * is hidden and the window has focus. Enter and arrow keys are sent to the view model both from
 * the search field and from the list container. The main area shows one of four states, checked in
 * order: spinner, empty-members prompt, no-results text, or the list. PeopleListContentView
 * reports the scroll position so the view model can page, and scrolls to any index the view model
 * requests. Each row shows an avatar with a status dot, optional chips and a time.
 */
package io.jibble.desktopclient.ui.kioskpeoplelist

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RectangleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskPeopleFilter
import io.jibble.desktopclient.domain.ui.KioskPersonItemUI
import io.jibble.desktopclient.domain.ui.KioskPersonStatus
import io.jibble.desktopclient.ui.common.activitychip.activityChip
import io.jibble.desktopclient.ui.common.avatar.AvatarView
import io.jibble.desktopclient.ui.common.projectchip.projectChip
import io.jibble.desktopclient.ui.common.textinputwithicon.TextInputWithIcon
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.toColor

import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun KioskPeopleListView(
    overlayVisible: Boolean,
    viewModel: KioskPeopleListViewModel
) {
    // Handles Enter and arrow keys for list navigation; returns true when the event is consumed.
    fun navigationKeyHandled(keyEvent: KeyEvent): Boolean {
        // Enter is consumed for every event type, including types that are neither down nor up, so
        // it never reaches other handlers. Press and release are sent to the view model separately
        // so it can act on each one.
        return when {
            keyEvent.key == Key.Enter || keyEvent.key == Key.NumPadEnter -> {
                when (keyEvent.type) {
                    KeyEventType.KeyDown -> {
                        viewModel.onEnterKeyDown()
                        true
                    }
                    KeyEventType.KeyUp -> {
                        viewModel.onEnterKeyUp()
                        true
                    }
                    else -> true
                }
            }
            // Arrow keys are handled only on KeyDown. Their KeyUp events fall through to the else
            // branch and return false, so they carry on to other handlers.
            keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionDown -> {
                viewModel.onArrowDownPressed()
                true
            }
            keyEvent.type == KeyEventType.KeyDown && keyEvent.key == Key.DirectionUp -> {
                viewModel.onArrowUpPressed()
                true
            }
            else -> false
        }
    }

    // Remembered so the same requester survives recomposition. It is attached to the list
    // container Box below, which is the target that regains focus.
    val focusRequester = remember { FocusRequester() }

    // The key is a constant, so loadData runs once each time this composable enters composition
    // and is not repeated on recomposition.
    LaunchedEffect("loadData") {
        viewModel.loadData()
    }

    val windowInfo = LocalWindowInfo.current

    // Runs again whenever either key changes. For example, when the overlay closes while the
    // window is focused, focus returns to the list box so the arrow keys work without a click.
    // Losing focus does nothing here.
    LaunchedEffect(overlayVisible, windowInfo.isWindowFocused) {
        if (!overlayVisible && windowInfo.isWindowFocused) {
            focusRequester.requestFocus()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The filter tabs and the search field are left out entirely while the empty-members state
        // is shown.
        if (!viewModel.noMembersVisible) {
            FilterTabsView(viewModel)

            Spacer(modifier = Modifier.height(16.dp))

            // The preview handler runs before the text field sees the key, so Enter and the up and
            // down arrows drive list navigation instead of editing the text. Any other key returns
            // false and reaches the field as normal typing.
            TextInputWithIcon(
                value = viewModel.searchTerm,
                placeholder = stringResource(R.strings.kiosk_people_list_search_hint),
                icon = R.images.ic_search,
                modifier = Modifier.onPreviewKeyEvent { keyEvent ->
                    navigationKeyHandled(keyEvent)
                },
                showClearButton = viewModel.searchTerm.isNotEmpty(),
                0.dp,
                onValueChange = viewModel::onSearchTermChanged,
                onClearClick = viewModel::onClearSearch
            )
        }

        // weight(1f) gives this box all the column height left after the tabs and search.
        // focusable plus focusRequester let it hold focus and receive keys through onKeyEvent when
        // the search field is not focused.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .focusable()
                .onKeyEvent { keyEvent -> navigationKeyHandled(keyEvent) },
            contentAlignment = Alignment.TopStart
        ) {
            // The spinner takes priority. If loading and no-members are both true, only the
            // spinner shows.
            if (viewModel.activityIndicatorVisible) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = JibbleTheme.colors.orange)
                }
            } else if (viewModel.noMembersVisible) {
                EmptyMembersContentView(onAddMembers = viewModel::onAddMembersClicked)
            } else if (viewModel.noResultsVisible) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.strings.kiosk_people_list_no_results),
                        color = JibbleTheme.colors.grayBlack50,
                        style = Font.jibbleTypography.body2
                    )
                }
            } else {
                PeopleListContentView(viewModel)
            }
        }
    }
}

@Composable
private fun PeopleListContentView(viewModel: KioskPeopleListViewModel) {
    val listState = rememberLazyListState()

    // snapshotFlow reads layoutInfo again on every layout change and emits a pair of last visible
    // index and total item count. With no visible items the index falls back to 0.
    // distinctUntilChanged drops repeated pairs, so the view model is told only when either number
    // changes, not on every pixel of scroll. The total includes the paging indicator item when it
    // is present.
    LaunchedEffect(listState) {
        snapshotFlow {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            (lastVisibleItem?.index ?: 0) to listState.layoutInfo.totalItemsCount
        }
            .distinctUntilChanged()
            .collect { (lastVisibleIndex, totalItemsCount) ->
                viewModel.onListScrolled(lastVisibleIndex, totalItemsCount)
            }
    }

    // Runs again each time peopleListScroll changes by equality, and a null request does nothing.
    // An item counts as visible only if it lies fully inside the viewport. For example, with a
    // viewport of 0 to 600, an item at offset 560 with size 60 ends at 620, so it is not fully
    // visible and the list animates to it, bringing it to the top.
    LaunchedEffect(viewModel.peopleListScroll) {
        val index = viewModel.peopleListScroll?.index ?: return@LaunchedEffect
        val layoutInfo = listState.layoutInfo
        val targetItemIsVisible = layoutInfo.visibleItemsInfo.any { item ->
            item.index == index &&
                    item.offset >= layoutInfo.viewportStartOffset &&
                    item.offset + item.size <= layoutInfo.viewportEndOffset
        }

        if (!targetItemIsVisible) {
            listState.animateScrollToItem(index)
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // Rows are keyed by id so each row keeps its identity when the list is filtered or
        // extended. Ids must be unique within the list, because LazyColumn rejects duplicate keys.
        items(viewModel.people, key = { it.id }) { person ->
            PersonRowView(person, onClick = { viewModel.onPersonClicked(person) })
        }

        // The paging spinner is one extra trailing item. It raises totalItemsCount by one, and
        // that count reaches onListScrolled.
        if (viewModel.pagingIndicatorVisible) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = JibbleTheme.colors.orange)
                }
            }
        }
    }
}

@Composable
private fun EmptyMembersContentView(onAddMembers: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is decorative, so it has no content description.
        Image(
            painter = painterResource(R.images.illustration_kiosk_no_members),
            contentDescription = null,
            modifier = Modifier.height(320.dp)
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(R.strings.kiosk_people_list_empty_title),
            color = JibbleTheme.colors.veryDarkBlue,
            fontSize = 26.sp,
            style = Font.jibbleTypography.h5
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.strings.kiosk_people_list_empty_subtitle),
            modifier = Modifier.widthIn(max = 720.dp),
            color = JibbleTheme.colors.grayBlack50,
            fontSize = 22.sp,
            textAlign = TextAlign.Center,
            style = Font.jibbleTypography.body2
        )
        Spacer(modifier = Modifier.height(24.dp))
        // clip comes before background and clickable so both the fill and the ripple follow the
        // rounded corners. padding comes last, so the padded area is part of the click target.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(JibbleTheme.colors.orange)
                .clickable(onClick = onAddMembers)
                .padding(horizontal = 26.dp, vertical = 13.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.strings.kiosk_people_list_empty_action),
                color = Color.White,
                fontSize = 26.sp,
                style = Font.jibbleTypography.body1
            )
        }
    }
}

@Composable
private fun FilterTabsView(viewModel: KioskPeopleListViewModel) {
    // List order sets the left-to-right order of the tabs. The index is used below to pick each
    // tab's corner shape.
    val tabs = listOf(
        viewModel.allLabel to KioskPeopleFilter.ALL,
        viewModel.inLabel to KioskPeopleFilter.IN,
        viewModel.breakLabel to KioskPeopleFilter.BREAK,
        viewModel.outLabel to KioskPeopleFilter.OUT
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Only the first tab is rounded on its start side and only the last on its end side, with
        // square middle tabs, so the four tabs read as one segmented control. The same shape is
        // used for clipping and for the border.
        tabs.forEachIndexed { index, (label, filter) ->
            val shape = when (index) {
                0 -> RoundedCornerShape(topStart = 8.dp, bottomStart = 8.dp)
                tabs.lastIndex -> RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp)
                else -> RectangleShape
            }

            FilterTabView(
                label = label,
                selected = viewModel.selectedFilter == filter,
                shape = shape,
                onClick = { viewModel.onFilterSelected(filter) }
            )
        }
    }
}

@Composable
private fun RowScope.FilterTabView(
    label: String,
    selected: Boolean,
    shape: Shape,
    onClick: () -> Unit
) {
    // weight(1f) splits the row width equally among the tabs. canFocus = false keeps the tabs out
    // of focus traversal, so keyboard focus stays on the search field or the list box and clicks
    // do not take it away.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .clip(shape)
            .background(if (selected) JibbleTheme.colors.lightOrange else JibbleTheme.colors.surface)
            .border(1.dp, if (selected) JibbleTheme.colors.orange else JibbleTheme.colors.grayBlack20, shape)
            .focusProperties { canFocus = false }
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = if (selected) JibbleTheme.colors.orange else JibbleTheme.colors.veryDarkBlue,
            style = Font.jibbleTypography.h6
        )
    }
}

@Composable
private fun PersonRowView(person: KioskPersonItemUI, onClick: () -> Unit) {
    Column {
        // A row whose highlighted flag is set by the view model gets a darker background than the
        // others.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (person.highlighted) JibbleTheme.colors.grayBlack5 else JibbleTheme.colors.surface)
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            StatusAvatarView(person)
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = person.name,
                color = JibbleTheme.colors.veryDarkBlue,
                style = Font.jibbleTypography.body2,
                fontWeight = FontWeight.Medium
            )
            // The weighted spacer pushes the chips, time and arrow to the end of the row, whatever
            // the length of the name.
            Spacer(modifier = Modifier.weight(1f))
            // Activity, project and time are each optional. Each one adds its own trailing 8dp gap
            // only when present, so missing items leave no empty space.
            person.activity?.let { activity ->
                activityChip(
                    text = activity.name,
                    dotColor = activity.color.toColor()
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            person.project?.let { project ->
                projectChip(
                    text = project.name
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            person.timeText?.let { timeText ->
                Text(
                    text = timeText,
                    color = JibbleTheme.colors.veryDarkBlue,
                    style = Font.jibbleTypography.body2
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            Icon(
                painter = painterResource(R.images.ic_arrow_right),
                modifier = Modifier.size(16.dp),
                contentDescription = null,
                tint = JibbleTheme.colors.grayBlack30
            )
        }
        Divider(
            color = JibbleTheme.colors.grayBlack10,
            thickness = 1.dp
        )
    }
}

@Composable
private fun StatusAvatarView(person: KioskPersonItemUI) {
    // The status dot sits over the avatar's bottom-end corner. An 8dp dot inside a 12dp
    // surface-coloured circle leaves a 2dp ring that separates the dot from the avatar image.
    Box(modifier = Modifier.size(44.dp)) {
        AvatarView(
            avatarUrl = person.avatarUrl,
            initial = person.initials,
            size = 44.dp
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(12.dp)
                .clip(CircleShape)
                .background(JibbleTheme.colors.surface),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(statusColor(person.status))
            )
        }
    }
}

@Composable
private fun statusColor(status: KioskPersonStatus): Color {
    // The when covers IN, BREAK and OUT with no else branch. A new KioskPersonStatus value would
    // therefore need a colour added here before this compiles. BREAK takes its colour from a
    // resource, while the other two use theme colours.
    return when (status) {
        KioskPersonStatus.IN -> JibbleTheme.colors.green
        KioskPersonStatus.BREAK -> colorResource(R.colors.signal_warning_100)
        KioskPersonStatus.OUT -> JibbleTheme.colors.grayBlack30
    }
}
