/*
 * Shows a fixed-size, non-resizable dialog listing failed uploads, with a select-all checkbox, a
 * scrolling list and Delete and Retry buttons labelled with the selected count. The view holds no
 * selection or list state of its own: it reads everything from FailedUploadsListViewModel and
 * forwards every click to it. Loading starts once when the dialog enters composition. While the
 * view model reports the activity indicator as visible, a centered spinner replaces the list and
 * buttons, and an error alert driven by the same view model is composed alongside.
 */
package io.jibble.desktopclient.ui.faileduploadslist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.common.button.SecondaryButton
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.common.progressindicator.mediumProgressIndicator
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition

@Composable
fun FailedUploadsListViewDialog(viewModel: FailedUploadsListViewModel, window: ComposeWindow) {
    // This one size feeds both the position calculation and the dialog state, so changing it here
    // keeps the two consistent.
    val sizeOfDialog = DpSize(480.dp, 500.dp)
    val title = stringResource(R.strings.failed_uploads_list_title)
    // DialogWindow does not close itself on a close request; the window only goes away when the
    // view model's closeScreen leads the caller to stop composing this dialog.
    DialogWindow(
        onCloseRequest = { viewModel.closeScreen() },
        state = DialogState(position = calculateDialogPosition(window, sizeOfDialog), size = sizeOfDialog),
        title = title,
        resizable = false,
    ) {
        FailedUploadsListView(viewModel)
    }
    // The constant key makes loadData run once per entry into composition, not on every
    // recomposition.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }
}

@Composable
private fun FailedUploadsListView(viewModel: FailedUploadsListViewModel) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .background(JibbleTheme.colors.almostWhite)
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The new checked value passed in is ignored and toggleSelectAll is called instead, so
            // the checkbox only shows what the view model reports after the toggle.
            Checkbox(
                checked = viewModel.selectAllChecked,
                modifier = Modifier.size(36.dp),
                onCheckedChange = {
                    viewModel.toggleSelectAll()
                },
                colors = CheckboxDefaults.colors(checkedColor = JibbleTheme.colors.green)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The label is formatted with the total number of failed uploads, not with the
            // selected count used by the buttons.
            Text(
                text = stringResource(R.strings.failed_uploads_list_select_all, viewModel.failedUploadsCount),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = JibbleTheme.colors.black,
                style = Font.jibbleTypography.h6,
            )
        }

        // While loading, the list and both buttons leave composition, so Delete and Retry cannot
        // be clicked.
        if (viewModel.activityIndicatorVisible) {
            FailedUploadsListActivityIndicatorView()
        } else {
            // Remembered inside this branch, so the scroll position resets each time the spinner
            // is shown and the list comes back.
            val state = rememberScrollState()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.0f)
                    .verticalScroll(state),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every item is composed up front rather than lazily.
                viewModel.failedUploads.forEach {
                    FailedUploadsListViewItem(it)
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This weighted spacer pushes both buttons to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                // The button stays clickable even when the selected count is zero, so the view
                // model's delete decides what happens then.
                SecondaryButton(
                    text = stringResource(R.strings.action_delete_count, viewModel.selectedItemsCount),
                    onClick = {
                        viewModel.delete()
                    },
                    color = colorResource(R.colors.signal_danger_100)
                )
                Spacer(modifier = Modifier.size(10.dp, 0.dp))
                PrimaryButton(
                    text = stringResource(R.strings.action_retry_count, viewModel.selectedItemsCount),
                    onClick = {
                        viewModel.retry()
                    },
                )
            }
        }
    }

    // Placed outside the column so the error alert can appear in both the loading and the loaded
    // state.
    ErrorAlertView(viewModel = viewModel)
}

@Composable
private fun FailedUploadsListActivityIndicatorView() {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.almostWhite),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        mediumProgressIndicator()
    }
}
