package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.service.system.SystemService
import java.net.URI
import java.util.Locale

/**
 * Responsible for ensuring that URLs launched in the user's web browser use the correct URL.
 */
class FormatWebUrlUseCase(
    private val systemService: SystemService,
) {

    /**
     * Formats a Jibble Web URL based on the current environment.
     */
    fun formatUrlBasedOnEnvironment(urlToFormat: String): String {
        // With no override the URL is returned unchanged; the early return inside this block keeps
        // the fallback below from running.
        systemService.currentWebUrlOverride()?.let {
            /**
             * Append a trailing slash if it is missing so that the path separator is kept when
             * the base URL is replaced.
             */
            val currentWebUrl = if (it.endsWith("/")) {
                it
            } else {
                "$it/"
            }.let { currentWebUrl ->

                /**
                 * Ensure protocol is set correctly so the created URL doesn't result in a
                 * malformed URI.
                 */
                if (currentWebUrl.startsWith("http://")) {
                    "https://${currentWebUrl.removePrefix("http://")}"
                } else if (!currentWebUrl.startsWith("https://")) {
                    "https://$currentWebUrl"
                } else {
                    currentWebUrl
                }
            }

            ("https://web.jibble.io/").let { devEnvironmentSubstring ->
                return urlToFormat.replace(devEnvironmentSubstring, currentWebUrl)
            }
        }

        return urlToFormat
    }

    companion object {
        private val languageToSiteLocale = mapOf(
            "en" to "en-US",
            "fr" to "fr-FR",
            "es" to "es-ES",
            "de" to "de-DE",
            "it" to "it-IT",
            "pt" to "pt_BR",
            "pl" to "pl-PL",
            "id" to "id-ID",
            "tr" to "tr-TR",
            "zh" to "zh_CN",
            "ja" to "ja",
            "ko" to "ko_KR",
            "sk" to "sk",
            "hu" to "hu",
            "cs" to "cs",
        )

        /**
         * Replaces any existing `lang` query parameter with the site locale matching the
         * default system language, falling back to English. Returns the URL unchanged if it
         * cannot be parsed.
         */
        @JvmStatic
        fun localizeUrl(url: String): String {
            return try {
                val uri = URI(url)
                val existingParams = uri.rawQuery
                    ?.split("&")
                    ?.filterNot { param -> param.isBlank() }
                    ?.filterNot { param -> param.startsWith("lang=", ignoreCase = true) }
                    ?: emptyList()
                val language = Locale.getDefault().language
                // Only the language code is looked up, so both fr_CA and fr_FR map to "fr-FR".
                val siteLocale = languageToSiteLocale[language] ?: languageToSiteLocale["en"]
                val query = (existingParams + "lang=$siteLocale").joinToString("&")
                // The query is kept in its encoded form, so the URL is rebuilt from its raw parts.
                val base = url.substringBefore('#').substringBefore('?')
                val fragment = uri.rawFragment?.let { "#$it" } ?: ""
                "$base?$query$fragment"
            } catch (exception: Exception) {
                url
            }
        }
    }

}
