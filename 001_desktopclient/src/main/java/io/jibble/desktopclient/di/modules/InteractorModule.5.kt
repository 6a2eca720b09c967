package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.enablenotifications.macos.EnableNotificationsMacInteractor
import io.jibble.desktopclient.logic.enablenotifications.windows.EnableNotificationsWindowsInteractor
import io.jibble.desktopclient.logic.kiosk.KioskInteractor
import io.jibble.desktopclient.logic.kiosk.KioskModeInteractor
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressInteractor
import org.koin.dsl.module

/**
 * Every interactor here is a Koin single, so each type is built once and the same instance is
 * returned for the life of the Koin container.
 */
val interactorModule = module {
    // The delegate comes from parametersOf at the first get; because this is a single, later
    // requests reuse that first instance and ignore any different delegate they pass.
    single { (delegate: EnableNotificationsDelegate) ->
        EnableNotificationsWindowsInteractor(
            devicePreferencesService = get(),
            systemService = get(),
            delegate = delegate,
        )
    }

    // Same single-with-parameter rule: only the first caller's delegate is ever attached.
    single { (delegate: EnableNotificationsDelegate) ->
        EnableNotificationsMacInteractor(
            systemService = get(),
            nativeAPIInterface = get(),
            coroutineExceptionHandlerProvider = get(),
            delegate = delegate,
        )
    }

    // Same single-with-parameter rule: only the first caller's delegate is ever attached.
    single { (delegate: DeviceSettingsDelegate) ->
        DeviceSettingsInteractor(
            userRepository = get(),
            personRepository = get(),
            projectRepository = get(),
            activityRepository = get(),
            geofenceRepository = get(),
            subscriptionRepository = get(),
            timeEntryRepository = get(),
            breakRepository = get(),
            permissionsRepository = get(),
            launchOnOSStartUseCase = get(),
            formatWebUrlUseCase = get(),
            notificationsEnabledUseCase = get(),
            trackTimeReminderUseCase = get(),
            devicePreferencesService = get(),
            deviceService = get(),
            nativeAPIInterface = get(),
            loggingService = get(),
            systemService = get(),
            analyticsService = get(),
            dateTimeFormatService = get(),
            systemTimeService = get(),
            coroutineExceptionHandlerProvider = get(),
            delegate = delegate
        )
    }

    single {
        UpdateProgressInteractor(
            autoUpdateRepository = get(),
            coroutineExceptionHandlerProvider = get(),
        )
    }

    // getAll gathers every definition bound to KioskModeInteractor; if none is registered, the
    // list is empty.
    single {
        KioskInteractor(
            kioskRepository = get(),
            personRepository = get(),
            userRepository = get(),
            dateTimeFormatService = get(),
            systemTimeService = get(),
            timerService = get(),
            loggingService = get(),
            pubSubServiceContract = get(),
            devicePreferencesService = get(),
            switchAppModeUseCase = get(),
            analyticsService = get(),
            coroutineExceptionHandlerProvider = get(),
            kioskModeInteractors = getAll<KioskModeInteractor>(),
            breakRepository = get(),
            recordKioskTimeEntryUseCase = get(),
            imageUploadRepository = get(),
            versionUpdateUseCase = get(),
            safeStorageService = get(),
        )
    }
}
