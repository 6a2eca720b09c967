/*
 * Renders the kiosk's main screen from a KioskViewModel and layers every kiosk dialog and
 * sub-screen on top of it. Inside one full-size Box, currentKioskScreen picks the base content: a
 * spinner, the NFC screen, or the people list with its header, clock and kiosk name. A
 * click-blocking scrim, the clock action view and a bottom toast are stacked over that base.
 * Outside the Box, each secondary screen is composed only when its show flag is true and its
 * parameters holder is non-null, and its view model is fetched from Koin with that holder. The
 * error alert is composed last.
 */
package io.jibble.desktopclient.ui.kiosk

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.icerock.moko.resources.compose.colorResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.KioskScreenType
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.createkiosk.CreateKioskView
import io.jibble.desktopclient.ui.editpin.EditPinView
import io.jibble.desktopclient.ui.kioskbasicmode.KioskBasicModeView
import io.jibble.desktopclient.ui.kioskclockaction.KioskClockActionView
import io.jibble.desktopclient.ui.kioskmodesettings.KioskModeSettingsView
import io.jibble.desktopclient.ui.kiosknfc.KioskNFCView
import io.jibble.desktopclient.ui.kiosknfctags.KioskNFCTagsView
import io.jibble.desktopclient.ui.kioskpeoplelist.KioskPeopleListView
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionView
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionViewModel
import io.jibble.desktopclient.ui.kiosksettings.KioskSettingsView
import io.jibble.desktopclient.ui.pinverification.PinVerificationView
import io.jibble.desktopclient.ui.recoverpin.RecoverPinView
import io.jibble.desktopclient.ui.timeentrydetailsdialog.TimeEntryDetailsView
import io.jibble.desktopclient.ui.versionupdatedialog.VersionUpdateDialogView
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
fun KioskView(
    viewModel: KioskViewModel,
    window: ComposeWindow,
) {
    // The constant key means the effect starts once, when KioskView enters composition, and is not
    // restarted on recomposition. It is cancelled if KioskView leaves composition.
    LaunchedEffect(key1 = "loadData") {
        viewModel.loadData()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.surface),
    ) {
        // The branch is chosen from the value of currentKioskScreen read at each recomposition.
        // Only one base screen is composed at a time.
        when (viewModel.currentKioskScreen) {
            KioskScreenType.LOADING -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = JibbleTheme.colors.orange)
                }
            }
            KioskScreenType.NFC -> {
                // With no parameters, koinInject() resolves the second argument from Koin by its
                // expected type alone.
                KioskNFCView(viewModel, koinInject())
            }
            KioskScreenType.PEOPLE_LIST -> {
                KioskPeopleListScreenView(viewModel)
            }
        }

        // The scrim is composed after the base screen in the same Box, so it draws above it. The
        // clock action view and toast come later, so they sit above the scrim. remember keeps one
        // interaction source across recompositions, and indication = null stops any press feedback
        // from showing.
        if (viewModel.overlayVisible) {
            // Fullscreen scrim that swallows clicks on the content below.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(JibbleTheme.colors.scrim)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},
                    ),
            )
        }

        if (viewModel.showClockActionDialog) {
            // Both the flag and the holder are required. If the flag is true but the holder is
            // null, nothing is shown. The lambda hands the holder to Koin as the parameters for
            // the view model.
            viewModel.clockActionParametersHolder?.let { parametersHolder ->
                KioskClockActionView(koinInject { parametersHolder })
            }
        }

        // The toast has no separate flag: it is visible whenever the message is non-null. Its
        // color depends on clockActionToastIsClockOut.
        viewModel.clockActionToastMessage?.let { message ->
            KioskToastView(
                message = message,
                isClockOut = viewModel.clockActionToastIsClockOut,
            )
        }
    }

    // This screen and the ones below sit outside the Box, so they are not placed by its layout.
    // Here the holder is wrapped with parametersOf, unlike most other screens, which return it
    // directly from the lambda.
    if (viewModel.showTimeEntryDetailsScreen) {
        viewModel.timeEntryDetailsParametersHolder?.let { parametersHolder ->
            TimeEntryDetailsView(koinInject { parametersOf(parametersHolder) }, window, false, true)
        }
    }

    if (viewModel.showSettingsScreen) {
        viewModel.settingsParametersHolder?.let { parametersHolder ->
            val kioskSelectionViewModel = if (viewModel.showKioskSelectionScreen) {
                viewModel.kioskSelectionParametersHolder?.let { kioskSelectionParametersHolder ->
                    koinInject<KioskSelectionViewModel> { kioskSelectionParametersHolder }
                }
            } else {
                null
            }
            KioskSettingsView(koinInject { parametersHolder }, window, kioskSelectionViewModel)
        }
    }
    if (viewModel.showModeSettingsScreen) {
        viewModel.modeSettingsParametersHolder?.let { parametersHolder ->
            KioskModeSettingsView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.showBasicModeSettingsScreen) {
        viewModel.basicModeSettingsParametersHolder?.let { parametersHolder ->
            KioskBasicModeView(koinInject { parametersHolder }, window)
        }
    }
    if (viewModel.showNFCTagsScreen) {
        viewModel.nfcTagsParametersHolder?.let { parametersHolder ->
            KioskNFCTagsView(koinInject { parametersHolder }, window)
        }
    }

    if (viewModel.showPinVerificationScreen) {
        viewModel.pinVerificationParametersHolder?.let { parametersHolder ->
            PinVerificationView(koinInject { parametersHolder }, window)
        }
    }

    if (viewModel.showRecoverPinScreen) {
        viewModel.recoverPinParametersHolder?.let { parametersHolder ->
            RecoverPinView(koinInject { parametersOf(parametersHolder) }, window)
        }
    }

    // This condition is the other half of the settings branch above, so a true
    // showKioskSelectionScreen composes a selection view only once. It appears either inside
    // settings or standalone, never both.
    if (viewModel.showKioskSelectionScreen && !viewModel.showSettingsScreen) {
        viewModel.kioskSelectionParametersHolder?.let { parametersHolder ->
            KioskSelectionView(koinInject { parametersHolder }, window, false)
        }
    }

    if (viewModel.showChangeKioskConfirmation) {
        viewModel.changeKioskConfirmationParametersHolder?.let { parametersHolder ->
            ActionDialogView(koinInject { parametersHolder }, window)
        }
    }

    // CreateKioskView is the only screen in this group that gets no window argument.
    if (viewModel.showCreateKioskScreen) {
        viewModel.createKioskParametersHolder?.let { parametersHolder ->
            CreateKioskView(koinInject { parametersHolder })
        }
    }

    if (viewModel.showEditPinScreen) {
        viewModel.editPinParametersHolder?.let { parametersHolder ->
            EditPinView(koinInject { parametersHolder }, window)
        }
    }

    // For this dialog, the window comes before the view model.
    if (viewModel.versionUpdateDialogVisible) {
        viewModel.versionUpdateParameterHolder?.let { parametersHolder ->
            VersionUpdateDialogView(window, koinInject { parametersHolder })
        }
    }

    // ErrorAlertView receives the whole view model and is composed after every other screen.
    ErrorAlertView(viewModel)
}

/**
 * The header row puts the two logo images on the left and a circular settings button on the right.
 * Tapping the button calls onOpenSettings; what opens afterwards depends on the view model's
 * flags.
 */
@Composable
fun KioskHeaderView(viewModel: KioskViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This first image is decorative, so it has a null content description. The text logo next
        // to it carries the label.
        Image(
            painter = painterResource(R.images.ic_jibble),
            contentDescription = null,
            modifier = Modifier
                .height(24.dp)
                .padding(end = 3.dp),
        )
        Image(
            painter = painterResource(R.images.ic_jibble_text_logo),
            contentDescription = "jibble logo",
            modifier = Modifier.height(29.dp),
        )
        // The weighted Spacer takes all leftover width, which pushes the settings button to the
        // right edge.
        Spacer(Modifier.weight(1f))
        // clip comes before background and clickable, so both the fill and the click ripple stay
        // inside the 52dp circle.
        Box(
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(JibbleTheme.colors.dusk10)
                .clickable { viewModel.onOpenSettings() },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.images.ic_settings),
                contentDescription = stringResource(R.strings.kiosk_settings_title),
                modifier = Modifier.size(28.dp),
                tint = JibbleTheme.colors.veryDarkBlue,
            )
        }
    }
}

/**
 * Stacks the header, a date/time/name block and the people list. The content is held to a centered
 * column of at most 912dp.
 */
@Composable
private fun KioskPeopleListScreenView(viewModel: KioskViewModel) {
    Column(modifier = Modifier.fillMaxSize()) {
        KioskHeaderView(viewModel)
        // widthIn caps the width before fillMaxWidth fills it. On a 1400dp window the column is
        // 912dp wide and centered; on an 800dp window it is 800dp. weight(1f) gives it all the
        // height left below the header.
        Column(
            modifier = Modifier
                .weight(1f)
                .widthIn(max = 912.dp)
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = viewModel.dateText,
                    color = JibbleTheme.colors.black,
                    style = Font.jibbleTypography.h3,
                )
                // The style's h1 size is replaced with 50sp here; its other attributes are kept.
                Text(
                    text = viewModel.timeText,
                    color = JibbleTheme.colors.black,
                    style = Font.jibbleTypography.h1.copy(fontSize = 50.sp),
                )
                // When kioskName is null, the name line is left out and the block gets shorter.
                viewModel.kioskName?.let { kioskName ->
                    Text(
                        text = kioskName,
                        color = JibbleTheme.colors.veryDarkBlue,
                        style = Font.jibbleTypography.h2.copy(fontSize = 26.sp),
                    )
                }
            }
            // weight(1f) gives the list all the height left after the date/time block, so the list
            // scrolls inside that space, not the whole screen.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                // overlayVisible is passed down, so the list receives the same flag that shows the
                // scrim.
                KioskPeopleListView(viewModel.overlayVisible, koinInject())
            }
        }
    }
}

/**
 * The BoxScope receiver provides align, so this can only be called inside a Box, where it pins
 * itself to the bottom center.
 */
@Composable
private fun BoxScope.KioskToastView(
    message: String,
    isClockOut: Boolean,
) {
    // Clock-out toasts use the neutral color; every other toast uses the success color.
    val backgroundColor = if (isClockOut) {
        colorResource(R.colors.toast_neutral)
    } else {
        colorResource(R.colors.signal_success_100)
    }
    // Modifier order matters here. The first padding acts as a 48dp margin above the Box's bottom
    // edge. The cap keeps the pill at most 480dp wide, and clipping before background rounds the
    // fill. The last padding puts 24dp by 16dp of space inside the colored pill.
    Row(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 48.dp)
            .widthIn(max = 480.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(backgroundColor)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.images.ic_check_circle),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
        // Adds a fixed 12dp gap between the icon and the text.
        Spacer(Modifier.size(12.dp))
        // The explicit fontSize of 20sp overrides the size from body1. With Center alignment and
        // Trim.None, extra line height is split evenly above and below the text, which keeps it
        // centered beside the 20dp icon.
        Text(
            text = message,
            color = Color.White,
            fontSize = 20.sp,
            style = Font.jibbleTypography.body1.copy(
                fontWeight = FontWeight.SemiBold,
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Center,
                    trim = LineHeightStyle.Trim.None,
                ),
            ),
        )
    }
}
