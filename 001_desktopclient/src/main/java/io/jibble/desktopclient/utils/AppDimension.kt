package io.jibble.desktopclient.utils

import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Toolkit

/**
 * Sizing helpers for the app's main window and kiosk-mode surfaces.
 *
 * Kiosk dimensions are based on a 1512x982 reference size, scaled down to fit
 * smaller screens.
 */
object AppDimension {
    /**
     * Lazy and null when headless, so the AWT toolkit is never touched without a display; every
     * caller falls back to a fixed size.
     */
    private val screenSize: Dimension? by lazy {
        if (GraphicsEnvironment.isHeadless()) null else Toolkit.getDefaultToolkit().screenSize
    }

    fun appHeight(): Int {
        val screenHeight = screenSize?.height ?: return 800
        return when {
            // Small screens get 80% of their height, e.g. 768 gives 614; anything taller is capped
            // at 800.
            screenHeight <= 800 -> (screenHeight * 0.8).toInt()
            else -> 800
        }
    }

    @JvmStatic
    fun minAppHeight(inKioskMode: Boolean): Int {
        return if (inKioskMode) 600 else 125
    }

    @JvmStatic
    fun minAppWidth(inKioskMode: Boolean): Int {
        return 730
    }

    fun kioskWidth(): Int = (1512.0 * kioskScale()).toInt()

    fun kioskHeight(): Int = (982.0 * kioskScale()).toInt()

    // Fits the reference size into the screen, leaving a margin when it has to shrink.
    private fun kioskScale(): Double {
        val screen = screenSize ?: return 1.0
        val sx = screen.width / 1512.0
        val sy = screen.height / 982.0
        val scale = Math.min(sx, sy)
        // A 1920x1080 screen gives scale 1.0, so 1512x982. A screen exactly 1512x982 also gives
        // 1.0 but still shrinks to 0.9.
        return if (scale <= 1.0) scale * 0.9 else 1.0
    }
}
