/*
 * Computes screen positions for dialogs and popup windows around a parent AWT window. Dialogs are
 * either centered on the parent or placed beside it. Side placement only happens when the dialog
 * fits on the screen the parent overlaps most. Context menus are sized to the screen work area,
 * which is the screen bounds minus insets. They flip left or up when they would overflow, then are
 * clamped inside. Pixel coordinates are turned into Dp one to one, with no density scaling.
 */
package io.jibble.desktopclient.utils

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import java.awt.Dimension
import java.awt.GraphicsConfiguration
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import java.awt.Window

/**
 * Calculates the top-left position that centers a dialog over this window.
 * @param [size] the size of the dialog in Dp
 */
fun Window.calculateDialogPosition(size: DpSize): WindowPosition {
    val x = Dp(this.x.toFloat())
    val w = Dp(width.toFloat())
    // For example, a window at x=100 that is 800 wide with a 400-wide dialog gives left = 100 +
    // 400 - 200 = 300.
    val left = x + w / 2 - size.width / 2

    val y = Dp(this.y.toFloat())
    val h = Dp(height.toFloat())
    val top = y + h / 2 - size.height / 2

    return WindowPosition(left, top)
}

/**
 * Same as [Window.calculateDialogPosition], for callers that pass the parent window as an argument.
 */
@JvmName("calculateDialogPositionForParent")
fun calculateDialogPosition(parent: Window, size: DpSize): WindowPosition = parent.calculateDialogPosition(size)

@JvmName("calculateDialogSidePositionForParent")
fun calculateDialogSidePosition(parent: Window, size: DpSize, alignTop: Boolean): WindowPosition =
    parent.calculateDialogSidePosition(size, alignTop)

/**
 * Places the dialog 4dp to the right of the parent, aligned to its top or bottom edge. It falls
 * back to centering when that would overflow, or on any exception, which is logged as non-fatal.
 */
fun Window.calculateDialogSidePosition(size: DpSize, alignTop: Boolean): WindowPosition {
    return try {
        val ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment()
        val devices = ge.screenDevices
        val shape = Rectangle(x, y, width, height)
        // The screen whose bounds intersect the window most wins. With no screen devices, the
        // maximum window bounds are used.
        val bestBounds = devices.asIterable()
            .map { it.defaultConfiguration.bounds }
            .maxByOrNull { it.intersectionArea(shape) } ?: ge.maximumWindowBounds

        val x = Dp(this.x.toFloat()) + Dp(width.toFloat()) + Dp(4f)
        val y = if (alignTop) {
            Dp(this.y.toFloat())
        } else {
            Dp(this.y.toFloat()) + Dp(this.height.toFloat()) - size.height
        }
        val xMax = Dp(bestBounds.x.toFloat()) + Dp(bestBounds.width.toFloat()) - size.width
        // leave room for a dock or status bar at the bottom of the screen
        val yMax = Dp(bestBounds.y.toFloat()) + Dp(bestBounds.height.toFloat()) - size.height - 102.dp
        // Only the right and bottom limits are checked. For example, a screen spanning 0..1920
        // with a 400-wide dialog gives xMax = 1520, so x = 1600 falls back to centering.
        val xAccount = x <= xMax
        val yAccount = y <= yMax

        if (xAccount && yAccount) {
            WindowPosition(x, y)
        } else {
            calculateDialogPosition(size)
        }
    } catch (e: Exception) {
        CrashAnalyticsService.logNonFatalCrash("CrashPositionCalc")
        calculateDialogPosition(size)
    }
}

/**
 * Disjoint rectangles give an empty intersection, so they count as zero overlap.
 */
private fun java.awt.Rectangle.intersectionArea(r: java.awt.Rectangle) =
    intersection(r).let {
        if (it.isEmpty) {
            0
        } else {
            it.width * it.height
        }
    }

/**
 * Work area of the window's current screen configuration.
 */
private fun Window.screenWorkArea(): java.awt.Rectangle {
    val insets = java.awt.Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration)
    val bounds = graphicsConfiguration.bounds
    return java.awt.Rectangle(
        bounds.x + insets.left,
        bounds.y + insets.top,
        bounds.width - insets.left - insets.right,
        bounds.height - insets.top - insets.bottom
    )
}

fun screenConfigurationAt(x: Int, y: Int): GraphicsConfiguration {
    val env = GraphicsEnvironment.getLocalGraphicsEnvironment()

    return env.screenDevices.map { it.defaultConfiguration }
        .firstOrNull { it.bounds.contains(x, y) } ?: env.defaultScreenDevice.defaultConfiguration
}

/**
 * pack() lays the window out at work-area size. Clearing the preset makes preferredSize report the
 * layout's own size, which is then used for placement.
 */
fun Window.packAsContextMenuAt(x: Int, y: Int) {
    val bounds = this.screenWorkArea()
    preferredSize = Dimension(bounds.width, bounds.height)
    pack()
    preferredSize = null
    this.placeAsContextMenuAt(x, y, preferredSize)
}

fun Window.placeAsContextMenuAt(x: Int, y: Int, contentSize: Dimension) {
    val bounds = this.screenWorkArea()

    // Content larger than the work area is shrunk to fit it.
    val width = contentSize.width.coerceAtMost(bounds.width)
    val height = contentSize.height.coerceAtMost(bounds.height)

    // Opens to the left of the point when it would pass the right edge. For example, right edge
    // 1920, x = 1800 and width 300 give 1500.
    val xDisplayed = if (x + width > bounds.x + bounds.width) {
        x - width
    } else {
        x
    }
    val yDisplayed = if (y + height > bounds.y + bounds.height) {
        y - height
    } else {
        y
    }

    // Keeps the window inside the work area even when flipping pushed it past the left or top
    // edge.
    val xDisplayedNormalized = xDisplayed.coerceIn(bounds.x, bounds.x + bounds.width - width)
    val yDisplayedNormalized = yDisplayed.coerceIn(bounds.y, bounds.y + bounds.height - height)

    setBounds(xDisplayedNormalized, yDisplayedNormalized, width, height)
}
