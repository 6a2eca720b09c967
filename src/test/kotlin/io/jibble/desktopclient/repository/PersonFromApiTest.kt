package io.jibble.desktopclient.repository

import io.jibble.desktopclient.AppWithLocalApi
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.logic.kiosk.KioskContract
import io.jibble.desktopclient.logic.kiosk.KioskInteractor
import io.jibble.desktopclient.logic.kiosk.loadAdminPerson
import io.jibble.desktopclient.logic.recoverpin.RecoverPinContract
import io.jibble.desktopclient.logic.recoverpin.RecoverPinInteractor
import io.jibble.desktopclient.logic.timeraction.TimerActionContract
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import java.lang.reflect.Proxy
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.parameter.parametersOf

/**
 * What the API says about a person (settings included) reaches the screens that use it, in the
 * Koin graph main() starts; only the server is a local one that answers the person's unit.
 */
@ExtendWith(TempHome::class)
class PersonFromApiTest {
    companion object {
        private const val PERSON_ID = "00000000-0000-0000-0000-0000000003a1"

        // The person's unit as the API sends it: a phone, a time zone and screenshots required.
        private val UNIT = """
            {"value":[{"id":"$PERSON_ID","organizationId":"o1","fullName":"Pat Phone","email":"pat@example.com",
             "role":"Owner","status":"Joined","pinCode":"1111","phoneNumber":"+15550100","timeZone":"Europe/Madrid",
             "ITimeTrackingSettings/IsScreenshotRequired":true,"ITimeTrackingSettings/ScreenshotIntervalInSeconds":30}]}
        """.trimIndent()
    }

    private lateinit var app: AppWithLocalApi
    private val koin get() = app.koin

    @BeforeTest
    fun start() {
        // The app data folder and the HTTP cache follow XDG_* when set, outside the throwaway home.
        assumeTrue(System.getenv("XDG_DATA_HOME") == null && System.getenv("XDG_CACHE_HOME") == null)
        app = AppWithLocalApi(PERSON_ID) { request -> if (request.endsWith("/Units")) UNIT else """{"value":[]}""" }
        // As the sync after sign-in does.
        runBlocking { koin.get<PersonRepository>().syncRemoteToLocalStorage(PERSON_ID) }
    }

    @AfterTest
    fun stop() {
        if (::app.isInitialized) app.close()
    }

    /** A [T] that records its calls as "name(first argument)". */
    private inline fun <reified T> recording(calls: MutableList<String>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += "${method.name}(${args?.firstOrNull()})"
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as T

    @Test
    fun `the calendar opens another day for the person`() {
        val calls = mutableListOf<String>()
        val interactor = koin.get<TimerActionInteractor>()
        interactor.viewModel = recording<TimerActionContract>(calls)
        runBlocking { interactor.loadPersonAndPolicies(PERSON_ID) }

        interactor.openDatePickerScreen()

        assertTrue("showDatePickerScreen(true)" in calls, "$calls")
    }

    @Test
    fun `a kiosk admin with a phone is offered the PIN by SMS`() {
        val kioskCalls = mutableListOf<String>()
        val kiosk = koin.get<KioskInteractor>()
        var holder: RecoverPinParametersHolder? = null
        kiosk.viewModel = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(KioskContract::class.java)) { _, method, args ->
            if (method.name == "showRecoverPinScreen") holder = args[0] as RecoverPinParametersHolder
            kioskCalls += method.name
            null
        } as KioskContract
        kiosk.adminPerson = runBlocking { kiosk.loadAdminPerson(PERSON_ID) }

        kiosk.pinForgotten("SETTINGS_PIN")
        val recoverCalls = mutableListOf<String>()
        val recoverPin = koin.get<RecoverPinInteractor> { parametersOf(holder!!) }
        recoverPin.viewModel = recording<RecoverPinContract>(recoverCalls)
        recoverPin.loadData()

        assertTrue("enableSendPinViaSms(true)" in recoverCalls, "$kioskCalls $recoverCalls")
    }

    @Test
    fun `screenshots are required every interval the person's settings give`() {
        val (_, policies) = runBlocking { koin.get<PersonRepository>().getPerson(PERSON_ID) }

        assertEquals(true to 30, policies.screenshotRequired to policies.screenshotIntervalInSeconds)
    }
}
