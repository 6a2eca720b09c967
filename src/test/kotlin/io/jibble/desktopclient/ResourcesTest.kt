package io.jibble.desktopclient

import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.StringResource
import io.jibble.desktopclient.utils.CountryFlags
import java.io.File
import java.util.Locale
import java.util.ResourceBundle
import javax.imageio.ImageIO
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class ResourcesTest {
    private fun <T> members(holder: Any, type: Class<T>): List<Pair<String, T>> =
        holder.javaClass.declaredFields.filter { type.isAssignableFrom(it.type) }.map {
            it.isAccessible = true
            it.name to type.cast(it.get(holder))
        }

    @Test
    fun everyStringKeyIsInTheBundle() {
        val strings = members(R.strings, StringResource::class.java)
        assertTrue(strings.size > 700)
        strings.forEach { (name, resource) ->
            val bundle = ResourceBundle.getBundle(resource.bundleName, Locale.ENGLISH, R::class.java.classLoader)
            assertTrue(bundle.containsKey(resource.key), "no text for $name")
            assertTrue(resource.localized(Locale.ENGLISH).isNotBlank())
        }
        // The consent dialog links the privacy policy on this phrase of its subtitle.
        assertTrue(
            R.strings.data_tracking_subtitle.localized(Locale.ENGLISH)
                .contains(R.strings.privacy_policy.localized(Locale.ENGLISH), ignoreCase = true)
        )
    }

    @Test
    fun pluralsAndImagesResolve() {
        members(R.plurals, PluralsResource::class.java).forEach { (name, plural) ->
            assertEquals("2", plural.localized(Locale.ENGLISH, 2, 2).filter { it.isDigit() }, name)
        }
        members(R.images, ImageResource::class.java).forEach { (name, image) ->
            assertNotNull(R::class.java.classLoader.getResource(image.filePath), "no file for $name")
        }
    }

    /** The text of every source file the pom compiles, as the program is built. */
    private val builtSources: List<String> by lazy {
        val pom = File("pom.xml").readText()
        fun resolve(path: String): String = Regex("""\$\{([\w.]+)}""").replace(path) {
            val name = it.groupValues[1]
            if (name == "project.basedir") "." else resolve(Regex("<$name>(.*?)</$name>").find(pom)!!.groupValues[1])
        }
        val list = pom.substringAfter("BUILD-SOURCES-BEGIN").substringBefore("BUILD-SOURCES-END")
        Regex("<sourceDir>(.*?)</sourceDir>").findAll(list).map { File(resolve(it.groupValues[1])).readText() }.toList()
    }

    @Test
    fun everyFileTheCodeLoadsByPathIsThere() {
        val loader = R::class.java.classLoader
        val paths = builtSources.flatMap { source ->
            Regex(""""([\w./-]+\.(?:svg|png|ttf|otf|jpe?g|gif|webp|ico))"""").findAll(source).map { it.groupValues[1] }
        }.toSet()
        assertTrue(paths.size > 8)
        paths.forEach { assertNotNull(loader.getResource(it), "no file for $it") }
        // The flag atlas is cut into square tiles as wide as itself, one under the other.
        val atlas = ImageIO.read(loader.getResource(paths.single { it.endsWith("/flags.png") }))
        val lastTile = ('A'..'Z').flatMap { a -> ('A'..'Z').mapNotNull { b -> CountryFlags.tileIndex("$a$b") } }.max()
        assertTrue((lastTile + 1) * atlas.width <= atlas.height, "flags.png ends above tile $lastTile")
    }

    @Test
    fun everyTextHoldsTheValuesItsCallersPass() {
        val strings = members(R.strings, StringResource::class.java).toMap()
        val plurals = members(R.plurals, PluralsResource::class.java).toMap()
        val placeholder = Regex("""%(\d+\$)?[-#+ 0,(]*\d*(\.\d+)?[a-zA-Z]""")
        val faults = builtSources.flatMap { source ->
            val code = codeOnly(source)
            Regex("""\bR\.(strings|plurals)\.(\w+)\b""").findAll(code).flatMap { use ->
                val (kind, name) = use.destructured
                val values = valuesPassed(code, use.range.first, use.range.last + 1, kind == "plurals")
                val texts = if (kind == "strings") {
                    strings.getValue(name).let { listOf(bundleText(it.bundleName, it.key)) }
                } else {
                    plurals.getValue(name).let { p -> listOf("one", "other").map { bundleText(p.bundleName, "${p.key}.$it") } }
                }
                texts.filter { placeholder.findAll(it.replace("%%", "")).count() != values }
                    .map { "$name: \"$it\" gets $values value(s)" }
            }
        }
        assertTrue(faults.isEmpty(), faults.distinct().joinToString("\n"))
    }

    private fun bundleText(bundle: String, key: String): String =
        ResourceBundle.getBundle(bundle, Locale.ENGLISH, R::class.java.classLoader).getString(key)

    /**
     * How many values the code passes to the text named at [start, end): through .format(...) on it
     * (after the quantity, for plurals), through stringResource(it, ...) or String.format(it, ...),
     * or through .format(...) on what .desc(), .localized() or stringResource(it) make of it.
     */
    private fun valuesPassed(code: String, start: Int, end: Int, plural: Boolean): Int {
        var from = start
        var pos = end
        while (true) {
            Regex("""\s*\.\s*(desc|localized)\s*\(""").matchAt(code, pos)?.let {
                pos = arguments(code, it.range.last).second + 1
                continue
            }
            Regex("""\s*\.\s*format\s*\(""").matchAt(code, pos)?.let {
                return arguments(code, it.range.last).first.size - if (plural) 1 else 0
            }
            val (name, open) = enclosingCall(code, from) ?: return 0
            val (args, close) = arguments(code, open)
            if (args.isEmpty() || from !in args[0] || !code.substring(args[0].first, from).matches(Regex("""\s*(resource\s*=\s*)?"""))) return 0
            when (name) {
                "String.format" -> return args.size - 1
                "stringResource" -> if (args.size > 1) return args.size - 1 else { from = open - name.length; pos = close + 1 }
                else -> return 0
            }
        }
    }

    /** The argument ranges of the call whose '(' is at [open], and the index of its ')'. */
    private fun arguments(code: String, open: Int): Pair<List<IntRange>, Int> {
        val args = mutableListOf<IntRange>()
        var depth = 0
        var from = open + 1
        for (i in open until code.length) {
            when (code[i]) {
                '(', '[', '{' -> depth++
                ')', ']', '}' -> if (--depth == 0) {
                    if (code.substring(from, i).isNotBlank()) args += from until i
                    return args to i
                }
                ',' -> if (depth == 1) { args += from until i; from = i + 1 }
            }
        }
        error("no ')' for the '(' at $open")
    }

    /** The name and '(' index of the call whose arguments hold [at], or null if a block or none does. */
    private fun enclosingCall(code: String, at: Int): Pair<String, Int>? {
        var depth = 0
        for (i in at - 1 downTo 0) {
            when (code[i]) {
                ')', ']', '}' -> depth++
                '(', '[', '{' -> if (depth-- == 0) {
                    if (code[i] != '(') return null
                    var n = i
                    while (n > 0 && (code[n - 1].isLetterOrDigit() || code[n - 1] == '_' || code[n - 1] == '.')) n--
                    return code.substring(n, i) to i
                }
            }
        }
        return null
    }

    /** [source] with its comments and the insides of its string and char literals blanked, so brackets can be counted. */
    private fun codeOnly(source: String): String {
        val out = source.toCharArray()
        fun blank(from: Int, to: Int): Int {
            for (k in from until minOf(to, out.size)) if (out[k] != '\n') out[k] = ' '
            return to
        }
        fun endOf(token: String, from: Int) = source.indexOf(token, from).let { if (it < 0) source.length else it }
        var i = 0
        while (i < source.length) {
            i = when {
                source.startsWith("//", i) -> blank(i, endOf("\n", i))
                source.startsWith("/*", i) -> blank(i, endOf("*/", i + 2) + 2)
                source.startsWith("\"\"\"", i) -> blank(i + 3, endOf("\"\"\"", i + 3)) + 3
                source[i] == '"' -> {
                    var j = i + 1
                    while (j < source.length && source[j] != '"') j += if (source[j] == '\\') 2 else 1
                    blank(i + 1, j) + 1
                }
                source[i] == '\'' -> blank(i + 1, endOf("'", i + if (source[i + 1] == '\\') 3 else 2)) + 1
                else -> i + 1
            }
        }
        return String(out)
    }
}
