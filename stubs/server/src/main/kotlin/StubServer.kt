// Stand-in for the remote API (not the product's server). It answers the REST calls, the token grants and
// the event websocket that the desktop client makes, over HTTPS, on an in-memory store seeded from
// stubs/server/seed.json. Billing answers the seeded free plan, AI answers say that no model is behind
// them, analytics calls are only recorded and logged, and SSO signs in whichever e-mail its page is given. See stubs/server/README.md.
package io.jibble.stub

import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.decodeURLPart
import io.ktor.http.parseUrlEncodedParameters
import io.ktor.network.tls.certificates.buildKeyStore
import io.ktor.network.tls.certificates.saveToFile
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.sslConnector
import io.ktor.server.netty.Netty
import io.ktor.server.request.httpMethod
import io.ktor.server.request.path
import io.ktor.server.request.receiveChannel
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.head
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.util.toMap
import io.ktor.utils.io.toByteArray
import io.ktor.websocket.DefaultWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.security.KeyStore
import java.security.MessageDigest
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Who a bearer token belongs to. */
data class Grant(val userId: String, var personId: String?, var organizationId: String?, val refreshToken: String)

class StubApi(val store: Store, private val tokenFile: File? = null) {
    private val tokens = ConcurrentHashMap<String, Grant>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val resetCodes = ConcurrentHashMap<String, String>()
    private val challenges = ConcurrentHashMap<String, Int>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    /** SSO identities the store has no user for yet, by the user id they will get: a pending registration. */
    private val pendingUsers = ConcurrentHashMap<String, JsonObject>()
    /** Organizations whose assistant was granted access to their data, by organization id. */
    private val chatBotAccess = ConcurrentHashMap<String, Boolean>()
    val recorded = mutableListOf<JsonObject>()
    private val sockets = ConcurrentHashMap<DefaultWebSocketSession, Grant>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        store.listeners += { change -> scope.launch { push(change) } }
        // Tokens issued before a restart stay good: each grant is a line "access refresh userId personId organizationId".
        tokenFile?.takeIf { it.exists() }?.forEachLine { line ->
            val (access, refresh, userId, personId, organizationId) = line.split(' ')
            tokens[access] = Grant(userId, personId.ifEmpty { null }, organizationId.ifEmpty { null }, refresh)
            refreshTokens[refresh] = access
        }
    }

    @Synchronized
    private fun remember(access: String, g: Grant) {
        tokens[access] = g
        refreshTokens[g.refreshToken] = access
        tokenFile?.appendText("$access ${g.refreshToken} ${g.userId} ${g.personId.orEmpty()} ${g.organizationId.orEmpty()}\n")
    }

    private fun setting(name: String) = store.settings[name]

    // ---------- plumbing ----------

    private suspend fun ApplicationCall.json(body: Any?, status: HttpStatusCode = HttpStatusCode.OK) {
        respondText(toJson(body).toString(), ContentType.Application.Json, status)
    }

    private suspend fun ApplicationCall.list(rows: List<JsonObject>, count: Int? = null) =
        json(JsonObject(buildMap {
            put("value", JsonArray(rows))
            if (count != null) put("@odata.count", JsonPrimitive(count))
        }))

    private suspend fun ApplicationCall.error(status: HttpStatusCode, code: String, message: String) =
        json(obj("error" to obj("code" to code, "message" to message)), status)

    private suspend fun ApplicationCall.body(): JsonObject {
        val text = receiveText()
        return if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
    }

    private fun ApplicationCall.grant(): Grant? =
        request.headers["Authorization"]?.removePrefix("Bearer ")?.trim()?.let { tokens[it] }

    private fun issue(userId: String, personId: String?, organizationId: String?): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        remember(access, Grant(userId, personId, organizationId, refresh))
        return obj("access_token" to access, "expires_in" to 3600, "token_type" to "Bearer", "refresh_token" to refresh,
            "scope" to "openid offline_access profile api1 email phone", "personId" to personId, "organizationId" to organizationId)
    }

    private fun peopleOf(userId: String) = store.all("People").filter { it.str("userId") == userId && it.str("status") != "Removed" }

    // ---------- entry ----------

    suspend fun handle(call: ApplicationCall) {
        call.response.header("ratelimit-limit", "100000")
        call.response.header("ratelimit-remaining", "99999")
        call.response.header("ratelimit-reset", "1")
        call.response.header("endpoint-ratelimit-limit", "100000")
        call.response.header("endpoint-ratelimit-remaining", "99999")
        call.response.header("endpoint-ratelimit-reset", "1")
        val path = call.request.path().decodeURLPart().trimStart('/')
        val method = call.request.httpMethod
        val params = call.request.queryParameters.toMap().mapValues { it.value.first() }
        try {
            when {
                path == "" || path == "health" -> if (method == HttpMethod.Head) call.respond(HttpStatusCode.OK) else call.respondText("OK")
                path == "connect/token" -> token(call)
                path == "connect/userinfo" -> userInfo(call)
                path == "connect/authorize" -> authorize(call, params)
                path.endsWith("version.json") -> call.json(obj("version" to setting("appVersion").text(),
                    "minVersion" to setting("minVersion").text(), "url" to "https://files.prod.service.example/desktop/update"))
                path.startsWith("upload/") -> {
                    files[path.removePrefix("upload/")] = call.receiveChannel().toByteArray(); call.respond(HttpStatusCode.OK)
                }
                path.startsWith("files/") -> files[path.removePrefix("files/")]?.let { call.respondBytes(it, ContentType.Image.JPEG) }
                    ?: call.respond(HttpStatusCode.NotFound)
                path.startsWith("v1/") || path.startsWith("v2/") -> api(call, method, path.substringAfter('/'), params)
                method == HttpMethod.Post -> { record(path, call.receiveText()); call.json(obj("status" to 1)) }
                else -> call.respond(HttpStatusCode.NotFound)
            }
        } catch (e: IllegalArgumentException) {
            call.error(HttpStatusCode.BadRequest, "bad_request", e.message ?: "bad request")
        }
    }

    // ---------- identity ----------

    private suspend fun token(call: ApplicationCall) {
        val form = call.receiveText().parseUrlEncodedParameters()
        val acr = form["acr_values"].orEmpty()
        when (form["grant_type"]) {
            "password" -> {
                val user = store.all("Users").firstOrNull {
                    it.str("email").equals(form["username"], true) || it.str("phoneNumber") == form["username"]
                }
                if (user == null || user.str("password") != form["password"]) {
                    return call.json(obj("error" to "invalid_grant", "error_description" to "invalid_username_or_password"), HttpStatusCode.BadRequest)
                }
                if (user.str("twoFactorCode") != null) {
                    val challenge = UUID.randomUUID().toString()
                    challenges[challenge] = 0
                    resetCodes["2fa:$challenge"] = user.str("id")!!
                    return call.json(obj("error" to "invalid_grant", "error_description" to "2fa_required", "challenge_id" to challenge), HttpStatusCode.BadRequest)
                }
                val person = if (acr.startsWith("imperson:")) store.byId("People", acr.substringAfter(':')) else peopleOf(user.str("id")!!).firstOrNull()
                call.json(issue(user.str("id")!!, person?.str("id"), person?.str("organizationId")))
            }
            "2fa_code" -> {
                // The challenge stays open until its code is given right.
                val user = store.byId("Users", resetCodes["2fa:${form["challenge_id"]}"])
                if (user == null || user.str("twoFactorCode") != form["2fa_code"]) {
                    return call.json(obj("error" to "invalid_grant"), HttpStatusCode.BadRequest)
                }
                resetCodes.remove("2fa:${form["challenge_id"]}")
                val person = peopleOf(user.str("id")!!).firstOrNull()
                call.json(issue(user.str("id")!!, person?.str("id"), person?.str("organizationId")))
            }
            "refresh_token" -> {
                val old = refreshTokens.remove(form["refresh_token"].orEmpty())?.let { tokens.remove(it) }
                    ?: return call.json(obj("error" to "invalid_grant", "error_description" to "invalid_refresh_token"), HttpStatusCode.BadRequest)
                val person = if (acr.startsWith("prsid:")) peopleOf(old.userId).firstOrNull { it.str("id") == acr.substringAfter(':') }
                    else store.byId("People", old.personId)
                call.json(issue(old.userId, person?.str("id"), person?.str("organizationId")))
            }
            "authorization_code" -> {
                val userId = resetCodes.remove("sso:${form["code"]}")
                    ?: return call.json(obj("error" to "invalid_grant", "error_description" to "invalid_code"), HttpStatusCode.BadRequest)
                val person = peopleOf(userId).firstOrNull()
                val pending = store.byId("Users", userId) == null
                call.json(JsonObject(issue(userId, person?.str("id"), person?.str("organizationId")) + ("pending_registration" to JsonPrimitive("$pending"))))
            }
            else -> call.json(obj("error" to "unsupported_grant_type"), HttpStatusCode.BadRequest)
        }
    }

    /**
     * SSO stand-in: no identity provider here, so the browser gets a page that asks for the e-mail (and name) the provider
     * would give, the seeded owner's by default. A user with that e-mail is signed in; any other e-mail is a pending
     * registration, finished by Register/finalizeExternal.
     */
    private suspend fun authorize(call: ApplicationCall, params: Map<String, String>) {
        val email = params["login_hint"]?.trim()
        if (email.isNullOrEmpty()) {
            fun esc(s: String?) = s.orEmpty().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
            val hidden = params.entries.joinToString("") { "<input type=\"hidden\" name=\"${esc(it.key)}\" value=\"${esc(it.value)}\">" }
            return call.respondText("<html><body><h1>Stand-in sign-in (${esc(params["acr_values"])})</h1><form method=\"get\">$hidden" +
                "<p>E-mail <input name=\"login_hint\" value=\"${esc(store.all("Users").first().str("email"))}\"></p>" +
                "<p>Name <input name=\"name\"></p><button>Sign in</button></form></body></html>", ContentType.Text.Html)
        }
        val userId = store.all("Users").firstOrNull { it.str("email").equals(email, true) }?.str("id")
            ?: UUID.randomUUID().toString().also { pendingUsers[it] = obj("email" to email, "fullName" to params["name"]?.trim()?.ifEmpty { null }) }
        val code = UUID.randomUUID().toString()
        resetCodes["sso:$code"] = userId
        call.respondRedirect("${params["redirect_uri"]}?code=$code&state=${params["state"]}")
    }

    private suspend fun userInfo(call: ApplicationCall) {
        val user = call.grant()?.let { store.byId("Users", it.userId) ?: pendingUsers[it.userId] } ?: return call.respond(HttpStatusCode.Unauthorized)
        call.json(obj("name" to user.str("fullName"), "email" to user.str("email"), "email_verified" to true))
    }

    // ---------- REST ----------

    private val segment = Regex("^([A-Za-z\$]+)(?:\\((.*?)\\))?(?:/(.+))?$")

    private fun args(s: String?): Map<String, String> = s.orEmpty().split(',').filter { '=' in it }.associate {
        it.substringBefore('=').trim() to it.substringAfter('=').trim().removeSurrounding("'").replace("''", "'")
    }

    private suspend fun api(call: ApplicationCall, method: HttpMethod, path: String, params: Map<String, String>) {
        val m = segment.find(path) ?: return call.respond(HttpStatusCode.NotFound)
        val (name, inParens, rest) = m.destructured
        val id = inParens.takeIf { it.isNotEmpty() && '=' !in it } ?: rest.takeIf { it.isNotEmpty() && '/' !in it && name != "People" || rest.matches(GUIDISH) }
        val open = setOf("Register", "User", "AuthenticatablePeople")
        val grant = call.grant()
        if (grant == null && name !in open) return call.error(HttpStatusCode.Unauthorized, "unauthorized", "no session")
        val org = grant?.organizationId
        when (name) {
            "AuthenticatablePeople" -> call.list(store.query(peopleOf(grant?.userId ?: "").filter { it.str("role") != null }, params).first)
            "Units" -> {
                val (rows, _) = store.query(store.all("People"), params)
                call.list(rows.map { p ->
                    val o = store.byId("Organizations", p.str("organizationId"))
                    // A person's settings are its own, else the organization's.
                    val inherited = o.orEmpty().filterKeys { it.substringBefore('/') in PERSON_SETTINGS }
                    JsonObject(inherited + p + ("organization" to (o ?: JsonNull)))
                })
            }
            "People" -> when {
                rest.equals("LatestTimeEntry", true) -> store.latestEntry(inParens)?.let { call.json(store.expand(it, "activity,project")) }
                    ?: call.respond(HttpStatusCode.NoContent)
                method == HttpMethod.Post -> call.json(store.insert("People", JsonObject(call.body() + ("organizationId" to JsonPrimitive(org)))))
                method == HttpMethod.Patch -> call.body().let { b ->
                    // The time-zone setting is read back as the person's timeZone.
                    patch(call, "People", id, b["ICultureSettings/TimeZone"]?.let { JsonObject(b + ("timeZone" to it)) } ?: b)
                }
                else -> query(call, orgRows("People", org).map { withKiosks(it) }, params)
            }
            "AllManagedPeople" -> query(call, orgRows("People", org).map { managed(withKiosks(it)) }, params)
            "Organizations" -> if (method == HttpMethod.Post) createOrganization(call, grant!!)
                else if (method == HttpMethod.Patch) patch(call, "Organizations", id)
                else call.list(store.all("Organizations").filter { o -> peopleOf(grant!!.userId).any { it.str("organizationId") == o.str("id") } })
            "EffectivePolicies" -> call.json(obj("value" to store.all("Policies")))
            "Subscriptions" -> query(call, orgRows("Subscriptions", org), params)
            // A granted access to the organization's data lifts the UseMCPTools restriction; a revoke brings it back.
            "CurrentRestrictions" -> call.list(store.all("CurrentRestrictions")
                .filter { chatBotAccess[org.orEmpty()] != true || it.path("restriction/actionName").text() != "UseMCPTools" })
            "UpdateChatBotAccessToJibbleData" -> call.body().let { b ->
                record(name, b); chatBotAccess[org.orEmpty()] = b.str("unrestrict") == "true"; call.respond(HttpStatusCode.OK)
            }
            "configuration" -> call.json(setting("configuration") ?: obj())
            "TimeEntries" -> when (method) {
                HttpMethod.Post -> createTimeEntry(call, grant!!)
                HttpMethod.Patch -> patch(call, "TimeEntries", id)
                else -> query(call, orgRows("TimeEntries", org), params)
            }
            "GetBreaks" -> call.list(store.all("Breaks"))
            "Timesheets" -> timesheets(call, params)
            "HourEntries" -> when (method) {
                HttpMethod.Post -> call.json(store.insert("HourEntries", JsonObject(call.body() + ("organizationId" to JsonPrimitive(org)))))
                HttpMethod.Patch -> patch(call, "HourEntries", id)
                else -> query(call, orgRows("HourEntries", org), params)
            }
            "PersonActivities" -> query(call, orgRows("Activities", org), params)
            "PersonProjects" -> query(call, orgRows("Projects", org), params)
            "PersonGeoFence" -> query(call, orgRows("Locations", org), params)
            "Activities", "Projects", "Clients", "Groups", "Locations", "Screenshots", "Conversations" -> when (method) {
                HttpMethod.Post -> call.json(store.insert(name, JsonObject(call.body() + ("organizationId" to JsonPrimitive(org)) +
                    ("personId" to JsonPrimitive(grant!!.personId)))))
                HttpMethod.Patch -> patch(call, name, id)
                else -> if (id != null) store.byId(name, id)?.let { r -> call.json(Store.param(params, "\$expand")?.let { store.expand(r, it) } ?: r) }
                    ?: call.respond(HttpStatusCode.NotFound)
                    else query(call, orgRows(name, org), params)
            }
            "KioskSummary" -> query(call, orgRows("Kiosks", org).map { k ->
                obj("id" to k.str("id"), "name" to k.str("name"), "totalPeople" to kioskPeople(k).size) }, params)
            "Kiosks" -> when (method) {
                HttpMethod.Post -> {
                    val k = store.insert("Kiosks", JsonObject(call.body() + ("organizationId" to JsonPrimitive(org)) + ("status" to JsonPrimitive("Active"))))
                    call.json(obj("id" to k.str("id"), "name" to k.str("name")))
                }
                HttpMethod.Patch -> patch(call, "Kiosks", id)
                else -> query(call, orgRows("Kiosks", org), params)
            }
            "GetCurrentTotals" -> {
                val a = args(inParens)
                val kiosk = store.byId("Kiosks", a["kioskId"])
                val people = (kiosk?.let { kioskPeople(it) } ?: orgRows("People", org))
                    .filter { p -> a["personFullName"].isNullOrEmpty() || p.str("fullName").orEmpty().contains(a["personFullName"]!!, true) }
                val types = people.map { store.latestEntry(it.str("id"))?.str("type") ?: "Out" }
                call.json(obj("totalCount" to people.size, "inCount" to types.count { it == "In" },
                    "outCount" to types.count { it == "Out" }, "breakCount" to types.count { it == "StartBreak" }))
            }
            "ResetPersonPin", "NpsAnswersSkip" -> { record(name, call.body()); call.json(obj()) }
            "Users" -> { record(name, call.body()); call.json(obj()) }
            "GetFileUploadUrl" -> {
                val fileId = UUID.randomUUID().toString()
                call.json(obj("url" to "https://files.prod.service.example/upload/$fileId", "fileId" to fileId))
            }
            "NpsAnswers" -> when (method) {
                HttpMethod.Patch -> {
                    val changes = if (params.isNotEmpty()) JsonObject(params.mapValues { JsonPrimitive(it.value) }) else call.body()
                    patch(call, "NpsAnswers", id, changes)
                }
                // An answered (scored) or dismissed survey is not offered again.
                else -> store.query(orgRows("NpsAnswers", org).filter {
                    it.str("personId") == grant!!.personId && it.str("score") == null && it.str("dismissed") != "true"
                }, params).first.let {
                    if (it.isEmpty()) call.respond(HttpStatusCode.NoContent) else call.list(it)
                }
            }
            "Questions" -> when (method) {
                HttpMethod.Post -> ask(call, grant!!)
                else -> patch(call, "Questions", id)
            }
            "Register" -> register(call, rest)
            "User" -> passwordReset(call, rest)
            else -> call.error(HttpStatusCode.NotFound, "not_found", "no endpoint $path")
        }
    }

    private fun orgRows(set: String, org: String?) = store.all(set).filter { it.str("organizationId") == null || it.str("organizationId") == org }

    private suspend fun query(call: ApplicationCall, rows: List<JsonObject>, params: Map<String, String>) {
        val (page, count) = store.query(rows, params)
        call.list(page, if (Store.param(params, "\$count") == "true") count else null)
    }

    private suspend fun patch(call: ApplicationCall, set: String, id: String?, changes: JsonObject? = null) {
        val updated = id?.let { store.patch(set, it, changes ?: call.body()) }
        if (updated == null) call.error(HttpStatusCode.NotFound, "not_found", "$set($id) not found") else call.json(updated)
    }

    /** Keeps a call that has no other effect here and logs it, one line with its name and body. */
    private fun record(what: String, body: Any?) = synchronized(recorded) {
        recorded += obj("call" to what, "body" to body)
        println("recorded $what: ${"$body".lines().joinToString(" ")}")
    }

    private fun managed(person: JsonObject): JsonObject {
        val latest = store.latestEntry(person.str("id"))
        return JsonObject(person + ("latestTimeEntry" to (latest?.let { store.expand(it, "activity,project") } ?: JsonNull)) +
            ("latestTimeEntryType" to JsonPrimitive(latest?.str("type") ?: "Out")))
    }

    /**
     * A person as the kiosks see it: `kiosks` are the kiosks that list it, `allowedKiosks` those and the ones that list its
     * group, and `group` carries the group's kiosks.
     */
    private fun withKiosks(person: JsonObject): JsonObject {
        val kiosks = orgRows("Kiosks", person.str("organizationId")).filter { it.str("status") != "Archived" }
        fun listing(set: String, key: String, id: String?) = kiosks
            .filter { k -> id != null && k[set]?.jsonArray?.any { it.jsonObject.str(key) == id } == true }.map { obj("kioskId" to it.str("id")) }
        val own = listing("people", "personId", person.str("id"))
        val group = store.byId("Groups", person.str("groupId"))
        val viaGroup = listing("groups", "groupId", group?.str("id"))
        return JsonObject(person + mapOf("kiosks" to toJson(own), "allowedKiosks" to toJson(own + viaGroup),
            "group" to (group?.let { JsonObject(it + mapOf("kiosks" to toJson(viaGroup), "allowedKiosks" to toJson(viaGroup))) } ?: JsonNull)))
    }

    private fun kioskPeople(kiosk: JsonObject): List<JsonObject> {
        val ids = kiosk["people"]?.jsonArray?.map { it.jsonObject.str("personId") }.orEmpty().toSet()
        val groups = kiosk["groups"]?.jsonArray?.map { it.jsonObject.str("groupId") }.orEmpty().toSet()
        return store.all("People").filter { (it.str("id") in ids || it.str("groupId") in groups) && it.str("status") != "Removed" }
    }

    private suspend fun createTimeEntry(call: ApplicationCall, grant: Grant) {
        val body = call.body()
        val personId = body.str("personId") ?: grant.personId
        val time = body.str("time") ?: Instant.now().toString()
        val duplicate = store.all("TimeEntries").any {
            it.str("personId") == personId && (it.str("originalTime") ?: it.str("time")) == time && it.str("type") == body.str("type")
        }
        if (duplicate) return call.error(HttpStatusCode.BadRequest, "entity_save_failed_non_unique", "The time entry already exists")
        val entry = store.insert("TimeEntries", timeEntry(body, personId, grant.organizationId, time))
        call.json(store.expand(entry, "activity,project"))
        // A clock-in's auto clock-out time clocks the person out then, unless another entry came after it by that time.
        val out = body.str("autoClockOutTime")?.takeIf { body.str("type") == "In" }?.let(Instant::parse) ?: return
        scope.launch {
            delay(Duration.between(Instant.now(), out).toMillis())
            if (store.latestEntry(personId)?.str("id") == entry.str("id"))
                store.insert("TimeEntries", timeEntry(obj("type" to "Out", "isAutomatic" to true), personId, grant.organizationId, out.toString()))
        }
    }

    /**
     * A new time entry from [body] at [time]: the person's time zone gives its offset and day; the organization's rounding
     * step, if set, rounds the clock time down to it and keeps the time as given in originalTime.
     */
    private fun timeEntry(body: JsonObject, personId: String?, organizationId: String?, time: String): JsonObject {
        val instant = Instant.parse(time)
        val zone = runCatching { ZoneId.of(store.byId("People", personId)?.str("timeZone")) }.getOrDefault(ZoneOffset.UTC)
        val offset = body.str("offset")?.let(Duration::parse) ?: Duration.ofSeconds(zone.rules.getOffset(instant).totalSeconds.toLong())
        val step = store.byId("Organizations", organizationId)?.str("IRoundingSettings/RoundDownTo")?.let(Duration::parse)
        val rounded = step?.let { Instant.ofEpochSecond(instant.epochSecond - Math.floorMod(instant.epochSecond, it.seconds)) }
        return JsonObject(body + mapOf(
            "personId" to JsonPrimitive(personId),
            "organizationId" to JsonPrimitive(organizationId),
            "time" to JsonPrimitive(rounded?.toString() ?: time),
            "originalTime" to JsonPrimitive(rounded?.let { time }),
            "offset" to JsonPrimitive(if (offset.isNegative) "-" + iso(offset.negated()) else iso(offset)),
            "belongsToDate" to JsonPrimitive((body.str("localTime") ?: instant.plus(offset).toString()).take(10)),
            "status" to JsonPrimitive(body.str("status") ?: "Active"),
            "isAutomatic" to (body["isAutomatic"] ?: JsonPrimitive(false)),
            "isOffline" to (body["isOffline"] ?: JsonPrimitive(false)),
            "isUnusual" to JsonPrimitive(false),
        ))
    }

    private suspend fun timesheets(call: ApplicationCall, params: Map<String, String>) {
        val date = params["date"] ?: LocalDate.now().toString()
        val sheets = params["personIds"].orEmpty().split(',').filter { it.isNotBlank() }.map { personId ->
            val entries = store.all("TimeEntries").filter {
                it.str("personId") == personId && it.str("belongsToDate") == date && it.str("status") != "Archived"
            }.sortedWith(Store.BY_TIME)
            var worked = Duration.ZERO
            var breaks = Duration.ZERO
            entries.forEachIndexed { i, e ->
                val end = entries.getOrNull(i + 1)?.str("time")?.let(Instant::parse)
                    ?: if (e.str("type") != "Out" && date == LocalDate.now().toString()) Instant.now() else null
                val span = end?.let { Duration.between(Instant.parse(e.str("time")), it) } ?: Duration.ZERO
                when (e.str("type")) { "In" -> worked += span; "StartBreak" -> breaks += span }
            }
            // Added hours count as worked time on their day.
            store.all("HourEntries").filter { it.str("personId") == personId && it.str("date")?.take(10) == date && it.str("status") != "Archived" }
                .forEach { h -> h.str("duration")?.let { worked += Duration.parse(it) } }
            val zero = obj("isEdited" to false, "time" to "PT0S", "payrollHourId" to null)
            obj("personId" to personId, "total" to iso(worked), "totalPayroll" to iso(worked), "daily" to listOf(obj(
                "date" to date, "endOffset" to null, "startOffset" to null, "firstInOffset" to null, "lastOutOffset" to null, "timeOff" to null,
                "trackedHours" to obj("breaks" to emptyList<Any>(), "total" to iso(worked + breaks), "worked" to iso(worked), "totalBreakTime" to iso(breaks)),
                "payrollHours" to obj("dailyDoubleOvertime" to zero, "dailyOvertime" to zero, "publicHolidayOvertime" to zero,
                    "regular" to obj("isEdited" to false, "time" to iso(worked), "payrollHourId" to null), "restDayOvertime" to zero, "total" to iso(worked)),
            )))
        }
        call.list(sheets)
    }

    private fun iso(d: Duration) = "PT${d.toHours()}H${d.toMinutesPart()}M${d.toSecondsPart()}S"

    private suspend fun createOrganization(call: ApplicationCall, grant: Grant) {
        val body = call.body()
        val user = store.byId("Users", grant.userId)!!
        val org = store.insert("Organizations", body)
        val person = store.insert("People", obj("userId" to grant.userId, "organizationId" to org.str("id"), "fullName" to user.str("fullName"),
            "email" to user.str("email"), "role" to "Owner", "status" to "Joined",
            "timeZone" to (body.str("ICultureSettings/TimeZone") ?: "UTC")))
        store.insert("Subscriptions", JsonObject(store.all("Subscriptions").first() + mapOf(
            "id" to JsonPrimitive(UUID.randomUUID().toString()), "organizationId" to JsonPrimitive(org.str("id")))))
        grant.personId = person.str("id"); grant.organizationId = org.str("id")
        tokens.entries.filter { it.value === grant }.forEach { remember(it.key, grant) }
        call.json(org)
    }

    private suspend fun register(call: ApplicationCall, rest: String) {
        when (rest) {
            "NewChallenge" -> {
                val nonce = UUID.randomUUID().toString()
                val difficulty = setting("registerDifficulty").text()?.toInt() ?: 1
                challenges[nonce] = difficulty
                call.json(obj("type" to "ist", "nonce" to nonce, "difficulty" to difficulty))
            }
            "finalizeExternal" -> {
                // The pending SSO identity becomes a user; values the client sends win over the provider's.
                val grant = call.grant() ?: return call.error(HttpStatusCode.Unauthorized, "unauthorized", "no session")
                val pending = pendingUsers.remove(grant.userId)
                    ?: return call.error(HttpStatusCode.BadRequest, "no_pending_registration", "No registration is pending")
                val body = call.body()
                store.insert("Users", obj("id" to grant.userId, "email" to (body.str("email") ?: pending.str("email")),
                    "fullName" to (body.str("fullName") ?: pending.str("fullName"))))
                call.json(obj())
            }
            else -> {
                val nonce = call.request.headers["X-Nonce"].orEmpty()
                val answer = call.request.headers["X-Challenge-Answer"].orEmpty()
                val difficulty = challenges.remove(nonce)
                if (difficulty == null || !sha256(nonce + answer).startsWith("7".repeat(difficulty))) {
                    return call.error(HttpStatusCode.BadRequest, "challenge_failed", "The challenge answer is wrong")
                }
                val body = call.body()
                val login = body.str("emailOrPhoneNumber").orEmpty()
                if (store.all("Users").any { it.str("email").equals(login, true) }) {
                    return call.error(HttpStatusCode.BadRequest, "email_already_exist", "An account with this email already exists")
                }
                store.insert("Users", obj("email" to login, "password" to body.str("password"), "fullName" to body.str("fullName")))
                call.json(obj())
            }
        }
    }

    private suspend fun passwordReset(call: ApplicationCall, rest: String) {
        val body = call.body()
        when (rest) {
            "ResendVerificationCode" -> call.json(obj())
            "Password/Reset/Request" -> {
                val login = body.str("emailOrPhoneNumber").orEmpty()
                val code = (100000..999999).random().toString()
                resetCodes["reset:$login"] = code
                // The stand-in sends no e-mail or SMS; the code goes to its log.
                println("password reset code for $login: $code")
                call.json(obj())
            }
            "Password/Reset/ExchangeCode" -> {
                val ok = resetCodes["reset:${body.str("phoneNumber")}"] == body.str("code")
                if (ok) call.json(obj("resetCode" to body.str("code"))) else call.error(HttpStatusCode.BadRequest, "invalid_code", "The code is wrong")
            }
            "Password/Reset" -> {
                val login = body.str("emailOrPhoneNumber").orEmpty()
                val user = store.all("Users").firstOrNull { it.str("email").equals(login, true) || it.str("phoneNumber") == login }
                // Only the right code uses up the issued one; a wrong code leaves it valid.
                if (user == null || !resetCodes.remove("reset:$login", body.str("code").orEmpty())) {
                    return call.error(HttpStatusCode.BadRequest, "invalid_code", "The code is wrong")
                }
                store.patch("Users", user.str("id")!!, obj("password" to body.str("password")))
                call.json(obj())
            }
            else -> call.error(HttpStatusCode.NotFound, "not_found", "no endpoint User/$rest")
        }
    }

    /** No model stands behind the assistant here: the question is stored and answered with a plain notice. */
    private suspend fun ask(call: ApplicationCall, grant: Grant) {
        val body = call.body()
        val conversation = store.byId("Conversations", body.str("conversationId"))
            ?: store.insert("Conversations", obj("title" to body.str("text"), "personId" to grant.personId, "organizationId" to grant.organizationId))
        val question = store.insert("Questions", obj("conversationId" to conversation.str("id"), "text" to body.str("text"),
            "personId" to grant.personId, "organizationId" to grant.organizationId, "status" to "InProgress", "answer" to null))
        call.json(question)
        scope.launch {
            delay(500)
            store.patch("Questions", question.str("id")!!, obj("status" to "Completed",
                "answer" to "No assistant model is connected to this test server."))
        }
    }

    // ---------- websocket ----------

    suspend fun socket(session: DefaultWebSocketSession, token: String?) {
        val grant = token?.let { tokens[it] } ?: return
        sockets[session] = grant
        try { session.incoming.consumeEach { if (it is Frame.Text) it.readText() } } finally { sockets.remove(session) }
    }

    private suspend fun push(change: Change) {
        val name = when (change.set) {
            "TimeEntries" -> "Person.ChangedTimeEntry"
            "Organizations" -> "Organization.ChangedSettings"
            "Questions" -> "Person.QuestionUpdated"
            "Conversations" -> "Person.ConversationUpdated"
            else -> return
        }
        val payload = if (change.set == "TimeEntries") store.expand(change.record, "activity,project") else change.record
        val frame = obj("name" to name, "operation" to change.operation, "payload" to payload).toString()
        val org = change.record.str("organizationId") ?: change.record.str("id")
        sockets.forEach { (session, grant) ->
            if (grant.organizationId == org) runCatching { session.send(Frame.Text(frame)) }
        }
    }

    companion object {
        val GUIDISH = Regex("^[0-9a-fA-F-]{32,36}$")
        val PERSON_SETTINGS = setOf("ITimeTrackingSettings", "IReminderSettings")
        fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

fun Application.stubModule(api: StubApi) {
    install(WebSockets)
    routing {
        webSocket("/") { api.socket(this, call.request.queryParameters["auth"]) }
        get("{...}") { api.handle(call) }
        post("{...}") { api.handle(call) }
        patch("{...}") { api.handle(call) }
        put("{...}") { api.handle(call) }
        delete("{...}") { api.handle(call) }
        head("{...}") { api.handle(call) }
    }
}

/**
 * Starts the stand-in. Arguments: [seed file] [HTTPS port] [folder for the made files]. It makes (or, after a
 * restart, reuses) a self-signed certificate for every host name in the seed's settings, a trust store holding it,
 * and a hosts file that maps those names to this machine, for the client's JVM to use; the tokens it issues are
 * kept there too.
 */
fun main(args: Array<String>) {
    val seed = File(args.getOrElse(0) { "seed.json" })
    val port = args.getOrElse(1) { "443" }.toInt()
    val out = File(args.getOrElse(2) { "target/stub" }).apply { mkdirs() }
    val store = Store.load(seed)
    val hosts = store.settings["hosts"]!!.jsonArray.map { it.text()!! }
    // Made once per folder, so a restarted stand-in keeps the certificate that running clients trust.
    val keyFile = File(out, "keystore.jks")
    val password = "changeit"
    val keyStore = if (keyFile.exists()) KeyStore.getInstance(keyFile, password.toCharArray()) else buildKeyStore {
        certificate("stub") {
            this.password = password
            domains = hosts + "localhost"
        }
    }.also { it.saveToFile(keyFile, password) }
    KeyStore.getInstance("PKCS12").apply {
        load(null, null)
        setCertificateEntry("stub", keyStore.getCertificate("stub"))
        File(out, "truststore.p12").outputStream().use { store(it, "changeit".toCharArray()) }
    }
    File(out, "hosts").writeText(hosts.joinToString("\n") { "127.0.0.1 $it" } + "\n")
    println("stand-in API: https on port $port; client JVM options: -Djdk.net.hosts.file=${File(out, "hosts").absolutePath} " +
        "-Djavax.net.ssl.trustStore=${File(out, "truststore.p12").absolutePath} -Djavax.net.ssl.trustStorePassword=changeit")
    val api = StubApi(store, File(out, "tokens"))
    embeddedServer(Netty, configure = {
        sslConnector(keyStore = keyStore, keyAlias = "stub", keyStorePassword = { password.toCharArray() },
            privateKeyPassword = { password.toCharArray() }) {
            this.port = port
            this.host = "127.0.0.1"
        }
    }) { stubModule(api) }.start(wait = true)
}
