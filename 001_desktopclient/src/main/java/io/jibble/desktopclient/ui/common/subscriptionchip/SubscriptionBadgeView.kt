/*
 * Shows a subscription tier as a rounded chip chosen by the badge's style, and can overlay a popup
 * on it. SubscriptionBadgeView reports pointer enter and exit through onHoverChanged but keeps no
 * hover state. The caller decides whether the popup shows and passes that back as popupVisible.
 * The same callback and onOpenUrl are handed to the popup. All five chip composables share one
 * layout and differ only in label resource and theme colors. The file-level opt-in is needed
 * because onPointerEvent is an experimental Compose API.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package io.jibble.desktopclient.ui.common.subscriptionchip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.dp
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme

/**
 * Stateless: with the default popupVisible of false and the empty default callbacks, it draws only
 * the chip and ignores hover.
 */
@Composable
fun SubscriptionBadgeView(
    badge       : SubscriptionBadgeUI,
    popupVisible: Boolean = false,
    onHoverChanged: (Boolean) -> Unit = {},
    onOpenUrl   : (String) -> Unit = {},
) {
    // The pointer listeners sit on the outer Box, so they cover the chip and anything drawn inside
    // this Box.
    Box(
        modifier = Modifier
            .onPointerEvent(PointerEventType.Enter) { onHoverChanged(true) }
            .onPointerEvent(PointerEventType.Exit)  { onHoverChanged(false) },
        contentAlignment = Alignment.TopStart,
    ) {
        // Each of the five styles maps to exactly one chip, called with show left at its default
        // of true, so a chip is always drawn here.
        when (badge.style) {
            SubscriptionBadgeUI.Style.ESSENTIAL    -> EssentialSubscriptionChipView()
            SubscriptionBadgeUI.Style.GROWTH       -> GrowthSubscriptionChipView()
            SubscriptionBadgeUI.Style.ULTIMATE     -> UltimateSubscriptionChipView()
            SubscriptionBadgeUI.Style.PROFESSIONAL -> ProfessionalSubscriptionChipView()
            SubscriptionBadgeUI.Style.PREMIUM      -> PremiumSubscriptionChipView()
        }
        // The popup is emitted after the chip in the same Box, so it is layered above the chip at
        // the top-start corner.
        if (popupVisible) {
            SubscriptionBadgePopupView(
                badge            = badge,
                onOpenUrl        = onOpenUrl,
                onHoverChanged   = onHoverChanged,
            )
        }
    }
}

// Rounded pill; background and text colors come from the theme.

@Composable
fun PremiumSubscriptionChipView(show: Boolean = true) {
    // Returning early emits nothing, so a hidden chip takes up no space in its parent layout.
    if (!show) return
    // Modifier order matters. The clip comes before the background so the fill is rounded, and the
    // padding comes after it so the padded area is also filled.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(32.dp))
            .background(JibbleTheme.colors.legacyChipBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Kotlin's uppercase() is locale-invariant, so the label is uppercased the same way in
        // every locale.
        Text(
            text  = stringResource(R.strings.subscription_premium).uppercase(),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.legacyChipText,
        )
    }
}

/**
 * Uses the same legacy chip colors as the premium chip, so the two differ only in their label.
 */
@Composable
fun UltimateSubscriptionChipView(show: Boolean = true) {
    if (!show) return
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(32.dp))
            .background(JibbleTheme.colors.legacyChipBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text  = stringResource(R.strings.subscription_ultimate).uppercase(),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.legacyChipText,
        )
    }
}

/**
 * Unlike the premium and ultimate chips, this one uses its own tier-specific background and text
 * colors.
 */
@Composable
fun EssentialSubscriptionChipView(show: Boolean = true) {
    if (!show) return
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(32.dp))
            .background(JibbleTheme.colors.essentialBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text  = stringResource(R.strings.subscription_essential).uppercase(),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.essentialText,
        )
    }
}

/**
 * The growth chip has the same layout as the others, with its own growth colors.
 */
@Composable
fun GrowthSubscriptionChipView(show: Boolean = true) {
    if (!show) return
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(32.dp))
            .background(JibbleTheme.colors.growthBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text  = stringResource(R.strings.subscription_growth).uppercase(),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.growthText,
        )
    }
}

/**
 * The professional chip has the same layout as the others, with its own professional colors.
 */
@Composable
fun ProfessionalSubscriptionChipView(show: Boolean = true) {
    if (!show) return
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(32.dp))
            .background(JibbleTheme.colors.professionalBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text  = stringResource(R.strings.subscription_professional).uppercase(),
            style = Font.jibbleTypography.body2,
            color = JibbleTheme.colors.professionalText,
        )
    }
}
