// Stand-in for the remote API (not the product's server): the OData $filter subset the client sends,
// evaluated against the stand-in's in-memory JSON records.
package io.jibble.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull

/** A parsed filter: a function from a record (and the lambda variables in scope) to a value. */
fun interface Expr {
    fun eval(record: JsonElement, scope: Map<String, JsonElement>): JsonElement?
}

private val GUID = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
private val DATE = Regex("^\\d{4}-\\d{2}-\\d{2}([T ][0-9:.]+(Z|[+-]\\d{2}:\\d{2})?)?$")
private val NUMBER = Regex("^-?\\d+(\\.\\d+)?$")

class ODataFilter(private val text: String) {
    private val tokens = tokenize(text)
    private var pos = 0

    fun parse(): Expr {
        val e = or()
        require(pos == tokens.size) { "unexpected '${tokens[pos]}' in filter: $text" }
        return e
    }

    private fun peek(): String? = tokens.getOrNull(pos)
    private fun next(): String = tokens[pos++]
    private fun expect(t: String) = require(next() == t) { "expected '$t' in filter: $text" }

    private fun or(): Expr {
        var left = and()
        while (peek().equals("or", true)) {
            next(); val l = left; val r = and()
            left = Expr { rec, s -> JsonPrimitive(truthy(l.eval(rec, s)) || truthy(r.eval(rec, s))) }
        }
        return left
    }

    private fun and(): Expr {
        var left = unary()
        while (peek().equals("and", true)) {
            next(); val l = left; val r = unary()
            left = Expr { rec, s -> JsonPrimitive(truthy(l.eval(rec, s)) && truthy(r.eval(rec, s))) }
        }
        return left
    }

    private fun unary(): Expr {
        if (peek().equals("not", true)) {
            next(); val e = unary()
            return Expr { rec, s -> JsonPrimitive(!truthy(e.eval(rec, s))) }
        }
        val left = value()
        val op = peek()?.lowercase()
        if (op in setOf("eq", "ne", "gt", "ge", "lt", "le")) {
            next(); val right = value()
            return Expr { rec, s -> JsonPrimitive(compare(op!!, left.eval(rec, s), right.eval(rec, s))) }
        }
        return left
    }

    private fun value(): Expr {
        val t = next()
        if (t == "(") { val e = or(); expect(")"); return e }
        if (t.startsWith("'")) { val v = JsonPrimitive(t.substring(1, t.length - 1).replace("''", "'")); return Expr { _, _ -> v } }
        if (t == "null") return Expr { _, _ -> JsonNull }
        if (t == "true" || t == "false") { val v = JsonPrimitive(t == "true"); return Expr { _, _ -> v } }
        if (GUID.matches(t) || DATE.matches(t)) { val v = JsonPrimitive(t); return Expr { _, _ -> v } }
        if (NUMBER.matches(t)) { val v = JsonPrimitive(t.toDouble()); return Expr { _, _ -> v } }
        if (peek() == "(" && !t.lowercase().endsWith("/any")) return call(t.lowercase())
        return path(t)
    }

    private fun call(name: String): Expr {
        expect("(")
        val args = mutableListOf<Expr>()
        if (peek() != ")") {
            args += or()
            while (peek() == ",") { next(); args += or() }
        }
        expect(")")
        fun str(e: Expr, rec: JsonElement, s: Map<String, JsonElement>) = (e.eval(rec, s) as? JsonPrimitive)?.contentOrNull
        return when (name) {
            "tolower" -> Expr { rec, s -> str(args[0], rec, s)?.let { JsonPrimitive(it.lowercase()) } ?: JsonNull }
            "toupper" -> Expr { rec, s -> str(args[0], rec, s)?.let { JsonPrimitive(it.uppercase()) } ?: JsonNull }
            "contains" -> Expr { rec, s -> JsonPrimitive(str(args[0], rec, s)?.contains(str(args[1], rec, s) ?: "") == true) }
            "startswith" -> Expr { rec, s -> JsonPrimitive(str(args[0], rec, s)?.startsWith(str(args[1], rec, s) ?: "") == true) }
            else -> throw IllegalArgumentException("unsupported function $name in filter: $text")
        }
    }

    /** a/b/c, where a may be a lambda variable, and a trailing any(x: expr) over an array. */
    private fun path(first: String): Expr {
        val parts = first.split('/').filter { it.isNotEmpty() }.toMutableList()
        var anyVar: String? = null
        var anyBody: Expr? = null
        val isAny = parts.last().equals("any", true) && peek() == "("
        if (isAny) {
            parts.removeAt(parts.size - 1)
            next()
            if (peek() == ")") next() else { anyVar = next(); expect(":"); anyBody = or(); expect(")") }
        }
        return Expr { rec, s ->
            var cur: JsonElement? = if (parts.first() in s) s[parts.first()] else (rec as? JsonObject)?.get(parts.first())
            for (p in parts.drop(1)) cur = (cur as? JsonObject)?.get(p)
            if (parts.size == 1 && parts.first() !in s && rec is JsonObject && cur == null) cur = JsonNull
            when {
                isAny && anyVar == null -> JsonPrimitive((cur as? JsonArray)?.isNotEmpty() == true)
                anyVar != null -> JsonPrimitive((cur as? JsonArray)?.any { truthy(anyBody!!.eval(rec, s + (anyVar to it))) } == true)
                else -> cur
            }
        }
    }

    companion object {
        fun truthy(v: JsonElement?): Boolean = (v as? JsonPrimitive)?.booleanOrNull == true

        fun compare(op: String, a: JsonElement?, b: JsonElement?): Boolean {
            val an = a == null || a is JsonNull
            val bn = b == null || b is JsonNull
            if (an || bn) return when (op) { "eq" -> an && bn; "ne" -> an != bn; else -> false }
            val pa = a as? JsonPrimitive ?: return false
            val pb = b as? JsonPrimitive ?: return false
            val c = if (pa.doubleOrNull != null && pb.doubleOrNull != null && !pa.isString && !pb.isString) {
                pa.doubleOrNull!!.compareTo(pb.doubleOrNull!!)
            } else if (GUID.matches(pa.content) || GUID.matches(pb.content)) {
                pa.content.lowercase().compareTo(pb.content.lowercase())
            } else pa.content.compareTo(pb.content)
            return when (op) { "eq" -> c == 0; "ne" -> c != 0; "gt" -> c > 0; "ge" -> c >= 0; "lt" -> c < 0; else -> c <= 0 }
        }

        fun tokenize(s: String): List<String> {
            val out = mutableListOf<String>()
            var i = 0
            while (i < s.length) {
                val ch = s[i]
                when {
                    ch.isWhitespace() -> i++
                    ch in "(),:" -> { out += ch.toString(); i++ }
                    ch == '\'' -> {
                        var j = i + 1
                        while (j < s.length) { if (s[j] == '\'') { if (j + 1 < s.length && s[j + 1] == '\'') j += 2 else break } else j++ }
                        out += s.substring(i, j + 1); i = j + 1
                    }
                    else -> {
                        var j = i
                        while (j < s.length && !s[j].isWhitespace() && s[j] !in "(),'") {
                            // a ':' ends a lambda variable ("o:o/kioskId") but belongs to a date-time ("2026-01-01T10:00")
                            if (s[j] == ':' && !s[i].isDigit()) break
                            j++
                        }
                        if (j == i) { out += s[i].toString(); i++ } else { out += s.substring(i, j); i = j }
                    }
                }
            }
            return out
        }
    }
}
