/*
 * Lists a fixed set of supported languages and applies the user's choice. A view model attached
 * through setViewModel gets one row per language from loadData, and the row whose code equals the
 * stored language code is marked selected. selectLanguage stores the new code, notifies the
 * delegate, updates the system locale and then publishes a LanguageChanged notification with no
 * payload.
 */
package io.jibble.desktopclient.logic.selectlanguage

import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.system.SystemService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class SelectLanguageInteractor(
    private val devicePreferencesService: DevicePreferencesService,
    private val systemService: SystemService,
    private val pubSubService: PubSubServiceContract,
    private val delegate: SelectLanguageDelegate,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    /**
     * LANGUAGES fixes both the supported set and the order the rows appear in; each code appears
     * once, so at most one row can match the saved code.
     */
    companion object {
        private val FRENCH = Language("fr", "Francais")
        private val ENGLISH = Language("en", "English")
        private val SPANISH = Language("es", "Español")
        private val PORTOGUESE = Language("pt", "Português")
        private val ITALIAN = Language("it", "Italian")
        private val GERMAN = Language("de", "German")
        private val POLISH = Language("pl", "Polski")
        private val TURKISH = Language("tr", "Türkçe")
        private val INDONESIAN = Language("id", "Indonesian")
        private val JAPANESE = Language("ja", "日本語")
        private val SLOVAK = Language("sk", "Slovenčina")
        private val KOREAN = Language("ko", "한국어")
        private val CHINESE = Language("zh", "中文")
        private val HUNGARIAN = Language("hu", "Magyar")
        private val CZECH = Language("cs", "Český")
        @JvmField
        public val DEFAULT_LANGUAGE: Language = ENGLISH
        @JvmField
        public val LANGUAGES: List<Language> = listOf(
            ENGLISH,
            FRENCH,
            SPANISH,
            PORTOGUESE,
            ITALIAN,
            GERMAN,
            POLISH,
            TURKISH,
            INDONESIAN,
            JAPANESE,
            SLOVAK,
            KOREAN,
            CHINESE,
            HUNGARIAN,
            CZECH
        )
    }

    /**
     * Null until setViewModel is called or after it is cleared with null; loadData then does
     * nothing.
     */
    private var viewModel: SelectLanguageContract? = null

    fun setViewModel(viewModel: SelectLanguageContract?) {
        this.viewModel = viewModel
    }

    /**
     * The stored code is read again for each of the fifteen languages; if it matches none of them,
     * for example an unsupported code, every row comes back unselected.
     */
    fun loadData() {
        viewModel?.let { vm ->
            val languages = LANGUAGES.map { l ->
                SelectLanguageCellViewModel(l, l.languageCode == devicePreferencesService.loadLanguageCode())
            }
            vm.showLanguages(languages)
        }
    }

    /**
     * The steps run in a fixed order: the code is persisted first, then the delegate is told, the
     * system locale is switched, and only last is the change broadcast.
     */
    fun selectLanguage(language: Language) {
        devicePreferencesService.saveLanguageCode(language.languageCode)
        delegate.selectedLanguage()
        systemService.updateLocale(language.languageCode)
        // The main interactor restarts the app so every screen picks up the new language.
        pubSubService.publish(PubSubNotification.LanguageChanged, null)
    }
}
