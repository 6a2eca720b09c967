/*
 * Pairs a version and a minimum version with a URL, all as plain strings.
 */
package io.jibble.desktopclient.domain

data class VersionInfo(
    val version: String,
    val minVersion: String,
    val url: String
)
