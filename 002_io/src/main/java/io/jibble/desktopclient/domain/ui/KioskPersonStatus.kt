/*
 * Three attendance states, and the rule that derives one of them from a Person's last time entry.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.Person

enum class KioskPersonStatus {
    IN,
    OUT,
    BREAK,
    ;

    companion object {
        fun Person.kioskPersonStatus(): KioskPersonStatus {
            // A person with no entry at all counts as OUT.
            val entry = lastTimeEntry ?: return KioskPersonStatus.OUT
            return when {
                // Clock-in, end of break and activity change all mean IN, and only a break start
                // means BREAK.
                entry.isClockIn() || entry.isEndBreak() || entry.isChangeActivity() -> KioskPersonStatus.IN
                entry.isStartBreak() -> KioskPersonStatus.BREAK
                else -> KioskPersonStatus.OUT
            }
        }
    }
}
