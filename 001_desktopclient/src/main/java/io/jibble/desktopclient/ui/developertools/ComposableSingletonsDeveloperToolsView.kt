/*
 * Supplies screenshot-export dialog content, taking its view model from the current Koin scope.
 */
package io.jibble.desktopclient.ui.developertools

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.DialogWindowScope

import io.jibble.desktopclient.ui.screenshotexport.ScreenshotExportView
import io.jibble.desktopclient.ui.screenshotexport.ScreenshotExportViewModel

import org.koin.compose.currentKoinScope

/**
 * Remembering keyed on the scope resolves the view model again only when the scope changes, not on
 * every recomposition.
 */
internal val screenshotExportDialogContent: @Composable (DialogWindowScope.() -> Unit) = {
    val scope = currentKoinScope()
    val vm = remember(scope) { scope.get<ScreenshotExportViewModel>() }
    ScreenshotExportView(vm)
}
