/*
 * Builds the desktop system-tray icon and a custom popup menu using Compose for Desktop on top of
 * AWT. JibbleTrayView registers an AWT TrayIcon while it is in composition. It forwards the
 * default tray action and right-click screen coordinates to callbacks, and shows notifications
 * from the TrayState flow as tray messages. TrayMenuWindowView opens an undecorated, always-on-top
 * dialog at the anchor point, routes keyboard navigation and dismissal to MainViewModel, and
 * re-places the window whenever the measured content size changes. TrayMenuContentView draws the
 * view model's items and reports hover and clicks back to it, so highlight state comes from the
 * items rather than from local UI state.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package io.jibble.desktopclient.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.Notification
import androidx.compose.ui.window.TrayState
import androidx.compose.foundation.layout.IntrinsicSize
import io.jibble.desktopclient.domain.ui.TrayMenuAction
import io.jibble.desktopclient.domain.ui.TrayMenuActionItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuAnchorUI
import io.jibble.desktopclient.domain.ui.TrayMenuItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuSeparatorItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuTimerItemUI
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.packAsContextMenuAt
import io.jibble.desktopclient.utils.placeAsContextMenuAt
import io.jibble.desktopclient.utils.screenConfigurationAt
import java.awt.Dialog
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.MouseInfo
import java.awt.Point
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.WindowConstants
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.roundToInt

@Composable
fun JibbleTrayView(
    icon: Painter,
    state: TrayState,
    tooltip: String?,
    onAction: () -> Unit,
    onMenuRequest: (x: Int, y: Int) -> Unit,
) {
    // Returns before any remember or effect runs, so on platforms without a system tray nothing is
    // registered and neither callback is ever invoked.
    if (!SystemTray.isSupported()) return
    // The listeners are attached once to the remembered TrayIcon, so they read these updated
    // states to call the latest lambdas rather than the ones captured at first composition.
    val currentOnAction by rememberUpdatedState(onAction)
    val currentOnMenuRequest by rememberUpdatedState(onMenuRequest)

    // Rasterized again only when the painter changes. The density comes from the default screen's
    // horizontal transform scale, so a 2.0-scaled primary screen gives Density(2f); scales of
    // other monitors are not considered.
    val awtIcon =
        remember(icon) {
            // Render the icon at the default screen's scale factor
            val iconDensity =
                Density(
                    GraphicsEnvironment
                        .getLocalGraphicsEnvironment()
                        .defaultScreenDevice
                        .defaultConfiguration
                        .defaultTransform
                        .scaleX
                        .toFloat(),
                )
            icon.toAwtImage(
                density = iconDensity,
                layoutDirection = LayoutDirection.Ltr,
                size = Size(16f, 16f),
            )
        }
    // Created once from the first awtIcon; later icon changes reach it through the SideEffect
    // below, so the listeners and the system-tray registration stay attached to the same object.
    val tray =
        remember {
            TrayIcon(awtIcon).apply {
                // Lets AWT scale the image to whatever slot size the platform tray uses.
                isImageAutoSize = true
                addActionListener { currentOnAction() }
                addMouseListener(
                    object : MouseAdapter() {
                        override fun mouseReleased(e: MouseEvent) {
                            // Platforms differ on whether the popup trigger comes with the press
                            // or the release, so a right-button release is also accepted; any
                            // other release is ignored.
                            if (!e.isPopupTrigger && e.button != MouseEvent.BUTTON3) {
                                return
                            }
                            // The live pointer position is preferred, and the event's own screen
                            // coordinates are used when MouseInfo returns null.
                            val pointerLocation = MouseInfo.getPointerInfo()?.location
                            val location = pointerLocation ?: Point(e.xOnScreen, e.yOnScreen)
                            currentOnMenuRequest(location.x, location.y)
                        }
                    },
                )
            }
        }

    // Runs after every successful recomposition and pushes a changed image or tooltip to the AWT
    // object; the comparisons skip setters when nothing changed.
    SideEffect {
        if (tray.image != awtIcon) tray.image = awtIcon
        if (tray.toolTip != tooltip) tray.toolTip = tooltip
    }

    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the icon is added once on entering composition and removed on leaving.
    // Notification collection runs in the composition's scope and is cancelled before the icon is
    // removed.
    DisposableEffect(Unit) {
        val systemTray = SystemTray.getSystemTray()
        systemTray.add(tray)
        val notificationJob =
            state.notificationFlow.onEach { notification ->
                tray.displayMessage(notification)
            }.launchIn(coroutineScope)
        onDispose {
            notificationJob.cancel()
            systemTray.remove(tray)
        }
    }
}

/**
 * Maps each of the four Compose notification types one-to-one to an AWT message type; the when
 * covers them all, so it needs no else branch.
 */
private fun TrayIcon.displayMessage(notification: Notification) {
    displayMessage(
        notification.title,
        notification.message,
        when (notification.type) {
            Notification.Type.None -> TrayIcon.MessageType.NONE
            Notification.Type.Info -> TrayIcon.MessageType.INFO
            Notification.Type.Warning -> TrayIcon.MessageType.WARNING
            Notification.Type.Error -> TrayIcon.MessageType.ERROR
        },
    )
}

/**
 * Shows the tray menu as a dialog at the anchor's screen coordinates. Escape, a window-close
 * request and focus loss each call viewModel.dismissTrayMenu instead of hiding the window
 * directly, so the dialog is disposed only when this composable leaves composition.
 */
@Composable
fun TrayMenuWindowView(
    anchor: TrayMenuAnchorUI,
    viewModel: MainViewModel,
) {
    // A single adapter serves as both the window listener and the focus listener. It is remembered
    // so that the instance added in create is the same one removed in dispose.
    val windowListener =
        remember {
            object : WindowAdapter() {
                override fun windowOpened(e: WindowEvent) {
                    // Focus on open makes key events reach onPreviewKeyEvent, and makes a later
                    // click elsewhere raise windowLostFocus.
                    e.window.toFront()
                    e.window.requestFocus()
                }

                override fun windowClosing(e: WindowEvent) {
                    viewModel.dismissTrayMenu()
                }

                /**
                 * Clicking outside the menu takes focus away, which closes it the way a native
                 * context menu closes.
                 */
                override fun windowLostFocus(e: WindowEvent) {
                    viewModel.dismissTrayMenu()
                }
            }
        }
    // Only key-down events are handled. Returning true consumes the key before the content sees
    // it, while key-up events and unlisted keys pass through unhandled.
    DialogWindow(
        onPreviewKeyEvent = { event ->
            if (event.type != KeyEventType.KeyDown) {
                false
            } else {
                when (event.key) {
                    Key.Escape -> {
                        viewModel.dismissTrayMenu()
                        true
                    }
                    Key.DirectionUp -> {
                        viewModel.trayMenuArrowUpPressed()
                        true
                    }
                    Key.DirectionDown -> {
                        viewModel.trayMenuArrowDownPressed()
                        true
                    }
                    // The main Enter key and the keypad Enter key both activate the current item.
                    Key.Enter,
                    Key.NumPadEnter,
                    -> {
                        viewModel.trayMenuEnterPressed()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        },
        create = {
            ComposeDialog(
                screenConfigurationAt(
                    x = anchor.x,
                    y = anchor.y,
                ),
            ).apply {
                // Having no decorations, a fixed size and always-on-top status makes the dialog
                // behave like a popup menu over other windows.
                isUndecorated = true
                isResizable = false
                isAlwaysOnTop = true
                // AWT must not hide the window by itself; windowClosing routes the request through
                // the view model instead.
                defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
                // Keeps the menu usable while an application-modal dialog is open elsewhere in the
                // app.
                modalExclusionType = Dialog.ModalExclusionType.APPLICATION_EXCLUDE
                addWindowListener(windowListener)
                addWindowFocusListener(windowListener)
            }
        },
        dispose = { dialog ->
            dialog.removeWindowListener(windowListener)
            dialog.removeWindowFocusListener(windowListener)
            dialog.dispose()
        },
        update = { dialog ->
            if (!dialog.isDisplayable) {
                // Packing and initial placement happen only while the dialog has no native peer
                // yet, so later recompositions do not move it; size changes after that go through
                // onContentSizeChanged.
                dialog.packAsContextMenuAt(
                    x = anchor.x,
                    y = anchor.y,
                )
            }
        },
    ) {
        // The layout reports pixels, which are turned into rounded dp values before placement; for
        // example, a width of 450 px at density 1.5 becomes 300.
        val density = LocalDensity.current
        val trayMenuItems = viewModel.trayMenuItems
        TrayMenuContentView(
            items = trayMenuItems,
            onContentSizeChanged = { width, height ->
                val contentSize =
                    Dimension(
                        with(density) { width.toDp().value.roundToInt() },
                        with(density) {
                            height.toDp().value.roundToInt()
                        },
                    )
                window.placeAsContextMenuAt(
                    x = anchor.x,
                    y = anchor.y,
                    contentSize = contentSize,
                )
            },
            onItemHovered = viewModel::trayMenuItemHovered,
            onItemSelected = viewModel::trayMenuItemSelected,
        )
    }
}

/**
 * The unbounded wrapContentSize lets the column measure at its natural size whatever the window's
 * current size is, so the reported size can drive window resizing. The width is at least 200 dp
 * and otherwise the widest row's intrinsic width, and every row fills that width so the highlight
 * spans the menu.
 */
@Composable
private fun TrayMenuContentView(
    items: List<TrayMenuItemUI>,
    onContentSizeChanged: (
        width: Int,
        height: Int,
    ) -> Unit,
    onItemHovered: (TrayMenuAction?) -> Unit,
    onItemSelected: (TrayMenuAction) -> Unit,
) {
    Column(
        modifier =
            Modifier
                .wrapContentSize(
                    align = Alignment.TopStart,
                    unbounded = true,
                )
                .onSizeChanged {
                    // This sits before the width, border and padding modifiers, so the reported
                    // size includes all of them.
                    onContentSizeChanged(it.width, it.height)
                }
                .widthIn(min = 200.dp)
                .width(IntrinsicSize.Max)
                .background(Colors.WHITE)
                .border(
                    width = 1.dp,
                    color = Colors.GRAY_BLACK_20,
                )
                .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        for (item in items) {
            when (item) {
                is TrayMenuActionItemUI -> {
                    // The highlight comes from the item state supplied by the caller, not from
                    // local hover tracking.
                    val highlighted = item.highlighted
                    // Exit reports null so that leaving a row clears the hover. Clicks show no
                    // ripple, and single-line, non-wrapping text keeps each row's intrinsic width
                    // equal to its title's width.
                    Text(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .background(if (highlighted) Colors.GRAY_BLACK_10 else Colors.WHITE)
                                .onPointerEvent(PointerEventType.Enter) { onItemHovered(item.action) }
                                .onPointerEvent(PointerEventType.Exit) { onItemHovered(null) }
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                ) { onItemSelected(item.action) }
                                .padding(horizontal = 16.dp, vertical = 6.dp),
                        text = item.title,
                        color = Colors.BLACK,
                        softWrap = false,
                        maxLines = 1,
                        style = Font.JibbleTypography.body2,
                    )
                }
                is TrayMenuTimerItemUI -> {
                    // Timer rows are display-only: they are bold, with no hover or click handling.
                    Text(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 6.dp),
                        text = item.text,
                        color = Colors.BLACK,
                        fontWeight = FontWeight.Bold,
                        softWrap = false,
                        maxLines = 1,
                        style = Font.JibbleTypography.body2,
                    )
                }
                // The separator is a singleton matched by equality and drawn as a 1 dp line with 4
                // dp of space above and below.
                TrayMenuSeparatorItemUI -> {
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp)
                                .height(1.dp)
                                .background(Colors.GRAY_BLACK_10),
                    )
                }
            }
        }
    }
}
