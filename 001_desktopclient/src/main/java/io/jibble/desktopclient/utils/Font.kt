/*
 * Builds the app's text styling in three layers: a Nunito Sans font family loaded from bundled TTF
 * files, a Material typography ramp with set sizes and weights in that family, and a copy of the
 * ramp with each style's color fixed. The static fields serve code outside composition, while the
 * composable getter returns whatever typography the nearest LocalJibbleTypography provider
 * supplies.
 */
package io.jibble.desktopclient.utils

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font as DesktopFont
import androidx.compose.ui.unit.sp

class Font {
    /**
     * Fields initialize top to bottom, and each depends on the one above it, so moving one above
     * its dependency would read it before it is set.
     */
    companion object {
        /**
         * Medium weight comes from nunito_sans_normal.ttf, a different file from the Normal
         * weight's nunito_sans_regular.ttf, so the names do not match the weights.
         */
        @JvmField
        val NunitoSans = FontFamily(
            DesktopFont("font/nunito_sans_regular.ttf", FontWeight.Normal, FontStyle.Normal),
            DesktopFont("font/nunito_sans_italic.ttf", FontWeight.Normal, FontStyle.Italic),
            DesktopFont("font/nunito_sans_normal.ttf", FontWeight.Medium, FontStyle.Normal),
            DesktopFont("font/nunito_sans_bold.ttf", FontWeight.Bold, FontStyle.Normal),
            DesktopFont("font/nunito_sans_bold_italic.ttf", FontWeight.Bold, FontStyle.Italic),
            DesktopFont("font/nunito_sans_extra_bold.ttf", FontWeight.ExtraBold, FontStyle.Normal),
        )

        /**
         * h3 and h4 are the same 20sp bold style, and subtitle1 at 11sp is smaller than both body
         * styles. Slots not set here keep their Material defaults but use defaultFontFamily.
         */
        @JvmField
        val BaseTypography = Typography(
            defaultFontFamily = NunitoSans,
            h1 = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold, fontFamily = NunitoSans),
            h2= TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = NunitoSans),
            h3= TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = NunitoSans),
            h4= TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = NunitoSans),
            h5= TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = NunitoSans),
            h6= TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = NunitoSans),
            subtitle1= TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Normal, fontFamily = NunitoSans),
            body1= TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = NunitoSans),
            body2= TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = NunitoSans),
        )

        /**
         * [BaseTypography] with each style's fixed light-theme color, readable outside composition
         * (file-level styles use it). Inside a JibbleTheme, [jibbleTypography] gives the themed ramp.
         */
        @JvmField
        val JibbleTypography: Typography = BaseTypography.copy(
            h1 = BaseTypography.h1.copy(color = Colors.DARK_BLACK),
            h2 = BaseTypography.h2.copy(color = Color.Black),
            h3 = BaseTypography.h3.copy(color = Color.Black),
            h4 = BaseTypography.h4.copy(color = Color.Black),
            h5 = BaseTypography.h5.copy(color = Colors.BLACK_GRAY_10),
            h6 = BaseTypography.h6.copy(color = Color.Black),
            subtitle1 = BaseTypography.subtitle1.copy(color = Colors.GRAY_BLACK_50),
            body1 = BaseTypography.body1.copy(color = Color.Black),
            body2 = BaseTypography.body2.copy(color = Colors.GRAY_BLACK_50),
        )

        /**
         * Only callable during composition, because it reads a composition local.
         */
        val jibbleTypography: Typography
            @Composable get() = LocalJibbleTypography.current
    }
}
