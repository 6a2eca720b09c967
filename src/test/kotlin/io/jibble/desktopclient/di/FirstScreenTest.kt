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
import io.jibble.desktopclient.di.modules.apiModule
import io.jibble.desktopclient.di.modules.appLaunchLifecycleModule
import io.jibble.desktopclient.di.modules.databaseModule
import io.jibble.desktopclient.di.modules.interactorModule
import io.jibble.desktopclient.di.modules.repositoriesModule
import io.jibble.desktopclient.di.modules.routesModule
import io.jibble.desktopclient.di.modules.servicesModule
import io.jibble.desktopclient.di.modules.useCaseModule
import io.jibble.desktopclient.di.modules.viewModelModule
import io.jibble.desktopclient.service.api.ImageLoaderProvider
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.ui.main.MainViewModel
import io.jibble.desktopclient.utils.JibbleTheme
import io.kamel.image.config.LocalKamelConfig
import java.awt.GraphicsEnvironment
import java.io.File
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.Test
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.BeforeAll
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The program's first screen as the main window shows it (theme, image loader, AppView with the
 * Koin graph main() starts): with no stored session it is the sign-in form.
 */
class FirstScreenTest {
    companion object {
        private val home: String = System.getProperty("user.home")
        private val tempHome = kotlin.io.path.createTempDirectory("first-screen").toFile()

        // Preferences, the database and the logs go to a throwaway home. The preferences root is
        // fixed once per test run, so a root set earlier is kept.
        @JvmStatic
        @BeforeAll
        fun useTempHome() {
            System.setProperty("user.home", tempHome.path)
            val preferencesRoot = System.getProperty("java.util.prefs.userRoot")
            if (preferencesRoot == null) {
                System.setProperty("java.util.prefs.userRoot", tempHome.path)
            } else {
                File(preferencesRoot).mkdirs()
            }
        }

        @JvmStatic
        @AfterAll
        fun restoreHome() {
            System.setProperty("user.home", home)
        }
    }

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

    /** A ComposeWindow object where AWT can't open one: it is handed to the screens, never shown. */
    private fun unshownWindow(): ComposeWindow {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, ComposeWindow::class.java) as ComposeWindow
    }
}
