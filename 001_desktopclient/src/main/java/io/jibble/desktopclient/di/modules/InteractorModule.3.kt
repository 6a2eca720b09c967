package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.logic.login.LoginInteractor
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

// Each definition resolves its dependencies from the Koin scope and builds an interactor from them.
val interactorModule = module {

    // single keeps one TimerActionInteractor per Koin context, built lazily on first request.
    // Every get() below must have a binding in a loaded module, or Koin throws when the interactor
    // is first resolved.
    single { params -> timerActionInteractor(params) }
    single { params -> loginInteractor(params) }
}

/**
 * Each get() infers its type from the constructor parameter, so a missing binding shows up at
 * resolution time, not at compile time.
 */
private fun Scope.timerActionInteractor(params: ParametersHolder): TimerActionInteractor {
    return TimerActionInteractor(
        syncDataUseCase = get(),
        reloadFromOutageModeUseCase = get(),
        formatWebUrlUseCase = get(),
        npsUseCase = get(),
        currentRestrictionsUseCase = get(),
        switchAppModeUseCase = get(),
        importDataUseCase = get(),
        organizationFreshnessUseCase = get(),
        userRepository = get(),
        timeEntryRepository = get(),
        hourEntryRepository = get(),
        personRepository = get(),
        timesheetRepository = get(),
        screenshotRepository = get(),
        permissionsRepository = get(),
        breakRepository = get(),
        activityRepository = get(),
        projectRepository = get(),
        dateTimeFormatService = get(),
        systemTimeService = get(),
        networkHealthService = get(),
        timerService = get(),
        systemService = get(),
        pubSubService = get(),
        loggingService = get(),
        analyticsService = get(),
        subscriptionRepository = get(),
        versionUpdateUseCase = get(),
        devicePreferencesService = get(),
        safeStorageService = get(),
        nativeApiInterface = get(),
        coroutineExceptionHandlerProvider = get()
    )
}

/**
 * enterpriseLoginInteractor is resolved from the container too, so its binding must be in a loaded
 * module.
 */
private fun Scope.loginInteractor(params: ParametersHolder): LoginInteractor {
    return LoginInteractor(
        enterpriseLoginInteractor = get(),
        validateEmailUseCase = get(),
        syncDataUseCase = get(),
        userRepository = get(),
        personRepository = get(),
        safeStorageService = get(),
        uuidGeneratorService = get(),
        loggingService = get(),
        systemService = get(),
        analyticsService = get(),
        signUpAnalyticsUseCase = get(),
        pubSubService = get(),
        coroutineExceptionHandlerProvider = get()
    )
}
