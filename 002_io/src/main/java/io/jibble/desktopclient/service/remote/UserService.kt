/*
 * Wraps the accounts identity service's HTTP endpoints for the desktop client: token grants, user
 * info, registration with an optional challenge, social signup, verification resend and the
 * password reset steps. Every request goes through ktorProvider.apiService with its host set to
 * what getHostForBaseUrl returns for ACCOUNTS_HOST. Each method checks the status and then either
 * decodes a success mapping or turns the error body into a thrown Error or JibbleError. Methods
 * that return a Session tag it with the client id they used, so refreshSession and changePerson
 * can later redeem its refresh token under that same id. SSO is handed off entirely to
 * oAuthService, and the class keeps no state besides its two injected services.
 */
package io.jibble.desktopclient.service.remote

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.RegisterChallenge
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.domain.mapping.ForgotPasswordRequest
import io.jibble.desktopclient.domain.mapping.LoginErrorMapping
import io.jibble.desktopclient.domain.mapping.RegisterChallengeMapping
import io.jibble.desktopclient.domain.mapping.RegisterErrorMapping
import io.jibble.desktopclient.domain.mapping.RegisterRequestMapping
import io.jibble.desktopclient.domain.mapping.ResendVerificationCodeRequest
import io.jibble.desktopclient.domain.mapping.ResetPasswordRequest
import io.jibble.desktopclient.domain.mapping.ResetTokenMapping
import io.jibble.desktopclient.domain.mapping.SessionMapping
import io.jibble.desktopclient.domain.mapping.SocialSignupRequest
import io.jibble.desktopclient.domain.mapping.UserInfoMapping
import io.jibble.desktopclient.domain.mapping.VerifyResetCodeRequest
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.host
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.util.reflect.TypeInfo

/**
 * Holds only the HTTP provider and the OAuth service, so one instance can be shared by every
 * caller.
 */
class UserService(
    private val ktorProvider: KtorProvider,
    private val oAuthService: OAuthService
) {

    /**
     * Returns whatever Session oAuthService.authenticate produces, with acrValue passed through
     * unchanged.
     */
    suspend fun loginWithSSO(acrValue: String): Session {
        return oAuthService.authenticate(acrValue)
    }

    /**
     * Delegates straight to oAuthService, which owns any SSO attempt that loginWithSSO has in
     * progress.
     */
    fun cancelSSO() {
        oAuthService.cancelAuthenticate()
    }

    /**
     * A GET on the identity host. On success the body is decoded to UserInfoMapping and converted
     * with userInfo().
     */
    suspend fun getUserInfo(): UserInfo {
        val response = ktorProvider.apiService.get("connect/userinfo") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
        }

        if (response.status.isSuccess()) {
            val mapping = response.body<UserInfoMapping>()
            return mapping.userInfo()
        } else {
            // A body that does not decode as LoginErrorMapping is swallowed, so the message falls
            // back to the status text, for example "Failed to fetch user info: 401 Unauthorized".
            val errorMapping = try {
                response.body<LoginErrorMapping>()
            } catch (_: Exception) {
                null
            }
            // The thrown type is kotlin Error, which is a Throwable but not an Exception, so a
            // caller that catches only Exception will not see it. The same applies to every other
            // method here.
            throw Error(
                errorMapping?.error_description
                    ?: "Failed to fetch user info: ${response.status}"
            )
        }
    }

    /**
     * Redeems a stored refresh token for a new Session. Failures are reported the same way as in
     * getUserInfo.
     */
    suspend fun refreshSession(refreshToken: String, clientId: String?): Session {
        // This uses the same token endpoint as login. It is form-encoded, and the refresh token is
        // redeemed under the client id it was issued to; sessions without one fall back to the
        // default connect client, as in changePerson.
        val sessionClientId = clientId ?: DEFAULT_CONNECT_CLIENT_ID
        val response = ktorProvider.apiService.post("connect/token") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.FormUrlEncoded)
            setBody(
                FormDataContent(Parameters.build {
                    append("client_id", sessionClientId)
                    append("grant_type", "refresh_token")
                    append("refresh_token", refreshToken)
                })
            )
        }

        if (response.status.isSuccess()) {
            // The returned session is tagged with the same client id.
            return response.body<SessionMapping>().session(sessionClientId)
        } else {
            val errorMapping = try {
                response.body<LoginErrorMapping>()
            } catch (_: Exception) {
                null
            }
            throw Error(errorMapping?.error_description ?: "Refresh failed: ${response.status}")
        }
    }

    /**
     * On a non-success status the body is never read; only the status ends up in the message.
     */
    suspend fun getRegisterChallenge(): RegisterChallenge {
        val response = ktorProvider.apiService.get("v1/Register/NewChallenge") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
        }

        if (!response.status.isSuccess()) {
            throw Error("Challenge request failed: ${response.status}")
        }

        return response.body<RegisterChallengeMapping>().registerChallenge()
    }

    /**
     * Sends a JSON registration request and returns nothing on success. Challenge data travels in
     * headers, not in the body.
     */
    suspend fun register(
        fullName: String,
        emailOrPhoneNumber: String,
        password: String,
        agreeOnNewsletters: Boolean,
        challengeNonce: String?,
        challengeAnswer: String?
    ) {
        val response = ktorProvider.apiService.post("v1/Register") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.Json)
            // Both headers are added only when the nonce and the answer are both non-null. If only
            // one is present, neither is sent.
            if (challengeNonce != null && challengeAnswer != null) {
                header("X-Nonce", challengeNonce)
                header("X-Challenge-Answer", challengeAnswer)
            }
            setBody(
                RegisterRequestMapping(
                    fullName = fullName,
                    emailOrPhoneNumber = emailOrPhoneNumber,
                    password = password,
                    agreeOnNewsletters = agreeOnNewsletters,
                )
            )
        }

        if (response.status.isSuccess()) {
            return
        }

        val errorMapping = try {
            response.body<RegisterErrorMapping>()
        } catch (_: Exception) {
            null
        }
        // Only the error code challenge_failed becomes ChallengeFailedError. Any other code, or a
        // body that does not decode, becomes a plain Error carrying the server message or the
        // status.
        if (errorMapping?.error?.code == "challenge_failed") {
            throw JibbleError.ChallengeFailedError
        }
        throw Error(errorMapping?.error?.message ?: "Registration failed: ${response.status}")
    }

    /**
     * A null name or email is passed into SocialSignupRequest as it is. Errors are decoded with
     * the same RegisterErrorMapping that register uses.
     */
    suspend fun socialSignup(name: String?, email: String?, receiveOffers: Boolean) {
        val response = ktorProvider.apiService.post("v1/Register/finalizeExternal") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.Json)
            setBody(
                SocialSignupRequest(
                    agreeOnNewsletters = receiveOffers,
                    fullName = name,
                    email = email
                )
            )
        }

        if (response.status.isSuccess()) {
            return
        }

        val errorMapping = try {
            response.body<RegisterErrorMapping>()
        } catch (_: Exception) {
            null
        }
        throw Error(errorMapping?.error?.message ?: "Social signup failed: ${response.status}")
    }

    /**
     * Sends a fixed request body built with true. On failure it uses the same three-step message
     * fallback as forgotPassword and resetPassword.
     */
    suspend fun resendVerificationEmail() {
        val response = ktorProvider.apiService.post("v2/User/ResendVerificationCode") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.Json)
            setBody(ResendVerificationCodeRequest(true))
        }

        if (response.status.isSuccess()) {
            return
        }

        // Falls back to the raw error message only when the body can't be parsed
        val errorBody = try {
            response.body<LoginErrorMapping>().error_description
        } catch (_: Exception) {
            // A blank raw message is turned into null, so the status-based text below is used
            // instead of an empty one.
            response.errorMessage().takeIf { it.isNotBlank() }
        }
        throw Error(errorBody ?: "Resend verification failed: ${response.status}")
    }

    /**
     * Starts a password reset for an email or phone number. Success returns nothing, and failure
     * follows the same message fallback as resendVerificationEmail.
     */
    suspend fun forgotPassword(emailOrPhoneNumber: String) {
        val response = ktorProvider.apiService.post("v1/User/Password/Reset/Request") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.Json)
            setBody(ForgotPasswordRequest(emailOrPhoneNumber = emailOrPhoneNumber))
        }

        if (response.status.isSuccess()) {
            return
        }

        val errorBody = try {
            response.body<LoginErrorMapping>().error_description
        } catch (_: Exception) {
            response.errorMessage().takeIf { it.isNotBlank() }
        }
        throw Error(errorBody ?: "Password reset failed: ${response.status}")
    }

    /**
     * Exchanges a phone number and code for the resetCode string held in ResetTokenMapping, which
     * the caller receives as the result.
     */
    suspend fun verifyResetCode(phoneNumber: String, code: String): String {
        val response = ktorProvider.apiService.post("v1/User/Password/Reset/ExchangeCode") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.Json)
            setBody(VerifyResetCodeRequest(phoneNumber = phoneNumber, code = code))
        }

        if (response.status.isSuccess()) {
            val mapping = response.body<ResetTokenMapping>()
            return mapping.resetCode
        }

        val errorBody = try {
            response.body<LoginErrorMapping>().error_description
        } catch (_: Exception) {
            response.errorMessage().takeIf { it.isNotBlank() }
        }
        throw Error(errorBody)
    }

    /**
     * Sends the identifier, the new password and a code as JSON. It throws on failure after the
     * same message fallback as forgotPassword.
     */
    suspend fun resetPassword(emailOrPhoneNumber: String, password: String, code: String) {
        val response = ktorProvider.apiService.post("v1/User/Password/Reset") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.Json)
            setBody(
                ResetPasswordRequest(
                    emailOrPhoneNumber = emailOrPhoneNumber,
                    password = password,
                    code = code
                )
            )
        }

        if (response.status.isSuccess()) {
            return
        }

        val errorBody = try {
            response.body<LoginErrorMapping>().error_description
        } catch (_: Exception) {
            response.errorMessage().takeIf { it.isNotBlank() }
        }
        throw Error(errorBody ?: "Password reset failed: ${response.status}")
    }

    /**
     * A form-encoded token request under DESKTOP_CLIENT_ID. grantType decides which of the
     * optional fields the server expects.
     */
    suspend fun login(
        grantType: String,
        username: String?,
        password: String?,
        twoFactorCode: String?,
        challengeId: String?,
        impersonatePersonId: String?
    ): Session {
        val response = ktorProvider.apiService.post("connect/token") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.FormUrlEncoded)
            setBody(
                FormDataContent(Parameters.build {
                    append("client_id", DESKTOP_CLIENT_ID)
                    append("grant_type", grantType)
                    // challengeId and impersonatePersonId are skipped when null or blank, but
                    // twoFactorCode, username and password are skipped only when null, so an empty
                    // string is still sent.
                    if (!challengeId.isNullOrBlank()) append("challenge_id", challengeId)
                    twoFactorCode?.let { append("2fa_code", it) }
                    username?.let { append("username", it) }
                    password?.let { append("password", it) }
                    if (!impersonatePersonId.isNullOrBlank()) {
                        // With impersonatePersonId "p1" this sends acr_values "imperson:p1".
                        append("acr_values", "imperson"+":"+impersonatePersonId)
                    }
                })
            )
        }

        if (!response.status.isSuccess()) {
            // Unlike getUserInfo, the error body is decoded without a try, so a body that is not a
            // LoginErrorMapping throws the decoder's exception instead of an Error.
            val errorBody: LoginErrorMapping = response.body(TypeInfo(LoginErrorMapping::class))
            // A 2fa_required description becomes TwoFactorAuthMissing carrying the server's
            // challenge id, or an empty string when none was returned. That id has the same form
            // that login's challengeId parameter accepts.
            if (errorBody.error_description == "2fa_required") {
                val challengeId = errorBody.challengeId.orEmpty()
                throw JibbleError.TwoFactorAuthMissing(challengeId)
            } else {
                throw Error(errorBody.message())
            }
        } else {
            // The session is tagged with DESKTOP_CLIENT_ID so that later refreshes use the same
            // client.
            return response.body<SessionMapping>().session(DESKTOP_CLIENT_ID)
        }
    }

    /**
     * A password grant with a fixed imperson acr value. It has no two-factor parameter, so a
     * 2fa_required response can only be thrown back as TwoFactorAuthMissing.
     */
    suspend fun impersonate(
        username: String,
        password: String,
        personId: String
    ): Session {
        val response = ktorProvider.apiService.post("connect/token") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.FormUrlEncoded)
            setBody(
                FormDataContent(Parameters.build {
                    append("client_id", DESKTOP_CLIENT_ID)
                    append("grant_type", "password")
                    append("username", username)
                    append("password", password)
                    append("acr_values", "imperson"+":"+personId)
                })
            )
        }

        if (!response.status.isSuccess()) {
            val errorBody: LoginErrorMapping = response.body(TypeInfo(LoginErrorMapping::class))
            if (errorBody.error_description == "2fa_required") {
                val challengeId = errorBody.challengeId.orEmpty()
                throw JibbleError.TwoFactorAuthMissing(challengeId)
            } else {
                throw Error(errorBody.message())
            }
        }

        return response.body<SessionMapping>().session(DESKTOP_CLIENT_ID)
    }

    /**
     * Switches the session to another person by redeeming its refresh token with acr_values
     * "prsid:<uuid>", for example "prsid:abc" for a person whose uuid is abc.
     */
    suspend fun changePerson(
        session: Session,
        person: Person
    ): Session {
        // Uses the same client id fallback as refreshSession, so a token issued under a stored
        // client id is redeemed under that id.
        val clientId = session.clientId ?: DEFAULT_CONNECT_CLIENT_ID

        val response = ktorProvider.apiService.post("connect/token") {
            host = ktorProvider.getHostForBaseUrl(ACCOUNTS_HOST)
            contentType(ContentType.Application.FormUrlEncoded)
            setBody(
                FormDataContent(Parameters.build {
                    append("client_id", clientId)
                    append("grant_type", "refresh_token")
                    append("refresh_token", session.refreshToken)
                    append("acr_values", "prsid"+":"+person.uuid)
                })
            )
        }

        if (!response.status.isSuccess()) {
            // The error body is decoded without a try, and only its error_description is used as
            // the message.
            val errorBody: LoginErrorMapping = response.body(TypeInfo(LoginErrorMapping::class))
            throw Error(errorBody.error_description)
        }

        // The new session keeps the client id used for the request, so a chain of person switches
        // and refreshes stays on one client.
        return response.body<SessionMapping>().session(clientId)
    }

    /**
     * login and impersonate always use DESKTOP_CLIENT_ID, while refreshSession and changePerson
     * use the session's own id and fall back to DEFAULT_CONNECT_CLIENT_ID.
     */
    companion object {
        /**
         * This value is passed to getHostForBaseUrl, and each request uses the host that method
         * returns.
         */
        private const val ACCOUNTS_HOST = "identity.prod.service.example"
        private const val DESKTOP_CLIENT_ID = "desktop.client"
        private const val DEFAULT_CONNECT_CLIENT_ID = "ro.client"
    }
}
