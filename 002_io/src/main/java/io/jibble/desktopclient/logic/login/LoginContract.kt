/*
 * Declares what the login view must do: show field errors and status messages, toggle control
 * visibility, and show or hide sub-screens such as two-factor, social signup, forgot password,
 * sign-up, developer tools and local network permission. Each of these sub-screens takes a
 * delegate to report back through. It extends EnterpriseLoginContract, so one implementation also
 * serves enterprise login.
 */
package io.jibble.desktopclient.logic.login

import io.jibble.desktopclient.base.BaseViewModelContract
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginContract
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordDelegate
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionDelegate
import io.jibble.desktopclient.logic.signup.SignUpDelegate
import io.jibble.desktopclient.logic.socialsignup.SocialSignupDelegate
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate

interface LoginContract : BaseViewModelContract, EnterpriseLoginContract {
    fun close()

    fun showEmptyUsernameError()
    fun showInvalidUsernameError()

    fun showEmptyPasswordError()
    fun hideLoginError()
    fun showInvalidPasswordMessage()
    fun showLockedMessage()
    fun showInvalidSessionMessage()
    /**
     * Controls only the button; opening the tools screen is a separate call below.
     */
    fun showOpenDeveloperToolsButtonVisible(show: Boolean)
    fun showDeveloperToolsScreen(show: Boolean, delegate: DeveloperToolsDelegate?)
    fun showPassword(password: String)
    fun showEmail(email: String)
    fun showPasswordVisible(show: Boolean)
    fun showSignUpButtonVisible(show: Boolean)
    fun moveFocusToNextField()

    fun showTwoFactorAuthentication(
        show: Boolean,
        delegate: TwoFactorDelegate?,
        challengeId: String?
    )

    fun showSSOActivityIndicator(show: Boolean)

    /**
     * The acr value and user info go to the social signup screen together with its delegate.
     */
    fun showSocialSignup(
        show: Boolean,
        delegate: SocialSignupDelegate?,
        acrValue: String?,
        userInfo: UserInfo?
    )

    fun showForgotPassword(show: Boolean, delegate: ForgotPasswordDelegate?)
    fun openTimerAction()
    /**
     * Because show defaults to false and the delegate to null, a bare call hides the dialog.
     */
    fun showSignUpDialog(show: Boolean = false, delegate: SignUpDelegate? = null)
    fun showSignUpLoadingVisible(show: Boolean)

    /**
     * Like the other sub-screens, a hide call can pass null for the delegate and the provider.
     */
    fun showLocalNetworkPermission(
        show: Boolean,
        delegate: LocalNetworkPermissionDelegate?,
        providerName: String?
    )
}
