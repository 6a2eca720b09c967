// Stand-in for the remote API (not the product's server): the in-memory store, seeded from seed.json,
// with OData-style queries ($filter, $orderby, $top, $skip, $count, $expand) over its entity sets.
package io.jibble.stub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.time.Instant
import java.util.UUID

/** One change in the store, handed to the websocket so connected clients hear of it. */
data class Change(val set: String, val operation: String, val record: JsonObject)

class Store(seed: JsonObject) {
    private val sets = mutableMapOf<String, MutableList<JsonObject>>()
    val settings: JsonObject = seed["settings"]?.jsonObject ?: JsonObject(emptyMap())
    val listeners = mutableListOf<(Change) -> Unit>()

    init {
        seed.filterKeys { it != "settings" }.forEach { (name, value) ->
            sets[name] = value.jsonArray.map { it.jsonObject }.toMutableList()
        }
    }

    @Synchronized
    fun all(set: String): List<JsonObject> = sets[set]?.toList() ?: emptyList()

    fun byId(set: String, id: String?): JsonObject? = id?.let { all(set).firstOrNull { r -> r.str("id").equals(id, true) } }

    @Synchronized
    fun insert(set: String, record: JsonObject): JsonObject {
        val now = Instant.now().toString()
        val stored = JsonObject(buildMap {
            putAll(record)
            if (record["id"] == null || record["id"] is JsonNull) put("id", JsonPrimitive(UUID.randomUUID().toString()))
            putIfAbsent("createdAt", JsonPrimitive(now))
            put("updatedAt", JsonPrimitive(now))
        })
        sets.getOrPut(set) { mutableListOf() }.add(stored)
        notify(Change(set, "Insert", stored))
        return stored
    }

    @Synchronized
    fun patch(set: String, id: String, changes: JsonObject): JsonObject? {
        val list = sets[set] ?: return null
        val index = list.indexOfFirst { it.str("id").equals(id, true) }
        if (index < 0) return null
        val merged = JsonObject(list[index] + changes.filterKeys { it != "id" } + ("updatedAt" to JsonPrimitive(Instant.now().toString())))
        list[index] = merged
        notify(Change(set, "Update", merged))
        return merged
    }

    private fun notify(change: Change) = listeners.toList().forEach { it(change) }

    /** Runs an OData query over [records]; returns the page and the count before paging. */
    fun query(records: List<JsonObject>, params: Map<String, String>): Pair<List<JsonObject>, Int> {
        var rows = records
        param(params, "\$filter")?.let { f ->
            val expr = ODataFilter(f).parse()
            rows = rows.filter { ODataFilter.truthy(expr.eval(it, emptyMap())) }
        }
        param(params, "\$orderby")?.let { order ->
            val keys = order.split(',').map { it.trim().split(Regex("\\s+")) }
            rows = rows.sortedWith { a, b ->
                keys.asSequence().map { k ->
                    val c = compareValues(a.path(k[0])?.sortKey(), b.path(k[0])?.sortKey())
                    if (k.getOrNull(1).equals("desc", true)) -c else c
                }.firstOrNull { it != 0 } ?: 0
            }
        }
        val count = rows.size
        param(params, "\$skip")?.toIntOrNull()?.let { rows = rows.drop(it) }
        param(params, "\$top")?.toIntOrNull()?.let { rows = rows.take(it) }
        param(params, "\$expand")?.let { e -> rows = rows.map { expand(it, e) } }
        return rows to count
    }

    /** Attaches navigation properties named in [expand]: a record's `xId` points at set `Xs`. */
    fun expand(record: JsonObject, expand: String): JsonObject {
        val names = topLevelItems(expand).map { it.substringBefore('(').trim().substringAfterLast('.').substringBefore('/') }
        val extra = mutableMapOf<String, JsonElement>()
        for (raw in names) {
            val name = raw.replaceFirstChar { it.lowercase() }
            when (name) {
                "members" -> {
                    val members = all("People").filter { it.str("groupId") == record.str("id") && it.str("status") != "Removed" }
                    extra["members@odata.count"] = JsonPrimitive(members.size)
                    extra["members"] = JsonArray(emptyList())
                }
                "latestTimeEntry" -> extra[name] = latestEntry(record.str("id"))?.let { expand(it, "activity,project") } ?: JsonNull
                "people", "groups" -> {
                    val inner = if (name == "people") "person" to "People" else "group" to "Groups"
                    extra[name] = JsonArray((record[name] as? JsonArray ?: JsonArray(emptyList())).map { ref ->
                        val o = ref.jsonObject
                        JsonObject(o + (inner.first to (byId(inner.second, o.str("${inner.first}Id")) ?: JsonNull)))
                    })
                }
                "organization" -> extra[name] = byId("Organizations", record.str("organizationId")) ?: JsonNull
                "questions" -> extra[name] = JsonArray(all("Questions").filter { it.str("conversationId") == record.str("id") })
                else -> {
                    val set = SETS[name] ?: continue
                    extra[name] = byId(set, record.str("${name}Id")) ?: JsonNull
                }
            }
        }
        return JsonObject(record + extra)
    }

    fun latestEntry(personId: String?): JsonObject? = all("TimeEntries")
        .filter { it.str("personId").equals(personId, true) && it.str("status") != "Archived" }
        .maxWithOrNull(BY_TIME)

    companion object {
        /** Clock order, whatever offset a time is written with; rounded entries that share a time keep the order of the times they were given at. */
        val BY_TIME = compareBy<JsonObject>({ it.str("time")?.let(Instant::parse) }, { it.str("originalTime")?.let(Instant::parse) })
        val SETS = mapOf("activity" to "Activities", "project" to "Projects", "person" to "People", "group" to "Groups",
            "location" to "Locations", "kiosk" to "Kiosks", "client" to "Clients")

        fun load(file: File) = Store(Json.parseToJsonElement(file.readText()).jsonObject)

        fun param(params: Map<String, String>, name: String) = params.entries.firstOrNull { it.key.equals(name, true) }?.value

        fun topLevelItems(s: String): List<String> {
            val out = mutableListOf<String>(); var depth = 0; var start = 0
            s.forEachIndexed { i, c ->
                when (c) { '(' -> depth++; ')' -> depth--; ',' -> if (depth == 0) { out += s.substring(start, i); start = i + 1 } }
            }
            out += s.substring(start)
            return out.map { it.trim() }.filter { it.isNotEmpty() }
        }
    }
}

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

fun JsonObject.path(p: String): JsonElement? {
    var cur: JsonElement? = this
    for (part in p.split('/')) cur = (cur as? JsonObject)?.get(part)
    return cur
}

private fun JsonElement.sortKey(): String? = (this as? JsonPrimitive)?.contentOrNull?.lowercase()

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = buildJsonObject {
    pairs.forEach { (k, v) -> put(k, toJson(v)) }
}

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is List<*> -> JsonArray(v.map { toJson(it) })
    else -> JsonPrimitive(v.toString())
}

fun JsonElement?.text(): String? = (this as? JsonPrimitive)?.contentOrNull ?: this?.jsonPrimitive?.contentOrNull
