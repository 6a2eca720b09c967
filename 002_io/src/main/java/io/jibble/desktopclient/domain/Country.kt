package io.jibble.desktopclient.domain

/**
 * Country model with country code, name and dial code.
 */
data class Country(val code: String, val name: String, val dialCode: String)
