/*
 * Reads a list cell by index, giving an empty string when out of range.
 */
package io.jibble.desktopclient.extension

fun List<String>.cellAt(index: Int): String {
    return if (index in this.indices) this[index] else ""
}
