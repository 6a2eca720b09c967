/*
 * Holds the app's fixed palette as Compose colors in a companion object, plus helpers that turn
 * hex strings into opaque colors and pick between the error color and a neutral gray from a
 * visibility flag.
 */
package io.jibble.desktopclient.utils

import androidx.compose.ui.graphics.Color

class Colors {
    companion object {
        val LIGHT_BLACK = Color(0xFF1F1F1F)
        val BLACK_GRAY_10 = Color(0xFF1A1A1A)
        val DARK_BLACK = Color(0xFF0F0F0F)
        val BLACK = Color(0xFF00001A)

        val GRAY = Color(0xFFB2B2B2)

        val RED = Color(0xFFE50041)

        /**
         * Has the same value as BLACK_GRAY_10 above, so changing one does not change the other.
         */
        val GRAY_BLACK_90 = Color(0xFF1A1A1A)
        val GRAY_BLACK_80 = Color(0xFF333333)
        val GRAY_BLACK_70 = Color(0xFF4D4D4D)
        val GRAY_BLACK_60 = Color(0xFF666666)
        val GRAY_BLACK_50 = Color(0xFF808080)
        val GRAY_BLACK_40 = Color(0xFF999999)
        val GRAY_BLACK_30 = Color(0xFFB3B3B3)
        val GRAY_BLACK_20 = Color(0xFFCCCCCC)
        val GRAY_BLACK_10 = Color(0xFFE6E6E6)
        val GRAY_BLACK_5 = Color(0xFFF2F2F2)
        val GRAY_SNOW = Color(0xFFF6F8FB)
        val LIGHT_GRAY_DEACTIVATED = Color(0xFFAFAFAF)
        val DUSK_10 = Color(0xFFECEDEF)
        val DUSK_75 = Color(0xFF71788A)
        val ALMOST_WHITE = Color(0xFFFAFAFA)
        val WHITE = Color(0xFFFFFFFF)
        val WHITE_90 = Color(0xE6FFFFFF)
        val VERY_DARK_BLUE = Color(0xFF424B63)
        val DARK_BLUE = Color(0xFF007AFF)
        val DODGER = Color(0xFF1E90FF)
        val GREEN = Color(0xFF69C050)
        val ORANGE = Color(0xFFFF7922)
        val LIGHT_ORANGE = Color(0xFFFFF7E9)

        /**
         * Equal in value to SIGNAL_DANGER_100; the two are separate constants and must be edited
         * together to stay alike.
         */
        val ERROR_COLOR = Color(0xFFC41446)

        val JIBBLE_SUNSET_10 = Color(0xFFFFF2E9)

        val SIGNAL_DANGER_10 = Color(0xFFF9E7EC)
        val SIGNAL_DANGER_100 = Color(0xFFC41446)

        val BORDER_DUSK_50 = Color(0xFFA0A5B1)

        val SIGNAL_WARNING_100 = Color(0xFFFFB122)

        /**
         * Has four entries, so any index used on it must stay within 0 to 3 or the lookup throws.
         */
        val ORGANIZATION_COLORS: List<Color> = listOf(
            Color(0xFF42A5F5),
            Color(0xFFEF9A9A),
            Color(0xFF43A047),
            Color(0xFFF57F17)
        )

        // chips colors
        val LEGACY_CHIP_BACKGROUND_COLOR = Color(0xFFF6E2FF)
        val LEGACY_CHIP_TEXT_COLOR = Color(0xFF56007E)
        val ESSENTIAL_TEXT_COLOR = Color(0xFF008D88)
        val ESSENTIAL_BACKGROUND_COLOR = Color(0xFFE5F6F5)
        val GROWTH_TEXT_COLOR = Color(0xFF0040BE)
        val GROWTH_BACKGROUND_COLOR = Color(0xFFE2ECFF)
        /**
         * Same values as the legacy chip pair above.
         */
        val PROFESSIONAL_TEXT_COLOR = Color(0xFF56007E)
        val PROFESSIONAL_BACKGROUND_COLOR = Color(0xFFF6E2FF)

        @JvmStatic
        fun String.toColor(): Color {
            // Removes at most one leading '#' and parses the rest as base 16; text that is not
            // valid hex makes toLong throw NumberFormatException.
            val colorLong = this.removePrefix("#").toLong(16)
            val transparency = 0xFF000000
            // Setting the top byte makes the color fully opaque: "#1E90FF" parses to 0x1E90FF and
            // becomes 0xFF1E90FF, the same value as DODGER.
            return Color(colorLong or transparency)
        }

        /**
         * Same as [String.toColor], for callers that pass the hex string as an argument.
         */
        @JvmStatic
        @JvmName("toColorOf")
        fun toColor(value: String): Color = value.toColor()

        /**
         * Returns ERROR_COLOR only when visible is true and GRAY_BLACK_20 otherwise.
         */
        fun errorColor(visible: Boolean): Color =
            if (visible) {
                ERROR_COLOR
            } else {
                GRAY_BLACK_20
            }
    }
}
