package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ActionBasedRateLimitUseCaseTest {
    private val useCase = ActionBasedRateLimitUseCase(SystemTimeService(DevicePreferencesService(SafeStorageService())))

    @Test
    fun secondClickOfTheSameActionWithinOneSecondIsRejected() = runBlocking {
        assertTrue(useCase.isAllowed("clock_in_button"))
        assertFalse(useCase.isAllowed("clock_in_button"))
        // Another action has its own window.
        assertTrue(useCase.isAllowed("break_button"))
    }

    @Test
    fun actionIsAllowedAgainOnceTheSecondHasPassed() = runBlocking {
        assertTrue(useCase.isAllowed("clock_out_button"))
        Thread.sleep(1100)
        assertTrue(useCase.isAllowed("clock_out_button"))
        assertFalse(useCase.isAllowed("clock_out_button"))
    }
}
