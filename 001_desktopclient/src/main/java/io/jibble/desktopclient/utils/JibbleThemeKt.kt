@file:JvmName("JibbleThemeKt")

package io.jibble.desktopclient.utils

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import dev.icerock.moko.resources.compose.colorResource
import io.jibble.desktopclient.R

/**
 * `CompositionLocal` chain that carries Jibble tokens through the composition tree.
 *
 * Both locals **must** be provided for any composable that reads them — outside
 * the [JibbleTheme] composable they have no default and will throw
 * `IllegalStateException` on read.
 */
val LocalJibbleColors = staticCompositionLocalOf<JibbleColors> {
    // Throwing instead of supplying a default makes a missing JibbleTheme wrapper fail on the
    // first read, not render with wrong colors.
    error("No JibbleColors provided; wrap the UI in JibbleTheme { }")
}
val LocalJibbleTypography = staticCompositionLocalOf<Typography> {
    error("No JibbleTypography provided; wrap the UI in JibbleTheme { }")
}

/**
 * Composition entry point. Reads the current values of every Jibble token and the
 * [Font.BaseTypography] ramp, then hands them down through:
 *
 *  - [LocalJibbleColors] — semantic Jibble palette
 *  - [LocalJibbleTypography] — Material [Typography] ramp with each style's color
 *    pre-set to the matching Jibble token.
 *  - [MaterialTheme] — bridges to the M2 color slots Material composables expect.
 *
 * Wrap the root `App()` in `JibbleTheme { ... }`.
 */
@Composable
fun JibbleTheme(content: @Composable () -> Unit) {
    // Selects the hex tint overlays below and the dark or light Material palette; the resource
    // colors are used as returned.
    val isDark = isSystemInDarkTheme()
    // Held in a local because the segmented-control disabled colors derive from it: copy(alpha = 0.6f) keeps the
    // same RGB at 60% opacity.
    val orange = colorResource(R.colors.orange)
    // In the hex tints the top byte is alpha: 0x99 is 153/255, about 60% opacity; 0x66 is about
    // 40%, 0xE6 about 90%, 0x40 about 25%.
    val jibbleColors = JibbleColors(
        orange = orange,
        background = colorResource(R.colors.background),
        surface = colorResource(R.colors.surface),
        grayBlack90 = colorResource(R.colors.gray_black_90),
        grayBlack80 = colorResource(R.colors.gray_black_80),
        grayBlack70 = colorResource(R.colors.gray_black_70),
        grayBlack60 = colorResource(R.colors.gray_black_60),
        grayBlack50 = colorResource(R.colors.gray_black_50),
        grayBlack40 = colorResource(R.colors.gray_black_40),
        grayBlack30 = colorResource(R.colors.gray_black_30),
        grayBlack20 = colorResource(R.colors.gray_black_20),
        grayBlack10 = colorResource(R.colors.gray_black_10),
        grayBlack5 = colorResource(R.colors.gray_black_5),
        lightBlack = colorResource(R.colors.light_black),
        blackGray10 = colorResource(R.colors.black_gray_10),
        darkBlack = colorResource(R.colors.dark_black),
        black = colorResource(R.colors.black),
        gray = colorResource(R.colors.gray),
        graySnow = colorResource(R.colors.gray_snow),
        lightGrayDeactivated = colorResource(R.colors.light_gray_deactivated),
        almostWhite = colorResource(R.colors.almost_white),
        dusk10 = colorResource(R.colors.dusk_10),
        dusk75 = colorResource(R.colors.dusk_75),
        veryDarkBlue = colorResource(R.colors.very_dark_blue),
        borderDusk50 = colorResource(R.colors.border_dusk_50),
        green = colorResource(R.colors.green),
        darkBlue = colorResource(R.colors.dark_blue),
        organizationColors = listOf(
            colorResource(R.colors.organization_1),
            colorResource(R.colors.organization_2),
            colorResource(R.colors.organization_3),
            colorResource(R.colors.organization_4),
        ),
        lightOrange = colorResource(R.colors.light_orange),
        jibbleSunset10 = colorResource(R.colors.jibble_sunset_10),
        signalDanger10 = colorResource(R.colors.signal_danger_10),
        socialAccountBackground = colorResource(R.colors.social_account_background),
        nfcPanelBackground = colorResource(R.colors.nfc_panel_background),
        aiGradientPurple = colorResource(R.colors.ai_gradient_purple),
        aiGradientPeach = colorResource(R.colors.ai_gradient_peach),
        // Fixed translucent overlays; most switch between light and dark variants.
        scrim = Color(0x99000000),
        loadingScrim = if (isDark) Color(0x99000000)
        else Color(0x66FFFFFF),
        subscriptionLockScrim = if (isDark) Color(0xE61A1A1A)
        else Color(0xE6FFFFFF),
        scrollbarThumb = if (isDark) Color(0x40FFFFFF)
        else Color(0x40000000),
        scrollbarThumbHover = if (isDark) Color(0x66FFFFFF)
        else Color(0x66000000),
        segmentedControlDisabledSelectedText = orange.copy(alpha = 0.6f),
        segmentedControlDisabledSelectedBorder = orange.copy(alpha = 0.5f),
        buttonClockIn = colorResource(R.colors.button_clock_in),
        buttonClockOut = colorResource(R.colors.button_clock_out),
        buttonBreak = colorResource(R.colors.button_break),
        legacyChipBackground = colorResource(R.colors.legacy_chip_background),
        legacyChipText = colorResource(R.colors.legacy_chip_text),
        essentialBackground = colorResource(R.colors.essential_background),
        essentialText = colorResource(R.colors.essential_text),
        growthBackground = colorResource(R.colors.growth_background),
        growthText = colorResource(R.colors.growth_text),
        professionalBackground = colorResource(R.colors.professional_background),
        professionalText = colorResource(R.colors.professional_text),
    )

    // Only primary, background, surface and error are overridden; every other Material slot keeps
    // the darkColors or lightColors default. Error is read directly from a resource and is not
    // part of JibbleColors.
    val materialColors: Colors = if (isDark) darkColors(
        primary = jibbleColors.orange,
        background = jibbleColors.background,
        surface = jibbleColors.surface,
        error = colorResource(R.colors.signal_danger_100),
    ) else lightColors(
        primary = jibbleColors.orange,
        background = jibbleColors.background,
        surface = jibbleColors.surface,
        error = colorResource(R.colors.signal_danger_100),
    )

    // Material [Typography] built on top of [Font.BaseTypography], with each
    // style's `color` swapped to its Jibble token.
    val base = Font.BaseTypography
    // Only these nine styles are recolored; subtitle2, button, caption and overline keep whatever
    // color Font.BaseTypography gives them.
    val jibbleTypography = base.copy(
        h1 = base.h1.copy(color = jibbleColors.darkBlack),
        h2 = base.h2.copy(color = jibbleColors.black),
        h3 = base.h3.copy(color = jibbleColors.black),
        h4 = base.h4.copy(color = jibbleColors.black),
        h5 = base.h5.copy(color = jibbleColors.blackGray10),
        h6 = base.h6.copy(color = jibbleColors.black),
        subtitle1 = base.subtitle1.copy(color = jibbleColors.grayBlack50),
        body1 = base.body1.copy(color = jibbleColors.black),
        body2 = base.body2.copy(color = jibbleColors.grayBlack50),
    )

    // Static locals do not track individual readers, so a changed value recomposes the whole
    // content subtree.
    CompositionLocalProvider(
        LocalJibbleColors provides jibbleColors,
        LocalJibbleTypography provides jibbleTypography,
    ) {
        // MaterialTheme receives only colors, so Material components use its default typography;
        // jibbleTypography is reachable only through LocalJibbleTypography.
        MaterialTheme(
            colors = materialColors,
            content = content,
        )
    }
}
