/*
 * Starts the desktop client and builds its Compose UI. main sets macOS AWT properties and the
 * SQLite native library path, starts Koin with the app modules, then runs a Compose application
 * with one main window and a tray icon, all driven by a single MainViewModel. The window hosts the
 * navigation graph, an alert dialog and two warning dialogs, each shown or hidden by view-model
 * state. Effects keyed on view-model fields carry out one-shot requests, such as bringing the
 * window to front or sending a tray notification, and then set the field back to null so a later
 * request can fire again.
 */
package io.jibble.desktopclient

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.TrayState
import androidx.compose.ui.window.WindowPlacement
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
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.ui.common.button.PrimaryButton
import io.jibble.desktopclient.ui.main.JibbleTrayView
import io.jibble.desktopclient.ui.main.MainViewModel
import io.jibble.desktopclient.ui.main.TrayMenuWindowView
import io.jibble.desktopclient.ui.quitjibblewarningdialog.QuitJibbleWarningDialogView
import io.jibble.desktopclient.ui.quitjibblewarningdialog.QuitJibbleWarningDialogViewModel
import io.jibble.desktopclient.ui.quitofflinemodewarningdialog.QuitOfflineModeWarningDialogView
import io.jibble.desktopclient.utils.AppDimension
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.Font
import io.jibble.desktopclient.utils.calculateDialogPosition
import io.jibble.desktopclient.utils.navigation.CustomNavigationHost
import io.jibble.desktopclient.utils.navigation.rememberNavController
import java.awt.Desktop
import java.awt.Dimension
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.io.File
import org.koin.compose.LocalKoinScope
import org.koin.compose.koinInject
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.unloadKoinModules
import org.koin.core.logger.Level
import org.koin.logger.SLF4JLogger

/**
 * Root content of the main window, with the navigation controller starting at the
 * "TimerActionScreen" route and the alert dialog placed in the same Box.
 */
@Composable
fun AppView(
    window: ComposeWindow,
    viewModel: MainViewModel
) {
    // The `by` delegate reads the value of the state that rememberNavController returns, so the
    // controller is created once and kept across recompositions.
    val navController by rememberNavController("TimerActionScreen")
    MaterialTheme {
        Box(Modifier.fillMaxHeight(), Alignment.TopStart) {
            AlertMessageView(viewModel)
            CustomNavigationHost(navController, window = window)
        }
    }
}

@Composable
private fun AlertMessageView(
    viewModel: MainViewModel
) {
    // The dialog stays in composition while alertMessage is non-null, and inside run `this` is the
    // message text, so closing it depends on dismissAlertMessage changing that field.
    viewModel.alertMessage?.run {
        AlertDialog(onDismissRequest = { viewModel.dismissAlertMessage() }, text = {
            Text(this, style = Font.JibbleTypography.body1)
        }, confirmButton = {
            PrimaryButton(
                "OK", { viewModel.dismissAlertMessage() }, modifier = Modifier.fillMaxWidth()
                    .padding(16.dp).background(Colors.ORANGE, shape = RoundedCornerShape(6.dp)),

                )
        })
    }
}

@Composable
internal fun updateProgressView(
    viewModel: MainViewModel,
    window: ComposeWindow,
) {

    val dialogWidthDp = 280.dp
    val dialogHeightDp = 120.dp
    val dialogSize = DpSize(dialogWidthDp, dialogHeightDp)

    val position = window.calculateDialogPosition(dialogSize)
    Window(
        onCloseRequest = {
            viewModel.close()
        },
        state = WindowState(
            placement = WindowPlacement.Floating,
            false,
            position = position,
            DpSize(dialogWidthDp, dialogHeightDp)
        ),
        undecorated = true,
        title = stringResource(R.strings.jibble),
        alwaysOnTop = true,
        resizable = false,
        focusable = false,
    ) {

    }
}

/**
 * The dialog is composed only while a parameters holder exists, and quitJibbleWarningVisible
 * separately decides whether the composed dialog is shown.
 */
@Composable
internal fun QuitApplicationDialogView(viewModel: MainViewModel, window: ComposeWindow) {
    val parametersHolder = viewModel.quitJibbleWarningParametersHolder
    if (parametersHolder != null) {
        // The same size goes to calculateDialogPosition and to the DialogState, so the computed
        // position matches the dialog's actual size.
        val dialogSize = DpSize(360.dp, 550.dp)
        DialogWindow(
            onCloseRequest = { viewModel.closeQuitDialog() },
            title = stringResource(R.strings.jibble),
            visible = viewModel.quitJibbleWarningVisible,
            alwaysOnTop = true,
            resizable = false,
            state = DialogState(
                position = window.calculateDialogPosition(dialogSize),
                size = dialogSize,
            ),
            onKeyEvent = quitApplicationDialogKeyEventHandler(viewModel),
        ) {
            // The inner viewModel shadows the MainViewModel parameter. From here on it refers to
            // the dialog's own view model.
            val scope = LocalKoinScope.current
            // Keyed on the Koin scope and the holder, so a new QuitJibbleWarningDialogViewModel is
            // resolved only when the holder changes, with the holder passed as its Koin
            // parameters.
            val viewModel = remember(scope, parametersHolder) {
                scope.get<QuitJibbleWarningDialogViewModel> { parametersHolder }
            }
            QuitJibbleWarningDialogView(viewModel)
        }
    }
}


/**
 * Unlike the quit dialog, this one is always composed, and only dataUploadInProgressWarningVisible
 * decides whether it is shown.
 */
@Composable
internal fun DataUploadInProgressDialogView(viewModel: MainViewModel, window: ComposeWindow) {
    val dialogSize = DpSize(360.dp, 280.dp)

    // Closing the window and pressing cancel both call cancelDataUploadWarning, so they behave the
    // same, while quitAnyway is the only path that proceeds.
    DialogWindow(
        onCloseRequest = { viewModel.cancelDataUploadWarning() },
        title = stringResource(R.strings.jibble),
        visible = viewModel.dataUploadInProgressWarningVisible,
        alwaysOnTop = true,
        resizable = false,
        state = DialogState(
            position = window.calculateDialogPosition(dialogSize),
            size = dialogSize,
        ),
        onKeyEvent = dataUploadInProgressKeyEventHandler(viewModel),
    ) {
        QuitOfflineModeWarningDialogView(
            onQuitToOfflineMode = { viewModel.quitAnyway() },
            onCancel = { viewModel.cancelDataUploadWarning() }
        )
    }
}

/**
 * When trayVisible is false the function returns before JibbleTrayView is composed, so no tray
 * icon or tray menu is shown.
 */
@Composable
internal fun TrayView(viewModel: MainViewModel, trayState: TrayState) {
    if (!viewModel.trayVisible) return
    // Branches are checked in order, so clock-in wins over screenshot recording, and every other
    // case, clock-out included, falls back to the "out" icon.
    val trayIcon = when {
        // The mac-style images are template images, which macOS recolours for the menu bar because
        // main enables apple.awt.enableTemplateImages.
        viewModel.clockInActiveState -> if (viewModel.trayIconStyleMac) painterResource(R.images.ic_menubar_in_template) else painterResource(
            R.images.ic_jibble
        )

        viewModel.screenshotsRecordingActiveState -> if (viewModel.trayIconStyleMac) painterResource(R.images.macos_screenshot_active) else painterResource(
            R.images.windows_screenshot_active
        )

        viewModel.clockOutActiveState -> TrayIconImageForOutAction(viewModel)
        else -> TrayIconImageForOutAction(viewModel)
    }

    JibbleTrayView(
        icon = trayIcon,
        tooltipText = viewModel.trayTooltip,
        state = trayState,
        onAction = viewModel::trayAction,
        onMenuRequested = viewModel::trayMenuRequested,
    )
    // key(anchor) makes a new anchor value recreate TrayMenuWindowView from scratch rather than
    // reuse the state of the previous menu window.
    viewModel.trayMenuAnchor?.let { anchor ->
        key(anchor) {
            TrayMenuWindowView(anchor, viewModel)
        }
    }
}

/**
 * Picks the inactive tray icon, as a mac template image or the plain image depending on
 * trayIconStyleMac.
 */
@Composable
private fun TrayIconImageForOutAction(viewModel: MainViewModel): Painter {
    return if (viewModel.trayIconStyleMac) painterResource(R.images.ic_menubar_out_template) else painterResource(
        R.images.ic_jibble_inactive
    )
}

private fun quitApplicationDialogKeyEventHandler(viewModel: MainViewModel): (KeyEvent) -> Boolean = {
    false
}

private fun dataUploadInProgressKeyEventHandler(viewModel: MainViewModel): (KeyEvent) -> Boolean =
    {
        false
    }

fun main(args: Array<String>) {

    // On macOS this runs the app as a UI element with no Dock icon and no app menu bar, which
    // suits a tray-driven client.
    System.setProperty("apple.awt.UIElement", "true")
    // Lets the macOS window appearance follow the system light or dark setting.
    System.setProperty("apple.awt.application.appearance", "system")
    System.setProperty("apple.awt.enableTemplateImages", "true")

    val deviceService = DeviceService()
    if (deviceService.isMac()) {
        // The SQLite JDBC native library is loaded from the packaged resources directory instead
        // of being extracted elsewhere. These properties must be set before the database module
        // opens a connection.
        val path = File(System.getProperty("compose.application.resources.dir"))
        System.setProperty("org.sqlite.lib.path", path.absolutePath)
        val safeStorageService = SafeStorageService()
        val deviceConfig = DevicePreferencesService(safeStorageService)
        // Apple Silicon machines use the library in the aarch64 subfolder. Other Macs use
        // libsqlitejdbc.dylib from the directory root.
        if (deviceConfig.macm1) {
            System.setProperty("org.sqlite.lib.path", path.absolutePath + "/aarch64")
        } else {
            System.setProperty("org.sqlite.lib.name", "libsqlitejdbc.dylib")
        }
    }

    // Koin has to be started before application runs, because koinInject inside it resolves
    // MainViewModel from the global context.
    startKoin {
        logger(SLF4JLogger(level = Level.INFO))
        modules(
            databaseModule, servicesModule, repositoriesModule,
            useCaseModule, interactorModule, viewModelModule, routesModule, appLaunchLifecycleModule,
            apiModule
        )
    }

    // With exitProcessOnExit the JVM exits once the application scope ends.
    application(exitProcessOnExit = true) {
        val viewModel = koinInject<MainViewModel>()
        val trayState = rememberTrayState()
        // Closing the window calls viewModel.close instead of removing the window, so the view
        // model decides whether the app quits or a warning dialog appears first.
        Window(
            onCloseRequest = { viewModel.close() },
            state = rememberWindowState(),
            title = stringResource(R.strings.jibble),
        ) {
            // Keyed on the window instance, so the resize listener is added once per window and
            // not on every recomposition.
            LaunchedEffect(window) {
                installWindowsSizeEnforcer(window, viewModel)
            }
            // Restarts whenever either bring-to-front field changes. Because observeBringToFront
            // resets them to null, the effect runs once more with both null and does nothing.
            LaunchedEffect(viewModel.bringToFrontActionWindows, viewModel.bringToFrontActionMacOS) {
                observeBringToFront(viewModel, window)
            }
            AppView(window, viewModel)
            QuitApplicationDialogView(viewModel, window)
            DataUploadInProgressDialogView(viewModel, window)
        }
        // The tray is composed in the application scope, next to the window rather than inside it.
        TrayView(viewModel, trayState)
        // Restarts on each new notification value. Clearing it afterwards lets an identical later
        // notification still trigger the effect.
        LaunchedEffect(viewModel.notification) {
            showNotification(viewModel, trayState)
        }
    }

}

// Reloads all modules except the app launch lifecycle one
private fun resetKoin() {
    val modules = listOf(
        databaseModule, servicesModule, repositoriesModule,
        useCaseModule, interactorModule, viewModelModule, routesModule,
        apiModule
    )
    unloadKoinModules(modules)
    loadKoinModules(modules)
}

/**
 * Windows requests use AWT toFront on the window, while macOS requests use
 * Desktop.requestForeground(true) to ask the system to activate the whole app. Each request field
 * is cleared after it is handled.
 */
private fun observeBringToFront(viewModel: MainViewModel, window: ComposeWindow) {
    if (viewModel.bringToFrontActionWindows != null) {
        window.toFront()
        viewModel.bringToFrontActionWindows = null
    }
    if (viewModel.bringToFrontActionMacOS != null) {
        Desktop.getDesktop().requestForeground(true)
        viewModel.bringToFrontActionMacOS = null
    }
}

private fun windowMinimizeActionOccured(windowState: WindowState, viewModel: MainViewModel): Boolean {
    return windowState.isMinimized != viewModel.isWindowMinimized
}

private fun applyWindowConstraints(window: ComposeWindow, isKioskMode: Boolean) {
    if (isKioskMode) {
        window.maximumSize = Dimension(Int.MAX_VALUE, Int.MAX_VALUE)
        window.minimumSize = Dimension(AppDimension.minAppWidth(true), AppDimension.minAppHeight(true))
        return
    }
    window.maximumSize = Dimension(430, Int.MAX_VALUE)
    window.minimumSize = Dimension(430, AppDimension.minAppHeight(false))
}

private fun installWindowsSizeEnforcer(window: ComposeWindow, viewModel: MainViewModel) {
    window.addComponentListener(object : ComponentAdapter() {
        override fun componentResized(e: ComponentEvent?) {
            // Keeps the window inside its minimum and maximum bounds
            val minimum = window.minimumSize
            val maximum = window.maximumSize
            // Clamps each dimension into [minimum, maximum]. For example, with a minimum of
            // 430x600, a maximum of 430 by Int.MAX_VALUE and a resize to 500x400, width becomes
            // max(430, min(500, 430)) = 430 and height becomes max(600, min(400, MAX)) = 600, so
            // the window is set to 430x600.
            val width = maxOf(minimum.width, minOf(window.width, maximum.width))
            val height = maxOf(minimum.height, minOf(window.height, maximum.height))
            // setSize raises another resize event, and this check makes that second pass a no-op,
            // so the listener does not loop.
            if (width != window.width || height != window.height) {
                window.setSize(width, height)
            }
        }
    })
}

/**
 * Sends the pending notification through the tray once, then clears it so the same one is not sent
 * again on a later recomposition.
 */
private fun showNotification(viewModel: MainViewModel, trayState: TrayState) {
    val notification = viewModel.notification
    if (notification != null) {
        trayState.sendNotification(notification)
        viewModel.notification = null
    }
}
