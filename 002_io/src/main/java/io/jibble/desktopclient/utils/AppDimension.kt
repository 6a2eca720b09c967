/*
 * Works out window sizes from the default screen size, read once when the object is first used: a
 * normal height capped at 800, minimums that depend on mode, and a kiosk size scaled down from a
 * fixed reference artboard.
 */
package io.jibble.desktopclient.utils

import java.awt.Toolkit

object AppDimension {
    private val screenSize = Toolkit.getDefaultToolkit().screenSize

    @JvmStatic
    fun appHeight(): Int =
        if (screenSize.height > 800) {
            800
        } else {
            (screenSize.height * 0.8).toInt()
        }

    @JvmStatic
    fun minAppHeight(inKioskMode: Boolean): Int = if (inKioskMode) 600 else 125

    @JvmStatic
    fun minAppWidth(inKioskMode: Boolean): Int = 730

    fun kioskWidth(): Int {
        return (REFERENCE_KIOSK_WIDTH * kioskScale()).toInt()
    }

    fun kioskHeight(): Int {
        return (REFERENCE_KIOSK_HEIGHT * kioskScale()).toInt()
    }

    private fun kioskScale(): Double {
        val widthRatio = screenSize.width / REFERENCE_KIOSK_WIDTH
        val heightRatio = screenSize.height / REFERENCE_KIOSK_HEIGHT
        // For a 1366x768 screen, min(0.903, 0.782) is 0.782, and 0.782 times 0.9 gives 0.704, so
        // the kiosk size is 1064x691; 1920x1080 yields 1.0 and the full 1512x982.
        val scale = minOf(widthRatio, heightRatio)

        // Keep a safety margin only when the screen does not fit the reference artboard.
        return if (scale <= 1.0) scale * 0.9 else 1.0
    }

    private const val REFERENCE_KIOSK_WIDTH = 1512.0
    private const val REFERENCE_KIOSK_HEIGHT = 982.0
}
