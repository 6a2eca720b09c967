package io.jibble.desktopclient.logic.timeentry

/**
 * Runs block when the receiver is null and hands the receiver on unchanged, so a chain can react
 * to a missing value and still continue with ?.let for a present one.
 */
internal inline fun <T> T?.guard(block: () -> Unit): T? {
    if (this == null) block()
    return this
}
