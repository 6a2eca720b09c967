/*
 * Holds one AWT color and two plain Nunito AWT fonts, sizes 21 and 17, as static fields readable
 * from Java code.
 */
package io.jibble.desktopclient.utils

import java.awt.Color as AWTColor
import java.awt.Font as AWTFont

class DatePickerConstants {
    companion object {
        @JvmField
        val orangeJavaColor = AWTColor(0xFF, 0x79, 0x22)
        @JvmField
        val fontCalendarHeaders = AWTFont("Nunito", AWTFont.PLAIN, 21)
        @JvmField
        val fontCalendarLabels = AWTFont("Nunito", AWTFont.PLAIN, 17)
    }
}
