package io.jibble.desktopclient.usecase

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ValidateEmailUseCaseTest {

    @Test
    fun acceptsAddressesWithLocalPartAndDottedDomain() {
        val useCase = ValidateEmailUseCase()
        listOf("anna@example.com", "first.last+tag@mail.example.co.uk", "a_b-c%d@sub-domain.example.org").forEach {
            assertTrue(useCase.isValid(it), it)
            assertTrue(ValidateEmailUseCase.isValid(it), it)
        }
    }

    @Test
    fun rejectsIncompleteOrPaddedAddresses() {
        listOf(
            "", "anna", "anna@", "@example.com", "anna@example", "anna@@example.com",
            "anna example@example.com", " anna@example.com", "anna@example.com ", "anna@-example.com",
        ).forEach {
            assertFalse(ValidateEmailUseCase.isValid(it), "'$it'")
        }
    }
}
