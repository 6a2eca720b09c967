/*
 * Open, mutable holder for a web URL, null unless given.
 */
package io.jibble.desktopclient.domain

open class BackendConfiguration(
    var webURL: String? = null
)
