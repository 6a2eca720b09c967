package io.jibble.desktopclient.logic.selectlanguage

import dev.icerock.moko.resources.desc.StringDesc
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.extension.ExtendWith

/**
 * Picking a language stores it, closes the picker and asks the app to restart in it.
 */
@ExtendWith(TempHome::class)
class SelectLanguageInteractorTest {
    companion object {
        @JvmStatic
        @AfterAll
        fun restoreLocale() {
            StringDesc.localeType = StringDesc.LocaleType.System
        }
    }

    private val storage = SafeStorageService()
    private val preferences = DevicePreferencesService(storage)
    private val pubSub = PubSubService()
    private val events = mutableListOf<String>()
    private val nativeAPI = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeAPIInterface::class.java)) { _, _, _ -> null } as NativeAPIInterface
    private val interactor = SelectLanguageInteractor(
        preferences,
        SystemService(storage, LoggingService(FileService()), CrashAnalyticsService(), nativeAPI),
        pubSub,
        object : SelectLanguageDelegate {
            override fun selectedLanguage() {
                events += "closed with ${preferences.loadLanguageCode()}"
            }
        },
    )
    private val restartListener = object : PubSubDelegate {
        override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
            events += "restart requested"
        }
    }

    @AfterEach
    fun clearPreferences() = preferences.clear()

    @Test
    fun `the picked language is stored before the picker closes and a restart is requested`() {
        pubSub.subscribe(PubSubNotification.LanguageChanged, restartListener)

        interactor.selectLanguage(Language("fr", "Francais"))

        assertEquals(listOf("closed with fr", "restart requested"), events)
        assertEquals("fr", StringDesc.localeType.currentLocale.language)
    }

    @Test
    fun `the stored language is the one marked in the list`() {
        preferences.saveLanguageCode("pl")
        var rows: List<SelectLanguageCellViewModel> = emptyList()
        interactor.setViewModel(object : SelectLanguageContract {
            override fun showLanguages(languages: List<SelectLanguageCellViewModel>) {
                rows = languages
            }
        })

        interactor.loadData()

        assertEquals(SelectLanguageInteractor.LANGUAGES.size, rows.size)
        assertEquals(listOf("pl"), rows.filter { it.isSelected }.map { it.language.languageCode })
    }
}
