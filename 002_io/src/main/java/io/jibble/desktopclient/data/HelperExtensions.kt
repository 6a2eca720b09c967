package io.jibble.desktopclient.data

import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun Boolean?.toLong(): Long = if (this == true) 1L else 0L

/**
 * Only 1 reads as true; null, 0 and any other value read as false.
 */
fun Long?.toBoolean(): Boolean = this == 1L

fun Map<String, Any>?.toString(): String {
    return Json.encodeToString<Map<String, Any>?>(this)
}

/**
 * Null text gives null rather than throwing.
 */
fun String?.toMap(): Map<String, Any>? {
    if (this == null) return null
    return Json.decodeFromString<Map<String, Any>?>(this)
}

fun String?.toTimeSpan(): TimeSpan {
    return this?.let { TimeSpan(it) } ?: TimeSpan()
}
