/*
 * Converts a small HTML subset into a Compose AnnotatedString. parseHtml turns <br> into newlines,
 * and recurse then walks the text from the front. It pushes a bold, italic or underline style on
 * each opening tag, pops the latest style on any closing tag and appends the plain text up to the
 * next tag. Nested tags therefore stack styles on the builder.
 */
package io.jibble.desktopclient.extension

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import kotlin.math.min

/**
 * Opening-to-closing pairs: keys are mapped to styles by tagToStyle, values are matched as closing
 * tags.
 */
private val tags = linkedMapOf(
    "<b>" to "</b>",
    "<i>" to "</i>",
    "<u>" to "</u>",
)

fun String.parseHtml(): AnnotatedString {
    val text = replace("<br>", "\n")
    return buildAnnotatedString {
        recurse(text, this)
    }
}

// Consumes the string piece by piece: opening tags push a style, closing tags pop it, text in between is appended.
private fun recurse(string: String, to: AnnotatedString.Builder) {
    val startTag = tags.keys.firstOrNull { string.startsWith(it) }
    val endTag = tags.values.firstOrNull { string.startsWith(it) }

    when {
        // Closing tags are checked first; each one pops the latest pushed style, whatever tag
        // opened it. A closing tag with no pushed style is skipped.
        tags.any { string.startsWith(it.value) } -> {
            try {
                to.pop()
            } catch (_: IllegalStateException) {
            }
            recurse(string.removeRange(0, endTag!!.length), to)
        }

        tags.any { string.startsWith(it.key) } -> {
            to.pushStyle(tagToStyle(startTag!!))
            recurse(string.removeRange(0, startTag.length), to)
        }

        tags.any { string.contains(it.key) || string.contains(it.value) } -> {
            // Finds the earliest opening and the earliest closing tag, with -1 when that kind is
            // absent. For "a<b>x</b>", firstStart is 1 and firstEnd is 4, so "a" is appended and
            // "<b>x</b>" is recursed.
            val firstStart = tags.keys.map { string.indexOf(it) }.filter { it != -1 }.minOrNull() ?: -1
            val firstEnd = tags.values.map { string.indexOf(it) }.filter { it != -1 }.minOrNull() ?: -1
            val first = if (firstStart == -1) {
                firstEnd
            } else if (firstEnd == -1) {
                firstStart
            } else min(firstStart, firstEnd)

            // first is above zero here, because the string doesn't start with a tag, so each call
            // shortens the string.
            val before = string.substring(0, first)
            to.append(before)

            recurse(string.removeRange(0, first), to)
        }

        else -> {
            to.append(string)
        }
    }
}

private fun tagToStyle(tag: String): SpanStyle = when (tag) {
    "<b>" -> {
        SpanStyle(
            fontWeight = FontWeight.Bold
        )
    }

    "<i>" -> {
        SpanStyle(
            fontStyle = FontStyle.Italic,
        )
    }

    "<u>" -> {
        SpanStyle(
            textDecoration = TextDecoration.Underline,
        )
    }

    else -> {
        // Not reached from recurse, which passes only keys of tags, and all three are handled
        // above.
        throw IllegalArgumentException("Tag $tag is not valid.")
    }
}
