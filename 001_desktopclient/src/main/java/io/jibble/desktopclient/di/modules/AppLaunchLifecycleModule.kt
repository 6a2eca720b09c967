/*
 * Registers three Koin singletons for app launch: a pub/sub service, the main interactor and the
 * main view model. The interactor gets all its collaborators through get(), so they must come from
 * other loaded modules. The view model and the interactor point at each other: the view model
 * receives the shared interactor, and its definition then sets interactor.viewModel.
 */
package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.logic.settings.main.MainInteractor
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.ui.main.MainViewModel
import org.koin.dsl.module

/** App launch / lifecycle: PubSub, MainInteractor and MainViewModel. */
val appLaunchLifecycleModule =
    module {
        // Bound under the contract type, so only requests for PubSubServiceContract return this
        // one instance.
        single<PubSubServiceContract> { PubSubService() }
        single<MainInteractor> {
            // Each get() resolves by the parameter's type, and a missing definition fails when the
            // interactor is first created.
            MainInteractor(
                verifySingleInstanceRunningUseCase = get(),
                formatWebUrlUseCase = get(),
                setTimeEntryMetadataUseCase = get(),
                syncDataUseCase = get(),
                userRepository = get(),
                timeEntryRepository = get(),
                personRepository = get(),
                subscriptionRepository = get(),
                pubSubService = get(),
                systemService = get(),
                loggingService = get(),
                deviceService = get(),
                devicePreferencesService = get(),
                autoUpdateRepository = get(),
                localEventService = get(),
                analyticsService = get(),
                signUpAnalyticsUseCase = get(),
                nativeAPI = get(),
                notificationsEnabledUseCase = get(),
                npsUseCase = get(),
                switchAppModeUseCase = get(),
                crashAnalyticsService = get(),
                coroutineExceptionHandlerProvider = get(),
            )
        }
        single<MainViewModel> {
            // The interactor is the shared singleton, and it only gets its viewModel once
            // MainViewModel itself is resolved.
            val interactor: MainInteractor = get()
            MainViewModel(interactor).also { interactor.viewModel = it }
        }
    }
