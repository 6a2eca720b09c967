/*
 * Shows the kiosk settings screen as a fixed 600 by 800 dp undecorated desktop dialog, placed over
 * the parent window by calculateDialogPosition. Every value shown comes from
 * KioskSettingsViewModel, and every click, edit or dismiss goes back to it through an on-prefixed
 * callback, so the composables keep no settings state of their own. Data is loaded once when the
 * content first composes. The header, the personal-mode card, the active-kiosk picker, the tabs
 * and the selected tab's body are stacked in one scrolling column. A translucent spinner overlay
 * covers it all while the view model reports activity. The kiosk dropdown is driven by an optional
 * selection view model, and the member picker's view model is resolved from Koin.
 */
package io.jibble.desktopclient.ui.kiosksettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskSettingsTab
import io.jibble.desktopclient.ui.common.avatar.AvatarStackView
import io.jibble.desktopclient.ui.common.kioskform.BoxedTextFieldView
import io.jibble.desktopclient.ui.common.kioskform.LabeledField
import io.jibble.desktopclient.ui.common.kioskform.TabItemView
import io.jibble.desktopclient.ui.common.kioskform.boxedFieldModifier
import io.jibble.desktopclient.ui.kioskmemberselection.KioskMemberSelectionContentView
import io.jibble.desktopclient.ui.kioskmemberselection.KioskMemberSelectionViewModel
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionContentView
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionViewModel
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * The dialog has no close logic of its own: Escape, the window close request and the header's
 * close button all call viewModel.onDismiss(). The window stays on screen until the caller stops
 * composing this function. Passing a non-null kioskSelectionViewModel opens the kiosk dropdown at
 * once.
 */
@Composable
fun KioskSettingsView(
    viewModel: KioskSettingsViewModel,
    window: ComposeWindow,
    kioskSelectionViewModel: KioskSelectionViewModel? = null,
) {
    val size = DpSize(600.dp, 800.dp)
    // The position depends on both the parent window and the dialog size, so the size has to be
    // computed first.
    val position = calculateDialogPosition(window, size)

    DialogWindow(
        transparent = false,
        state = DialogState(
            position = position,
            size = size,
        ),
        title = stringResource(R.strings.kiosk_settings_title),
        resizable = false,
        undecorated = true,
        onKeyEvent = {
            when (it.key) {
                // Escape reaches this handler twice per press. KeyDown returns false and passes
                // through; only KeyUp returns true and dismisses, so one press triggers onDismiss
                // once.
                Key.Escape -> if (it.type == KeyEventType.KeyUp) {
                    viewModel.onDismiss()
                    true
                } else {
                    false
                }
                else -> false
            }
        },
        onCloseRequest = { viewModel.onDismiss() },
    ) {
        KioskSettingsContentView(viewModel, kioskSelectionViewModel)
    }
}

@Composable
private fun KioskSettingsContentView(
    viewModel: KioskSettingsViewModel,
    kioskSelectionViewModel: KioskSelectionViewModel?,
) {
    // With a constant key, the effect runs loadData() once when this content enters composition
    // and is not relaunched on recomposition. It runs again only if the content leaves composition
    // and comes back.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            HeaderView(viewModel)
            Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)

            // maxHeight here is the space left under the header and divider. Because a
            // verticalScroll column gets an unbounded max height, heightIn(min = maxHeight) gives
            // it a minimum to fill. The weighted Spacer below grows into that minimum. Without it,
            // the account section would sit right after the tab content instead of at the bottom
            // when the content is short.
            BoxWithConstraints(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // heightIn comes after verticalScroll, so the minimum applies to the scrolled
                // content. Padding comes after heightIn, so the 20 dp top and bottom padding
                // counts inside that minimum and does not add to it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .heightIn(min = maxHeight)
                        .padding(horizontal = 24.dp, vertical = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    SwitchToPersonalModeCardView(viewModel)
                    ActiveKioskSelectorView(viewModel, kioskSelectionViewModel)

                    // Tabs and their content are spaced 16 dp apart inside this inner column,
                    // tighter than the 24 dp used between the outer sections.
                    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        TabsView(viewModel)
                        when (viewModel.selectedTab) {
                            KioskSettingsTab.DETAILS -> KioskDetailsTabView(viewModel)
                            KioskSettingsTab.SETTINGS -> SettingsTabView(viewModel)
                        }
                    }

                    // The account section and the Spacer that pushes it down appear only on the
                    // DETAILS tab. The SETTINGS tab ends right after its note text.
                    if (viewModel.selectedTab == KioskSettingsTab.DETAILS) {
                        Spacer(modifier = Modifier.weight(1f))
                        YourAccountSectionView(viewModel)
                    }
                }
            }
        }

        // The overlay is drawn after the Column inside the same Box, so it sits on top of all the
        // content. 0x66 alpha gives a partly see-through white wash behind the spinner.
        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x66FFFFFF)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Colors.ORANGE)
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Section 1 — Header
// ---------------------------------------------------------------------------

@Composable
private fun HeaderView(viewModel: KioskSettingsViewModel) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 24.dp, vertical = 16.dp),
    ) {
        // When activeKioskName is null, no title is drawn but the close button still is. The 32 dp
        // horizontal padding keeps a long centered name from running under the 24 dp close button
        // at the right edge.
        viewModel.activeKioskName?.let { name ->
            Text(
                text = name,
                modifier = Modifier.fillMaxWidth().align(Alignment.Center).padding(horizontal = 32.dp),
                style = Font.JibbleTypography.h5,
                color = Color.Black,
                textAlign = TextAlign.Center,
            )
        }

        IconButton(
            onClick = { viewModel.onDismiss() },
            modifier = Modifier.align(Alignment.CenterEnd).size(24.dp),
        ) {
            Icon(
                painter = painterResource(R.images.ic_close),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Colors.GRAY_BLACK_50,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Section 2 — Personal mode and active kiosk
// ---------------------------------------------------------------------------

@Composable
private fun SwitchToPersonalModeCardView(viewModel: KioskSettingsViewModel) {
    // clickable comes before padding, so the whole 68 dp card, padding included, responds to
    // clicks.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp)
            .background(Colors.GRAY_SNOW, RoundedCornerShape(8.dp))
            .clickable { viewModel.onSwitchToPersonalMode() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.images.ic_switch_to_personal_mode),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Black,
        )
        Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
            Text(
                text = stringResource(R.strings.kiosk_settings_switch_personal_title),
                style = Font.JibbleTypography.body2,
                color = Color.Black,
            )
            Text(
                text = stringResource(R.strings.kiosk_settings_switch_personal_description),
                style = Font.JibbleTypography.subtitle1,
                color = Colors.GRAY_BLACK_70,
            )
        }
        Icon(
            painter = painterResource(R.images.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Colors.GRAY_BLACK_50,
        )
    }
}

/**
 * The row only reports clicks through onActiveKioskClicked. The dropdown is shown whenever
 * selectionViewModel is non-null, with expanded fixed to true. Dismissing calls
 * selectionViewModel.onCancel(); the menu goes away only when the caller then passes null. The
 * menu is anchored to the enclosing Box.
 */
@Composable
private fun ActiveKioskSelectorView(
    viewModel: KioskSettingsViewModel,
    selectionViewModel: KioskSelectionViewModel?,
) {
    LabeledField(label = stringResource(R.strings.kiosk_settings_active_kiosk)) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .boxedFieldModifier()
                    .clickable { viewModel.onActiveKioskClicked() }
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With a null name the row holds only the chevron. Nothing takes the weighted
                // space, so the chevron sits at the start of the row.
                viewModel.activeKioskName?.let { name ->
                    Text(
                        text = name,
                        modifier = Modifier.weight(1f),
                        style = Font.JibbleTypography.h6,
                        color = Colors.GRAY_BLACK_90,
                    )
                }
                Icon(
                    painter = painterResource(R.images.ic_chevron_down),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Colors.GRAY_BLACK_50,
                )
            }

            if (selectionViewModel != null) {
                DropdownMenu(
                    expanded = true,
                    onDismissRequest = { selectionViewModel.onCancel() },
                ) {
                    // The list gets a fixed 400 by 480 dp size, so the menu size does not follow
                    // the list's content.
                    KioskSelectionContentView(
                        viewModel = selectionViewModel,
                        modifier = Modifier.size(width = 400.dp, height = 480.dp),
                    )
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Section 3 — Tabs
// ---------------------------------------------------------------------------

@Composable
private fun TabsView(viewModel: KioskSettingsViewModel) {
    // Both tabs take weight 1f, so each gets half the row whatever its label length. SETTINGS is
    // placed first.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // selected is worked out from viewModel.selectedTab on every recomposition; a tab
        // highlights only after the view model changes selectedTab in onTabSelected.
        TabItemView(
            label = stringResource(R.strings.kiosk_settings_tab_settings),
            selected = viewModel.selectedTab == KioskSettingsTab.SETTINGS,
            onClick = { viewModel.onTabSelected(KioskSettingsTab.SETTINGS) },
            modifier = Modifier.weight(1f),
        )
        TabItemView(
            label = stringResource(R.strings.kiosk_settings_tab_details),
            selected = viewModel.selectedTab == KioskSettingsTab.DETAILS,
            onClick = { viewModel.onTabSelected(KioskSettingsTab.DETAILS) },
            modifier = Modifier.weight(1f),
        )
    }
}

// ---------------------------------------------------------------------------
// Section 4 — Active-tab content blocks
// ---------------------------------------------------------------------------

@Composable
private fun ColumnScope.KioskDetailsTabView(viewModel: KioskSettingsViewModel) {
    // This edits kioskName, which is separate from activeKioskName shown in the header. While
    // kioskName is null, only the label is drawn. Each keystroke goes through onKioskNameChanged,
    // and the field shows whatever value the view model then holds.
    LabeledField(label = stringResource(R.strings.kiosk_settings_kiosk_name)) {
        viewModel.kioskName?.let { name ->
            BoxedTextFieldView(value = name, onValueChange = { viewModel.onKioskNameChanged(it) })
        }
    }
    MembersFieldView(viewModel)
}

@Composable
private fun MembersFieldView(viewModel: KioskSettingsViewModel) {
    LabeledField(label = stringResource(R.strings.kiosk_settings_members)) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .boxedFieldModifier()
                    .clickable { viewModel.onAddMembersClicked() }
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With no selected people a placeholder is shown. With some, the avatar stack
                // replaces it and the plus icon switches to the lighter GRAY_BLACK_30 tint.
                if (viewModel.selectedMembers.people.isNotEmpty()) {
                    AvatarStackView(people = viewModel.selectedMembers.people)
                } else {
                    Text(
                        text = stringResource(R.strings.kiosk_settings_members_placeholder),
                        style = Font.JibbleTypography.body2,
                        color = Colors.GRAY_BLACK_30,
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                Icon(
                    painter = painterResource(R.images.ic_plus),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (viewModel.selectedMembers.people.isNotEmpty()) {
                        Colors.GRAY_BLACK_30
                    } else {
                        Colors.GRAY_BLACK_50
                    },
                )
            }

            // Whether the picker is open is controlled only by memberPickerVisible. Its body
            // renders only while memberPickerParametersHolder is non-null. The picker's view model
            // is resolved from Koin with that holder passed as its parameter.
            DropdownMenu(
                expanded = viewModel.memberPickerVisible,
                onDismissRequest = { viewModel.onMemberPickerDismiss() },
            ) {
                viewModel.memberPickerParametersHolder?.let { holder ->
                    val memberViewModel: KioskMemberSelectionViewModel = koinInject {
                        parametersOf(holder)
                    }
                    KioskMemberSelectionContentView(viewModel = memberViewModel)
                }
            }
        }
    }
}

/**
 * Two action rows are framed by dividers: change PIN with no icon, and sign out with a leading
 * icon. Both forward straight to the view model.
 */
@Composable
private fun YourAccountSectionView(viewModel: KioskSettingsViewModel) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.strings.kiosk_settings_your_account),
            style = Font.JibbleTypography.h6,
            color = Color.Black,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(R.strings.kiosk_settings_your_account_note),
            style = Font.JibbleTypography.body2,
            color = Colors.GRAY_BLACK_50,
        )
        Spacer(modifier = Modifier.height(12.dp))
        Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)
        AccountActionRowView(
            label = stringResource(R.strings.kiosk_settings_change_pin),
            onClick = { viewModel.onChangePinClicked() },
        )
        Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)
        AccountActionRowView(
            label = stringResource(R.strings.settings_sign_out),
            leadingIcon = R.images.ic_sign_out,
            onClick = { viewModel.onLogOut() },
        )
    }
}

/**
 * The label takes the weighted space, so the trailing arrow stays at the right edge. The 8 dp gap
 * is added only when a leading icon is present, so rows without one start flush.
 */
@Composable
private fun AccountActionRowView(
    label: String,
    leadingIcon: ImageResource? = null,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(48.dp).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (leadingIcon != null) {
            Icon(
                painter = painterResource(leadingIcon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Black,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = Font.JibbleTypography.body1,
            color = Color.Black,
        )
        Icon(
            painter = painterResource(R.images.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Colors.GRAY_BLACK_50,
        )
    }
}

// ---------------------------------------------------------------------------
// Section 5 — SettingsTabView
// ---------------------------------------------------------------------------

@Composable
private fun ColumnScope.SettingsTabView(viewModel: KioskSettingsViewModel) {
    // A click first calls onBasicModeSelected and then onBasicModeSettingsClicked, so one click
    // both marks the mode and opens its settings, in that order. The NFC row below follows the
    // same pattern.
    ModeRowView(
        selected = viewModel.isBasicModeSelected,
        title = stringResource(R.strings.kiosk_settings_basic_mode),
        description = stringResource(R.strings.kiosk_settings_basic_mode_description),
        showChevron = true,
        onClick = { viewModel.onBasicModeSelected(); viewModel.onBasicModeSettingsClicked() },
    )
    ModeRowView(
        selected = viewModel.isNFCModeSelected,
        title = stringResource(R.strings.kiosk_settings_nfc_mode),
        description = stringResource(R.strings.kiosk_settings_nfc_mode_description),
        showChevron = true,
        onClick = { viewModel.onNFCModeSelected(); viewModel.onNFCModeSettingsClicked() },
    )
    // The manage-tags row is controlled only by manageNFCTagsVisible, not by which mode is
    // selected here. It passes a method reference instead of a lambda.
    if (viewModel.manageNFCTagsVisible) {
        AccountActionRowView(label = stringResource(R.strings.kiosk_nfc_tags_manage), onClick = viewModel::onManageNFCTagsClicked)
    }
    Text(
        text = stringResource(R.strings.kiosk_settings_apply_note),
        modifier = Modifier.fillMaxWidth(),
        style = Font.JibbleTypography.body2,
        color = Colors.GRAY_BLACK_50,
    )
}

/**
 * The selected flag only swaps the radio graphic between checked and empty. Image is used instead
 * of Icon, so the graphic keeps its own colors rather than taking a tint.
 */
@Composable
private fun ModeRowView(
    selected: Boolean,
    title: String,
    description: String,
    showChevron: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(72.dp).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(
                if (selected) R.images.ic_radio_checked_solid
                else R.images.ic_circle,
            ),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
            Text(
                text = title,
                style = Font.JibbleTypography.body2,
                color = Color.Black,
            )
            Text(
                text = description,
                style = Font.JibbleTypography.subtitle1,
                color = Colors.GRAY_BLACK_50,
            )
        }
        // The chevron is optional. Every call in this file passes true, so it always shows here.
        if (showChevron) {
            Icon(
                painter = painterResource(R.images.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Colors.GRAY_BLACK_50,
            )
        }
    }
}
