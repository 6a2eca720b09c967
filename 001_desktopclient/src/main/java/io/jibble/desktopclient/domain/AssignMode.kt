/*
 * Two-value mode, ADD or REPLACE, carried by an NFC assignment request.
 */
package io.jibble.desktopclient.domain

enum class AssignMode {
    ADD,
    REPLACE
}
