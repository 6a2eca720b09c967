/*
 * Renders a fixed-size panel where a kiosk user ticks people from a group, with all state read
 * from a KioskGroupPeopleViewModel. The top-level composable asks the view model to load once,
 * then on each recomposition chooses between a spinner, an error text, an empty note or the people
 * list from the view model's flags. Every user action (back, search edits, row taps, select all,
 * done) calls a view model method, and the view keeps no selection state of its own. The list
 * watches its scroll position and asks the view model for the next page as the user nears the end.
 */
package io.jibble.desktopclient.ui.kioskgrouppeople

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskPersonUI
import io.jibble.desktopclient.ui.common.avatar.AvatarView
import io.jibble.desktopclient.ui.common.textinputwithicon.TextInputWithIcon
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Group people picker: header, search box, paginated `LazyColumn` and a footer
 * with select-all, back and done actions.
 */
@Composable
fun KioskGroupPeopleView(
    viewModel: KioskGroupPeopleViewModel,
    modifier: Modifier = Modifier.size(400.dp, 480.dp),
) {
    // The constant key means this runs once when the panel enters composition, not on every
    // recomposition; it runs again only if the panel leaves composition and comes back.
    LaunchedEffect("onCreate") { viewModel.loadData() }

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(JibbleTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HeaderView(viewModel = viewModel)

        TextInputWithIcon(
            value = viewModel.searchTerm,
            placeholder = stringResource(R.strings.kiosk_member_search_hint),
            icon = R.images.ic_search,
            enabled = viewModel.searchTerm.isNotEmpty(),
            onValueChange = { viewModel.onSearchTermChanged(it) },
            onCancel = { viewModel.onClearSearch() }
        )

        // The weight gives this box all height left over after the header, search box and footer,
        // so the footer stays at the bottom whatever the content state.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Branch order sets precedence: while the spinner flag is true, a set message or an
            // empty state is not shown; an error message also hides the empty state.
            when {
                viewModel.activityIndicatorVisible -> LoadingContentView()
                viewModel.message != null -> ErrorContentView(viewModel = viewModel)
                viewModel.emptyStateVisible -> EmptyContentView()
                else -> PeopleListContentView(viewModel = viewModel)
            }
        }

        Divider(color = JibbleTheme.colors.grayBlack10, thickness = 1.dp)
        FooterView(viewModel = viewModel)
    }
}

@Composable
private fun HeaderView(viewModel: KioskGroupPeopleViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The right arrow image is turned 180 degrees to point back; tapping it calls the same
        // onBack as the footer's cancel button.
        Icon(
            painter = painterResource(R.images.ic_arrow_right),
            tint = JibbleTheme.colors.grayBlack50,
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .rotate(180f)
                .clickable { viewModel.onBack() }
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = viewModel.groupName,
            style = Font.jibbleTypography.h6,
            color = JibbleTheme.colors.grayBlack90,
            modifier = Modifier.weight(1f)
        )

        // Selection count label.
        Text(
            text = viewModel.selectedCountLabel,
            style = Font.jibbleTypography.subtitle1,
            color = JibbleTheme.colors.grayBlack50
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
private fun ErrorContentView(viewModel: KioskGroupPeopleViewModel) {
    Box(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // This view is reached only when message is non-null, but it reads the property again, so
        // the fallback just satisfies the nullable type.
        Text(
            text = viewModel.message ?: "",
            style = Font.jibbleTypography.body1,
            color = colorResource(R.colors.red)
        )
    }
}

@Composable
private fun EmptyContentView() {
    Box(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.strings.kiosk_member_no_people),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.grayBlack50
        )
    }
}

@Composable
private fun PeopleListContentView(viewModel: KioskGroupPeopleViewModel) {
    val listState = rememberLazyListState()

    // Watches the last visible index against the item count to trigger paging.
    LaunchedEffect(listState) {
        // The pair is recomputed whenever the list layout changes; with nothing visible the last
        // index falls back to 0.
        snapshotFlow {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible to listState.layoutInfo.totalItemsCount
        }.distinctUntilChanged()
            .collect { (lastVisible, total) ->
                if (total > 0 && lastVisible >= total - 3) {
                    viewModel.loadMoreData()
                }
            }
    }

    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize()
    ) {
        // The stable key per person keeps each row's state and the scroll position attached to the
        // right person when pages are appended or the list is filtered; Compose requires these
        // keys to be unique, so two people with the same id would break the list.
        items(viewModel.people, key = { "person-${it.id}" }) { person ->
            PersonCheckRowView(person, onClick = { viewModel.onPersonSelectClicked(person) })
        }
        // The spinner is a list item rather than an overlay, so it appears after the last person
        // and adds one to totalItemsCount while visible.
        if (viewModel.pagingIndicatorVisible) {
            item {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = JibbleTheme.colors.orange)
                }
            }
        }
    }
}

@Composable
private fun PersonCheckRowView(person: KioskPersonUI, onClick: () -> Unit) {
    // The whole row and the checkbox both call the same onClick, so tapping anywhere on the row
    // toggles the person.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The new checked value is ignored; the box only shows person.checked again after the view
        // model updates the person in its list.
        Checkbox(
            checked = person.checked,
            onCheckedChange = { onClick() },
            colors = CheckboxDefaults.colors(checkedColor = JibbleTheme.colors.green)
        )
        Spacer(modifier = Modifier.width(8.dp))
        AvatarView(
            photoUrl = person.imageUrl,
            initials = person.initials,
            size = 32.dp
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = person.name,
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.grayBlack90,
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun FooterView(viewModel: KioskGroupPeopleViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Zero content padding lines the label up with the row's 16dp left edge, where a text
        // button's default inner padding would push it right.
        TextButton(
            onClick = { viewModel.onSelectAll() },
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = stringResource(R.strings.select_all),
                style = Font.jibbleTypography.subtitle1,
                color = JibbleTheme.colors.grayBlack50
            )
        }

        // This weighted spacer takes the free width, pushing cancel and done to the right end.
        Spacer(modifier = Modifier.weight(1f))

        // Cancel calls onBack, the same call as the header arrow, so the two have the same effect.
        TextButton(onClick = { viewModel.onBack() }) {
            Text(
                text = stringResource(R.strings.cancel),
                style = Font.jibbleTypography.subtitle1,
                color = JibbleTheme.colors.grayBlack50
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        // Done hands the current selection to the view model's onDone; zeroed elevation keeps the
        // button flat in every state.
        Button(
            onClick = { viewModel.onDone() },
            colors = ButtonDefaults.buttonColors(backgroundColor = JibbleTheme.colors.orange),
            shape = RoundedCornerShape(4.dp),
            modifier = Modifier.height(32.dp),
            elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp)
        ) {
            Text(text = stringResource(R.strings.done), style = Font.jibbleTypography.subtitle1)
        }
    }
}
