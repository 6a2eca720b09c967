/*
 * Four filter choices: ALL plus the three KioskPersonStatus values IN, BREAK and OUT.
 */
package io.jibble.desktopclient.domain.ui

enum class KioskPeopleFilter {
    ALL,
    IN,
    BREAK,
    OUT,
}
