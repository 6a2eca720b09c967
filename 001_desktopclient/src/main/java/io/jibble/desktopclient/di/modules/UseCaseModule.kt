/*
 * Registers the application's use cases, plus one interactor, as Koin singletons in one module
 * value that the rest of the program loads. Each definition builds its object from constructor
 * arguments that get() looks up in the container by the declared parameter type, so every
 * repository and service named here must be defined in some module loaded alongside this one.
 * Several use cases take other use cases from this same module, such as the import chain where
 * activities import takes timesheets import, which in turn takes the timesheet scanner. Because
 * single keeps one instance per container, any state held inside a use case is shared by every
 * consumer.
 */
package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginInteractor
import io.jibble.desktopclient.usecase.ActionBasedRateLimitUseCase
import io.jibble.desktopclient.usecase.ActivitiesImportUseCase
import io.jibble.desktopclient.usecase.AutoClockOutUseCase
import io.jibble.desktopclient.usecase.CaptureScreenshotUseCase
import io.jibble.desktopclient.usecase.CaptureSelfieUseCase
import io.jibble.desktopclient.usecase.ConversationListUseCase
import io.jibble.desktopclient.usecase.ConversationManagementUseCase
import io.jibble.desktopclient.usecase.CreateAccountUseCase
import io.jibble.desktopclient.usecase.CurrentRestrictionsUseCase
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.ImportDataUseCase
import io.jibble.desktopclient.usecase.InternalRateLimitUseCase
import io.jibble.desktopclient.usecase.NotificationsEnabledUseCase
import io.jibble.desktopclient.usecase.OrganizationFreshnessUseCase
import io.jibble.desktopclient.usecase.PeopleImportUseCase
import io.jibble.desktopclient.usecase.ProjectsImportUseCase
import io.jibble.desktopclient.usecase.RecordKioskTimeEntryUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.usecase.SignUpAnalyticsUseCase
import io.jibble.desktopclient.usecase.SwitchAppModeUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.TimesheetScanUseCase
import io.jibble.desktopclient.usecase.TimesheetsImportUseCase
import io.jibble.desktopclient.usecase.UpdateNfcTokensUseCase
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.usecase.VerifySingleInstanceRunningUseCase
import io.jibble.desktopclient.usecase.VersionUpdateUseCase
import io.jibble.desktopclient.usecase.launchOnOSStart.LaunchOnOSStartUseCase
import io.jibble.desktopclient.usecase.nps.NpsUseCase
import io.jibble.desktopclient.usecase.powerlistener.PowerListenerUseCase
import io.jibble.desktopclient.usecase.reloadfromoutage.ReloadFromOutageModeUseCase
import io.jibble.desktopclient.usecase.trackTimeReminder.TrackTimeReminderUseCase

import kotlinx.coroutines.Dispatchers
import org.koin.dsl.module

/**
 * The order of declarations inside the module does not matter, because Koin builds a single lazily
 * when it is first requested, so a definition may depend on one declared further down.
 */
val useCaseModule = module {
    single {
        // The rate limiter comes from the ActionBasedRateLimitUseCase singleton registered below,
        // so the screenshot use case shares that limiter instance with anything else that injects
        // it.
        CaptureScreenshotUseCase(
            actionBasedRateLimitUseCase = get(),
            personRepository = get(),
            screenshotRepository = get(),
            systemTimeService = get(),
            safeStorageService = get(),
            uuidGeneratorService = get(),
            logger = get(),
            fileService = get(),
            systemService = get(),
            dateTimeFormatService = get(),
            broker = get()
        )
    }

    single {
        CaptureSelfieUseCase(
            fileService = get(),
            uuidGeneratorService = get(),
            systemService = get(),
        )
    }

    // The lone positional get() is typed by the constructor's parameter, so changing that
    // parameter's type changes which definition Koin looks up.
    single { ActionBasedRateLimitUseCase(get()) }

    single {
        NotificationsEnabledUseCase(
            systemService = get(),
            devicePreferencesService = get(),
            nativeAPI = get()
        )
    }

    single {
        // Receives the NotificationsEnabledUseCase singleton defined just above, so reminders rely
        // on the same notification check as every other consumer of that instance.
        TrackTimeReminderUseCase(
            notificationsEnabledUseCase = get(),
            devicePreferencesService = get(),
            systemTimeService = get(),
            pubSubService = get(),
            loggingService = get()
        )
    }

    single {
        // Both the Windows and the macOS launch-on-start services are requested here. Koin
        // resolves both when this singleton is first built, whichever one the device actually
        // uses, so each needs a definition on every platform.
        LaunchOnOSStartUseCase(
            deviceService = get(),
            launchOnOSStartServiceWindows = get(),
            launchOnOSStartServiceMacOS = get()
        )
    }

    single {
        SetTimeEntryMetadataUseCase(
            safeStorageService = get(),
            uuidGeneratorService = get(),
            systemService = get()
        )
    }

    single {
        AutoClockOutUseCase(
            dateTimeFormatService = get(),
            systemTimeService = get()
        )
    }

    single {
        // Shares the SetTimeEntryMetadataUseCase singleton with ImportDataUseCase further down, so
        // kiosk entries and imported timesheets use the same metadata instance.
        RecordKioskTimeEntryUseCase(
            timeEntryRepository = get(),
            setTimeEntryMetadataUseCase = get(),
            devicePreferencesService = get(),
            dateTimeFormatService = get(),
            imageUploadRepository = get()
        )
    }

    single { EnterpriseLoginInteractor(get()) }

    single { FormatWebUrlUseCase(get()) }

    single { ValidateEmailUseCase() }

    single {
        VersionUpdateUseCase(
            systemService = get(),
            forceUpdateService = get()
        )
    }

    single {
        PowerListenerUseCase(
            timeEntryRepository = get(),
            safeStorageService = get(),
            preferencesService = get(),
            nativeAPIInterface = get(),
            broker = get(),
            logger = get(),
            coroutineExceptionHandlerProvider = get()
        )
    }

    single {
        // Unlike the other definitions, two arguments are fixed here instead of being resolved
        // from the container. The dispatcher is always Dispatchers.IO and the mask is the literal
        // 0, so changing either means editing this definition rather than adding or overriding a
        // container binding.
        ReloadFromOutageModeUseCase(
            pubSubService = get(),
            networkService = get(),
            systemTimeService = get(),
            ioDispatcher = Dispatchers.IO,
            defaultsMask = 0
        )
    }
    single {
        NpsUseCase(
            appReviewRepository = get(),
            preferencesService = get(),
            systemTimeService = get()
        )
    }
    single {
        VerifySingleInstanceRunningUseCase(
            nativeAPI = get(),
            localEventService = get()
        )
    }

    single {
        // The first request for SyncDataUseCase builds or fetches all of these repositories and
        // the socket service. A missing definition for any one of them makes that request throw at
        // runtime rather than at compile time.
        SyncDataUseCase(
            timeEntryRepository = get(),
            personRepository = get(),
            screenshotRepository = get(),
            permissionsRepository = get(),
            subscriptionRepository = get(),
            backendConfigurationRepository = get(),
            socketService = get(),
            systemTimeService = get()
        )
    }

    single { CurrentRestrictionsUseCase(get()) }

    single {
        SwitchAppModeUseCase(
            devicePreferencesService = get(),
            pubSubService = get()
        )
    }

    single { ConversationManagementUseCase(get()) }
    single { ConversationListUseCase(get()) }
    single {
        InternalRateLimitUseCase(
            loggingService = get(),
            analyticsService = get()
        )
    }
    single {
        UpdateNfcTokensUseCase(
            personRepository = get(),
            kioskRepository = get()
        )
    }
    single {
        CreateAccountUseCase(
            userRepository = get(),
            organizationRepository = get(),
            personRepository = get(),
            uuidGeneratorService = get(),
            systemTimeService = get(),
            cryptoService = get(),
            loggingService = get()
        )
    }

    // SignUpAnalyticsUseCase is resolved by type from its single constructor parameter; it shares
    // a creation flow with CreateAccountUseCase above, but neither receives the other from this
    // module.
    single { SignUpAnalyticsUseCase(get()) }

    single {
        ImportDataUseCase(
            clientRepository = get(),
            projectRepository = get(),
            personGroupRepository = get(),
            personRepository = get(),
            activityRepository = get(),
            importTimesheetRepository = get(),
            setTimeEntryMetadataUseCase = get(),
            pubSubService = get()
        )
    }
    // Has no constructor dependencies, but it is still a singleton, so TimesheetsImportUseCase
    // below receives this shared instance.
    single { TimesheetScanUseCase() }
    single {
        ProjectsImportUseCase(
            clientRepository = get(),
            projectRepository = get(),
            uuidGeneratorService = get(),
            systemTimeService = get()
        )
    }

    single {
        PeopleImportUseCase(
            personRepository = get(),
            personGroupRepository = get(),
            subscriptionRepository = get(),
            userRepository = get(),
            uuidGeneratorService = get(),
            systemTimeService = get(),
            loggingService = get()
        )
    }

    single {
        // Named arguments must match the constructor's parameter names exactly. Renaming a
        // parameter without updating it here breaks compilation.
        TimesheetsImportUseCase(
            importTimesheetRepository = get(),
            personRepository = get(),
            projectRepository = get(),
            activityRepository = get(),
            timesheetScanUseCase = get(),
            uuidGeneratorService = get(),
            systemTimeService = get()
        )
    }

    single {
        // Depends on TimesheetsImportUseCase, which depends on TimesheetScanUseCase. The first
        // request for activities import therefore builds that whole chain once, and later requests
        // reuse it.
        ActivitiesImportUseCase(
            activityRepository = get(),
            timesheetsImportUseCase = get(),
            uuidGeneratorService = get(),
            systemTimeService = get()
        )
    }

    // Like the other one-argument definitions, its dependency is resolved by the constructor
    // parameter's type, and a single instance is shared across the application.
    single { OrganizationFreshnessUseCase(get()) }
}
