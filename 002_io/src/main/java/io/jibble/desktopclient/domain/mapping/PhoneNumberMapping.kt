/*
 * Splits a phone string into a dial code and the remaining digits, or returns null when it is null
 * or empty once every "+" is stripped. A country code's dial code is used only if it prefixes the
 * digits; otherwise three-, two- then one-digit prefixes are matched against all known dial codes.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.utils.Countries

fun normalizePhoneNumber(
    phoneNumber: String?,
    countryCode: String?
): NormalizedPhone? {
    val phone = phoneNumber
        ?.replace("+", "",)
        ?.takeIf { it.isNotEmpty() }
        ?: return null

    if (countryCode != null) {
        val countryDialCodeDigits = Countries.byCode(countryCode)
            ?.dialCode
            ?.removePrefix("+",)

        // For example, dial code +44 with input "+447700" gives code 44 and phone 7700.
        if (countryDialCodeDigits != null && phone.startsWith(countryDialCodeDigits)) {
            return NormalizedPhone(countryDialCodeDigits, phone.removePrefix(countryDialCodeDigits,))
        }
    }

    // Try the longest possible dial code prefix first (3 digits down to 1).
    return (3 downTo 1).asSequence()
        .map(phone::take,)
        .firstNotNullOfOrNull { prefix ->
            Countries.all.find {
                it.dialCode.removePrefix("+",) == prefix
            }?.run {
                NormalizedPhone(
                    code = prefix,
                    phone = phone.removePrefix(prefix,),
                )
            }
        }
}
