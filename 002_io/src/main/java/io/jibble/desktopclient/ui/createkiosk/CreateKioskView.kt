/*
 * Renders a kiosk-creation screen in Compose that is driven by a CreateKioskViewModel. The screen
 * reads its state from the view model: the name, pin, selected members and several visibility and
 * enabled flags. It passes user actions back to view-model methods. CreateKioskView stacks a
 * header, the form body and a footer in a column, then draws a progress veil and a confirmation
 * dialog over them inside one Box. Loading starts when the view enters composition. The members
 * field opens a dropdown whose content gets its own KioskMemberSelectionViewModel from the current
 * Koin scope.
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
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.CircularProgressIndicator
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
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.parametersOf

@Composable
fun CreateKioskView(viewModel: CreateKioskViewModel) {
    // The key is a constant, so loadData runs once when the view enters composition and is not
    // re-run on recomposition. It runs again only if the view leaves composition and comes back.
    LaunchedEffect("onCreate") { viewModel.loadData() }

    // Children of this Box are drawn in order, so the overlays declared after the column paint on
    // top of the form.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.White),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            HeaderView(viewModel)
            Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)
            // weight(1f) gives the form body all height left over by the header and footer, which
            // keeps the footer pinned to the bottom edge.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                LabeledField(stringResource(R.strings.kiosk_create_name_label)) {
                    BoxedTextFieldView(viewModel.name) { viewModel.onNameChanged(it) }
                }
                MembersFieldView(viewModel)
                // When pinSectionVisible is false the PIN input is removed from composition
                // entirely, not just hidden.
                if (viewModel.pinSectionVisible) {
                    PinFieldView(viewModel)
                }
            }
            Divider(color = Colors.GRAY_BLACK_10, thickness = 1.dp)
            FooterView(viewModel)
        }
        // A translucent white veil with a centered spinner is drawn over the whole form while
        // activityIndicatorVisible is true.
        if (viewModel.activityIndicatorVisible) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0x66FFFFFF)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Colors.ORANGE)
            }
        }
        // This overlay is declared last, so if the spinner is also visible the dialog is drawn
        // above it.
        if (viewModel.createConfirmationVisible) {
            CreateKioskConfirmationOverlayView(
                onContinue = { viewModel.onCreateConfirmationContinue() },
                onCancel = { viewModel.onCreateConfirmationCancel() },
            )
        }
    }
}

/**
 * The displayed value always comes from viewModel.pin. Key presses only reach onPinChanged, so the
 * view model decides what the pin becomes.
 */
@Composable
private fun PinFieldView(viewModel: CreateKioskViewModel) {
    LabeledField(stringResource(R.strings.kiosk_create_pin_label)) {
        PinCodeInputView(
            value = viewModel.pin,
            onKeyPressed = { viewModel.onPinChanged(it) },
            square = true,
            boxSize = 16.dp,
        )
    }
}

/**
 * The full-screen dark scrim has a no-op clickable with no indication. It takes taps meant for the
 * controls underneath without visual feedback, and tapping it does not close the dialog. The
 * dialog offers only the onCancel and onContinue callbacks.
 */
@Composable
private fun CreateKioskConfirmationOverlayView(onContinue: () -> Unit, onCancel: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x99000000))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {},
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(340.dp)
                .background(Color.White, RoundedCornerShape(8.dp)).padding(24.dp),
        ) {
            Text(
                stringResource(R.strings.kiosk_create_confirm_title),
                color = Colors.VERY_DARK_BLUE,
                style = Font.JibbleTypography.h4,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(R.strings.kiosk_create_confirm_description),
                color = Colors.GRAY_BLACK_50,
                style = Font.JibbleTypography.body1,
            )
            Spacer(Modifier.height(24.dp))
            // Arrangement.End pushes Cancel and Next to the right edge of the dialog.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End,
            ) {
                TextButton(onClick = onCancel) {
                    Text(
                        stringResource(R.strings.cancel),
                        color = Colors.GRAY_BLACK_30,
                        style = Font.JibbleTypography.h6,
                    )
                }
                Spacer(Modifier.width(16.dp))
                Button(
                    onClick = onContinue,
                    modifier = Modifier.height(32.dp),
                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Colors.ORANGE,
                    ),
                ) {
                    Text(stringResource(R.strings.next), color = Color.White, style = Font.JibbleTypography.h6)
                }
            }
        }
    }
}

/**
 * The back arrow calls viewModel.onCancel. The title takes the weighted middle of the row between
 * the arrow and a spacer.
 */
@Composable
private fun HeaderView(viewModel: CreateKioskViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        IconButton(
            onClick = { viewModel.onCancel() },
            modifier = Modifier.size(24.dp),
        ) {
            Icon(painterResource(R.images.ic_back_arrow), contentDescription = null, tint = Colors.VERY_DARK_BLUE)
        }
        Text(
            stringResource(R.strings.kiosk_create_title),
            modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
            color = Color.Black,
            textAlign = TextAlign.Center,
            style = Font.JibbleTypography.h6,
        )
        // This spacer has the same 24dp size as the IconButton, so the centered title sits in the
        // middle of the whole row rather than being shifted right by the arrow.
        Spacer(Modifier.size(24.dp))
    }
}

/**
 * The whole boxed row is one click target that calls onAddMembersClicked. The DropdownMenu is
 * placed in the same Box so it anchors to this field.
 */
@Composable
private fun MembersFieldView(viewModel: CreateKioskViewModel) {
    LabeledField(stringResource(R.strings.kiosk_create_members_label)) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier.boxedFieldModifier()
                    .clickable(onClick = { viewModel.onAddMembersClicked() })
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // With no selected people the row shows a hint. Otherwise it shows avatars, and
                // the plus icon below switches to a lighter tint.
                if (viewModel.selectedMembers.people.isNotEmpty()) {
                    AvatarStackView(people = viewModel.selectedMembers.people)
                } else {
                    Text(
                        stringResource(R.strings.kiosk_create_members_hint),
                        color = Colors.GRAY_BLACK_30,
                        style = Font.JibbleTypography.body2,
                    )
                }
                Spacer(Modifier.weight(1f))
                Icon(
                    painterResource(R.images.ic_plus),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (viewModel.selectedMembers.people.isNotEmpty()) Colors.GRAY_BLACK_30 else Colors.GRAY_BLACK_50,
                )
            }
            // The view model controls whether the menu is open. Dismissal is reported through
            // onMemberPickerDismiss rather than closing the menu locally, so it stays open until
            // memberPickerVisible turns false.
            DropdownMenu(
                expanded = viewModel.memberPickerVisible,
                onDismissRequest = { viewModel.onMemberPickerDismiss() },
            ) {
                // While memberPickerParametersHolder is null the menu has no content, even if it
                // is expanded.
                viewModel.memberPickerParametersHolder?.let { holder ->
                    val scope = currentKoinScope()
                    // The key is scope and holder, so the member view model is fetched from Koin
                    // once per holder and reused across recompositions. When a new holder appears,
                    // a fresh instance is created with parametersOf(holder).
                    val memberViewModel = remember(scope, holder) {
                        scope.get<KioskMemberSelectionViewModel> { parametersOf(holder) }
                    }
                    KioskMemberSelectionContentView(memberViewModel)
                }
            }
        }
    }
}

/**
 * Both footer actions call onCreate: false for the "enable later" text button and true for the
 * primary button. Both are enabled or disabled together by createEnabled.
 */
@Composable
private fun FooterView(viewModel: CreateKioskViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Spacer(Modifier.weight(1f))
        // The label colour is set explicitly, so it has to be switched to grey by hand when
        // createEnabled is false; the button's disabled state alone would not change it.
        TextButton(onClick = { viewModel.onCreate(false) }, enabled = viewModel.createEnabled) {
            Text(
                stringResource(R.strings.kiosk_create_enable_later),
                color = if (viewModel.createEnabled) Colors.ORANGE else Colors.GRAY_BLACK_30,
                style = Font.JibbleTypography.h6,
            )
        }
        Spacer(Modifier.width(16.dp))
        // disabledBackgroundColor is given here, and the label colour below is switched to match
        // it.
        Button(
            onClick = { viewModel.onCreate(true) },
            modifier = Modifier.height(32.dp),
            enabled = viewModel.createEnabled,
            elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Colors.ORANGE,
                disabledBackgroundColor = Colors.GRAY_BLACK_10,
            ),
        ) {
            Text(
                stringResource(R.strings.kiosk_create_action),
                color = if (viewModel.createEnabled) Color.White else Colors.GRAY_BLACK_30,
                style = Font.JibbleTypography.h6,
            )
        }
    }
}
