/*
 * Builds a kiosk-picking dialog for Compose for Desktop and its content, with all state read from
 * KioskSelectionViewModel and every user action forwarded to it. KioskSelectionView opens an
 * undecorated, always-on-top dialog placed relative to a parent AWT window, and cancels through
 * the view model once the dialog loses focus after having held it. KioskSelectionContentView
 * starts loading once, then stacks a search field, one state area (loading, error, empty or list)
 * and a create-new row. While the user scrolls, the list reports its last visible index and item
 * count back to the view model, and it adds a spinner row at the end while pagingIndicatorVisible
 * is true.
 */
package io.jibble.desktopclient.ui.kioskselection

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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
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
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.ui.common.textinputwithicon.TextInputWithIcon
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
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
    anchorToRight: Boolean = false,
) {
    val size = DpSize(
        width = 400.dp,
        height = 480.dp,
    )
    // anchorToRight picks which helper turns the parent window's bounds and the fixed 400x480 dp
    // size into the dialog's position.
    val position = if (anchorToRight) calculateDialogSidePosition(window, size, true)
                   else calculateDialogPosition(window, size)
    val dialogState = DialogState(position = position, size = size)

    // Close requests and key events go to the view model; onKeyEvent's Boolean result tells
    // Compose whether the key was consumed.
    DialogWindow(
        onCloseRequest = viewModel::onCancel,
        state = dialogState,
        undecorated = true,
        transparent = false,
        resizable = false,
        alwaysOnTop = true,
        focusable = true,
        onKeyEvent = viewModel::onKeyEvent,
    ) {
        // Inside the dialog scope, window is the dialog's own AWT window; the window parameter is
        // the parent window.
        val dialogWindow = this.window

        // Keyed on the dialog window, so the listener is added once per window instance and
        // removed when the effect leaves composition.
        DisposableEffect(dialogWindow) {
            // Focus loss cancels only after a real gain, so a loss reported while the dialog is
            // first being shown does not close it: lost, then gained, then lost calls onCancel
            // only on the second loss.
            var hasFocused = false
            val focusListener = object : WindowFocusListener {
                override fun windowGainedFocus(e: WindowEvent?) {
                    hasFocused = true
                }

                override fun windowLostFocus(e: WindowEvent?) {
                    if (hasFocused) viewModel.onCancel()
                }
            }
            dialogWindow.addWindowFocusListener(focusListener)
            onDispose { dialogWindow.removeWindowFocusListener(focusListener) }
        }
        KioskSelectionContentView(viewModel = viewModel, modifier = Modifier.fillMaxSize())
    }
}

@Composable
fun KioskSelectionContentView(
    viewModel: KioskSelectionViewModel,
    modifier: Modifier = Modifier.fillMaxSize(),
) {
    // A constant key makes loadData run once when this content enters composition, not on each
    // recomposition.
    LaunchedEffect("onCreate") { viewModel.loadData() }

    Column(
        modifier = modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The search field mirrors viewModel.searchTerm, and its clear button appears only while
        // that term is non-empty.
        TextInputWithIcon(
            inputValue = viewModel.searchTerm,
            hint = stringResource(R.strings.kiosk_search_hint),
            icon = R.images.ic_search,
            isClearButtonVisible = viewModel.searchTerm.isNotEmpty(),
            onValueChange = viewModel::onSearchTermChanged,
            onClearIconClicked = viewModel::onClearSearch,
        )
        // weight(1f) gives the state area all the height left between the search field and the
        // create-new row.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Branch order decides precedence: the spinner hides any error or list, and an error
            // shows even when kiosks is empty, so the empty view appears only with no loading and
            // no message.
            when {
                viewModel.activityIndicatorVisible -> LoadingContentView()
                viewModel.message != null -> ErrorContentView(viewModel)
                viewModel.kiosks.isEmpty() -> EmptyContentView()
                else -> KioskListContentView(viewModel)
            }
        }

        Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)
        // clickable comes before padding, so the padded area is part of the click target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { viewModel.onCreateNew() }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = dev.icerock.moko.resources.compose.painterResource(R.images.ic_plus),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Colors.ORANGE,
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = stringResource(R.strings.kiosk_create_new),
                color = Colors.ORANGE,
                style = Font.JibbleTypography.body2,
            )
        }
    }
}

@Composable
private fun LoadingContentView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = Colors.ORANGE)
    }
}

@Composable
private fun ErrorContentView(viewModel: KioskSelectionViewModel) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // message is read again from view-model state here, so the empty-string fallback covers a
        // null value at this read.
        Text(
            text = viewModel.message ?: "",
            color = Colors.RED,
            style = Font.JibbleTypography.body1,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Button(
            onClick = viewModel::onRetry,
            colors = ButtonDefaults.buttonColors(backgroundColor = Colors.ORANGE),
        ) {
            Text(
                text = "Retry",
                color = Colors.WHITE_90,
                style = Font.JibbleTypography.body1,
            )
        }
    }
}

@Composable
private fun EmptyContentView() {
    Box(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.strings.kiosk_no_kiosks_available),
            color = Colors.GRAY_BLACK_50,
            style = Font.JibbleTypography.body2,
        )
    }
}

@Composable
private fun KioskListContentView(viewModel: KioskSelectionViewModel) {
    val listState = rememberLazyListState()

    // Reports the last visible index and the total item count whenever either changes
    LaunchedEffect(listState) {
        // Re-evaluated whenever layoutInfo changes; with no visible items the index falls back to
        // 0. For example, 20 kiosks with rows 0 to 7 on screen yield (7, 20), and
        // distinctUntilChanged drops repeats while that pair stays the same.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()
            (lastVisible?.index ?: 0) to layoutInfo.totalItemsCount
        }.distinctUntilChanged()
         .collect { (lastVisibleIndex, totalItemsCount) ->
             viewModel.onScrollPositionChanged(lastVisibleIndex, totalItemsCount)
         }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
    ) {
        // Keys fall back from id to name to the hashCode string; Compose requires keys to be
        // unique within a lazy list, so kiosks without ids need distinct names.
        items(
            items = viewModel.kiosks,
            key = { it.id ?: it.name ?: it.hashCode().toString() },
        ) { kiosk ->
            KioskListItemView(
                kiosk = kiosk,
                selected = kiosk == viewModel.selectedKiosk,
                onClick = { viewModel.onKioskSelected(kiosk) },
            )
        }
        // This extra row adds one to the totalItemsCount reported above, so 20 kiosks report a
        // total of 21 while paging.
        if (viewModel.pagingIndicatorVisible) {
            item {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        color = Colors.ORANGE,
                        modifier = Modifier.size(24.dp),
                    )
                }
            }
        }
    }
}

@Composable
internal fun KioskListItemView(
    kiosk: KioskSetup,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // A selected row gets a light gray background as well as the check mark below.
    val backgroundColor = if (selected) Colors.GRAY_BLACK_5 else Color.White

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = kiosk.name ?: stringResource(R.strings.kiosk_unnamed_kiosk),
            color = Colors.GRAY_BLACK_90,
            style = Font.JibbleTypography.body2,
            modifier = Modifier.weight(1f),
        )
        if (selected) {
            Icon(
                painter = dev.icerock.moko.resources.compose.painterResource(R.images.ic_check_mark),
                contentDescription = "checkmark",
                modifier = Modifier.size(24.dp),
                tint = Colors.GREEN,
            )
        }
    }
}
