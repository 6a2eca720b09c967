/*
 * Draws the kiosk host screen and everything layered over it. A `Box` shows one base screen,
 * chosen from `currentKioskScreen`, then stacks the scrim, the clock action card and the toast
 * above it. After that `Box`, each secondary screen or dialog appears only when its `show…` flag
 * is true and its parameters holder is non-null. Its view model comes from the current Koin scope
 * and is remembered per scope and holder. Data loading starts once on entry, and the error alert
 * is composed last.
 */
package io.jibble.desktopclient.ui.kiosk

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.IconButton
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
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.GreetingType
import io.jibble.desktopclient.domain.ui.KioskScreenType
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogView
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.ui.common.error.ErrorAlertView
import io.jibble.desktopclient.ui.createkiosk.CreateKioskView
import io.jibble.desktopclient.ui.createkiosk.CreateKioskViewModel
import io.jibble.desktopclient.ui.editpin.EditPinView
import io.jibble.desktopclient.ui.editpin.EditPinViewModel
import io.jibble.desktopclient.ui.kioskbasicmode.KioskBasicModeView
import io.jibble.desktopclient.ui.kioskbasicmode.KioskBasicModeViewModel
import io.jibble.desktopclient.ui.kioskclockaction.KioskClockActionView
import io.jibble.desktopclient.ui.kioskclockaction.KioskClockActionViewModel
import io.jibble.desktopclient.ui.kioskpeoplelist.KioskPeopleListView
import io.jibble.desktopclient.ui.kioskpeoplelist.KioskPeopleListViewModel
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionView
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionViewModel
import io.jibble.desktopclient.ui.kiosksettings.KioskSettingsView
import io.jibble.desktopclient.ui.kiosksettings.KioskSettingsViewModel
import io.jibble.desktopclient.ui.pinverification.PinVerificationView
import io.jibble.desktopclient.ui.pinverification.PinVerificationViewModel
import io.jibble.desktopclient.ui.recoverpin.RecoverPinView
import io.jibble.desktopclient.ui.recoverpin.RecoverPinViewModel
import io.jibble.desktopclient.ui.timeentrydetailsdialog.TimeEntryDetailsView
import io.jibble.desktopclient.ui.timeentrydetailsdialog.TimeEntryDetailsViewModel
import io.jibble.desktopclient.ui.versionupdatedialog.VersionUpdateDialogView
import io.jibble.desktopclient.ui.versionupdatedialog.VersionUpdateDialogViewModel
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import org.koin.compose.currentKoinScope
import org.koin.core.parameter.parametersOf

/**
 * Compose `Color(Long)` reads the value as ARGB, so this is black at alpha 0x99 (153 of 255, about
 * 60% opaque). It dims the base screen while an overlay is up.
 */
private val SCRIM = Color(0x99_00_00_00)

@Composable
fun KioskView(
    viewModel: KioskViewModel,
    window: ComposeWindow,
) {
    // The key is a constant, so `loadData` runs once when `KioskView` enters composition and is
    // not restarted by recomposition. It is cancelled if the view leaves composition, and a fresh
    // run starts only on re-entry.
    LaunchedEffect("loadData") { viewModel.loadData() }

    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.White),
        contentAlignment = Alignment.TopStart,
    ) {
        // Only one base screen is composed at a time. Switching `currentKioskScreen` disposes the
        // previous branch, including anything it remembered.
        when (viewModel.currentKioskScreen) {
            KioskScreenType.LOADING -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // The spinner is shown centred on the white background until the view model
                    // moves past `LOADING`.
                    CircularProgressIndicator(color = Colors.ORANGE)
                }
            }

            KioskScreenType.LANDING -> {
                KioskLandingContentView(viewModel = viewModel)
            }

            KioskScreenType.PEOPLE_LIST -> {
                KioskPeopleListScreenView(
                    viewModel = viewModel,
                )
            }
        }

        // Scrim that swallows clicks while an overlay is shown
        if (viewModel.overlayVisible) {
            // This is declared after the base screen inside the same `Box`, so it draws on top of
            // it. The `clickable` with an empty handler and `indication = null` consumes presses
            // without a ripple, so clicks never reach the screen underneath.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(SCRIM)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},
                    ),
            )
        }

        // Clock action card
        if (viewModel.showClockActionDialog) {
            // The holder is copied to a local so the null check smart-casts it. When the flag is
            // true but the holder is null, nothing is drawn.
            val holder = viewModel.clockActionParametersHolder
            if (holder != null) {
                val ks = currentKoinScope()
                val kioskClockActionVM =
                    remember(ks, holder) {
                        ks.get<KioskClockActionViewModel>(parameters = { holder })
                    }
                KioskClockActionView(kioskClockActionVM)
            }
        }

        // Toast
        viewModel.clockActionToastMessage?.let { message ->
            KioskToast(message)
        }
    }
    // This and the following screens are emitted after the `Box` closes rather than inside it.
    // They therefore do not take part in its stacking with the scrim and the toast. All of them
    // follow the flag, holder, Koin lookup and `remember` pattern shown for the clock action card.
    if (viewModel.showTimeEntryDetailsScreen) {
        val holder = viewModel.timeEntryDetailsParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            val timeEntryDetailsVM =
                remember(ks, holder) {
                    // Unlike most lookups here, the holder is wrapped with `parametersOf` instead
                    // of being returned directly from the parameters lambda. The recover-PIN
                    // lookup does the same.
                    ks.get<TimeEntryDetailsViewModel>(parameters = { parametersOf(holder) })
                }
            TimeEntryDetailsView(
                viewModel = timeEntryDetailsVM,
                window = window,
                useScrim = false,
                embedInHost = true,
            )
        }
    }
    if (viewModel.showSettingsScreen) {
        val holder = viewModel.settingsParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            val settingsVM =
                remember(ks, holder) {
                    ks.get<KioskSettingsViewModel>(parameters = { holder })
                }
            // The selection view model is only built when settings is open and kiosk selection is
            // also requested with a holder. It is handed to `KioskSettingsView` to host, and
            // otherwise `null` is passed.
            val kioskSelectionHolder = viewModel.kioskSelectionParametersHolder
            val kioskSelectionVM =
                if (kioskSelectionHolder != null && viewModel.showKioskSelectionScreen) {
                    // This reads the same composition local as `ks`, so it yields the same scope.
                    // It gets its own `remember` slot keyed by the selection holder.
                    val ksForSelection = currentKoinScope()
                    remember(ksForSelection, kioskSelectionHolder) {
                        ksForSelection.get<KioskSelectionViewModel>(
                            parameters = { kioskSelectionHolder },
                        )
                    }
                } else {
                    null
                }
            KioskSettingsView(
                viewModel = settingsVM,
                window = window,
                kioskSelectionViewModel = kioskSelectionVM,
            )
        }
    }

    if (viewModel.showBasicModeSettingsScreen) {
        val holder = viewModel.basicModeSettingsParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            // Basic mode settings get a view model remembered per holder, so a new holder produces
            // a new instance.
            val basicModeVM = remember(ks, holder) { ks.get<KioskBasicModeViewModel>(parameters = { holder }) }
            KioskBasicModeView(viewModel = basicModeVM, window = window)
        }
    }

    if (viewModel.showPinVerificationScreen) {
        val holder = viewModel.pinVerificationParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            val pinVerificationVM = remember(ks, holder) { ks.get<PinVerificationViewModel>(parameters = { holder }) }
            PinVerificationView(viewModel = pinVerificationVM, window = window)
        }
    }

    if (viewModel.showRecoverPinScreen) {
        val holder = viewModel.recoverPinParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            // As with time entry details, the holder goes through `parametersOf` before reaching
            // Koin.
            val recoverPinVM = remember(ks, holder) { ks.get<RecoverPinViewModel>(parameters = { parametersOf(holder) }) }
            RecoverPinView(viewModel = recoverPinVM, window = window)
        }
    }

    // Standalone kiosk selection; while settings is open it is hosted by the settings screen.
    if (viewModel.showKioskSelectionScreen && !viewModel.showSettingsScreen) {
        // This block skips itself while settings is open, so at most one `KioskSelectionView`
        // exists. Because the settings-hosted `remember` is a different call site, closing
        // settings with selection still requested resolves a fresh view model here.
        val holder = viewModel.kioskSelectionParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            val kioskSelectionVM =
                remember(ks, holder) { ks.get<KioskSelectionViewModel>(parameters = { holder }) }
            KioskSelectionView(viewModel = kioskSelectionVM, window = window)
        }
    }

    if (viewModel.showChangeKioskConfirmation) {
        val holder = viewModel.changeKioskConfirmationParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            val changeKioskConfirmationVM =
                remember(ks, holder) { ks.get<ActionDialogViewModel>(parameters = { holder }) }
            ActionDialogView(viewModel = changeKioskConfirmationVM, window = window)
        }
    }

    if (viewModel.showCreateKioskScreen) {
        val holder = viewModel.createKioskParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            val createKioskVM = remember(ks, holder) { ks.get<CreateKioskViewModel>(parameters = { holder }) }
            // This is the one secondary screen that is not given the window.
            CreateKioskView(viewModel = createKioskVM)
        }
    }

    if (viewModel.showEditPinScreen) {
        val holder = viewModel.editPinParametersHolder
        if (holder != null) {
            val ks = currentKoinScope()
            val editPinVM = remember(ks, holder) { ks.get<EditPinViewModel>(parameters = { holder }) }
            EditPinView(viewModel = editPinVM, window = window)
        }
    }

    if (viewModel.versionUpdateDialogVisible) {
        val holder = viewModel.versionUpdateParameterHolder
        if (holder != null) {
            val ks = currentKoinScope()
            val versionUpdateVM =
                remember(ks, holder) { ks.get<VersionUpdateDialogViewModel>(parameters = { holder }) }
            VersionUpdateDialogView(
                window = window,
                viewModel = versionUpdateVM,
            )
        }
    }
    // Composed after every other screen, this receives the kiosk view model itself rather than a
    // separate one.
    ErrorAlertView(viewModel)
}

// ---------------------------------------------------------------------------
// Main landing content
// ---------------------------------------------------------------------------

@Composable
private fun KioskLandingContentView(viewModel: KioskViewModel) {
    // The gear is aligned to the top end of this `Box` while the text column is centred in it
    // independently, so the two never push each other.
    Box(modifier = Modifier.fillMaxSize()) {
        // Settings gear — top-right
        IconButton(
            onClick = { viewModel.onOpenSettings() },
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp),
        ) {
            Icon(
                painter = painterResource(R.images.ic_settings),
                contentDescription = "Settings",
                tint = Colors.VERY_DARK_BLUE,
                modifier = Modifier.size(28.dp),
            )
        }

        // Centre column: clock → date → greeting → kiosk name
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The clock is the largest element at 124sp and sits above the date. Both strings come
            // straight from the view model, so they change only when it publishes new text.
            Text(
                text = viewModel.timeText,
                style = Font.JibbleTypography.h1.copy(fontSize = 124.sp),
                color = Colors.VERY_DARK_BLUE,
            )
            Text(
                text = viewModel.dateText,
                style = Font.JibbleTypography.body1.copy(fontSize = 35.sp),
                color = Colors.GRAY_BLACK_40,
            )
            Spacer(Modifier.height(32.dp))
            // The greeting is resolved through a composable helper because `stringResource` can
            // only be called during composition.
            val greeting = GreetingTextView(viewModel.greetingType)
            Text(
                text = greeting,
                style = Font.JibbleTypography.body1.copy(fontSize = 49.sp, fontWeight = FontWeight.Medium),
                color = Colors.VERY_DARK_BLUE,
            )
            // When `kioskName` is null, both the name and its 8dp spacer are omitted, so the
            // column ends at the greeting.
            viewModel.kioskName?.let { kioskName ->
                Spacer(Modifier.height(8.dp))
                Text(
                    text = kioskName,
                    style = Font.JibbleTypography.body1.copy(fontSize = 31.sp),
                    color = Colors.GRAY_BLACK_40,
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// People list screen
// ---------------------------------------------------------------------------

@Composable
private fun KioskPeopleListScreenView(
    viewModel: KioskViewModel,
) {
    // The layout is a top bar of fixed height, followed by a band that takes all the remaining
    // height.
    Column(modifier = Modifier.fillMaxSize()) {
        // Top bar: wordmark (left) + settings gear (right)
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(
                painter = painterResource(R.images.ic_jibble),
                contentDescription = null,
                modifier =
                    Modifier
                        .height(24.dp)
                        .padding(end = 3.dp),
            )
            Image(
                painter = painterResource(R.images.ic_jibble_text_logo),
                contentDescription = "jibble logo",
                modifier = Modifier.height(29.dp),
            )
            // The weighted spacer absorbs the row's free width and pushes the settings button to
            // the right edge.
            Spacer(Modifier.weight(1f))
            // Clipping before `background` and `clickable` keeps both the fill and the press
            // feedback inside the 52dp circle.
            Box(
                modifier =
                    Modifier
                        .size(52.dp)
                        .clip(CircleShape)
                        .background(Colors.DUSK_10)
                        .clickable { viewModel.onOpenSettings() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.images.ic_settings),
                    contentDescription = stringResource(R.strings.kiosk_settings_title),
                    tint = Colors.VERY_DARK_BLUE,
                    modifier = Modifier.size(28.dp),
                )
            }
        }

        // Kiosk band — date, time, kiosk name stacked, then the people list
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .widthIn(max = 912.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The date, time and optional kiosk name are centred within the band and sit 16dp
            // above the list.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = viewModel.dateText,
                    style = Font.JibbleTypography.h3,
                    color = Color.Black,
                )
                Text(
                    text = viewModel.timeText,
                    style = Font.JibbleTypography.h1.copy(fontSize = 50.sp),
                    color = Color.Black,
                )
                // When the kiosk name is null, the header shows only the date and time.
                viewModel.kioskName?.let { kioskName ->
                    Text(
                        text = kioskName,
                        style = Font.JibbleTypography.h2.copy(fontSize = 26.sp),
                        color = Colors.VERY_DARK_BLUE,
                    )
                }
            }

            // The weight gives this `Box` the height left under the header, so the people list
            // gets a bounded area instead of growing past the screen.
            Box(
                modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxWidth(),
            ) {
                // Keyed only on the scope, this view model survives recompositions for as long as
                // `PEOPLE_LIST` stays on screen. Leaving that screen disposes the `remember`, and
                // returning resolves it again.
                val ks = currentKoinScope()
                val kioskPeopleListVM =
                    remember(ks) {
                        ks.get<KioskPeopleListViewModel>()
                    }
                // The host's overlay state is passed down so the list can react while a scrim or
                // dialog covers it.
                KioskPeopleListView(
                    overlayVisible = viewModel.overlayVisible,
                    viewModel = kioskPeopleListVM,
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Green success toast overlay
// ---------------------------------------------------------------------------

@Composable
private fun BoxScope.KioskToast(message: String) {
    // The `BoxScope` receiver makes `align(BottomCenter)` available, so this must be called from
    // inside a `Box`, as `KioskView` does. The outer bottom padding acts as a 48dp margin. Width
    // is capped at 480dp before the pill is clipped and filled green, and the inner padding comes
    // last so the text sits inside the green.
    Row(
        modifier =
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 48.dp)
                .widthIn(max = 480.dp)
                .clip(RoundedCornerShape(28.dp))
                .background(Colors.GREEN)
                .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            painter = painterResource(R.images.ic_check_circle),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
        // A 12dp gap separates the check icon from the message.
        Spacer(Modifier.size(12.dp))
        // A 20sp line height, centred with no trimming, gives the text a line box matching the
        // 20dp icon. That keeps a single line vertically aligned with it.
        Text(
            text = message,
            style =
                Font.JibbleTypography.body1.copy(
                    fontWeight = FontWeight.SemiBold,
                    lineHeightStyle =
                        LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.None,
                        ),
                ),
            color = Color.White,
            lineHeight = 20.sp,
        )
    }
}

// ---------------------------------------------------------------------------
// Greeting helper
// ---------------------------------------------------------------------------

@Composable
private fun GreetingTextView(greetingType: GreetingType): String =
    when (greetingType) {
        // `when` is used as an expression here, so it must cover every `GreetingType`. Adding a
        // type without a branch here will not compile.
        GreetingType.MORNING -> stringResource(R.strings.kiosk_greeting_morning)
        GreetingType.AFTERNOON -> stringResource(R.strings.kiosk_greeting_afternoon)
        GreetingType.EVENING -> stringResource(R.strings.kiosk_greeting_evening)
        GreetingType.NIGHT -> stringResource(R.strings.kiosk_greeting_night)
        // `DAY` is the one type without a time-of-day word; it maps to the neutral hello greeting.
        GreetingType.DAY -> stringResource(R.strings.kiosk_greeting_hello)
    }
