/*
 * Shows a borderless, always-on-top 400×480 dp dialog where the user searches, pages through and
 * picks a kiosk, or asks to create a new one. The outer composable places the dialog relative to
 * the given AWT window and cancels through the view model once the dialog loses focus. The content
 * composable starts loading on first composition, then reads searchTerm, activityIndicatorVisible,
 * message, kiosks and pagingIndicatorVisible from the view model to decide what to draw. Input
 * goes back as calls such as onSearchTermChanged, onKioskSelected, onRetry, onCreateNew and
 * onScrollPositionChanged, so the view model holds the state and these views only render it.
 */
package io.jibble.desktopclient.ui.kioskselection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.ui.common.textinputwithicon.TextInputWithIcon
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.calculateDialogSidePosition
import java.awt.Window
import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun KioskSelectionView(
    viewModel: KioskSelectionViewModel,
    window: Window,
    anchorToRight: Boolean = false
) {
    val dialogSize = DpSize(400.dp, 480.dp)
    // anchorToRight switches to calculateDialogSidePosition, passing true; otherwise
    // calculateDialogPosition is used. Both receive the same dialogSize that the DialogState gets,
    // so the computed spot matches the window's real size.
    val position = if (anchorToRight) {
        calculateDialogSidePosition(window, dialogSize, true)
    } else {
        calculateDialogPosition(window, dialogSize)
    }
    val dialogState = DialogState(position = position, size = dialogSize)
    // The dialog is undecorated, so it has no system title bar. It closes through onCancel, either
    // from a close request or from focus loss below, or through whatever keys viewModel.onKeyEvent
    // handles.
    DialogWindow(
        onCloseRequest = viewModel::onCancel,
        state = dialogState,
        visible = true,
        undecorated = true,
        transparent = false,
        resizable = false,
        alwaysOnTop = true,
        onKeyEvent = viewModel::onKeyEvent
    ) {
        val focusTarget = this.window
        DisposableEffect(focusTarget) {
            // hasFocused is created fresh each time this effect starts. If the window loses focus
            // before it has ever gained it, for example while it is still opening, the dialog is
            // not cancelled.
            var hasFocused = false
            val focusListener = object : WindowFocusListener {
                override fun windowGainedFocus(e: WindowEvent?) {
                    hasFocused = true
                }

                override fun windowLostFocus(e: WindowEvent?) {
                    if (hasFocused) {
                        viewModel.onCancel()
                    }
                }
            }
            focusTarget.addWindowFocusListener(focusListener)
            // Removing the listener on dispose stops a dialog that has left composition from
            // calling onCancel later.
            onDispose { focusTarget.removeWindowFocusListener(focusListener) }
        }
        KioskSelectionContentView(viewModel, Modifier.fillMaxSize())
    }
}

@Composable
fun KioskSelectionContentView(
    viewModel: KioskSelectionViewModel,
    modifier: Modifier = Modifier.fillMaxSize()
) {
    // The constant key makes loadData run once when this content enters composition, not on every
    // recomposition. Leaving composition and entering it again runs the call again.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    Column(
        modifier = modifier
            .background(JibbleTheme.colors.surface)
    ) {
        // Search bar
        TextInputWithIcon(
            value = viewModel.searchTerm,
            placeholder = stringResource(R.strings.kiosk_search_hint),
            icon = R.images.ic_search,
            clearTextFieldOption = viewModel.searchTerm.isNotEmpty(),
            onValueChange = viewModel::onSearchTermChanged,
            onClear = viewModel::onClearSearch
        )

        // Content area
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The branch order sets the priority. The spinner wins over an error, and an error
            // wins over the empty text. For example, if message is set while
            // activityIndicatorVisible is still true, only the spinner shows.
            when {
                viewModel.activityIndicatorVisible -> LoadingContentView()
                viewModel.message != null -> ErrorContentView(viewModel)
                viewModel.kiosks.isEmpty() -> EmptyContentView()
                else -> KioskListContentView(viewModel)
            }
        }

        // Footer
        Divider(color = JibbleTheme.colors.grayBlack10, thickness = 1.dp)

        // The footer row stays under every content state, and its whole width is clickable for
        // onCreateNew.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = viewModel::onCreateNew)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.images.ic_plus),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = JibbleTheme.colors.orange
            )
            Spacer(Modifier.size(8.dp))
            Text(
                text = stringResource(R.strings.kiosk_create_new),
                color = JibbleTheme.colors.orange,
                style = Font.jibbleTypography.body2
            )
        }
    }
}

@Composable
private fun LoadingContentView() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = JibbleTheme.colors.orange)
    }
}

@Composable
private fun ErrorContentView(viewModel: KioskSelectionViewModel) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This view is only chosen when message is non-null, but message is read again here, so
        // the elvis keeps the text argument non-null.
        Text(
            text = viewModel.message ?: "",
            color = colorResource(R.colors.red),
            style = Font.jibbleTypography.body1
        )
        Spacer(Modifier.height(16.dp))
        // Retry hands control back to the view model, which decides what to reload.
        Button(
            onClick = viewModel::onRetry,
            colors = ButtonDefaults.buttonColors(backgroundColor = JibbleTheme.colors.orange)
        ) {
            Text(
                text = stringResource(R.strings.work_time_error_retry),
                color = Color.White,
                style = Font.jibbleTypography.caption
            )
        }
    }
}

@Composable
private fun EmptyContentView() {
    Box(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.strings.kiosk_no_kiosks_available),
            color = JibbleTheme.colors.grayBlack50,
            style = Font.jibbleTypography.body2
        )
    }
}

@Composable
private fun KioskListContentView(viewModel: KioskSelectionViewModel) {
    val listState = rememberLazyListState()

    // The flow emits the pair (last visible index, total item count) whenever layout changes. For
    // example, with 30 kiosks plus the paging row, showing rows 0–9 gives (9, 31). Scrolling that
    // keeps the same last row emits nothing new because of distinctUntilChanged. With no visible
    // items, the index falls back to 0.
    LaunchedEffect(listState) {
        snapshotFlow {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            Pair(lastVisibleItem?.index ?: 0, listState.layoutInfo.totalItemsCount)
        }
            .distinctUntilChanged()
            .collect { (lastVisibleIndex, totalItemsCount) ->
                viewModel.onScrollPositionChanged(lastVisibleIndex, totalItemsCount)
            }
    }

    LazyColumn(Modifier.fillMaxSize(), state = listState) {
        // The key is the kiosk id, then its name, then its hash as text. Where ids exist, rows
        // keep their identity and scroll position when the list reloads.
        items(viewModel.kiosks, key = { it.id ?: it.name ?: it.hashCode().toString() }) { kiosk ->
            KioskListItemView(
                kiosk = kiosk,
                selected = viewModel.isSelected(kiosk),
                onClick = { viewModel.onKioskSelected(kiosk) }
            )
        }
        // The paging row comes after all kiosks and is counted in totalItemsCount, so it shifts
        // the total passed to onScrollPositionChanged by one while visible.
        if (viewModel.pagingIndicatorVisible) {
            item { PagingIndicatorHolder() }
        }
    }
}

@Composable
internal fun KioskListItemView(
    kiosk: KioskSetup,
    selected: Boolean,
    onClick: () -> Unit
) {
    // A selected row gets the grayBlack5 background and a trailing checkmark. Clicking any row
    // only reports the kiosk, and the view model decides the selection.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (selected) JibbleTheme.colors.grayBlack5
                else JibbleTheme.colors.surface
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null name falls back to the localized unnamed-kiosk label. The weight pushes the
        // checkmark to the row's right edge.
        Text(
            text = kiosk.name ?: stringResource(R.strings.kiosk_unnamed_kiosk),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.grayBlack90,
            modifier = Modifier.weight(1f)
        )
        if (selected) {
            Icon(
                painter = painterResource(R.images.ic_check_mark),
                contentDescription = "checkmark",
                modifier = Modifier.size(24.dp),
                tint = JibbleTheme.colors.green
            )
        }
    }
}

/**
 * The paging spinner row appended while the next page of kiosks loads.
 */
@Composable
private fun LazyItemScope.PagingIndicatorHolder() {
    // Delegates to the shared pagingIndicator content, passing this LazyItemScope so the spinner
    // is laid out as a list item.
    ComposableSingletonsKioskSelectionView.pagingIndicator(this)
}
