/*
 * An exception that carries a list of remaining time entries with it.
 */
package io.jibble.desktopclient.domain

class ThrottledException(val remaining: List<TimeEntry>) : Exception()
