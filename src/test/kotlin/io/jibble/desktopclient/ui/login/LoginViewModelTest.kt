package io.jibble.desktopclient.ui.login

import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionDelegate
import io.jibble.desktopclient.logic.login.LoginInteractor
import io.jibble.desktopclient.logic.socialsignup.SocialSignupDelegate
import io.jibble.desktopclient.ui.timeraction.TimerActionRoute
import io.jibble.desktopclient.utils.navigation.NavController
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * The login view model decides which dialogs get parameters and which validation errors stay on
 * screen; these tests drive it through LoginContract as LoginInteractor does.
 */
class LoginViewModelTest {

    // The contract methods tested here never reach the interactor, so an instance made without
    // running its constructor is enough.
    private val interactor: LoginInteractor = run {
        val field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }
        val unsafe = field.get(null)
        unsafe.javaClass.getMethod("allocateInstance", Class::class.java)
            .invoke(unsafe, LoginInteractor::class.java) as LoginInteractor
    }
    private val navController = NavController("TimerActionScreen", mutableSetOf("TimerActionScreen"))
    private val viewModel = LoginViewModel(navController, interactor, TimerActionRoute())

    private inline fun <reified T> stub(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Test
    fun aSuccessfulLoginOpensTheTimerScreen() {
        navController.navigate("LoginScreen")
        viewModel.openTimerAction()
        assertEquals("TimerActionScreen", navController.currentScreen.value)
    }

    @Test
    fun socialSignupGetsParametersOnlyWhenEverythingIsThere() {
        val delegate = stub<SocialSignupDelegate>()
        val userInfo = UserInfo("Ann Lee", "ann@example.com", true)

        viewModel.showSocialSignup(true, delegate, "idp:Google", null)
        assertTrue(viewModel.socialSignupVisible)
        assertNull(viewModel.socialSignupParametersHolder)

        viewModel.showSocialSignup(true, delegate, "idp:Google", userInfo)
        val holder = assertNotNull(viewModel.socialSignupParametersHolder)
        assertEquals("idp:Google", holder.get<String>(0))

        viewModel.showSocialSignup(false, delegate, "idp:Google", userInfo)
        assertFalse(viewModel.socialSignupVisible)
        assertNull(viewModel.socialSignupParametersHolder)
    }

    @Test
    fun localNetworkPermissionNeedsAProviderName() {
        val delegate = stub<LocalNetworkPermissionDelegate>()
        viewModel.showLocalNetworkPermission(true, delegate, null)
        assertNull(viewModel.localNetworkPermissionParametersHolder)

        viewModel.showLocalNetworkPermission(true, delegate, "Microsoft")
        assertEquals("Microsoft", viewModel.localNetworkPermissionParametersHolder?.get<String>(0))
    }

    @Test
    fun clearingLoginErrorsKeepsTheServerAddressError() {
        viewModel.showEmptyUsernameError()
        viewModel.showEmptyPasswordError()
        viewModel.showInvalidServerAddressError(true)
        assertTrue(viewModel.emailValidationError.visible)
        assertTrue(viewModel.passwordValidationError.visible)

        viewModel.hideLoginError()

        assertFalse(viewModel.emailValidationError.visible)
        assertFalse(viewModel.passwordValidationError.visible)
        assertTrue(viewModel.serverUrlValidationError.visible)
    }

    @Test
    fun emptyAndInvalidServerAddressShareOneError() {
        viewModel.showInvalidServerAddressError(true)
        viewModel.showEmptyServerAddressError(false)
        assertFalse(viewModel.serverUrlValidationError.visible)
    }
}
