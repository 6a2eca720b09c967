package io.jibble.desktopclient.service.local

/**
 * A forward-only cursor over a string for ISO8601Service: each tryRead* consumes its text only
 * when it matches, and otherwise leaves the position where it was.
 */
class MicroStrReader(private val str: String) {
    private var position = 0

    val hasMore: Boolean
        get() = position < str.length

    /** Consumes [text] when the input continues with it. */
    fun tryRead(text: String): Boolean {
        if (!str.startsWith(text, position)) return false
        position += text.length
        return true
    }

    /** The next character, or null at the end of the input. */
    fun readChar(): Char? = if (hasMore) str[position++] else null

    /**
     * Reads at most [maxLength] characters made of an optional sign and digits, e.g. "+05" with 3
     * gives 5 and "2024" with 4 gives 2024; null (nothing consumed) when no digit is there.
     */
    fun tryReadInt(maxLength: Int): Int? {
        var end = position
        if (end < str.length && (str[end] == '+' || str[end] == '-')) end++
        val digitsStart = end
        while (end < str.length && end - position < maxLength && str[end].isDigit()) end++
        if (end == digitsStart) return null
        val value = str.substring(position, end).removePrefix("+").toInt()
        position = end
        return value
    }

    /** Reads an optionally signed decimal number such as "12.3456"; null when none is there. */
    fun tryReadDouble(): Double? {
        var end = position
        if (end < str.length && (str[end] == '+' || str[end] == '-')) end++
        val digitsStart = end
        while (end < str.length && str[end].isDigit()) end++
        if (end < str.length && str[end] == '.') {
            end++
            while (end < str.length && str[end].isDigit()) end++
        }
        val number = str.substring(digitsStart, end)
        if (number.none { it.isDigit() }) return null
        val value = str.substring(position, end).toDouble()
        position = end
        return value
    }
}
