package io.jibble.desktopclient.logic.forgotpassword

import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginInteractor
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers

/**
 * The forgot-password steps as far as they go without the server: finding the account by email or
 * phone, typing the code, and choosing the new password.
 */
class ForgotPasswordStepsTest {

    /** Every view call in order, as "name:arguments". */
    private val calls = mutableListOf<String>()
    private val view = Proxy.newProxyInstance(
        ForgotPasswordContract::class.java.classLoader,
        arrayOf(ForgotPasswordContract::class.java),
    ) { _, method, args -> calls += "${method.name}:${args?.joinToString(",").orEmpty()}"; null } as ForgotPasswordContract

    private var dismissed = 0
    private val loggingService = LoggingService(FileService())
    private val interactor = ForgotPasswordInteractor(
        enterpriseLoginInteractor = EnterpriseLoginInteractor(SafeStorageService()),
        validateEmailUseCase = ValidateEmailUseCase(),
        userRepository = unreachedCollaborator(),
        loggingService = loggingService,
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
        timerService = TimerService(),
        systemTimeService = unreachedCollaborator(),
        delegate = object : ForgotPasswordDelegate {
            override fun forgotPasswordDismissed() {
                dismissed++
            }
            override fun forgotPasswordCompletedLogin(session: Session) = Unit
            override fun forgotPasswordRequiresTwoFactor(challengeId: String) = Unit
        },
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also { it.viewModel = view }

    private fun last(name: String) = calls.last { it.startsWith("$name:") }.substringAfter(":")

    @Test
    fun findAccountAcceptsAValidEmailOrAPhoneOfFiveDigits() {
        interactor.changePhone("+1 (23")
        assertEquals("123", last("showPhone"))
        assertEquals("false", last("showContinueEnabled"))
        interactor.changePhone("+1 (234) 5")
        assertEquals("true", last("showContinueEnabled"))

        interactor.changePhone("")
        interactor.changeEmail("not-an-email")
        assertEquals("false", last("showContinueEnabled"))
        interactor.changeEmail("ada@example.com")
        assertEquals("true", last("showContinueEnabled"))
    }

    @Test
    fun resetRequestIsRefusedBeforeSendingWhenTheInputIsWrong() {
        interactor.resetPassword()
        assertEquals("", last("showEmptyInputError"))

        interactor.changeEmail("ada@")
        interactor.resetPassword()
        assertEquals("true", last("showInvalidEmailErrorVisible"))

        // The phone is only checked when no email is entered.
        interactor.changeEmail("")
        interactor.changePhone("1234")
        interactor.resetPassword()
        assertEquals("true", last("showInvalidPhoneErrorVisible"))
        assertTrue(calls.none { it.startsWith("showActivityIndicator") })
    }

    @Test
    fun codeKeepsSixDigitsAndEnablesVerify() {
        interactor.changeCode("12-34")
        assertEquals("1234", last("showCode"))
        assertEquals("false", last("showVerifyCodeEnabled"))

        interactor.changeCode("123-456-7")
        assertEquals("123456", last("showCode"))
        assertEquals("true", last("showVerifyCodeEnabled"))
    }

    @Test
    fun newPasswordNeedsEightCharactersAndAMatchingConfirmation() {
        interactor.changeNewPassword("short")
        interactor.changeConfirmPassword("short")
        assertEquals("false", last("showResetPasswordEnabled"))
        interactor.resetNewPassword()
        assertEquals("true", last("showShortPasswordErrorVisible"))

        interactor.changeNewPassword("long enough")
        interactor.changeConfirmPassword("long enougH")
        // A mismatch still enables the button; it is reported on submit.
        assertEquals("true", last("showResetPasswordEnabled"))
        interactor.resetNewPassword()
        assertEquals("true", last("showPasswordsNotMatchingErrorVisible"))
        assertEquals("false", last("showResetPasswordEnabled"))
    }

    @Test
    fun cancelClearsTheStepsAndTellsTheDelegate() {
        interactor.changeEmail("ada@example.com")
        interactor.changeCode("123456")
        interactor.cancel()

        assertEquals(1, dismissed)
        assertEquals("", last("showEmail"))
        assertEquals("", last("showCode"))
        assertEquals("false,", last("showVerifyCode"))
        assertEquals("false", last("showContinueEnabled"))
    }
}
