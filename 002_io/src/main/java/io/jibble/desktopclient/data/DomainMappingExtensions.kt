/*
 * Converts domain objects to and from JSON text with the default kotlinx.serialization Json
 * instance. Each type has two extensions: one on String that decodes into the type, and one toJson
 * that encodes it. The only shared state is the Json singleton, so the calls need no set order.
 */
package io.jibble.desktopclient.data

import io.jibble.desktopclient.domain.ExternalSubscription
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.PermissionsPolicy
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.PersonGroup
import io.jibble.desktopclient.domain.PersonPicture
import io.jibble.desktopclient.domain.Picture
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.SubscriptionPlan
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryPlatform
import io.jibble.desktopclient.domain.mapping.ReviewMapping
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The default Json throws a SerializationException on malformed text or on keys the type does not
 * declare. No decoder in this group catches it, so callers must handle it.
 */
fun String.toPicture(): Picture {
    return Json.decodeFromString<Picture>(this)
}

fun Picture.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toOrganization(): Organization {
    return Json.decodeFromString<Organization>(this)
}

fun Organization.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toTimeEntryPlatformData(): TimeEntryPlatform {
    return Json.decodeFromString<TimeEntryPlatform>(this)
}

fun TimeEntryPlatform.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toPolicies(): Policies {
    return Json.decodeFromString<Policies>(this)
}

fun Policies.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toPersonGroup(): PersonGroup {
    return Json.decodeFromString<PersonGroup>(this)
}

fun PersonGroup.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toPersonPicture(): PersonPicture {
    return Json.decodeFromString<PersonPicture>(this)
}

fun PersonPicture.toJson(): String {
    return Json.encodeToString(this)
}

/**
 * Expects a JSON array of strings, so the text ["a","b"] gives a two-element list.
 */
fun String.toList(): List<String> {
    return Json.decodeFromString<List<String>>(this)
}

fun List<String>.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toTimeEntry(): TimeEntry {
    return Json.decodeFromString<TimeEntry>(this)
}

fun TimeEntry.toJson(): String {
    return Json.encodeToString(this)
}

/**
 * The receiver may be null, and then the output is the JSON literal null. toPerson declares a
 * non-null result, so decoding that text throws.
 */
fun Person?.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toPerson(): Person {
    return Json.decodeFromString<Person>(this)
}

/**
 * As with Person?.toJson, a null receiver writes the literal null, and toPermissionPolicy declares
 * a non-null result.
 */
fun PermissionsPolicy?.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toPermissionPolicy(): PermissionsPolicy {
    return Json.decodeFromString<PermissionsPolicy>(this)
}

fun String.toSubscriptionPlan(): SubscriptionPlan {
    return Json.decodeFromString<SubscriptionPlan>(this)
}

fun SubscriptionPlan.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toExternalSubscription(): ExternalSubscription {
    return Json.decodeFromString<ExternalSubscription>(this)
}

fun ExternalSubscription.toJson(): String {
    return Json.encodeToString(this)
}

fun ReviewMapping.toJson(): String {
    return Json.encodeToString(this)
}

fun String.toReviewMapping(): ReviewMapping {
    return Json.decodeFromString<ReviewMapping>(this)
}
