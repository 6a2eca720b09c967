package io.jibble.desktopclient.logic.socialsignup

import io.jibble.desktopclient.AppWithLocalApi
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.service.local.SafeStorageService
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.parameter.parametersOf

/**
 * Finishing a sign-up that began with an identity provider, in the Koin graph main() starts; only
 * the server is a local one.
 */
@ExtendWith(TempHome::class)
class SocialSignupInteractorTest {

    @Test
    fun `the finished sign-up refreshes the session under the client id it was issued to`() {
        val token = """{"access_token":"new","expires_in":3600,"token_type":"Bearer","refresh_token":"r2","scope":"api"}"""
        AppWithLocalApi("p1") { request -> if (request == "POST /connect/token") token else "{}" }.use { app ->
            val storage = app.koin.get<SafeStorageService>()
            storage.saveSession(storage.getSession()!!.copy(clientId = "sso.client"))
            val completed = CompletableFuture<Session>()
            val delegate = object : SocialSignupDelegate {
                override fun socialSignupCompleted(session: Session) { completed.complete(session) }
                override fun socialSignupCancelled() = Unit
            }
            val interactor = app.koin.get<SocialSignupInteractor> {
                parametersOf("idp:Google", UserInfo("Ada Lovelace", "ada@example.com", true), delegate)
            }

            interactor.loadData()
            interactor.signup()

            assertEquals("sso.client", completed.get(20, TimeUnit.SECONDS).clientId)
            val refresh = app.requests.single { it.first == "POST /connect/token" }.second
            assertTrue("client_id=sso.client" in refresh, refresh)
        }
    }
}
