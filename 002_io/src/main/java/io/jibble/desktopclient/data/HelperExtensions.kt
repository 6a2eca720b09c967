package io.jibble.desktopclient.data

import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

fun Boolean?.toLong(): Long = if (this == true) 1L else 0L

/**
 * Only 1 reads as true; null, 0 and any other value read as false.
 */
fun Long?.toBoolean(): Boolean = this == 1L

fun Map<String, Any>?.toString(): String {
    return Json.encodeToString<JsonObject?>(this?.let { JsonObject(it.mapValues { entry -> entry.value.toJsonElement() }) })
}

/**
 * Null text gives null rather than throwing.
 */
fun String?.toMap(): Map<String, Any>? {
    if (this == null) return null
    return Json.decodeFromString<JsonObject?>(this)?.mapValues { it.value.toValue() }
}

/**
 * Any has no serializer, so map values go through JSON elements: strings, numbers, booleans, maps
 * and lists keep their JSON type, and any other value is written as its text.
 */
private fun Any?.toJsonElement(): JsonElement = when (this) {
    null -> JsonNull
    is JsonElement -> this
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Map<*, *> -> JsonObject(entries.associate { it.key.toString() to it.value.toJsonElement() })
    is Iterable<*> -> JsonArray(map { it.toJsonElement() })
    else -> JsonPrimitive(toString())
}

// Whole numbers read back as Long and others as Double; a JSON null stays JsonNull, as Any is non-null.
private fun JsonElement.toValue(): Any = when (this) {
    is JsonObject -> mapValues { it.value.toValue() }
    is JsonArray -> map { it.toValue() }
    is JsonNull -> JsonNull
    is JsonPrimitive -> if (isString) content else booleanOrNull ?: longOrNull ?: doubleOrNull ?: content
}

fun String?.toTimeSpan(): TimeSpan {
    return this?.let { TimeSpan(it) } ?: TimeSpan()
}
