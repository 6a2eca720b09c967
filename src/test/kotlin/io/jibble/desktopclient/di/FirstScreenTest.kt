package io.jibble.desktopclient.di

import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.AppView
import io.jibble.desktopclient.R
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.appModules
import io.jibble.desktopclient.service.api.ImageLoaderProvider
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.ui.main.MainViewModel
import io.jibble.desktopclient.unshownWindow
import io.jibble.desktopclient.utils.JibbleTheme
import io.kamel.image.config.LocalKamelConfig
import java.awt.GraphicsEnvironment
import java.io.File
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The program's first screen as the main window shows it (theme, image loader, AppView with the
 * Koin graph main() starts): with no stored session it is the sign-in form.
 */
@ExtendWith(TempHome::class)
class FirstScreenTest {
    @AfterTest
    fun stop() = stopKoin()

    private fun text(resource: StringResource) = resource.desc().localized()

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun withNoStoredSessionTheFirstScreenIsTheSignInForm() = runComposeUiTest {
        // The stored session is cleared only where preferences and app data are throwaway.
        val preferencesRoot = File(System.getProperty("java.util.prefs.userRoot")).canonicalPath
        assumeTrue(preferencesRoot.startsWith(File(System.getProperty("java.io.tmpdir")).canonicalPath))
        assumeTrue(System.getenv("XDG_DATA_HOME") == null)
        SafeStorageService().clearSession()

        val koin = startKoin {
            modules(appModules)
        }.koin
        val viewModel = koin.get<MainViewModel>()
        val kamelConfig = koin.get<ImageLoaderProvider>().kamelConfig
        // The screens only use the window to place dialogs; without a display it is never shown.
        val window = if (GraphicsEnvironment.isHeadless()) unshownWindow() else onSwingThread { ComposeWindow() }

        setContent {
            JibbleTheme {
                Surface {
                    CompositionLocalProvider(LocalKamelConfig provides kamelConfig) {
                        AppView(window, viewModel)
                    }
                }
            }
        }

        // The start screen decides on the session and moves on to the sign-in screen.
        waitUntil(timeoutMillis = 15_000) {
            onAllNodesWithText(text(R.strings.login_login_button)).fetchSemanticsNodes().isNotEmpty()
        }
        onNodeWithText(text(R.strings.login_to_continue)).assertIsDisplayed()
        onNodeWithText(text(R.strings.placeholder_email_address)).assertExists()
        onNodeWithText(text(R.strings.placeholder_password)).assertExists()
        if (!GraphicsEnvironment.isHeadless()) onSwingThread { window.dispose() }
    }

    private fun <T> onSwingThread(block: () -> T): T {
        var result: Result<T>? = null
        SwingUtilities.invokeAndWait { result = runCatching(block) }
        return result!!.getOrThrow()
    }
}
