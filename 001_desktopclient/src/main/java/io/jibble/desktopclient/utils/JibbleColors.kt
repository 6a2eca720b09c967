package io.jibble.desktopclient.utils

import androidx.compose.ui.graphics.Color

/**
 * Jibble color palette.
 *
 * Colors are passed positionally by the theme definitions, so the parameter
 * order must stay in sync with every place that constructs a palette.
 */
class JibbleColors(
    val background: Color,
    val surface: Color,

    // Gray scale
    val grayBlack90: Color,
    val grayBlack80: Color,
    val grayBlack70: Color,
    val grayBlack60: Color,
    val grayBlack50: Color,
    val grayBlack40: Color,
    val grayBlack30: Color,
    val grayBlack20: Color,
    val grayBlack10: Color,
    val grayBlack5: Color,

    val lightBlack: Color,
    val blackGray10: Color,
    val darkBlack: Color,
    val black: Color,
    val gray: Color,
    val graySnow: Color,
    val lightGrayDeactivated: Color,
    val almostWhite: Color,
    val dusk10: Color,
    val dusk75: Color,
    val veryDarkBlue: Color,

    // Border
    val borderDusk50: Color,

    // Brand primaries
    val orange: Color,
    val green: Color,
    val darkBlue: Color,

    // Organization color swatches
    val organizationColors: List<Color>,

    // Accents / tints
    val lightOrange: Color,
    val jibbleSunset10: Color,
    val signalDanger10: Color,

    val socialAccountBackground: Color,
    val nfcPanelBackground: Color,
    // AI gradient stops
    val aiGradientPurple: Color,
    val aiGradientPeach: Color,

    // Overlays
    val scrim: Color,
    val loadingScrim: Color,
    val subscriptionLockScrim: Color,
    val scrollbarThumb: Color,
    val scrollbarThumbHover: Color,

    val segmentedControlDisabledSelectedText: Color,
    val segmentedControlDisabledSelectedBorder: Color,

    // Live-session button fills
    val buttonClockIn: Color,
    val buttonClockOut: Color,
    val buttonBreak: Color,

    // Subscription/plan badge fills
    val legacyChipBackground: Color,
    val legacyChipText: Color,
    val essentialBackground: Color,
    val essentialText: Color,
    val growthBackground: Color,
    val growthText: Color,
    val professionalBackground: Color,
    val professionalText: Color,

)
