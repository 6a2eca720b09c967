/*
 * Builds the kiosk creation screen as a stack of composables driven entirely by
 * CreateKioskViewModel: every field reads its value from the view model and sends each edit or
 * click back to it, so the view holds no state of its own. CreateKioskView lays out a header, a
 * form column and a footer, then draws a loading scrim and a confirmation dialog above them when
 * the view model's flags say so. The members field opens a dropdown holding a member selection
 * screen, whose view model is resolved from Koin with parameters the create view model supplies.
 */
package io.jibble.desktopclient.ui.createkiosk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.ui.common.avatar.AvatarStackView
import io.jibble.desktopclient.ui.common.kioskform.BoxedTextFieldView
import io.jibble.desktopclient.ui.common.kioskform.LabeledField
import io.jibble.desktopclient.ui.common.kioskform.boxedFieldModifier
import io.jibble.desktopclient.ui.common.pincode.PinCodeInputView
import io.jibble.desktopclient.ui.kioskmemberselection.KioskMemberSelectionContentView
import io.jibble.desktopclient.ui.kioskmemberselection.KioskMemberSelectionViewModel
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.parametersOf

@Composable
fun CreateKioskView(viewModel: CreateKioskViewModel) {
    // The key is a constant, so loadData runs once when this composable enters composition and is
    // not repeated on recomposition; it runs again only if the screen leaves composition and comes
    // back.
    LaunchedEffect("onCreate") {
        viewModel.loadData()
    }

    // Children of this Box are drawn in order, so the form comes first, the loading scrim covers
    // it, and the confirmation overlay, drawn last, sits above both.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            HeaderView(viewModel)
            Divider(color = JibbleTheme.colors.grayBlack10, thickness = 1.dp)

            // Weight 1f lets the form take all height left after the header, the footer and both
            // dividers, which keeps the footer pinned to the bottom edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                LabeledField(label = stringResource(R.strings.kiosk_create_name_label)) {
                    BoxedTextFieldView(
                        value = viewModel.name,
                        onValueChange = { viewModel.onNameChanged(it) },
                    )
                }

                MembersFieldView(viewModel)

                // The PIN input is composed only while pinSectionVisible is true; when it is false
                // the field is left out entirely rather than hidden, so it takes no space in the
                // spaced column.
                if (viewModel.pinSectionVisible) {
                    PinFieldView(viewModel)
                }
            }

            Divider(color = JibbleTheme.colors.grayBlack10, thickness = 1.dp)
            FooterView(viewModel)
        }

        // The scrim fills the whole Box and centres the spinner; it has only a background and no
        // click handler of its own.
        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier.fillMaxSize().background(JibbleTheme.colors.loadingScrim),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = JibbleTheme.colors.orange)
            }
        }

        // Both callbacks only report the choice to the view model; the overlay disappears once
        // createConfirmationVisible turns false on a later recomposition.
        if (viewModel.createConfirmationVisible) {
            CreateKioskConfirmationOverlayView(
                onContinue = { viewModel.onCreateConfirmationContinue() },
                onCancel = { viewModel.onCreateConfirmationCancel() },
            )
        }
    }
}

@Composable
private fun PinFieldView(viewModel: CreateKioskViewModel) {
    // Reads the current PIN from the view model and forwards each change, so any limit on length
    // or allowed characters comes from PinCodeInputView or onPinChanged rather than from here.
    LabeledField(label = stringResource(R.strings.kiosk_create_pin_label)) {
        PinCodeInputView(
            value = viewModel.pin,
            onValueChange = { viewModel.onPinChanged(it) },
            spacing = 16.dp,
        )
    }
}

@Composable
private fun CreateKioskConfirmationOverlayView(
    onContinue: () -> Unit,
    onCancel: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.scrim)
            // Consumes clicks so they don't reach the content underneath the scrim
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            ),
        contentAlignment = Alignment.Center,
    ) {
        // A fixed 340dp card inside the full-size scrim; the outer Box's Center alignment places
        // it in the middle of the screen.
        Column(
            modifier = Modifier
                .width(340.dp)
                .background(JibbleTheme.colors.surface, RoundedCornerShape(8.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.strings.kiosk_create_confirm_title),
                color = JibbleTheme.colors.veryDarkBlue,
                style = Font.jibbleTypography.h4,
            )

            Spacer(Modifier.height(16.dp))

            Text(
                text = stringResource(R.strings.kiosk_create_confirm_description),
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body1,
            )

            Spacer(Modifier.height(24.dp))

            // Arrangement.End pushes both buttons to the right edge, with cancel placed before
            // continue and 16dp between them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End,
            ) {
                TextButton(onClick = onCancel, content = createKioskCancelText)

                Spacer(Modifier.width(16.dp))

                // All three elevations are zero, so the button stays flat in every state and
                // matches the footer's primary button.
                Button(
                    onClick = onContinue,
                    modifier = Modifier.height(32.dp),
                    elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = JibbleTheme.colors.orange,
                    ),
                    content = createKioskConfirmText,
                )
            }
        }
    }
}

@Composable
private fun HeaderView(viewModel: CreateKioskViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(JibbleTheme.colors.surface)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The back arrow calls onCancel; closing the screen or leaving navigation is up to the
        // view model.
        IconButton(
            onClick = { viewModel.onCancel() },
            modifier = Modifier.size(24.dp),
        ) {
            Icon(
                painter = painterResource(R.images.ic_back_arrow),
                contentDescription = null,
                tint = JibbleTheme.colors.veryDarkBlue,
            )
        }

        // Weight 1f gives the title every bit of width between the 24dp back button and the
        // trailing spacer, and TextAlign.Center centres the text inside that span.
        Text(
            text = stringResource(R.strings.kiosk_create_title),
            modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
            color = JibbleTheme.colors.black,
            textAlign = TextAlign.Center,
            style = Font.jibbleTypography.h6,
        )

        // This 24dp spacer mirrors the 24dp back button on the left, so the title centres on the
        // full row; without it the title would sit 12dp right of the row's centre.
        Spacer(Modifier.size(24.dp))
    }
}

@Composable
private fun MembersFieldView(viewModel: CreateKioskViewModel) {
    LabeledField(label = stringResource(R.strings.kiosk_create_members_label)) {
        // The Box gives the DropdownMenu an anchor, so the picker opens against the members field
        // rather than elsewhere on the screen.
        Box(Modifier.fillMaxWidth()) {
            // The whole boxed row is clickable, so a tap anywhere on it, not just on the plus
            // icon, calls onAddMembersClicked.
            Row(
                modifier = Modifier
                    .boxedFieldModifier()
                    .clickable { viewModel.onAddMembersClicked() }
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // With at least one selected person the avatars replace the hint text; with an
                // empty list the hint is shown instead.
                if (viewModel.selectedMembers.people.isNotEmpty()) {
                    AvatarStackView(people = viewModel.selectedMembers.people)
                } else {
                    Text(
                        text = stringResource(R.strings.kiosk_create_members_hint),
                        color = JibbleTheme.colors.grayBlack30,
                        style = Font.jibbleTypography.body2,
                    )
                }

                Spacer(Modifier.weight(1f))

                // The plus icon is lighter (grayBlack30) once members are chosen and darker
                // (grayBlack50) while the list is empty.
                Icon(
                    painter = painterResource(R.images.ic_plus),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (viewModel.selectedMembers.people.isNotEmpty()) {
                        JibbleTheme.colors.grayBlack30
                    } else {
                        JibbleTheme.colors.grayBlack50
                    },
                )
            }

            // The menu's visibility follows memberPickerVisible alone; dismissing it only notifies
            // the view model, which must clear that flag for the menu to close.
            DropdownMenu(
                expanded = viewModel.memberPickerVisible,
                onDismissRequest = { viewModel.onMemberPickerDismiss() },
            ) {
                // If the parameters holder is null the menu opens with no content, because the
                // member selection view and its view model are built only when parameters exist.
                viewModel.memberPickerParametersHolder?.let { parameters ->
                    val scope = currentKoinScope()
                    // Keyed on the Koin scope and the parameters object, so the selection view
                    // model survives recomposition and is resolved again only when either of them
                    // changes.
                    val kioskMemberSelectionViewModel = remember(scope, parameters) {
                        scope.get<KioskMemberSelectionViewModel> { parametersOf(parameters) }
                    }

                    KioskMemberSelectionContentView(kioskMemberSelectionViewModel)
                }
            }
        }
    }
}

@Composable
private fun FooterView(viewModel: CreateKioskViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(JibbleTheme.colors.surface)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The weighted spacer takes up the free width and pushes both footer buttons to the right
        // edge.
        Spacer(Modifier.weight(1f))

        // The secondary action calls onCreate with false and the primary one with true; both are
        // enabled only while createEnabled is true, and the text colour follows that same flag.
        TextButton(
            onClick = { viewModel.onCreate(false) },
            enabled = viewModel.createEnabled,
        ) {
            Text(
                text = stringResource(R.strings.kiosk_create_enable_later),
                style = Font.jibbleTypography.h6,
                color = if (viewModel.createEnabled) {
                    JibbleTheme.colors.orange
                } else {
                    JibbleTheme.colors.grayBlack30
                },
            )
        }

        Spacer(Modifier.width(16.dp))

        // While createEnabled is false the button turns to a grayBlack10 background with
        // grayBlack30 text; when it is true it shows white text on orange.
        Button(
            onClick = { viewModel.onCreate(true) },
            modifier = Modifier.height(32.dp),
            enabled = viewModel.createEnabled,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = JibbleTheme.colors.orange,
                disabledBackgroundColor = JibbleTheme.colors.grayBlack10,
            ),
        ) {
            Text(
                text = stringResource(R.strings.kiosk_create_action),
                style = Font.jibbleTypography.h6,
                color = if (viewModel.createEnabled) {
                    Color.White
                } else {
                    JibbleTheme.colors.grayBlack30
                },
            )
        }
    }
}
