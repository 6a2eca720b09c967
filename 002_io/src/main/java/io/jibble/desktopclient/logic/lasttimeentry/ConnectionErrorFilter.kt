/*
 * Predicate that is true only for connection errors, usable as a filter.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.utils.error.JibbleError

private val ConnectionErrorFilter = { it: Error -> it is JibbleError.ConnectionError }
