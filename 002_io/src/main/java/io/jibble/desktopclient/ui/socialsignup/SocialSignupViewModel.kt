/*
 * Keeps the social signup screen's state as Compose observable values, so reading a getter during
 * composition triggers recomposition when the value changes. User actions flow through the on* and
 * click methods to the interactor. The interactor answers through the SocialSignupContract
 * overrides, which only write state. Name, email and the offers flag are also stored locally as
 * the user edits them.
 */
package io.jibble.desktopclient.ui.socialsignup

import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.socialsignup.SocialSignupContract
import io.jibble.desktopclient.logic.socialsignup.SocialSignupInteractor

class SocialSignupViewModel(
    private val interactor: SocialSignupInteractor,
) : BaseViewModel(), SocialSignupContract {
    /**
     * Holds the text the user types. It is kept apart from fetchedNameDisplay, which only showName
     * writes.
     */
    private val nameState = mutableStateOf("")
    val name: String get() = nameState.value

    private val emailState = mutableStateOf("")
    val email: String get() = emailState.value
    /**
     * Both onEmailChanged and showEmail write through here, so whichever runs last wins: a fetched
     * email replaces typed text and the other way round.
     */
    private fun setEmail(value: String) { emailState.value = value }

    private val providerLabelState = mutableStateOf("")
    val providerLabel: String get() = providerLabelState.value

    /**
     * Stays null until the first showName. Because showName takes a non-null String, it never goes
     * back to null after that.
     */
    private val fetchedNameDisplayState = mutableStateOf<String?>(null)
    val fetchedNameDisplay: String? get() = fetchedNameDisplayState.value

    /**
     * initials reads "?" until showInitials replaces it.
     */
    private val initialsState = mutableStateOf("?")
    val initials: String get() = initialsState.value

    private val nameFieldVisibleState = mutableStateOf(false)
    val nameFieldVisible: Boolean get() = nameFieldVisibleState.value

    private val emailFieldVisibleState = mutableStateOf(false)
    val emailFieldVisible: Boolean get() = emailFieldVisibleState.value

    private val invalidEmailErrorVisibleState = mutableStateOf(false)
    val invalidEmailErrorVisible: Boolean get() = invalidEmailErrorVisibleState.value

    /**
     * Null means no message; calling showNotAbleToFetch(null) clears a message shown earlier.
     */
    private val notAbleToFetchMessageState = mutableStateOf<String?>(null)
    val notAbleToFetchMessage: String? get() = notAbleToFetchMessageState.value

    private val receiveOffersState = mutableStateOf(false)
    val receiveOffers: Boolean get() = receiveOffersState.value

    private val nextEnabledState = mutableStateOf(false)
    val nextEnabled: Boolean get() = nextEnabledState.value

    private val closeState = mutableStateOf<Unit?>(null)

    fun loadData() {
        interactor.loadData()
    }

    /**
     * Local state is set before the interactor is told. The interactor may then react through
     * callbacks such as enableNext or showInvalidEmailError.
     */
    fun onNameChanged(value: String) {
        nameState.value = value
        interactor.changeName(value)
    }

    fun onEmailChanged(value: String) {
        setEmail(value)
        interactor.changeEmail(value)
    }

    fun onReceiveOffersChanged(selected: Boolean) {
        receiveOffersState.value = selected
        interactor.toggleReceiveOffers(selected)
    }

    fun onNextClicked() {
        interactor.signup()
    }

    fun onDisconnectClicked() {
        interactor.disconnect()
    }

    /**
     * Writes the fetched name to fetchedNameDisplay, not to name, so the user's editable field is
     * left untouched.
     */
    override fun showName(name: String) {
        fetchedNameDisplayState.value = name
    }

    override fun showProvider(provider: String) {
        providerLabelState.value = provider
    }

    override fun showInitials(initials: String) {
        initialsState.value = initials
    }

    override fun showEmailField(show: Boolean) {
        emailFieldVisibleState.value = show
    }

    override fun showNameField(show: Boolean) {
        nameFieldVisibleState.value = show
    }

    override fun showInvalidEmailError(show: Boolean) {
        invalidEmailErrorVisibleState.value = show
    }

    override fun showNotAbleToFetch(message: String?) {
        notAbleToFetchMessageState.value = message
    }

    /**
     * Uses the same setter as onEmailChanged but does not call interactor.changeEmail. The
     * interactor is therefore not sent back the value it supplied.
     */
    override fun showEmail(email: String) {
        setEmail(email)
    }

    override fun enableNext(enable: Boolean) {
        nextEnabledState.value = enable
    }

    override fun close() {
        closeState.value = Unit
    }
}
