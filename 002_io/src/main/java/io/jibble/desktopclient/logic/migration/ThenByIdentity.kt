package io.jibble.desktopclient.logic.migration

/** `thenBy { it }` — breaks ties of this comparator by the natural order of the strings. */
private fun Comparator<String>.thenByIdentity(): Comparator<String> = thenBy { it }
