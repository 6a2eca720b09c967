package io.jibble.desktopclient.extension

import io.jibble.desktopclient.domain.Person
import kotlin.test.Test
import kotlin.test.assertEquals

class NameInitialsTest {
    @Test
    fun `avatar initials come from the first and last words of a name`() {
        assertEquals("AL", Person("p1", "ada  lovelace").initials)
        assertEquals("JD", "Jane van Doe".nameInitials())
        assertEquals("C", " cher ".nameInitials())
        assertEquals("", "   ".nameInitials())
    }
}
