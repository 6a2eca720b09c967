@file:JvmName("SessionMappingKt")

package io.jibble.desktopclient.domain.mapping

/**
 * Milliseconds taken off each token's lifetime, so it counts as expired sooner.
 */
const val BUFFERED_SKEW_TIME =
    60000L // Its okay if the token doesn't last until the full duration
