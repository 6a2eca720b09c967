package io.jibble.desktopclient.logic.signup

import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.Dispatchers

/**
 * The sign-up wizard's field rules: what the account and company steps refuse before anything is
 * sent, and how the inputs are cleaned while typing.
 */
class SignUpValidationTest {

    /** Every view call in order, as "name:arguments". */
    private val calls = mutableListOf<String>()
    private val view = Proxy.newProxyInstance(
        SignUpContract::class.java.classLoader,
        arrayOf(SignUpContract::class.java),
    ) { _, method, args -> calls += "${method.name}:${args?.joinToString(",").orEmpty()}"; null } as SignUpContract

    private var cancelled = 0
    private val loggingService = LoggingService(FileService())
    private val interactor = SignUpInteractor(
        userRepository = unreachedCollaborator(),
        createAccountUseCase = unreachedCollaborator(),
        validateEmailUseCase = ValidateEmailUseCase(),
        systemService = unreachedCollaborator(),
        signUpAnalyticsUseCase = unreachedCollaborator(),
        loggingService = loggingService,
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
        delegate = object : SignUpDelegate {
            override fun signUpCompleted() = Unit
            override fun signUpCancelled() {
                cancelled++
            }
        },
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also { it.viewModel = view }

    private fun errorsShown() = calls.filter { it.startsWith("show") && it.contains("Error") && it.endsWith(":true") }
        .map { it.substringBefore(":") }

    @Test
    fun accountStepRefusesEachMissingOrInvalidField() {
        interactor.continueFromAccount()
        assertEquals(
            listOf(
                "showEmptyFullNameErrorVisible",
                "showInvalidEmailErrorVisible",
                "showShortPasswordErrorVisible",
                "showTermsNotAgreedErrorVisible",
            ),
            errorsShown(),
        )

        calls.clear()
        interactor.fullNameChanged("Ada Lovelace")
        interactor.emailChanged("  ada@example.com ")
        interactor.passwordChanged("1234567")
        interactor.agreeToTermsChanged(true)
        interactor.continueFromAccount()
        // The email is checked trimmed; seven characters are one short of a password.
        assertEquals(listOf("showShortPasswordErrorVisible"), errorsShown())
        assertFalse(calls.any { it.startsWith("showActivityIndicator") })
    }

    @Test
    fun inputsAreCappedAndPhoneKeepsOnlyDigits() {
        interactor.fullNameChanged("x".repeat(150))
        assertEquals("showFullName:" + "x".repeat(100), calls.first { it.startsWith("showFullName") })

        interactor.phoneNumberChanged("+1 (555) 123-4567 ext. 89012345")
        assertEquals("showPhoneNumber:155512345678901", calls.last { it.startsWith("showPhoneNumber") })
    }

    @Test
    fun companyStepNeedsEveryField() {
        interactor.continueFromCompany()
        assertEquals(
            listOf(
                "showEmptyCompanyNameErrorVisible",
                "showEmptyIndustryErrorVisible",
                "showEmptyCompanySizeErrorVisible",
                "showEmptyPhoneErrorVisible",
                "showEmptyRoleErrorVisible",
            ),
            errorsShown(),
        )

        calls.clear()
        interactor.companyNameChanged("Acme")
        // A title that matches no industry leaves it unselected.
        interactor.industrySelected("No such industry")
        interactor.continueFromCompany()
        assertEquals(
            listOf(
                "showEmptyIndustryErrorVisible",
                "showEmptyCompanySizeErrorVisible",
                "showEmptyPhoneErrorVisible",
                "showEmptyRoleErrorVisible",
            ),
            errorsShown(),
        )
    }

    @Test
    fun closingBeforeTheAccountExistsCancels() {
        interactor.dismiss()
        assertEquals(1, cancelled)
    }
}
