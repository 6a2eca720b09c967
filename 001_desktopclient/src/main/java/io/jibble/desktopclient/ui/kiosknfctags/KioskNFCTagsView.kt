/*
 * Renders the dialog for managing kiosk NFC tags: a scrollable list of people, each showing either
 * a tag badge with a replace/disconnect menu or a button to add a tag. All displayed state is read
 * from KioskNFCTagsViewModel and every user action is forwarded to it, so the composables keep no
 * state of their own. KioskNFCTagsView opens the main undecorated window and, beside it, whichever
 * sub-dialog the view model currently flags, resolving that dialog's view model through Koin with
 * a holder the view model supplies. Data loading starts once when the content first composes, and
 * a scrim with a spinner is drawn over the list while the view model reports activity.
 */
package io.jibble.desktopclient.ui.kiosknfctags

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskNFCTagPersonUI
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.ui.common.avatar.AvatarView
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.kiosknfcassign.KioskNFCAssignView
import io.jibble.desktopclient.ui.kiosknfcassign.KioskNFCAssignViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
fun KioskNFCTagsView(viewModel: KioskNFCTagsViewModel, window: ComposeWindow) {
    // Fixed, non-resizable size; the same value feeds both the position calculation and the
    // DialogState, so changing one without the other would misplace the window.
    val size = DpSize(720.dp, 800.dp)
    val position = calculateDialogPosition(window, size)

    // Both the window close request and key events are delegated to the view model, so closing
    // behaviour is decided there, not here.
    DialogWindow(
        onCloseRequest = { viewModel.onClose() },
        state = DialogState(position = position, size = size),
        visible = true,
        title = stringResource(R.strings.kiosk_nfc_tags_manage),
        undecorated = true,
        transparent = false,
        resizable = false,
        onKeyEvent = viewModel::onKeyEvent,
    ) {
        KioskNFCTagsContentView(viewModel)
    }

    // Sub-dialogs.
    if (viewModel.showAssignDialog) {
        // A sub-dialog appears only when its flag is true and its holder is non-null; a true flag
        // with a null holder renders nothing. Sub-dialogs are composed as separate windows next to
        // the main one, not inside its content.
        viewModel.assignDialogParametersHolder?.let { holder ->
            val assignVM = koinInject<KioskNFCAssignViewModel> { parametersOf(holder) }
            KioskNFCAssignView(assignVM, window)
        }
    }
    if (viewModel.showReplaceConfirmation) {
        viewModel.replaceConfirmationParametersHolder?.let { holder ->
            val alertVM = koinInject<ActionDialogViewModel> { holder }
            ActionDialogView(alertVM, window, DpSize(360.dp, 220.dp))
        }
    }
    // The replace and disconnect checks are independent, so if both flags are true both
    // confirmation windows are shown at the same size.
    if (viewModel.showDisconnectConfirmation) {
        viewModel.disconnectConfirmationParametersHolder?.let { holder ->
            val alertVM = koinInject<ActionDialogViewModel> { holder }
            ActionDialogView(alertVM, window, DpSize(360.dp, 220.dp))
        }
    }
}

@Composable
private fun KioskNFCTagsContentView(viewModel: KioskNFCTagsViewModel) {
    // Keyed on a constant, this effect runs loadData once when the content enters composition and
    // is not repeated on recomposition; it restarts only if the content leaves and re-enters
    // composition.
    LaunchedEffect("onCreate") { viewModel.loadData() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            HeaderView(viewModel)
            Divider(
                color = JibbleTheme.colors.grayBlack10,
                thickness = 1.dp,
            )
            // weight(1f) gives the list whatever height remains under the header and divider, so
            // long lists scroll instead of pushing the layout past the fixed window height.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
            ) {
                // Rows are keyed by person id so row state follows the person when the list
                // changes; LazyColumn rejects duplicate keys, so ids must be unique.
                items(viewModel.people, key = { it.id }) { person ->
                    PersonRowView(viewModel, person)
                }
            }
        }
        // Declared after the Column inside the same Box, the scrim is drawn on top of the header
        // and list while activity is visible.
        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(JibbleTheme.colors.loadingScrim),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = JibbleTheme.colors.orange)
            }
        }
    }
    // Placed outside the Box so the error alert is not clipped or covered by the scrim; it
    // receives the whole view model.
    ErrorAlertView(viewModel)
}

@Composable
private fun HeaderView(viewModel: KioskNFCTagsViewModel) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(JibbleTheme.colors.surface)
            .padding(horizontal = 24.dp, vertical = 16.dp),
    ) {
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(24.dp),
            onClick = { viewModel.onBack() },
        ) {
            Icon(
                painter = painterResource(R.images.ic_chevron_left),
                contentDescription = "Back",
                modifier = Modifier.size(24.dp),
                tint = JibbleTheme.colors.black,
            )
        }
        // The 32dp horizontal padding keeps the centered title clear of the 24dp back and close
        // buttons aligned to either end.
        Text(
            text = stringResource(R.strings.kiosk_nfc_tags_manage),
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(horizontal = 32.dp),
            color = JibbleTheme.colors.black,
            textAlign = TextAlign.Center,
            style = Font.jibbleTypography.h5,
        )
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(24.dp),
            onClick = { viewModel.onClose() },
        ) {
            Icon(
                painter = painterResource(R.images.ic_x),
                contentDescription = "Close",
                modifier = Modifier.size(24.dp),
                tint = JibbleTheme.colors.black,
            )
        }
    }
}

@Composable
internal fun PersonRowView(viewModel: KioskNFCTagsViewModel, person: KioskNFCTagPersonUI) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AvatarView(imageUrl = person.avatarUrl, initials = person.initials, size = 44.dp)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = person.name,
                    style = Font.jibbleTypography.body2,
                    color = JibbleTheme.colors.veryDarkBlue,
                    fontWeight = FontWeight.Medium,
                )
                // With a null position neither the spacer nor the subtitle is emitted, so the name
                // alone is vertically centered beside the avatar.
                person.position?.let {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = it,
                        style = Font.jibbleTypography.subtitle1,
                        color = JibbleTheme.colors.grayBlack50,
                    )
                }
            }
            Spacer(Modifier.width(8.dp))
            // hasNfcTag chooses between the badge plus menu and the add button; a person never
            // shows both.
            if (person.hasNfcTag) {
                NFCTagBadgeView()
                Spacer(Modifier.width(8.dp))
                RowMenuView(viewModel, person)
            } else {
                // The id is captured here so the view model knows which person the new tag is for.
                AddNFCTagButtonView(onClick = { viewModel.onAddNFCTagClicked(person.id) })
            }
        }
        Divider(
            color = JibbleTheme.colors.grayBlack10,
            thickness = 1.dp,
        )
    }
}

@Composable
private fun NFCTagBadgeView() {
    Row(
        modifier = Modifier
            .border(1.dp, JibbleTheme.colors.green, RoundedCornerShape(6.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.strings.kiosk_nfc_tags_badge),
            style = Font.jibbleTypography.h6,
            color = JibbleTheme.colors.green,
        )
        Spacer(Modifier.width(4.dp))
        Icon(
            painter = painterResource(R.images.ic_check_circle),
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = JibbleTheme.colors.green,
        )
    }
}

@Composable
private fun AddNFCTagButtonView(onClick: () -> Unit) {
    // Clipping before clickable bounds the click ripple to the rounded corners that the border
    // draws.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .border(1.dp, JibbleTheme.colors.grayBlack20, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.images.ic_plus),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = JibbleTheme.colors.veryDarkBlue,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.strings.kiosk_nfc_tags_add),
            style = Font.jibbleTypography.h6,
            color = JibbleTheme.colors.veryDarkBlue,
        )
    }
}

@Composable
private fun RowMenuView(viewModel: KioskNFCTagsViewModel, person: KioskNFCTagPersonUI) {
    Box {
        IconButton(
            modifier = Modifier.size(24.dp),
            onClick = { viewModel.onRowMenuClicked(person.id) },
        ) {
            Icon(
                painter = painterResource(R.images.ic_three_dots_vertical),
                contentDescription = "More",
                modifier = Modifier.size(16.dp),
                tint = JibbleTheme.colors.grayBlack20,
            )
        }
        // Whether the menu is open comes from the person's UI model, so each row's menu state is
        // owned by the view model; dismissal is reported without an id.
        DropdownMenu(
            expanded = person.menuExpanded,
            onDismissRequest = { viewModel.onRowMenuDismissed() },
        ) {
            // Neither item closes the menu itself, so collapsing it after a choice depends on the
            // view model updating menuExpanded.
            DropdownMenuItem(onClick = { viewModel.onReplaceClicked(person.id) }) {
                Text(text = stringResource(R.strings.kiosk_nfc_tags_replace))
            }
            DropdownMenuItem(onClick = { viewModel.onDisconnectClicked(person.id) }) {
                Text(text = stringResource(R.strings.kiosk_nfc_tags_disconnect))
            }
        }
    }
}
