/*
 * Defines the Compose text styling: a Nunito Sans font family loaded from bundled font resources,
 * and a Material Typography built on that family. The typography reads NunitoSans while it is
 * being built, and companion properties initialize in declaration order, so the family must stay
 * declared above it. Both are @JvmField, so Java code sees them as static fields.
 */
package io.jibble.desktopclient.utils

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font
import androidx.compose.ui.unit.sp

class Font {
    companion object {

        /**
         * Six entries map a weight and style pair to a resource file. Compose picks the entry that
         * matches a text style's requested weight and italic flag, or the nearest listed one, so
         * Medium text uses nunito_sans_normal.ttf and unlisted weights such as SemiBold resolve to
         * a nearby file.
         */
        @JvmField
        val NunitoSans =
            FontFamily(
                Font(
                    resource = "font/nunito_sans_regular.ttf",
                    weight = FontWeight.Normal,
                    style = FontStyle.Normal
                ),
                Font(
                    resource = "font/nunito_sans_italic.ttf",
                    weight = FontWeight.Normal,
                    style = FontStyle.Italic
                ),
                Font(
                    resource = "font/nunito_sans_normal.ttf",
                    weight = FontWeight.Medium,
                    style = FontStyle.Normal
                ),
                Font(
                    resource = "font/nunito_sans_bold.ttf",
                    weight = FontWeight.Bold,
                    style = FontStyle.Normal
                ),
                Font(
                    resource = "font/nunito_sans_bold_italic.ttf",
                    weight = FontWeight.Bold,
                    style = FontStyle.Italic
                ),
                Font(
                    resource = "font/nunito_sans_extra_bold.ttf",
                    weight = FontWeight.ExtraBold,
                    style = FontStyle.Normal
                )
            )

        /**
         * Every style given here names NunitoSans itself, so defaultFontFamily only reaches the
         * Material styles left out, such as subtitle2, button and caption, which keep Material's
         * default sizes. h1, h5, body2 and subtitle1 take their colors from the Colors object. h3
         * and h4 are identical at 20 sp bold.
         */
        @JvmField
        val JibbleTypography = Typography(
            defaultFontFamily = NunitoSans,
            h1 = TextStyle(fontFamily = NunitoSans, fontSize = 28.sp, fontWeight = FontWeight.Bold, color = Colors.DARK_BLACK),
            h2 = TextStyle(fontFamily = NunitoSans, fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color.Black),
            h3 = TextStyle(fontFamily = NunitoSans, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.Black),
            h4 = TextStyle(fontFamily = NunitoSans, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color.Black),
            h5 = TextStyle(fontFamily = NunitoSans, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Colors.BLACK_GRAY_10),
            h6 = TextStyle(fontFamily = NunitoSans, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color.Black),
            body1 = TextStyle(fontFamily = NunitoSans, fontSize = 16.sp, fontWeight = FontWeight.Normal, color = Color.Black),
            body2 = TextStyle(fontFamily = NunitoSans, fontSize = 14.sp, fontWeight = FontWeight.Normal, color = Colors.GRAY_BLACK_50),
            subtitle1 = TextStyle(fontFamily = NunitoSans, fontSize = 11.sp, fontWeight = FontWeight.Normal, color = Colors.GRAY_BLACK_50),
        )
    }
}
