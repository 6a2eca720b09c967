/*
 * Groups the account operations behind one repository. The session is read, saved and cleared
 * through secure local storage. Login, SSO, registration, password recovery, session refresh,
 * impersonation and person switching all go to the remote user service. The remote calls return a
 * Session that this class never stores itself, so persisting one takes a separate saveSession
 * call. Clearing the database closes the local connection before the file is cleared.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.RegisterChallenge
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.db.LocalDataSource
import io.jibble.desktopclient.service.remote.UserService
import io.jibble.desktopclient.service.system.SystemService

class UserRepository(
        private val userService: UserService,
        private val safeStorageService: SafeStorageService,
        private val localDataSource: LocalDataSource,
        private val systemService: SystemService
) : RepositoryProvider() {
    fun getSession(): Session? = safeStorageService.getSession()

    fun saveSession(session: Session) {
        safeStorageService.saveSession(session)
    }

    fun clearSession() {
        safeStorageService.clearSession()
    }

    /**
     * The credential arguments default to null, so callers pass only the ones their grantType
     * uses. All six are forwarded in the same order to userService.login.
     */
    suspend fun login(
            grantType: String,
            username: String? = null,
            password: String? = null,
            twoFactorCode: String? = null,
            twoFactorChallengeId: String? = null,
            impersonatePersonId: String? = null
    ): Session = userService.login(grantType, username, password, twoFactorCode, twoFactorChallengeId, impersonatePersonId)

    suspend fun loginWithSSO(acrValue: String): Session = userService.loginWithSSO(acrValue)

    fun cancelSSO() = userService.cancelSSO()

    suspend fun getUserInfo(): UserInfo = userService.getUserInfo()

    suspend fun getRegisterChallenge(): RegisterChallenge = userService.getRegisterChallenge()

    /**
     * The challenge nonce and answer may be null and are passed on as given. Named arguments keep
     * the several same-typed strings from being swapped.
     */
    suspend fun register(
            fullName: String,
            emailOrPhoneNumber: String,
            password: String,
            agreeOnNewsletters: Boolean,
            challengeNonce: String?,
            challengeAnswer: String?
    ) {
        userService.register(
                fullName = fullName,
                emailOrPhoneNumber = emailOrPhoneNumber,
                password = password,
                agreeOnNewsletters = agreeOnNewsletters,
                challengeNonce = challengeNonce,
                challengeAnswer = challengeAnswer
        )
    }

    suspend fun socialSignup(
            name: String?,
            email: String?,
            receiveOffers: Boolean
    ) {
        userService.socialSignup(
                name = name,
                email = email,
                receiveOffers = receiveOffers
        )
    }

    suspend fun resendVerificationEmail() {
        userService.resendVerificationEmail()
    }

    suspend fun forgotPassword(emailOrPhoneNumber: String) {
        userService.forgotPassword(emailOrPhoneNumber)
    }

    suspend fun verifyResetCode(
            phoneNumber: String,
            code: String
    ): String = userService.verifyResetCode(phoneNumber, code)

    suspend fun resetPassword(
            emailOrPhoneNumber: String,
            password: String,
            code: String
    ) {
        userService.resetPassword(emailOrPhoneNumber, password, code)
    }

    /**
     * clientId may be null. The refreshed Session is returned to the caller and is not saved here.
     */
    suspend fun refreshSession(refreshToken: String, clientId: String?): Session = userService.refreshSession(refreshToken, clientId)

    suspend fun impersonate(username: String, password: String, personId: String): Session = userService.impersonate(username, password, personId)

    /**
     * Takes the current session and returns the session the service gives for the chosen person.
     */
    suspend fun changePerson(session: Session, person: Person): Session = userService.changePerson(session, person)

    fun clearDatabase() {
        // The connection is closed first so it does not hold the database while
        // LocalDataSource.clearDbFile, which is called on the class rather than this instance,
        // clears the file.
        localDataSource.closeConnection()
        LocalDataSource.clearDbFile()
    }
}
