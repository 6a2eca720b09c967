/*
 * Translates between duration format codes and two display forms: a short pattern and a label with
 * a worked example. apiDurationFormat maps either display form back to its code.
 */
package io.jibble.desktopclient.domain

data class DateTimeFormatConfiguration(
        var timeZone: String?,
        val timeFormat: String?,
        var durationFormat: String?
) {
    fun is12HourFormat(): Boolean = timeFormat == Person.TIME_FORMAT_12_HOURS

    fun currentDurationFormat(format: String? = durationFormat) = when(format) {
        "XxhYym" -> "Hh mmm"
        "Hmm" -> "H:mm"
        "Hxx" -> "H.xx"
        "Hmmss" -> "H:mm:ss"
        "Hxxxx" -> "H.xxxx"
        else -> "H:mm"
    }

    fun currentDurationFormatWithExample(format: String? = durationFormat) = when(format) {
        "XxhYym" -> "XXh YYm (2h 10m)"
        "Hmm" -> "h:mm (2:10)"
        "Hxx" -> "h.xx (2.18)"
        "Hmmss" -> "h:mm:ss (2:10:50)"
        "Hxxxx" -> "h.xxxx (2.1806)"
        else -> "h:mm (2:10)"
    }

    /**
     * Accepts both the labels from currentDurationFormatWithExample and the patterns from
     * currentDurationFormat. Unmatched text yields XxhYym, while the forward mappings fall back to
     * the Hmm forms.
     */
    fun apiDurationFormat(durationFormat: String) = when(durationFormat) {
        "XXh YYm (2h 10m)" -> "XxhYym"
        "h:mm (2:10)" -> "Hmm"
        "h.xx (2.18)" -> "Hxx"
        "h:mm:ss (2:10:50)" -> "Hmmss"
        "h.xxxx (2.1806)" -> "Hxxxx"
        "Hh mmm" -> "XxhYym"
        "H:mm" -> "Hmm"
        "H.xx" -> "Hxx"
        "H:mm:ss" -> "Hmmss"
        "H.xxxx" -> "Hxxxx"
        else -> "XxhYym"
    }

}
