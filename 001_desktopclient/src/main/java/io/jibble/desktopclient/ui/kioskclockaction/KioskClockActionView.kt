/*
 * Shows a full-screen overlay with a fixed-size card where a kiosk user confirms a time-tracking
 * action. The card shows either a live camera preview with a selfie prompt or an avatar, then the
 * person's name, a status card with an optional duration, optional activity and project chips, and
 * a row of action buttons. Every value comes from KioskClockActionViewModel, which the view only
 * reads and calls back. The view calls loadData once when it enters composition and onDispose when
 * it leaves. It forwards key events and button clicks to the view model, and it requests keyboard
 * focus whenever the window gains focus.
 */
package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.toColor
import io.kamel.image.KamelImage
import io.kamel.image.asyncPainterResource
import io.ktor.http.Url

@Composable
internal fun KioskClockActionView(viewModel: KioskClockActionViewModel) {
    // Remembered so the same requester survives recomposition. It is attached to the root Box
    // below, so requestFocus targets that Box.
    val focusRequester = remember { FocusRequester() }

    // The constant key means loading runs once each time the view enters composition, not on every
    // recomposition. If the view leaves and comes back, it loads again.
    LaunchedEffect("loadData") {
        viewModel.loadData()
    }

    val windowInfo = LocalWindowInfo.current
    // Keyed on the window focus flag, so the effect restarts on every focus change but only acts
    // when focus is gained. Without it, the Box would stop getting key events after the user
    // switches away and back.
    LaunchedEffect(windowInfo.isWindowFocused) {
        if (windowInfo.isWindowFocused) focusRequester.requestFocus()
    }
    // Runs onDispose exactly once, when the view leaves composition, whatever the reason.
    DisposableEffect(Unit) {
        onDispose { viewModel.onDispose() }
    }

    // Modifier order matters here. focusRequester comes before focusable so the requester binds to
    // this focusable node. onPreviewKeyEvent gives the view model every key event before any child
    // sees it, and its Boolean result decides whether the event is consumed. The no-op clickable
    // with no indication swallows taps silently, with no ripple.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JibbleTheme.colors.scrim)
            .onPreviewKeyEvent(viewModel::onKeyEvent)
            .focusRequester(focusRequester)
            .focusable()
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { }, // consume taps on scrim
        contentAlignment = Alignment.Center,
    ) {
        // The card is fixed at 700 by 748 dp whatever the window size, and is centred on the
        // scrim.
        Card(
            modifier = Modifier.height(748.dp).width(700.dp),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = JibbleTheme.colors.surface,
        ) {
            // A Box with TopStart lets the close button float over the centred column instead of
            // taking space in its layout.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Padding is applied before size, so the icon button is 24 dp with a 12 dp margin
                // inside the card's top-right corner. Clicking it calls onCancel.
                IconButton(
                    onClick = { viewModel.onCancel() },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(12.dp)
                        .size(24.dp),
                ) {
                    Icon(painter = painterResource(R.images.ic_close), contentDescription = null)
                }

                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // selfieEnabled picks the header. With it, the header is the camera area, 16
                    // dp, the selfie prompt, then 8 dp. Without it, the header is the avatar
                    // circle followed by 8 dp. Both branches end in an 8 dp gap before the name.
                    if (viewModel.selfieEnabled) {
                        CameraPreview(viewModel)
                        Spacer(Modifier.height(16.dp))
                        Text(
                            text = stringResource(R.strings.kiosk_clock_action_take_selfie),
                            modifier = Modifier.padding(horizontal = 24.dp),
                            color = JibbleTheme.colors.grayBlack50,
                            textAlign = TextAlign.Center,
                            style = Font.jibbleTypography.body2.copy(fontWeight = FontWeight.Medium),
                        )
                        Spacer(Modifier.height(8.dp))
                    } else {
                        AvatarFrame(viewModel)
                        Spacer(Modifier.height(8.dp))
                    }

                    Text(
                        text = viewModel.personName,
                        modifier = Modifier.padding(horizontal = 24.dp),
                        color = JibbleTheme.colors.grayBlack90,
                        textAlign = TextAlign.Center,
                        style = Font.jibbleTypography.h1.copy(fontWeight = FontWeight.ExtraBold),
                    )

                    // The 32 dp side padding leaves 636 dp of row width inside the 700 dp card.
                    // The action button widths below are measured against this.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp, vertical = 24.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        StatusCard(viewModel)

                        // The view model decides visibility. ChipsRow itself still copes with
                        // either name being null.
                        if (viewModel.chipsRowVisible) {
                            Spacer(Modifier.height(12.dp))
                            // With no hex value, or a null conversion result, the chip falls back
                            // to orange. Either way one colour drives both sides: full strength
                            // for the text and the same colour at 15% alpha for the chip fill.
                            val chipColor = viewModel.activityChipColorHex?.toColor() ?: JibbleTheme.colors.orange
                            ChipsRow(
                                activityName = viewModel.activityName,
                                chipBackgroundColor = chipColor.copy(alpha = 0.15f),
                                chipForegroundColor = chipColor,
                                projectName = viewModel.projectName,
                            )
                        }

                        Spacer(Modifier.height(24.dp))

                        ActionButtons(viewModel)
                    }
                }
            }
        }
    }
}

/**
 * A 180 dp circle. When an avatar URL exists, Kamel loads the image asynchronously and crops it to
 * fill the circle. Otherwise the person's initials are drawn in a large 69 sp font on the dusk
 * background.
 */
@Composable
private fun AvatarFrame(viewModel: KioskClockActionViewModel) {
    Box(
        modifier = Modifier
            .size(180.dp)
            .clip(CircleShape)
            .background(JibbleTheme.colors.dusk10),
        contentAlignment = Alignment.Center,
    ) {
        val avatarUrl = viewModel.personAvatarUrl
        if (avatarUrl != null) {
            KamelImage(
                resource = { asyncPainterResource(data = Url(avatarUrl)) },
                contentDescription = "avatar",
                modifier = Modifier.fillMaxSize().clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        } else {
            Text(
                text = viewModel.personInitials,
                color = JibbleTheme.colors.borderDusk50,
                textAlign = TextAlign.Center,
                style = Font.jibbleTypography.body1.copy(fontSize = 69.sp),
            )
        }
    }
}

/**
 * A 362 dp tall area with only its top corners rounded, at 16 dp to match the card. Its content is
 * chosen in priority order: error text, then the latest frame, then a spinner while no frame has
 * arrived yet.
 */
@Composable
private fun CameraPreview(viewModel: KioskClockActionViewModel) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(362.dp)
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .background(JibbleTheme.colors.dusk10),
        contentAlignment = Alignment.Center,
    ) {
        val frame = viewModel.cameraPreview
        when {
            // The error check comes first, so a frame held from before an error stays hidden while
            // cameraError is true. With no message from the view model, a generic camera-required
            // string is shown.
            viewModel.cameraError -> {
                Text(
                    text = viewModel.cameraErrorMessage
                        ?: stringResource(R.strings.kiosk_clock_action_camera_required),
                    modifier = Modifier.padding(horizontal = 24.dp),
                    color = JibbleTheme.colors.grayBlack50,
                    textAlign = TextAlign.Center,
                    style = Font.jibbleTypography.body2,
                )
            }
            // The frame is read once into a local above, so the null check and the Image use the
            // same value.
            frame != null -> {
                Image(
                    bitmap = frame,
                    contentDescription = "camera preview",
                    // mirrored horizontally like a selfie view
                    modifier = Modifier.fillMaxSize().graphicsLayer(scaleX = -1f),
                    contentScale = ContentScale.Crop,
                )
            }
            else -> {
                CircularProgressIndicator(color = JibbleTheme.colors.borderDusk50)
            }
        }
    }
}

/**
 * The border uses the same 12 dp shape as the card so the outline follows the rounded corners.
 * Zero elevation keeps the card flat, with no shadow.
 */
@Composable
private fun StatusCard(viewModel: KioskClockActionViewModel) {
    val shape = RoundedCornerShape(12.dp)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, JibbleTheme.colors.grayBlack10, shape),
        shape = shape,
        backgroundColor = JibbleTheme.colors.grayBlack5,
        elevation = 0.dp,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = viewModel.statusText,
                color = JibbleTheme.colors.grayBlack50,
                style = Font.jibbleTypography.body2.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 0.5.sp,
                ),
            )
            // The duration line and its 4 dp spacer appear together, only when durationVisible is
            // true. Otherwise the card shows just the status label.
            if (viewModel.durationVisible) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = viewModel.durationText,
                    color = JibbleTheme.colors.grayBlack90,
                    style = Font.jibbleTypography.body1.copy(
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Light,
                    ),
                )
            }
        }
    }
}

/**
 * Each chip is drawn only when its name is non-null. The 8 dp spacer is added only when both chips
 * are present. For example, activity only gives one centred chip, and both give activity chip, 8
 * dp, project chip. The project chip always uses fixed grey colours, while the activity chip takes
 * the colours passed in.
 */
@Composable
private fun ChipsRow(
    activityName: String?,
    chipBackgroundColor: Color,
    chipForegroundColor: Color,
    projectName: String?,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        if (activityName != null) {
            Chip(
                text = activityName,
                background = chipBackgroundColor,
                textColor = chipForegroundColor,
            )
            if (projectName != null) Spacer(Modifier.width(8.dp))
        }
        if (projectName != null) {
            Chip(
                text = projectName,
                background = JibbleTheme.colors.grayBlack10,
                textColor = JibbleTheme.colors.grayBlack50,
            )
        }
    }
}

/**
 * A pill-shaped label. The fill is clipped to a 16 dp radius, and padding goes inside the fill, so
 * the colour extends 12 dp and 6 dp around the text.
 */
@Composable
private fun Chip(text: String, background: Color, textColor: Color) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(background)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The explicit 16 sp lineHeight sets the line box. LineHeightStyle centres the glyphs in
        // it, and Trim.None keeps the extra space above the first and below the last line, so chip
        // heights stay even.
        Text(
            text = text,
            color = textColor,
            lineHeight = 16.sp,
            style = Font.jibbleTypography.body2.copy(
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                lineHeightStyle = LineHeightStyle(
                    alignment = LineHeightStyle.Alignment.Center,
                    trim = LineHeightStyle.Trim.None,
                ),
            ),
        )
    }
}

/**
 * Each button has its own visibility flag, so any combination can appear. spacedBy puts 8 dp
 * between them and centres the group. Clock-in takes a third of the row; in the 636 dp row that is
 * about 212 dp, centred when shown alone. The other buttons share the leftover space by weight.
 * For example, three weighted buttons get (636 − 16) / 3 ≈ 206.7 dp each.
 */
@Composable
private fun ActionButtons(viewModel: KioskClockActionViewModel) {
    // A single flag enables or disables all visible buttons together.
    val enabled = viewModel.actionsEnabled
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top,
    ) {
        if (viewModel.showClockIn) {
            ActionButton(
                text = stringResource(R.strings.kiosk_clock_action_clock_in),
                backgroundColor = JibbleTheme.colors.buttonClockIn,
                iconRes = R.images.ic_clock_in_small,
                onClick = { viewModel.onClockIn() },
                enabled = enabled,
                modifier = Modifier.fillMaxWidth(0.33333334f),
            )
        }
        if (viewModel.showSwitchActivity) {
            ActionButton(
                text = stringResource(R.strings.kiosk_clock_action_switch_activity),
                backgroundColor = JibbleTheme.colors.buttonClockIn,
                iconRes = R.images.ic_change_activity_small,
                onClick = { viewModel.onSwitchActivity() },
                enabled = enabled,
                modifier = Modifier.weight(1f),
            )
        }
        if (viewModel.showStartBreak) {
            ActionButton(
                text = stringResource(R.strings.kiosk_clock_action_start_break),
                backgroundColor = JibbleTheme.colors.buttonBreak,
                iconRes = R.images.ic_start_break_small,
                onClick = { viewModel.onStartBreak() },
                enabled = enabled,
                modifier = Modifier.weight(1f),
            )
        }
        if (viewModel.showClockOut) {
            ActionButton(
                text = stringResource(R.strings.kiosk_clock_action_clock_out),
                backgroundColor = JibbleTheme.colors.buttonClockOut,
                iconRes = R.images.ic_clock_out_small,
                onClick = { viewModel.onClockOut() },
                enabled = enabled,
                modifier = Modifier.weight(1f),
            )
        }
        if (viewModel.showEndBreak) {
            ActionButton(
                text = stringResource(R.strings.kiosk_clock_action_end_break),
                backgroundColor = JibbleTheme.colors.buttonBreak,
                iconRes = R.images.ic_end_break_small,
                onClick = { viewModel.onEndBreak() },
                enabled = enabled,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * The caller's modifier comes first, so its fraction or weight sets the width limit and the inner
 * fillMaxWidth fills only that space. Height is fixed at 60 dp. Elevation is zero in every state,
 * and the icon and label are always white on the given background.
 */
@Composable
private fun ActionButton(
    text: String,
    backgroundColor: Color,
    iconRes: ImageResource,
    onClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp),
        enabled = enabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp,
        ),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor),
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 14.dp),
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.White,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = text,
            color = Color.White,
            style = Font.jibbleTypography.body1.copy(
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}
