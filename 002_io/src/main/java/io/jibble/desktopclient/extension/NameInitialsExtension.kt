package io.jibble.desktopclient.extension

/**
 * Avatar initials of a person or organization name: the first letters of the first and last
 * words, upper-cased ("jane van doe" gives "JD"); one word gives one letter, a blank name "".
 */
fun String.nameInitials(): String {
    val words = trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    if (words.isEmpty()) return ""
    val first = words.first().first().uppercaseChar()
    if (words.size == 1) return first.toString()
    return "$first${words.last().first().uppercaseChar()}"
}
