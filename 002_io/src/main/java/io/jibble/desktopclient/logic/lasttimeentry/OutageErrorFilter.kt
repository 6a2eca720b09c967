/*
 * Predicate that is true only for outage errors, usable as a filter.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.utils.error.JibbleError

private val OutageErrorFilter = { it: Error -> it is JibbleError.OutageError }
