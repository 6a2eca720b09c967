/*
 * Puts an AWT system tray icon on screen and shows a custom Compose-drawn tray menu in an
 * undecorated, always-on-top dialog instead of a native popup menu. JibbleTrayView creates one
 * TrayIcon and forwards activation to onAction and right-button releases to onMenuRequest with
 * screen coordinates. While composed, it relays TrayState notifications as tray balloon messages.
 * TrayMenuWindowView opens a dialog at the anchor point and routes focus loss, key events, hover
 * and selection to MainViewModel. It re-places the dialog whenever the size of the menu content
 * rendered by TrayMenuContentView changes.
 */
package io.jibble.desktopclient.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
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
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.Notification
import androidx.compose.ui.window.TrayState
import io.jibble.desktopclient.domain.ui.TrayMenuAction
import io.jibble.desktopclient.domain.ui.TrayMenuActionItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuAnchorUI
import io.jibble.desktopclient.domain.ui.TrayMenuItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuSeparatorItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuTimerItemUI
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.packAsContextMenuAt
import io.jibble.desktopclient.utils.placeAsContextMenuAt
import io.jibble.desktopclient.utils.screenConfigurationAt
import java.awt.Dialog
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Point
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.awt.MouseInfo
import javax.swing.WindowConstants
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun JibbleTrayView(
    icon: Painter,
    state: TrayState,
    tooltip: String?,
    onAction: () -> Unit,
    onMenuRequest: (Int, Int) -> Unit,
) {
    // Without system tray support nothing is composed, so no icon, listeners or notification
    // collection are created.
    if (!SystemTray.isSupported()) {
        return
    }

    // The listeners are attached once to the remembered TrayIcon, so they read these states to
    // call the lambdas from the latest recomposition rather than those captured first.
    val currentOnAction by rememberUpdatedState(onAction)
    val currentOnMenuRequest by rememberUpdatedState(onMenuRequest)

    // The icon is re-rasterized only when the painter changes; density comes from the default
    // screen's horizontal scale factor, with a font scale of 1.
    val awtIcon = remember(icon) {
        val systemDensity = Density(
            GraphicsEnvironment.getLocalGraphicsEnvironment()
                .defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX.toFloat(),
            1f,
        )
        icon.toAwtImage(systemDensity, LayoutDirection.Ltr, Size(16f, 16f))
    }
    // The TrayIcon is built once with the first rasterized image; later image and tooltip changes
    // reach it through the SideEffect below.
    val awtTrayIcon = remember {
        TrayIcon(awtIcon).apply {
            // Auto-size scales the image to whatever slot size the tray provides.
            isImageAutoSize = true

            addActionListener { currentOnAction() }
            addMouseListener(
                object : MouseAdapter() {
                    override fun mouseReleased(e: MouseEvent) {
                        // Right click opens the custom tray menu at the pointer position.
                        if (e.isPopupTrigger || e.button == MouseEvent.BUTTON3) {
                            // MouseInfo.getPointerInfo can return null when no mouse device is
                            // available, so the event's own screen coordinates are the fallback.
                            val location = MouseInfo.getPointerInfo()?.location
                                ?: Point(e.xOnScreen, e.yOnScreen)
                            currentOnMenuRequest(location.x, location.y)
                        }
                    }
                }
            )
        }
    }
    // Runs after every successful composition; the comparisons skip reassigning unchanged values,
    // and a null tooltip clears it.
    SideEffect {
        if (awtTrayIcon.image != awtIcon) {
            awtTrayIcon.image = awtIcon
        }
        if (awtTrayIcon.toolTip != tooltip) {
            awtTrayIcon.toolTip = tooltip
        }
    }

    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, so the icon is added to the tray once on entering composition and removed on
    // leaving; the notification collector is cancelled at the same point.
    DisposableEffect(Unit) {
        SystemTray.getSystemTray().add(awtTrayIcon)
        val notificationJob = state.notificationFlow
            .onEach { awtTrayIcon.displayMessage(it) }
            .launchIn(coroutineScope)
        onDispose {
            SystemTray.getSystemTray().remove(awtTrayIcon)
            notificationJob.cancel()
        }
    }
}

@Composable
fun TrayMenuWindowView(
    anchor: TrayMenuAnchorUI,
    viewModel: MainViewModel,
) {
    // One listener instance is kept so dispose can unregister exactly what create registered;
    // windowLostFocus is delivered through the focus-listener registration, not the
    // window-listener one.
    val windowListener = remember {
        object : WindowAdapter() {
            override fun windowLostFocus(e: WindowEvent) {
                viewModel.trayMenuFocusLost()
            }
        }
    }
    // Remembering the method reference per view model hands DialogWindow a stable callback across
    // recompositions.
    val onPreviewKeyEvent = remember(viewModel) { viewModel::trayMenuKeyEvent }

    // A new anchor yields a new create lambda; the dialog starts on the screen configuration
    // containing the anchor point.
    val create = remember(anchor, windowListener) {
        {
            ComposeDialog(
                screenConfigurationAt(anchor.x, anchor.y),
            ).apply {
                isUndecorated = true
                isResizable = false
                isAlwaysOnTop = true
                // Close requests from the window system neither hide nor dispose the dialog; its
                // lifetime follows this composable.
                defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
                // Application-modal dialogs elsewhere in the app do not block this menu.
                modalExclusionType = Dialog.ModalExclusionType.APPLICATION_EXCLUDE
                addWindowListener(windowListener)
                addWindowFocusListener(windowListener)
            }
        }
    }

    // Both registrations are removed before the native window is released.
    val dispose = remember(windowListener) {
        { window: ComposeDialog ->
            window.removeWindowListener(windowListener)
            window.removeWindowFocusListener(windowListener)
            window.dispose()
        }
    }

    // packAsContextMenuAt runs only while the dialog is not yet displayable, i.e. before its first
    // pack; later size changes go through placeAsContextMenuAt from onContentSizeChanged.
    val update = remember(anchor) {
        { window: ComposeDialog ->
            if (!window.isDisplayable) {
                window.packAsContextMenuAt(anchor.x, anchor.y)
            }
        }
    }

    DialogWindow(
        onPreviewKeyEvent = onPreviewKeyEvent,
        create = create,
        dispose = dispose,
        update = update,
    ) {
        val density = LocalDensity.current
        JibbleTheme {
            val menuItems = viewModel.trayMenuItems
            // Converts the measured pixel size to dp values, rounding each; e.g. 300 x 90 px at
            // density 1.5 becomes 200 x 60, which then positions the window around the anchor.
            val onContentSizeChanged = remember(density, this, anchor) {
                { width: Int, height: Int ->
                    val contentSize = Dimension(
                        with(density) { width.toDp().value }.roundToInt(),
                        with(density) { height.toDp().value }.roundToInt(),
                    )
                    window.placeAsContextMenuAt(anchor.x, anchor.y, contentSize)
                }
            }
            val onHover = remember(viewModel) { viewModel::trayMenuItemHovered }
            val onSelect = remember(viewModel) { viewModel::trayMenuItemSelected }

            TrayMenuContentView(
                items = menuItems,
                onContentSizeChanged = onContentSizeChanged,
                onItemHovered = onHover,
                onItemSelected = onSelect,
            )
        }
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun TrayMenuContentView(
    items: List<TrayMenuItemUI>,
    onContentSizeChanged: (Int, Int) -> Unit,
    onItemHovered: (TrayMenuAction?) -> Unit,
    onItemSelected: (TrayMenuAction) -> Unit,
) {
    // The unbounded wrapContentSize lets the column measure at its natural size regardless of the
    // dialog's current size, so onSizeChanged reports the content size. The following
    // width(IntrinsicSize.Max) gives every row the width of the widest title, but never less than
    // 200dp.
    Column(
        modifier = Modifier
            .wrapContentSize(align = Alignment.TopStart, unbounded = true)
            .onSizeChanged { onContentSizeChanged(it.width, it.height) }
            .widthIn(min = 200.dp)
            .width(IntrinsicSize.Max)
            .background(JibbleTheme.colors.surface)
            .border(1.dp, JibbleTheme.colors.grayBlack20)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        items.forEach { item ->
            when (item) {
                is TrayMenuActionItemUI -> {
                    // The interaction source is remembered by position in the loop; with
                    // indication null, no ripple appears and highlighting comes only from
                    // item.highlighted.
                    val interactionSource = remember { MutableInteractionSource() }
                    Text(
                        text = item.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(if (item.highlighted) JibbleTheme.colors.grayBlack10 else JibbleTheme.colors.surface)
                            .onPointerEvent(PointerEventType.Enter) { onItemHovered(item.action) }
                            .onPointerEvent(PointerEventType.Exit) { onItemHovered(null) }
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = { onItemSelected(item.action) },
                            )
                            .padding(horizontal = 16.dp, vertical = 6.dp),
                        color = JibbleTheme.colors.black,
                        softWrap = false,
                        maxLines = 1,
                        style = Font.jibbleTypography.body2,
                    )
                }

                is TrayMenuTimerItemUI -> {
                    // Timer rows take no pointer input and are shown bold to stand apart from the
                    // actions.
                    Text(
                        text = item.text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 6.dp),
                        color = JibbleTheme.colors.black,
                        fontWeight = FontWeight.Bold,
                        softWrap = false,
                        maxLines = 1,
                        style = Font.jibbleTypography.body2,
                    )
                }

                // The separator is matched by equality rather than by type check, so it is a
                // single object shared by every separator position.
                TrayMenuSeparatorItemUI -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .height(1.dp)
                            .background(JibbleTheme.colors.grayBlack10),
                    )
                }
            }
        }
    }
}

private fun TrayIcon.displayMessage(notification: Notification) {
    // The when is exhaustive over Compose notification types, each mapping one-to-one to the AWT
    // message type.
    val messageType = when (notification.type) {
        Notification.Type.None -> TrayIcon.MessageType.NONE
        Notification.Type.Info -> TrayIcon.MessageType.INFO
        Notification.Type.Warning -> TrayIcon.MessageType.WARNING
        Notification.Type.Error -> TrayIcon.MessageType.ERROR
    }
    displayMessage(notification.title, notification.message, messageType)
}
