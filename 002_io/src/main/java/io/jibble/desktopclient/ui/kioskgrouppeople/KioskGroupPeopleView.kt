/*
 * Compose UI for a panel that lists a group's people with checkboxes, a search field, incremental
 * loading and Select all, Back and Done actions. All state lives in KioskGroupPeopleViewModel:
 * each composable reads its properties and sends clicks and text changes back to its handlers, so
 * the screen redraws only when the view model's state changes. KioskGroupPeopleView starts the
 * load once, then picks one body view from the loading, error and empty flags. The list view also
 * watches its scroll position and passes each new (last visible index, total count) pair to
 * PeopleListLoadMoreCollector.
 */
package io.jibble.desktopclient.ui.kioskgrouppeople

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.ui.common.avatar.AvatarView
import io.jibble.desktopclient.ui.common.textinputwithicon.TextInputWithIcon
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Root panel, 400 by 480 dp unless the caller passes another modifier; header, search field, body,
 * divider and footer stack top to bottom.
 */
@Composable
fun KioskGroupPeopleView(
    viewModel: KioskGroupPeopleViewModel,
    modifier: Modifier = Modifier.size(width = 400.dp, height = 480.dp)
) {
    // The constant key means loadData runs once when the view enters composition, not on each
    // recomposition; it runs again only if the view leaves and re-enters composition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
    ) {
        HeaderView(viewModel = viewModel)

        // The clear option shows only while the search term is non-empty, and each keystroke goes
        // straight to onSearchTermChanged.
        TextInputWithIcon(
            value = viewModel.searchTerm,
            placeholder = stringResource(R.strings.kiosk_member_search_hint),
            icon = R.images.ic_search,
            clearTextFieldOption = viewModel.searchTerm.isNotEmpty(),
            onValueChange = viewModel::onSearchTermChanged,
            onClear = { viewModel.onClearSearch() }
        )

        // weight(1f) gives the body all height left after the header, search field, divider and
        // footer, so the footer stays at the bottom.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Branch order sets priority: loading wins over an error, and an error wins over the
            // empty state. For example, with message set and emptyStateVisible true, the error
            // text shows.
            when {
                viewModel.activityIndicatorVisible -> LoadingContentView()
                viewModel.message != null -> ErrorContentView(viewModel = viewModel)
                viewModel.emptyStateVisible -> EmptyContentView()
                else -> PeopleListContentView(viewModel = viewModel)
            }
        }

        Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)

        FooterView(viewModel = viewModel)
    }
}

// ---------------------------------------------------------------------------
// Header
// ---------------------------------------------------------------------------

@Composable
private fun HeaderView(viewModel: KioskGroupPeopleViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The right arrow rotated 180 degrees serves as a back arrow, and it calls the same onBack
        // as the footer's Back button.
        Icon(
            painter = painterResource(R.images.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .rotate(180f)
                .clickable { viewModel.onBack() },
            tint = Colors.GRAY_BLACK_50
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the group name take the spare width, pushing the selected-count label to
        // the right edge.
        Text(
            text = viewModel.groupName,
            modifier = Modifier.weight(1f),
            color = Colors.GRAY_BLACK_90,
            style = Font.JibbleTypography.h6
        )
        Text(
            text = viewModel.selectedCountLabel,
            color = Colors.GRAY_BLACK_50,
            style = Font.JibbleTypography.subtitle1
        )
    }
}

// ---------------------------------------------------------------------------
// Body — loading / error / empty / list
// ---------------------------------------------------------------------------

@Composable
private fun LoadingContentView() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Colors.ORANGE)
    }
}

@Composable
private fun ErrorContentView(viewModel: KioskGroupPeopleViewModel) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Falls back to empty text if message is null when read here, though the caller only shows
        // this view while it is non-null.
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
private fun PeopleListContentView(viewModel: KioskGroupPeopleViewModel) {
    // Remembered so the scroll position survives recomposition; it also keys the effect below.
    val listState = rememberLazyListState()

    // Keyed on listState, so one collector runs for the life of this list rather than restarting
    // on each recomposition.
    androidx.compose.runtime.LaunchedEffect(listState) {
        snapshotFlow {
            // Emits the last visible index (0 when nothing is visible) paired with the total item
            // count. distinctUntilChanged drops repeats: scrolling within rows, with the last
            // visible row unchanged, gives the same pair and no new emission. The total includes
            // the paging spinner row when it is shown.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            (last?.index ?: 0) to listState.layoutInfo.totalItemsCount
        }
            .distinctUntilChanged()
            .collect(PeopleListLoadMoreCollector(viewModel))
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // Keys of the form "person-<id>" tie each row to its person as the list changes;
        // LazyColumn rejects duplicate keys, so ids must be unique.
        items(
            items = viewModel.people,
            key = { person -> "person-${person.id}" }
        ) { person ->
            PersonCheckRowView(
                person = person,
                onClick = { viewModel.onPersonToggled(person.id) }
            )
        }
        // The spinner is appended as one extra item after the people, so it appears as the user
        // reaches the end.
        if (viewModel.pagingIndicatorVisible) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = Colors.ORANGE
                    )
                }
            }
        }
    }
}

/**
 * Tapping the row or the checkbox calls the same onClick, so either path gives one toggle per tap.
 */
@Composable
internal fun PersonCheckRowView(
    person: KioskPersonUI,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The new value from onCheckedChange is ignored; the box shows only person.checked, so it
        // changes only after the view model updates people.
        Checkbox(
            checked = person.checked,
            onCheckedChange = { onClick() },
            colors = CheckboxDefaults.colors(checkedColor = Colors.GREEN)
        )
        Spacer(Modifier.width(8.dp))
        AvatarView(
            imageUrl = person.imageUrl,
            initials = person.initials,
            size = 32.dp
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = person.name,
            modifier = Modifier.weight(1f),
            color = Colors.GRAY_BLACK_90,
            style = Font.JibbleTypography.body2
        )
    }
}

// ---------------------------------------------------------------------------
// Footer — Select all / Back / Done
// ---------------------------------------------------------------------------

@Composable
private fun FooterView(viewModel: KioskGroupPeopleViewModel) {
    // Select all sits on the left, and the weighted spacer pushes Back and Done to the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Zero content padding lines the Select all text up with the row's 16 dp edge padding.
        TextButton(
            onClick = { viewModel.onSelectAll() },
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(text = stringResource(R.strings.kiosk_member_select_all_button))
        }
        Spacer(Modifier.weight(1f))
        TextButton(onClick = { viewModel.onBack() }) {
            Text(text = stringResource(R.strings.common_button_back))
        }
        Spacer(Modifier.width(8.dp))
        // Zero elevation in every state keeps Done flat, at a fixed 32 dp height.
        Button(
            onClick = { viewModel.onDone() },
            modifier = Modifier.height(32.dp),
            elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Colors.ORANGE)
        ) {
            Text(
                text = stringResource(R.strings.common_done_button),
                color = Colors.WHITE,
                style = Font.JibbleTypography.body2
            )
        }
    }
}
