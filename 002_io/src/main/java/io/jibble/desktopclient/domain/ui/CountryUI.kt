package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.Country

data class CountryUI(
    val code: String,
    val name: String,
    val dialCode: String,
    val nameWithDialCode: String
) {
    companion object {
        /**
         * Builds the combined label, e.g. name "Spain" and dialCode "+34" give "Spain (+34)".
         */
        fun Country.toUI() = CountryUI(
            code,
            name,
            dialCode,
            "$name ($dialCode)"
        )

        // Call form CountryUI.toUI(country) used by the interactors; another JVM name than the
        // extension above, which compiles to the same signature.
        @JvmName("toUIOf")
        fun toUI(country: Country): CountryUI = country.toUI()
    }
}
