/*
 * Koin module that wires the main screen's launch objects: a pub-sub service, a MainInteractor
 * built from many shared dependencies, and a MainViewModel that wraps that interactor. All three
 * are declared with single, so every consumer gets the same instance of each. The view model's
 * definition also sets the interactor's viewModel field, which links the two objects in both
 * directions.
 */
package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.logic.settings.main.MainInteractor
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.AutoUpdateRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.LocalEventsService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.main.MainViewModel
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.NotificationsEnabledUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.usecase.SignUpAnalyticsUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.VerifySingleInstanceRunningUseCase
import io.jibble.desktopclient.usecase.nps.NpsUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import org.koin.dsl.module

val appLaunchLifecycleModule = module {
    // Bound under the contract type, so the get<PubSubServiceContract>() below resolves this
    // instance. A lookup by the concrete PubSubService type would not match this definition.
    single<PubSubServiceContract> { PubSubService() }
    single {
        // The arguments are positional, so their order must match MainInteractor's constructor.
        // Koin fails resolution if any requested type is not declared in a loaded module.
        MainInteractor(
            get<VerifySingleInstanceRunningUseCase>(),
            get<FormatWebUrlUseCase>(),
            get<SetTimeEntryMetadataUseCase>(),
            get<SyncDataUseCase>(),
            get<UserRepository>(),
            get<TimeEntryRepository>(),
            get<PersonRepository>(),
            get<SubscriptionRepository>(),
            get<PubSubServiceContract>(),
            get<SystemService>(),
            get<LoggingService>(),
            get<DeviceService>(),
            get<DevicePreferencesService>(),
            get<AutoUpdateRepository>(),
            get<LocalEventsService>(),
            get<AnalyticsService>(),
            get<SignUpAnalyticsUseCase>(),
            get<NativeAPIInterface>(),
            get<NotificationsEnabledUseCase>(),
            get<NpsUseCase>(),
            get<CrashAnalyticsService>(),
            get<CoroutineExceptionHandlerProvider>()
        )
    }
    single {
        // The same singleton interactor is used here. This module assigns its viewModel field only
        // inside this definition, so resolving MainInteractor on its own leaves that link
        // unassigned.
        val interactor = get<MainInteractor>()
        val viewModel = MainViewModel(interactor)
        // The interactor reports back to the view model it drives
        interactor.viewModel = viewModel
        // The lambda's last expression is the value Koin stores as the MainViewModel singleton.
        viewModel
    }
}
