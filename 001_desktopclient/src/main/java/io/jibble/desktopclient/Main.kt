/*
 * Starts the desktop client and holds the window, dialog and tray composables that the application
 * content uses. `main` first sets macOS and Swing properties and the SQLite native library path,
 * then starts Koin with every module, and only then launches the Compose application, so those
 * settings are in place before any later code reads them. The composables draw from shared
 * `MainViewModel` state: a nullable holder decides whether a dialog is composed, and a separate
 * visibility flag decides whether it is shown. Fields such as `notification` and the
 * bring-to-front actions are one-shot requests that the helpers carry out and then set back to
 * null. Outside kiosk mode the window size helpers keep the window 430 pixels wide.
 */
package io.jibble.desktopclient

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.TrayState
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberTrayState
import androidx.compose.ui.window.rememberWindowState
import dev.icerock.moko.resources.compose.painterResource
import dev.icerock.moko.resources.compose.stringResource
import io.jibble.desktopclient.R
import io.jibble.desktopclient.di.modules.apiModule
import io.jibble.desktopclient.di.modules.appLaunchLifecycleModule
import io.jibble.desktopclient.di.modules.databaseModule
import io.jibble.desktopclient.di.modules.interactorModule
import io.jibble.desktopclient.di.modules.repositoriesModule
import io.jibble.desktopclient.di.modules.routesModule
import io.jibble.desktopclient.di.modules.servicesModule
import io.jibble.desktopclient.di.modules.useCaseModule
import io.jibble.desktopclient.di.modules.viewModelModule
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.main.JibbleTrayView
import io.jibble.desktopclient.ui.main.MainViewModel
import io.jibble.desktopclient.ui.main.TrayMenuWindowView
import io.jibble.desktopclient.ui.quitjibblewarningdialog.QuitJibbleWarningDialogView
import io.jibble.desktopclient.ui.quitjibblewarningdialog.QuitJibbleWarningDialogViewModel
import io.jibble.desktopclient.ui.quitofflinemodewarningdialog.QuitOfflineModeWarningDialogView
import io.jibble.desktopclient.utils.AppDimension
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.JibbleTheme
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.navigation.CustomNavigationHost
import io.jibble.desktopclient.utils.navigation.rememberNavController
import java.awt.Desktop
import java.awt.Dimension
import java.awt.Frame
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.io.File
import javax.swing.UIManager
import org.jetbrains.skiko.SystemTheme
import org.jetbrains.skiko.currentSystemTheme
import org.koin.compose.koinInject
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.unloadKoinModules
import org.koin.core.logger.Level
import org.koin.logger.SLF4JLogger

@Composable
fun AppView(
    window: ComposeWindow,
    viewModel: MainViewModel,
) {
    // The host starts on the "TimerActionScreen" route. Inside the Box the alert dialog and the
    // navigation host share the top-start corner.
    val navHost by rememberNavController("TimerActionScreen")
    Box(modifier = Modifier.fillMaxHeight(), contentAlignment = Alignment.TopStart) {
        AlertMessageView(viewModel)
        CustomNavigationHost(navHost, window)
    }
}

@Composable
private fun AlertMessageView(viewModel: MainViewModel) {
    // The dialog is composed only while `alertMessage` is non-null. Both dismissing it from
    // outside and pressing OK call `dismissAlertMessage`, so it goes away only when that call
    // leaves the message null.
    viewModel.alertMessage?.let { message ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissAlertMessage() },
            confirmButton = {
                PrimaryButton(
                    text = "OK",
                    onClick = { viewModel.dismissAlertMessage() },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                            .background(
                                JibbleTheme.colors.orange,
                                RoundedCornerShape(6.dp),
                            ),
                )
            },
            text = {
                Text(text = message, style = Font.jibbleTypography.body1)
            },
        )
    }
}

/**
 * Kiosk mode lets the window grow without limit above the kiosk minimum. Otherwise the minimum and
 * maximum widths are both 430, which fixes the width, while the height may grow from
 * `minAppHeight(false)`.
 */
internal fun applyWindowConstraints(window: ComposeWindow, isKioskMode: Boolean) {
    if (isKioskMode) {
        window.maximumSize = Dimension(Int.MAX_VALUE, Int.MAX_VALUE)
        window.minimumSize = Dimension(
            AppDimension.minAppWidth(true),
            AppDimension.minAppHeight(true),
        )
    } else {
        // Fixed width - prevent horizontal resizing
        window.maximumSize = Dimension(430, Int.MAX_VALUE)
        window.minimumSize = Dimension(
            430,
            AppDimension.minAppHeight(false),
        )
    }
}

@Composable
internal fun updateProgressView(
    viewModel: MainViewModel,
    window: ComposeWindow,
) {
    // The 280 by 120 dp window is placed with `calculateDialogPosition`, which works from the main
    // window and this size.
    val dialogSize = DpSize(280.dp, 120.dp)
    val dialogState = WindowState(
        position = window.calculateDialogPosition(dialogSize),
        size = dialogSize,
    )

    // This window is undecorated, cannot be resized, does not take focus and stays on top. A close
    // request goes to `viewModel.close()`.
    Window(
        onCloseRequest = { viewModel.close() },
        state = dialogState,
        title = stringResource(R.strings.jibble),
        undecorated = true,
        resizable = false,
        focusable = false,
        alwaysOnTop = true,
        content = ComposableSingletonsMain.updateProgressWindowContent,
    )
}

@Composable
internal fun QuitApplicationDialogView(
    viewModel: MainViewModel,
    window: ComposeWindow,
) {
    // The holder decides whether the dialog window is composed at all, and
    // `quitJibbleWarningVisible` decides whether it is shown. The window can therefore exist while
    // hidden.
    viewModel.quitJibbleWarningParametersHolder?.let { holder ->
        val dialogSize = DpSize(360.dp, 550.dp)
        DialogWindow(
            onCloseRequest = viewModel::closeQuitDialog,
            state = DialogState(position = window.calculateDialogPosition(dialogSize), size = dialogSize),
            visible = viewModel.quitJibbleWarningVisible,
            title = stringResource(R.strings.jibble),
            undecorated = false,
            transparent = false,
            resizable = false,
            alwaysOnTop = true,
            onKeyEvent = {
                if (it.type == KeyEventType.KeyDown &&
                    it.utf16CodePoint == 0x1b
                ) {
                    // Escape (code point 0x1b) on key down closes the dialog the same way the
                    // window close button does.
                    viewModel.closeQuitDialog()
                    true
                } else {
                    // Every key event returns true, so this handler consumes all key input, not
                    // just Escape.
                    true
                }
            },
        ) {
            // The holder is passed as a Koin parameter, so the dialog's view model is built with
            // the current quit-warning parameters.
            val viewModelFromKoin = koinInject<QuitJibbleWarningDialogViewModel>(parameters = { holder })

            QuitJibbleWarningDialogView(
                viewModel = viewModelFromKoin,
            )
        }
    }
}

@Composable
internal fun DataUploadInProgressDialogView(
    viewModel: MainViewModel,
    window: ComposeWindow,
) {
    val size = DpSize(360.dp, 280.dp)
    val state = DialogState(position = window.calculateDialogPosition(size), size = size)

    // Closing the window, pressing Escape and the dialog's cancel action all call
    // `cancelDataUploadWarning`. Only the quit-anyway action calls `quitAnyway`.
    DialogWindow(
        onCloseRequest = viewModel::cancelDataUploadWarning,
        state = state,
        visible = viewModel.dataUploadInProgressWarningVisible,
        title = stringResource(R.strings.jibble),
        undecorated = false,
        transparent = false,
        resizable = false,
        alwaysOnTop = true,
        onKeyEvent = {
            if (it.type == KeyEventType.KeyDown &&
                it.utf16CodePoint == 0x1b
            ) {
                viewModel.cancelDataUploadWarning()
                true
            } else {
                true
            }
        },
    ) {
        QuitOfflineModeWarningDialogView(
            onQuitAnyway = viewModel::quitAnyway,
            onCancel = viewModel::cancelDataUploadWarning,
        )
    }
}

@Composable
internal fun TrayView(
    viewModel: MainViewModel,
    trayState: TrayState,
) {
    // Returning early emits no tray at all, which removes the tray icon while `trayVisible` is
    // false.
    if (!viewModel.trayVisible) return

    // The checks run in priority order: clock-in state first, then screenshot recording, and then
    // the "out" icon for everything else. For example, with both `clockInActiveState` and
    // `screenshotsRecordingActiveState` true, the clock-in icon is shown.
    val icon =
        when {
            viewModel.clockInActiveState -> {
                if (viewModel.trayIconStyleMac) {
                    painterResource(R.images.ic_menubar_in_template)
                } else {
                    painterResource(R.images.ic_jibble)
                }
            }
            viewModel.screenshotsRecordingActiveState -> {
                if (viewModel.trayIconStyleMac) {
                    painterResource(R.images.macos_screenshot_active)
                } else {
                    painterResource(R.images.windows_screenshot_active)
                }
            }
            // The clock-out branch and the fallback give the same icon.
            viewModel.clockOutActiveState -> {
                TrayIconImageForOutAction(viewModel)
            }
            else -> {
                TrayIconImageForOutAction(viewModel)
            }
        }

    JibbleTrayView(
        icon = icon,
        state = trayState,
        tooltip = viewModel.trayTooltip,
        onAction = { viewModel.trayAction() },
        onMenuRequest = { x, y -> viewModel.trayMenuRequested(x, y) },
    )

    // Keying on the anchor restarts the menu window's composition and drops its remembered state
    // whenever the anchor changes, so a new menu request opens a fresh window at the new point.
    viewModel.trayMenuAnchor?.let { anchor ->
        key(anchor) {
            TrayMenuWindowView(anchor = anchor, viewModel = viewModel)
        }
    }
}

@Composable
private fun TrayIconImageForOutAction(viewModel: MainViewModel): Painter = if (viewModel.trayIconStyleMac) {
    painterResource(R.images.ic_menubar_out_template)
} else {
    painterResource(R.images.ic_jibble_inactive)
}

fun main() {
    // macOS specific: Make the app a "UI Element" (status bar app style).
    System.setProperty("apple.awt.UIElement", "true")
    // The AWT window appearance follows the system light or dark setting.
    System.setProperty("apple.awt.application.appearance", "system")
    // This lets template images in the menu bar be recolored by macOS to match the bar.
    System.setProperty("apple.awt.enableTemplateImages", "true")

    // With a dark system theme, give native Swing controls the dark surface color.
    if (currentSystemTheme == SystemTheme.DARK) {
        // This only runs for the dark system theme. The RGB parts of the dark surface color become
        // the AWT default for the Swing "control" color.
        val surfaceColor = R.colors.surface.darkColor
        UIManager.put(
            "control",
            java.awt.Color(surfaceColor.red, surfaceColor.green, surfaceColor.blue),
        )
    }
    DeviceService()

    // On macOS, point SQLite JDBC to the native library bundled for the current architecture
    if (DeviceService.isMac()) {
        // On arm64 the library path points at the "aarch64" subfolder of the resources directory,
        // and on any other Mac at the directory itself. It is set ahead of `startKoin` and the
        // application, so it is in place before any code run afterwards loads the driver.
        val baseResourcesDir = File(System.getProperty("compose.application.resources.dir"))
        val nativeLibDir =
            if (DeviceService.isArm64()) {
                baseResourcesDir.resolve("aarch64")
            } else {
                baseResourcesDir
            }
        System.setProperty("org.sqlite.lib.path", nativeLibDir.absolutePath)
    }
    // Koin logs through SLF4J at INFO level. This module list is the same one that `resetKoin`
    // reloads, plus `appLaunchLifecycleModule`.
    startKoin {
        logger(SLF4JLogger(Level.INFO))
        modules(
            databaseModule,
            servicesModule,
            repositoriesModule,
            useCaseModule,
            interactorModule,
            viewModelModule,
            routesModule,
            appLaunchLifecycleModule,
            apiModule,
        )
    }
    // Exiting the application also ends the JVM process. The content (single-instance check,
    // main window, tray) is set up in ComposableSingletonsMain.
    application(exitProcessOnExit = true, content = ComposableSingletonsMain.applicationContent)
}

// Reloads every module except the app launch lifecycle one
internal fun resetKoin() {
    // `appLaunchLifecycleModule` is left out, so its definitions and instances survive a reset.
    // The other modules are unloaded and reloaded, so their instances are built again on the next
    // request.
    val modules = listOf(
        databaseModule,
        servicesModule,
        repositoriesModule,
        useCaseModule,
        interactorModule,
        viewModelModule,
        routesModule,
        apiModule,
    )
    unloadKoinModules(modules)
    loadKoinModules(modules)
}

internal fun observeBringToFront(viewModel: MainViewModel, window: ComposeWindow) {
    // A non-null field is a pending request. Clearing it after acting means each request brings
    // the window forward only once. Windows uses `toFront`, and macOS asks the desktop to bring
    // the whole app to the foreground.
    if (viewModel.bringToFrontActionWindows != null) {
        window.toFront()
        viewModel.bringToFrontActionWindows = null
    }
    if (viewModel.bringToFrontActionMacOS != null) {
        Desktop.getDesktop().requestForeground(true)
        viewModel.bringToFrontActionMacOS = null
    }
}

/**
 * This is true when the window's minimized state differs from the view model's record. For
 * example, `isMinimized` true and `isWindowMinimized` false gives true.
 */
internal fun windowMinimizeActionOccured(windowState: WindowState, viewModel: MainViewModel): Boolean =
    windowState.isMinimized != viewModel.isWindowMinimized

internal fun resizeForModeSwitch(window: ComposeWindow, isKioskMode: Boolean, width: Int, height: Int) {
    // Drop the current minimum first so the new size is not clamped by it
    window.minimumSize = null
    // Without the reset, an old minimum that is larger than the new size would clamp it. The
    // constraints for the new mode are applied only after the resize.
    window.setSize(width, height)
    applyWindowConstraints(window, isKioskMode)
}

internal fun installWindowsSizeEnforcer(window: ComposeWindow, viewModel: MainViewModel) {
    window.addComponentListener(
        object : ComponentAdapter() {
            // Snap back to the standard width while the window is in its normal state
            override fun componentResized(event: ComponentEvent) {
                // Maximized and minimized windows are left alone, and so is kiosk mode, which
                // allows any width above its minimum.
                if (window.extendedState != Frame.NORMAL) return

                if (viewModel.isKioskModeEnabled) return
                // The check stops the loop: `setSize` fires `componentResized` again, which then
                // finds a width of 430 and does nothing.
                if (window.width != 430) {
                    window.setSize(430, window.height)
                }
            }
        },
    )
}

internal fun showNotification(viewModel: MainViewModel, trayState: TrayState) {
    // The notification is sent once and then cleared, so a recomposition does not send it again.
    viewModel.notification?.let { notification ->
        trayState.sendNotification(notification)
        viewModel.notification = null
    }
}
