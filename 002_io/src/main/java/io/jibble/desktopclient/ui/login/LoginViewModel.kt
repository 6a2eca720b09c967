/*
 * Connects the login screen's Compose UI to a LoginInteractor in both directions. UI events such
 * as typing, clicks, sign-in choices and key presses are forwarded straight to the interactor. The
 * interactor answers through the LoginContract callbacks, which write into private mutableStateOf
 * holders. Each holder is exposed as a read-only delegated property, so any composable that reads
 * it recomposes when the interactor changes it. Child dialogs (two-factor, social signup, forgot
 * password, sign-up, developer tools, local network permission) each get a visibility flag plus a
 * Koin ParametersHolder that carries the arguments for that dialog.
 */
package io.jibble.desktopclient.ui.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.KeyEvent

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordDelegate
import io.jibble.desktopclient.logic.generic.ErrorViewModel
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionDelegate
import io.jibble.desktopclient.logic.login.LoginContract
import io.jibble.desktopclient.logic.login.LoginInteractor
import io.jibble.desktopclient.logic.signup.SignUpDelegate
import io.jibble.desktopclient.logic.socialsignup.SocialSignupDelegate
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate
import io.jibble.desktopclient.ui.timeraction.TimerActionRouteContract
import io.jibble.desktopclient.utils.navigation.NavController

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * The view model holds no login logic of its own: every decision is made by the interactor, and
 * every state change arrives through one of the override methods below.
 */
class LoginViewModel(
    private val navController: NavController,
    private val interactor: LoginInteractor,
    private val timerActionRoute: TimerActionRouteContract,
) : BaseViewModel(), LoginContract {

    /**
     * Each private state below is paired with a public delegated property further down, so only
     * this class can write it while the UI can only read it.
     */
    private val emailState = mutableStateOf("")
    private val passwordState = mutableStateOf("")
    private val passwordVisibleState = mutableStateOf(false)
    private val developerToolsScreenVisibleState = mutableStateOf(false)
    private val developerToolsParametersHolderState =
        mutableStateOf(null as ParametersHolder?)
    private val openDeveloperToolsVisibleState = mutableStateOf(false)
    /**
     * One-shot close signal: it holds null until close() stores Unit.
     */
    private val closeState = mutableStateOf(null as Unit?)
    private val emailValidationErrorState = mutableStateOf(ErrorViewModel())
    private val passwordValidationErrorState = mutableStateOf(ErrorViewModel())
    private val signUpButtonVisibleState = mutableStateOf(false)
    private val environmentOverrideState = mutableStateOf(null as String?)
    private val serverAddressState = mutableStateOf("")
    private val serverUrlValidationErrorState = mutableStateOf(ErrorViewModel())
    private val customServerCheckedState = mutableStateOf(false)
    private val customServerVisibleState = mutableStateOf(false)
    /**
     * One-shot focus signal, null when idle and Unit when a move is pending.
     */
    private val moveFocusToNextFieldState = mutableStateOf(null as Unit?)
    private val twoFactorParametersHolderState =
        mutableStateOf(null as ParametersHolder?)
    private val twoFactorAuthenticationVisibleState = mutableStateOf(false)
    private val ssoActivityIndicatorVisibleState = mutableStateOf(false)
    private val socialSignupVisibleState = mutableStateOf(false)
    private val socialSignupParametersHolderState =
        mutableStateOf(null as ParametersHolder?)
    private val forgotPasswordVisibleState = mutableStateOf(false)
    private val forgotPasswordParametersHolderState =
        mutableStateOf(null as ParametersHolder?)
    private val localNetworkPermissionVisibleState = mutableStateOf(false)
    private val localNetworkPermissionParametersHolderState =
        mutableStateOf(null as ParametersHolder?)
    private val signUpDialogVisibleState = mutableStateOf(false)
    private val signUpLoadingVisibleState = mutableStateOf(false)
    private val signUpParametersHolderState =
        mutableStateOf(null as ParametersHolder?)

    val email: String by emailState
    val password: String by passwordState
    val passwordVisible: Boolean by passwordVisibleState
    val developerToolsScreenVisible: Boolean by developerToolsScreenVisibleState
    val developerToolsParametersHolder: ParametersHolder? by developerToolsParametersHolderState
    val openDeveloperToolsVisible: Boolean by openDeveloperToolsVisibleState
    val emailValidationError: ErrorViewModel by emailValidationErrorState
    val passwordValidationError: ErrorViewModel by passwordValidationErrorState
    val signUpButtonVisible: Boolean by signUpButtonVisibleState
    val environmentOverride: String? by environmentOverrideState
    val serverAddress: String by serverAddressState
    val serverUrlValidationError: ErrorViewModel by serverUrlValidationErrorState
    val customServerChecked: Boolean by customServerCheckedState
    val customServerVisible: Boolean by customServerVisibleState
    /**
     * Unlike the other properties this is a var, so the UI can reset it to null after moving
     * focus. Under the default structural-equality policy, writing Unit over Unit is not a change,
     * so without that reset a second request would not trigger recomposition.
     */
    var moveFocusToNextField: Unit? by moveFocusToNextFieldState
    val twoFactorParametersHolder: ParametersHolder? by twoFactorParametersHolderState
    val twoFactorAuthenticationVisible: Boolean by twoFactorAuthenticationVisibleState
    val ssoActivityIndicatorVisible: Boolean by ssoActivityIndicatorVisibleState
    val socialSignupVisible: Boolean by socialSignupVisibleState
    val socialSignupParametersHolder: ParametersHolder? by socialSignupParametersHolderState
    val forgotPasswordVisible: Boolean by forgotPasswordVisibleState
    val forgotPasswordParametersHolder: ParametersHolder? by forgotPasswordParametersHolderState
    val localNetworkPermissionVisible: Boolean by localNetworkPermissionVisibleState
    val localNetworkPermissionParametersHolder: ParametersHolder? by localNetworkPermissionParametersHolderState
    val signUpDialogVisible: Boolean by signUpDialogVisibleState
    val signUpLoadingVisible: Boolean by signUpLoadingVisibleState
    val signUpParametersHolder: ParametersHolder? by signUpParametersHolderState

    fun loadData() {
        interactor.loadData()
    }

    fun loginClicked() {
        interactor.login()
    }

    fun toggleEnterpriseLogin() {
        interactor.toggleEnterpriseLogin()
    }

    fun signUp() {
        interactor.createAccount()
    }

    fun openSignUp() {
        interactor.openSignUp()
    }

    fun openDeveloperTools() {
        interactor.openDeveloperTools()
    }

    fun closeDeveloperTools() {
        interactor.closeDeveloperTools()
    }

    fun emailChanged(email: String) {
        interactor.changeEmail(email = email)
    }

    fun passwordChanged(password: String) {
        interactor.changePassword(password = password)
    }

    fun togglePasswordVisibility() {
        interactor.togglePasswordVisibility()
    }

    fun serverAddressChanged(url: String) {
        interactor.serverAddressChanged(url = url)
    }

    /**
     * The override methods from here on are LoginContract callbacks made by the interactor; they
     * only copy their arguments into state.
     */
    override fun showSignUpButtonVisible(show: Boolean) {
        signUpButtonVisibleState.value = show
    }

    /**
     * Stores Unit in the one-shot focus state; the UI sees it as a pending request until it clears
     * the value.
     */
    override fun moveFocusToNextField() {
        moveFocusToNextField = Unit
    }

    override fun showTwoFactorAuthentication(
        show: Boolean,
        delegate: TwoFactorDelegate?,
        challengeId: String?
    ) {
        // Koin parametersOf is positional: challengeId goes first, a null second and the delegate
        // third, so whatever receives this holder reads them by that order. With a null delegate
        // the holder is null even when show is true.
        twoFactorParametersHolderState.value = delegate?.let { parametersOf(challengeId, null, it) }
        twoFactorAuthenticationVisibleState.value = show
    }

    override fun showEnterpriseLoginChecked(checked: Boolean) {
        customServerCheckedState.value = checked
    }

    override fun showCustomServerAddressVisible(show: Boolean) {
        customServerVisibleState.value = show
    }

    /**
     * This and the invalid-address callback write the same state, so whichever runs last wins. For
     * example, showInvalidServerAddressError(true) followed by showEmptyServerAddressError(false)
     * leaves a hidden error carrying the empty-address text.
     */
    override fun showEmptyServerAddressError(show: Boolean) {
        // The text is localized when the callback runs, not when the error is drawn.
        serverUrlValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.login_server_address_empty.desc().localized()
        )
    }

    override fun showInvalidServerAddressError(show: Boolean) {
        serverUrlValidationErrorState.value = ErrorViewModel(
            visible = show,
            text = R.strings.login_invalid_server_address_message.desc().localized()
        )
    }

    override fun showPasswordVisible(show: Boolean) {
        passwordVisibleState.value = show
    }

    override fun showEmail(email: String) {
        emailState.value = email
    }

    override fun showPassword(password: String) {
        passwordState.value = password
    }

    override fun showCustomServerAddress(serverAddress: String) {
        serverAddressState.value = serverAddress
    }

    /**
     * Stores Unit into closeState, which nothing shown here reads back or resets.
     */
    override fun close() {
        closeState.value = Unit
    }

    /**
     * Navigation runs right away through the injected NavController, with no state change in
     * between.
     */
    override fun openTimerAction() {
        timerActionRoute.presentTimerAction(navController = navController)
    }

    /**
     * The three message callbacks pass a localized string to the inherited showMessage; they touch
     * none of this class's state.
     */
    override fun showInvalidPasswordMessage() {
        showMessage(message = R.strings.login_invalid_password_message.desc().localized())
    }

    override fun showLockedMessage() {
        showMessage(message = R.strings.login_locked_out_message.desc().localized())
    }

    override fun showInvalidSessionMessage() {
        showMessage(message = R.strings.login_invalid_session_message.desc().localized())
    }

    override fun showOpenDeveloperToolsButtonVisible(show: Boolean) {
        openDeveloperToolsVisibleState.value = show
    }

    /**
     * Only the delegate is packed. A null delegate clears the holder while the show flag is still
     * written as given.
     */
    override fun showDeveloperToolsScreen(show: Boolean, delegate: DeveloperToolsDelegate?) {
        developerToolsParametersHolderState.value = delegate?.let { parametersOf(it) }
        developerToolsScreenVisibleState.value = show
    }

    /**
     * Email errors always set visible to true; they are cleared only by hideLoginError.
     */
    override fun showEmptyUsernameError() {
        emailValidationErrorState.value = ErrorViewModel(
            visible = true,
            text = R.strings.login_username_empty.desc().localized()
        )
    }

    override fun showInvalidUsernameError() {
        emailValidationErrorState.value = ErrorViewModel(
            visible = true,
            text = R.strings.login_username_invalid.desc().localized()
        )
    }

    override fun showEmptyPasswordError() {
        passwordValidationErrorState.value = ErrorViewModel(
            visible = true,
            text = R.strings.login_password_empty.desc().localized()
        )
    }

    /**
     * Resets both field errors to a default ErrorViewModel in one call. The server-address error
     * is a separate state and is left alone.
     */
    override fun hideLoginError() {
        passwordValidationErrorState.value = ErrorViewModel()
        emailValidationErrorState.value = ErrorViewModel()
    }

    override fun showSSOActivityIndicator(show: Boolean) {
        ssoActivityIndicatorVisibleState.value = show
    }

    override fun showSocialSignup(
        show: Boolean,
        delegate: SocialSignupDelegate?,
        acrValue: String?,
        userInfo: UserInfo?,
    ) {
        // A holder is built only when show is true and all three values are non-null. For example,
        // show=true with userInfo=null stores a null holder while still setting the dialog
        // visible. Argument order is acrValue, userInfo, delegate.
        socialSignupParametersHolderState.value = if (show && delegate != null && acrValue != null && userInfo != null) {
            parametersOf(acrValue, userInfo, delegate)
        } else {
            null
        }
        // The visibility flag is written after the holder, so the holder is already updated
        // whenever the flag reads true.
        socialSignupVisibleState.value = show
    }

    /**
     * Same pattern as the developer tools: the holder follows the delegate's nullness, and
     * visibility follows show on its own.
     */
    override fun showForgotPassword(show: Boolean, delegate: ForgotPasswordDelegate?) {
        forgotPasswordParametersHolderState.value = delegate?.let { parametersOf(it) }
        forgotPasswordVisibleState.value = show
    }

    /**
     * Sign-up dialog visibility is separate from the sign-up loading state set just below.
     */
    override fun showSignUpDialog(show: Boolean, delegate: SignUpDelegate?) {
        signUpParametersHolderState.value = delegate?.let { parametersOf(it) }
        signUpDialogVisibleState.value = show
    }

    override fun showSignUpLoadingVisible(show: Boolean) {
        signUpLoadingVisibleState.value = show
    }

    override fun showLocalNetworkPermission(
        show: Boolean,
        delegate: LocalNetworkPermissionDelegate?,
        providerName: String?,
    ) {
        // Built only when show is true and both delegate and providerName are non-null; in every
        // other case it is null. Order is providerName, then delegate.
        localNetworkPermissionParametersHolderState.value = if (show && delegate != null && providerName != null) {
            parametersOf(providerName, delegate)
        } else {
            null
        }
        localNetworkPermissionVisibleState.value = show
    }

    /**
     * Dismissal goes through the interactor, which is expected to answer with
     * showLocalNetworkPermission to hide the dialog.
     */
    fun closeLocalNetworkPermission() {
        interactor.dismissLocalNetworkPermission()
    }

    /**
     * A new handler is built on every key event and handed this view model. Its Boolean result is
     * returned as the key callback's result, which in Compose tells whether the event was
     * consumed.
     */
    fun onDeveloperToolsKeyEvent(event: KeyEvent): Boolean = DeveloperToolsEscapeHandler(this)(event)

    /**
     * Same pattern as above, using the handler for the local network permission dialog.
     */
    fun onLocalNetworkPermissionKeyEvent(event: KeyEvent): Boolean = LocalNetworkPermissionEscapeHandler(this)(event)

    fun forgotPassword() {
        interactor.forgotPassword()
    }

    /**
     * Tells the interactor to go on to the step after password entry; the step itself is chosen
     * there.
     */
    fun proceedAfterPassword() {
        interactor.proceedAfterPassword()
    }

    /**
     * Each provider-specific login forwards to its own interactor method. Progress is reported
     * back through showSSOActivityIndicator.
     */
    fun loginWithGoogle() {
        interactor.authenticateGoogle()
    }

    fun loginWithApple() {
        interactor.authenticateApple()
    }

    fun loginWithMicrosoft() {
        interactor.authenticateMicrosoft()
    }

    fun loginWithFacebook() {
        interactor.authenticateFacebook()
    }

    fun loginWithPpc() {
        interactor.authenticatePpc()
    }

    /**
     * Cancelling SSO is left to the interactor, which decides whether to hide the activity
     * indicator.
     */
    fun cancelSSO() {
        interactor.cancelSSO()
    }
}
