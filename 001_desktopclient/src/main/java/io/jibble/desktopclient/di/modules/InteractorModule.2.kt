package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryInteractor
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.GeofenceRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.AutoClockOutUseCase
import io.jibble.desktopclient.usecase.CaptureScreenshotUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.powerlistener.PowerListenerUseCase
import io.jibble.desktopclient.usecase.trackTimeReminder.TrackTimeReminderUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Builds the last time entry interactor; the delegate is the first definition parameter,
// everything else is resolved from the Koin scope.
private fun createLastTimeEntryInteractor(
    scope: Scope,
    params: ParametersHolder
): LastTimeEntryInteractor {
    // Reading the delegate first means a request made without definition parameters fails here,
    // before any of the scope lookups below run. Each request brings its own delegate, so it is
    // never taken from the scope.
    val delegate: LastTimeEntryDelegate = params.elementAt(0, LastTimeEntryDelegate::class)
    // Each lookup throws if the scope has no definition for that type, so one missing registration
    // stops the whole interactor from being built. Lookups run in the order written here.
    val syncDataUseCase = scope.get<SyncDataUseCase>()
    val captureScreenshotUseCase = scope.get<CaptureScreenshotUseCase>()
    val setTimeEntryMetadataUseCase = scope.get<SetTimeEntryMetadataUseCase>()
    val powerListenerUseCase = scope.get<PowerListenerUseCase>()
    val trackTimeReminderUseCase = scope.get<TrackTimeReminderUseCase>()
    val permissionsRepository = scope.get<PermissionsRepository>()
    val personRepository = scope.get<PersonRepository>()
    val userRepository = scope.get<UserRepository>()
    val timeEntryRepository = scope.get<TimeEntryRepository>()
    val breakRepository = scope.get<BreakRepository>()
    val subscriptionRepository = scope.get<SubscriptionRepository>()
    val systemTimeService = scope.get<SystemTimeService>()
    val dateTimeFormatService = scope.get<DateTimeFormatService>()
    val timerService = scope.get<TimerService>()
    val preferencesService = scope.get<DevicePreferencesService>()
    val systemService = scope.get<SystemService>()
    val deviceService = scope.get<DeviceService>()
    val loggingService = scope.get<LoggingService>()
    val coroutineExceptionHandlerProvider = scope.get<CoroutineExceptionHandlerProvider>()
    val nativeApi = scope.get<NativeAPIInterface>()
    val pubSubServiceContract = scope.get<PubSubServiceContract>()
    val activityRepository = scope.get<ActivityRepository>()
    val projectRepository = scope.get<ProjectRepository>()
    val geofenceRepository = scope.get<GeofenceRepository>()
    val autoClockOutUseCase = scope.get<AutoClockOutUseCase>()

    // Arguments are positional and must follow the constructor's parameter order. The delegate
    // goes last here even though it is the first definition parameter. When adding a dependency,
    // resolve it above and insert it at the matching position.
    return LastTimeEntryInteractor(
        syncDataUseCase,
        captureScreenshotUseCase,
        setTimeEntryMetadataUseCase,
        powerListenerUseCase,
        trackTimeReminderUseCase,
        permissionsRepository,
        personRepository,
        userRepository,
        timeEntryRepository,
        breakRepository,
        subscriptionRepository,
        systemTimeService,
        dateTimeFormatService,
        timerService,
        preferencesService,
        systemService,
        deviceService,
        loggingService,
        coroutineExceptionHandlerProvider,
        nativeApi,
        pubSubServiceContract,
        activityRepository,
        projectRepository,
        geofenceRepository,
        autoClockOutUseCase,
        delegate
    )
}
