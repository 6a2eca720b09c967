package io.jibble.desktopclient.logic.migration

import java.io.File

/**
 * A file picker; returns the chosen file(s).
 */
fun interface FileChooser {
    /**
     * Returns the picked files; allowMultiple decides whether several may be picked.
     */
    fun choose(
        allowMultiple: Boolean,
        extensions: List<String>,
    ): List<File>
}
