/*
 * Renders a kiosk screen that lists people, with status filter tabs, a search field and a paged
 * list, all driven by KioskPeopleListViewModel. KioskPeopleListView loads data once, pulls
 * keyboard focus back to the list when no overlay is shown and the window is focused, and sends
 * Enter and arrow keys to the view model from both the search field and the list box. The content
 * area shows one state, chosen in priority order: loading spinner, empty-members prompt,
 * no-results message or the list. PeopleListContentView watches the scroll position to report
 * paging progress and scrolls to whatever target the view model sets. The tab, row and avatar
 * composables only draw item state and pass clicks on.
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.CircularProgressIndicator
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
import androidx.compose.ui.graphics.RectangleShape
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Takes overlayVisible only to decide when to reclaim focus; every other input is read from the
 * view model on each recomposition.
 */
@Composable
fun KioskPeopleListView(
    overlayVisible: Boolean,
    viewModel: KioskPeopleListViewModel
) {
    // Shared with the content Box below; requestFocus only reaches a node once that Box has
    // attached the focusRequester modifier.
    val focusRequester = remember { FocusRequester() }

    // The constant key means loadData runs once when this view enters composition and is not rerun
    // on recomposition; it runs again only if the view leaves and re-enters composition.
    LaunchedEffect("loadData") {
        viewModel.loadData()
    }

    val windowInfo = LocalWindowInfo.current
    // Keyed on both values so the check reruns whenever either changes; for example, the overlay
    // going from true to false while the window is focused moves focus back to the list box.
    LaunchedEffect(overlayVisible, windowInfo.isWindowFocused) {
        if (!overlayVisible && windowInfo.isWindowFocused) {
            focusRequester.requestFocus()
        }
    }

    // Enter is consumed on both press and release; arrow keys move through the list on press.
    fun navigationKeyHandled(event: KeyEvent): Boolean {
        return when {
            // Enter returns true for every event type, including types other than down and up, so
            // no Enter event reaches handlers further along.
            event.key == Key.Enter || event.key == Key.NumPadEnter -> {
                when (event.type) {
                    KeyEventType.KeyDown -> viewModel.onEnterKeyDown()
                    KeyEventType.KeyUp -> viewModel.onEnterKeyUp()
                    else -> Unit
                }
                true
            }

            // Only key-down arrows are handled; arrow key-ups and all other keys return false and
            // pass on, so ordinary typing still reaches the search field.
            event.type == KeyEventType.KeyDown -> {
                when (event.key) {
                    Key.DirectionDown -> {
                        viewModel.onArrowDownPressed()
                        true
                    }

                    Key.DirectionUp -> {
                        viewModel.onArrowUpPressed()
                        true
                    }

                    else -> false
                }
            }

            else -> false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp)
    ) {
        // Tabs and search are dropped entirely when noMembersVisible is true, so the empty-members
        // prompt fills the screen.
        if (!viewModel.noMembersVisible) {
            FilterTabsView(viewModel)
            Spacer(modifier = Modifier.height(16.dp))
            // The modifier uses onPreviewKeyEvent, which runs before the text field handles the
            // key, so Enter and up/down are taken by navigationKeyHandled and never move the
            // field's cursor.
            TextInputWithIcon(
                viewModel.searchTerm,
                stringResource(R.strings.kiosk_people_list_search_hint),
                R.images.ic_search,
                Modifier.onPreviewKeyEvent(::navigationKeyHandled),
                viewModel.searchTerm.isNotEmpty(),
                0.dp,
                { viewModel.onSearchTermChanged(it) },
                { viewModel.onClearSearch() }
            )
        }

        // weight(1f) gives this box all height left in the Column. focusable plus the requester
        // make it the focus target when the search field is not focused, and onKeyEvent handles
        // keys from it or from its children.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .focusable()
                .onKeyEvent(::navigationKeyHandled),
            contentAlignment = Alignment.TopStart
        ) {
            // Branches are checked top to bottom, so while activityIndicatorVisible is true the
            // spinner shows even if noMembersVisible or noResultsVisible is also true.
            when {
                viewModel.activityIndicatorVisible -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = Colors.ORANGE)
                    }
                }

                viewModel.noMembersVisible -> {
                    EmptyMembersContentView(
                        onAddMembers = { viewModel.onAddMembersClicked() }
                    )
                }

                viewModel.noResultsVisible -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.strings.kiosk_people_list_no_results),
                            color = Colors.GRAY_BLACK_50,
                            style = Font.JibbleTypography.body2
                        )
                    }
                }

                else -> {
                    PeopleListContentView(viewModel)
                }
            }
        }
    }
}

/**
 * Owns the list scroll state, which is why paging and scroll-to-target both live here instead of
 * in the view model.
 */
@Composable
private fun PeopleListContentView(viewModel: KioskPeopleListViewModel) {
    val listState = rememberLazyListState()

    LaunchedEffect(listState) {
        snapshotFlow {
            // With no visible items the index falls back to 0, so an empty list emits the pair (0,
            // total).
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val totalItems = listState.layoutInfo.totalItemsCount
            lastVisible to totalItems
        }
            .distinctUntilChanged()
            .collect(LoadMoreCollector(viewModel))
    }

    // Restarts only when peopleListScroll changes by equality; setting an equal target again does
    // not restart it, and null returns early.
    LaunchedEffect(viewModel.peopleListScroll) {
        val target = viewModel.peopleListScroll ?: return@LaunchedEffect
        val index = target.index
        val layout = listState.layoutInfo
        // An item counts as visible only when it is wholly inside the viewport. With a viewport of
        // 0..600, an item at offset 580 with size 60 ends at 640, so it fails and the list scrolls
        // to it.
        val alreadyVisible = layout.visibleItemsInfo.any {
            it.index == index &&
                it.offset >= layout.viewportStartOffset &&
                it.offset + it.size <= layout.viewportEndOffset
        }
        if (!alreadyVisible) {
            listState.animateScrollToItem(index)
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // Rows are keyed by id so their state follows the person as pages are appended or filters
        // change; ids must be unique, as LazyColumn rejects duplicate keys. remember keeps one
        // PersonSelectedAction per view model and person, so a row gets a new click handler only
        // when its item changes.
        items(viewModel.people, key = { it.id }) { person ->
            PersonRowView(person = person, onClick = remember(viewModel, person) { PersonSelectedAction(viewModel, person) })
        }

        // The paging spinner is an extra list item, so it adds one to totalItemsCount in the pair
        // sent to the collector above.
        if (viewModel.pagingIndicatorVisible) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = Colors.ORANGE)
                }
            }
        }
    }
}

/**
 * Only the button calls out, through onAddMembers; the rest is fixed artwork and text.
 */
@Composable
private fun EmptyMembersContentView(
    onAddMembers: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(R.images.illustration_kiosk_no_members),
            contentDescription = null,
            modifier = Modifier.height(320.dp)
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(R.strings.kiosk_people_list_empty_title),
            color = Colors.VERY_DARK_BLUE,
            fontSize = 26.sp,
            style = Font.JibbleTypography.h5
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.strings.kiosk_people_list_empty_subtitle),
            modifier = Modifier.widthIn(max = 720.dp),
            color = Colors.GRAY_BLACK_50,
            fontSize = 22.sp,
            textAlign = TextAlign.Center,
            style = Font.JibbleTypography.body2
        )
        Spacer(modifier = Modifier.height(24.dp))
        // clip comes before background and clickable so the fill and the click ripple both follow
        // the rounded corners; padding after clickable keeps the padded area clickable.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(Colors.ORANGE)
                .clickable(onClick = onAddMembers)
                .padding(horizontal = 26.dp, vertical = 13.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.strings.kiosk_people_list_empty_action),
                color = Color.White,
                fontSize = 26.sp,
                style = Font.JibbleTypography.body1
            )
        }
    }
}

/**
 * List order sets tab order from left to right and decides which tabs get rounded outer corners.
 */
@Composable
private fun FilterTabsView(viewModel: KioskPeopleListViewModel) {
    val filters = listOf(
        viewModel.allLabel to KioskPeopleFilter.ALL,
        viewModel.inLabel to KioskPeopleFilter.IN,
        viewModel.breakLabel to KioskPeopleFilter.BREAK,
        viewModel.outLabel to KioskPeopleFilter.OUT
    )
    Row(
        modifier = Modifier.fillMaxWidth().height(48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Index 0 gets rounded start corners, lastIndex (3 for these four filters) gets rounded
        // end corners, and middle tabs are square, so the row reads as one segmented control.
        filters.forEachIndexed { index, (label, filter) ->
            val shape: Shape = when {
                index == 0 -> RoundedCornerShape(topStart = 8.dp, bottomStart = 8.dp)
                index == filters.lastIndex -> RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp)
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

/**
 * RowScope is needed so the tab can call weight inside the filter Row.
 */
@Composable
private fun RowScope.FilterTabView(
    label: String,
    selected: Boolean,
    shape: Shape,
    onClick: () -> Unit
) {
    // weight(1f) splits the row width evenly, a quarter each for four tabs. canFocus = false keeps
    // tabs from taking keyboard focus when clicked, so arrow keys keep going to the list or search
    // handlers.
    Box(
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .clip(shape)
            .background(if (selected) Colors.LIGHT_ORANGE else Color.White)
            .border(1.dp, if (selected) Colors.ORANGE else Colors.GRAY_BLACK_20, shape)
            .focusProperties { canFocus = false }
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = if (selected) Colors.ORANGE else Colors.VERY_DARK_BLUE,
            style = Font.JibbleTypography.h6
        )
    }
}

/**
 * Internal, so other code in the module can draw the same row outside this list.
 */
@Composable
internal fun PersonRowView(
    person: KioskPersonItemUI,
    onClick: () -> Unit
) {
    Column {
        // The highlighted flag from the item picks the grey background; the row itself holds no
        // selection state.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (person.highlighted) Colors.GRAY_BLACK_5 else Color.White)
                .clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            StatusAvatarView(person = person)
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = person.name,
                color = Colors.VERY_DARK_BLUE,
                fontWeight = FontWeight.Medium,
                style = Font.JibbleTypography.body2
            )
            // The weighted spacer pushes chips, time and arrow to the right edge, whatever the
            // length of the name.
            Spacer(modifier = Modifier.weight(1f))
            // Each optional part and its trailing spacer appear only when its field is non-null,
            // so missing fields leave no gaps.
            person.activity?.let { activity ->
                activityChip(
                    activity.name,
                    Colors.toColor(activity.color)
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            person.project?.let { project ->
                projectChip(project.name)
                Spacer(modifier = Modifier.width(8.dp))
            }
            person.timeText?.let { timeText ->
                Text(
                    text = timeText,
                    color = Colors.VERY_DARK_BLUE,
                    style = Font.JibbleTypography.body2
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            Icon(
                painter = painterResource(R.images.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Colors.GRAY_BLACK_30
            )
        }
        Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)
    }
}

@Composable
private fun StatusAvatarView(person: KioskPersonItemUI) {
    // Children are drawn in order, so the status dot is painted over the avatar: a 12dp white
    // circle holding an 8dp coloured one leaves a 2dp white ring at the bottom-end corner.
    Box(modifier = Modifier.size(44.dp)) {
        AvatarView(
            person.avatarUrl,
            person.initials,
            44.dp
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(12.dp)
                .clip(CircleShape)
                .background(Color.White),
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

/**
 * The when has no else branch, so adding a KioskPersonStatus value stops this from compiling until
 * the new value is given a colour.
 */
private fun statusColor(status: KioskPersonStatus): Color {
    return when (status) {
        KioskPersonStatus.IN -> Colors.GREEN
        KioskPersonStatus.BREAK -> Colors.SIGNAL_WARNING_100
        KioskPersonStatus.OUT -> Colors.GRAY_BLACK_30
    }
}
