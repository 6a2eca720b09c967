package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.ui.aiassistant.AIAssistantViewModel
import io.jibble.desktopclient.ui.allowtracking.AllowTrackingDialogViewModel
import io.jibble.desktopclient.ui.common.actiondialog.ActionDialogViewModel
import io.jibble.desktopclient.ui.common.datepicker.JDatePickerViewModel
import io.jibble.desktopclient.ui.common.durationpicker.JDurationPickerViewModel
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryListItemViewModel
import io.jibble.desktopclient.ui.createkiosk.CreateKioskViewModel
import io.jibble.desktopclient.ui.developertools.DeveloperToolsViewModel
import io.jibble.desktopclient.ui.devicesettings.DeviceSettingsViewModel
import io.jibble.desktopclient.ui.editordeletetimeentry.EditOrArchiveTimeEntryViewModel
import io.jibble.desktopclient.ui.editpin.EditPinViewModel
import io.jibble.desktopclient.ui.enablenotifications.macos.EnableNotificationsMacViewModel
import io.jibble.desktopclient.ui.enablenotifications.windows.EnableNotificationsWindowsViewModel
import io.jibble.desktopclient.ui.enablescreenshots.macos.EnableScreenshotsMacViewModel
import io.jibble.desktopclient.ui.enablescreenshots.windows.EnableScreenshotsWindowsViewModel
import io.jibble.desktopclient.ui.faileduploadslist.FailedUploadsListViewModel
import io.jibble.desktopclient.ui.forgotpassword.ForgotPasswordViewModel
import io.jibble.desktopclient.ui.kiosk.KioskViewModel
import io.jibble.desktopclient.ui.kioskclockaction.KioskClockActionViewModel
import io.jibble.desktopclient.ui.kioskgrouppeople.KioskGroupPeopleViewModel
import io.jibble.desktopclient.ui.kioskmemberselection.KioskMemberSelectionViewModel
import io.jibble.desktopclient.ui.kioskmodesettings.KioskModeSettingsViewModel
import io.jibble.desktopclient.ui.kiosknfc.KioskNFCViewModel
import io.jibble.desktopclient.ui.kiosknfcassign.KioskNFCAssignViewModel
import io.jibble.desktopclient.ui.kiosknfctags.KioskNFCTagsViewModel
import io.jibble.desktopclient.ui.kioskpeoplelist.KioskPeopleListViewModel
import io.jibble.desktopclient.ui.kioskselection.KioskSelectionViewModel
import io.jibble.desktopclient.ui.kiosksettings.KioskSettingsViewModel
import io.jibble.desktopclient.ui.lastTimeEntryWidget.LastTimeEntryViewModel
import io.jibble.desktopclient.ui.localnetworkpermission.LocalNetworkPermissionViewModel
import io.jibble.desktopclient.ui.login.LoginViewModel
import io.jibble.desktopclient.ui.macoslaunchonosstart.LaunchOnStartInstructionsMacViewModel
import io.jibble.desktopclient.ui.migration.MigrationViewModel
import io.jibble.desktopclient.ui.nps.NpsViewModel
import io.jibble.desktopclient.ui.pinverification.PinVerificationViewModel
import io.jibble.desktopclient.ui.providefeedback.ProvideFeedbackViewModel
import io.jibble.desktopclient.ui.quitjibblewarningdialog.QuitJibbleWarningDialogViewModel
import io.jibble.desktopclient.ui.recoverpin.RecoverPinViewModel
import io.jibble.desktopclient.ui.screenshotexport.ScreenshotExportViewModel
import io.jibble.desktopclient.ui.selectlanguage.SelectLanguageViewModel
import io.jibble.desktopclient.ui.settings.SettingsViewModel
import io.jibble.desktopclient.ui.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockViewModel
import io.jibble.desktopclient.ui.signup.SignUpViewModel
import io.jibble.desktopclient.ui.socialsignup.SocialSignupViewModel
import io.jibble.desktopclient.ui.storereviewprompt.StoreReviewPromptViewModel
import io.jibble.desktopclient.ui.timeentrydetailsdialog.TimeEntryDetailsViewModel
import io.jibble.desktopclient.ui.timeraction.TimerActionViewModel
import io.jibble.desktopclient.ui.twofactor.TwoFactorViewModel
import io.jibble.desktopclient.ui.updateprogress.UpdateProgressViewModel
import io.jibble.desktopclient.ui.versionupdatedialog.VersionUpdateDialogViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.dsl.module

// Koin module that registers the app's view models.
val viewModelModule = module {

    // ViewModels Start
    single {
        // Registered as a single, so Koin builds it lazily on the first request and then returns
        // that same instance for the life of the Koin application. Whatever state it holds
        // survives closing and reopening the login screen.
        LoginViewModel(
            authInteractor = get(),
            backgroundDispatcher = Dispatchers.IO,
            uiDispatcher = Dispatchers.Main,
            appProperty = get(),
            organizationApiInteractor = get(),
            hashGenerator = get(),
            syncOnAppStartInteractor = get()
        )
    }

    single {
        // Each get() is resolved by the constructor parameter's type. A type with no definition in
        // the loaded modules fails only when this instance is first built, not at startup. A
        // single also captures its dependencies once, so it keeps the first instance of any
        // factory-scoped dependency.
        TimerActionViewModel(
            peopleRepository = get(),
            timeEntryClockActionInteractor = get(),
            authRepository = get(),
            timeEntryInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            jibbleRouter = get(),
            timeEntryOIDCUseCase = get(),
            appTypeUseCase = get()
        )
    }

    single {
        // A single, unlike the factory-scoped kiosk screens below. Every caller shares this one
        // instance and its state. Switching it to factory would give each caller a fresh, empty
        // copy instead.
        KioskViewModel(
            jibbleRouter = get(),
            clipboardService = get(),
            peopleRepository = get(),
            kioskSyncInteractor = get(),
            appTypeUseCase = get(),
            backgroundDispatcher = Dispatchers.IO
        )
    }

    factory {
        // A factory creates a new instance on every resolution, so nothing selected here carries
        // over to the next time the screen asks for one.
        KioskSelectionViewModel(
            kioskSettingsInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            kioskRepository = get(),
            kioskSyncInteractor = get(),
            backgroundDispatcher = Dispatchers.IO
        )
    }

    single {
        // Dispatchers.Main on the desktop needs a main-dispatcher module on the classpath, such as
        // kotlinx-coroutines-swing. Without one, the first dispatch to it throws
        // IllegalStateException. Background work goes to Dispatchers.IO, which is a shared,
        // elastic thread pool.
        KioskPeopleListViewModel(
            backgroundDispatcher = Dispatchers.IO,
            uiDispatcher = Dispatchers.Main,
            peopleRepository = get(),
            clockSettingRepository = get(),
            clockActionInteractor = get(),
            clockActionDialogInteractor = get(),
            authRepository = get(),
            kioskSettingsInteractor = get(),
            decipherTimeEntryObserver = get(),
        )
    }

    single {
        // A single, while KioskNFCTagsViewModel and KioskNFCAssignViewModel are factories. Those
        // two get new instances on each resolution and do not share in-memory state with this one.
        // Anything they need from each other has to pass through the injected NFC interactors and
        // repositories.
        KioskNFCViewModel(
            peopleRepository = get(),
            clockSettingRepository = get(),
            clockActionInteractor = get(),
            clockActionDialogInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            kioskSettingsInteractor = get(),
            backgroundDispatcher = Dispatchers.IO,
            getNFCTagsInteractor = get(),
            storeNFCTagsInteractor = get()
        )
    }

    factory {
        // The arguments are named, so their order here does not need to match the constructor.
        // Adding a constructor parameter without a default value still breaks this call at compile
        // time.
        KioskClockActionViewModel(
            peopleRepository = get(),
            clockActionInteractor = get(),
            organizationApiInteractor = get(),
            authRepository = get(),
            clockSettingRepository = get(),
            projectApiInteractor = get(),
            activityApiInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            clockActionDialogInteractor = get(),
            appTypeUseCase = get(),
            timeEntryOIDCUseCase = get(),
            kioskSettingsInteractor = get(),
            backgroundDispatcher = Dispatchers.IO
        )
    }

    factory {
        KioskSettingsViewModel(
            clockSettingRepository = get(),
            authRepository = get()
        )
    }

    factory {
        KioskModeSettingsViewModel(
            kioskSettingsInteractor = get(),
            kioskRepository = get(),
            kioskConfigInteractor = get(),
            kioskSyncInteractor = get(),
            syncNFCTagsInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            backgroundDispatcher = Dispatchers.IO,
            clockActionInteractor = get(),
            clockActionDialogInteractor = get(),
            authRepository = get(),
            localClockActionCallRepository = get(),
            appProperty = get(),
            logger = get(),
            applicationService = get()
        )
    }

    factory {
        KioskNFCTagsViewModel(
            peopleRepository = get(),
            clockActionInteractor = get(),
            clockActionDialogInteractor = get(),
            kioskSettingsInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            backgroundDispatcher = Dispatchers.IO,
            getNFCTagsInteractor = get(),
            deletedNFCTagsRepository = get(),
            storeNFCTagsInteractor = get(),
            nfcTagAdapter = get()
        )
    }


    factory {
        KioskNFCAssignViewModel(
            peopleRepository = get(),
            kioskSettingsInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            backgroundDispatcher = Dispatchers.IO,
            getNFCTagsInteractor = get(),
            storeNFCTagsInteractor = get(),
            updateNFCTagInteractor = get()
        )
    }

    factory {
        CreateKioskViewModel(
            appTypeUseCase = get(),
            jibbleRouter = get(),
            kioskApiInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            applicationService = get()
        )
    }

    factory {
        KioskMemberSelectionViewModel(
            jibbleRouter = get(),
            peopleRepository = get(),
            uiDispatcher = Dispatchers.Main,
            backgroundDispatcher = Dispatchers.IO
        )
    }

    factory {
        KioskGroupPeopleViewModel(
            jibbleRouter = get(),
            peopleRepository = get(),
            uiDispatcher = Dispatchers.Main,
            backgroundDispatcher = Dispatchers.IO
        )
    }

    factory {
        PinVerificationViewModel(
            authRepository = get(),
            authInteractor = get(),
            twoFAUseCase = get(),
            socialAuthUseCase = get()
        )
    }

    factory {
        EditPinViewModel(
            authInteractor = get()
        )
    }

    factory { RecoverPinViewModel(authInteractor = get()) }

    single {
        // A single, while the other auth-flow models next to it (PinVerification, Migration,
        // SignUp, TwoFactor) are factories. Only this one keeps its state between openings.
        ForgotPasswordViewModel(
            authInteractor = get(),
            appProperty = get(),
            digestService = get(),
        )
    }

    factory {
        MigrationViewModel(
            authInteractor = get(),
            organizationApiInteractor = get(),
            hashGenerator = get(),
            ssoRedirectUseCase = get(),
            appProperty = get(),
            twoFAUseCase = get(),
            socialAuthUseCase = get(),
            applicationService = get(),
            syncOnAppStartInteractor = get()
        )
    }

    factory {
        SignUpViewModel(
            authInteractor = get(),
            socialAuthUseCase = get(),
            applicationService = get()
        )
    }

    single {
        // A single, while TimeEntryListItemViewModel and TimeEntryDetailsViewModel are factories.
        // This instance is shared by every caller, but each list item or details dialog gets its
        // own copy.
        LastTimeEntryViewModel(
            timeEntryInteractor = get(),
            peopleRepository = get(),
            uiDispatcher = Dispatchers.Main,
            bgDispatcher = Dispatchers.IO
        )
    }

    single {
        SettingsViewModel(
            accountRepository = get(),
            appTypeUseCase = get(),
            applicationService = get(),
            peopleRepository = get()
        )
    }

    single {
        // This has the longest dependency list of the singles. Every one of these types must
        // resolve on the first request, or that request throws. Once built, this instance keeps
        // the same repository and database references for the rest of the run.
        DeviceSettingsViewModel(
            accountRepository = get(),
            screenshotsPermissionsUseCase = get(),
            enableScreenshotsUseCase = get(),
            generalPreferencesRepository = get(),
            screenshotsSyncRepository = get(),
            notificationsAccessUseCase = get(),
            notificationUseCase = get(),
            getGitHubLatestDetailsInteractor = get(),
            appTypeUseCase = get(),
            applicationService = get(),
            networkMonitor = get(),
            organizationApiInteractor = get(),
            authRepository = get(),
            appDatabase = get(),
            peopleRepository = get()
        )
    }

    single {
        EnableScreenshotsWindowsViewModel(
            configurationRepository = get(),
            screenshotsPermissionsUseCase = get(),
            enableScreenshotsUseCase = get(),
            logger = get()
        )
    }

    single {
        EnableScreenshotsMacViewModel(
            jibbleRouter = get(),
            screenshotsPermissionsUseCase = get(),
            enableScreenshotsUseCase = get(),
            momentJsService = get(),
        )
    }

    single {
        EnableNotificationsWindowsViewModel(
            configurationRepository = get(),
            appTypeUseCase = get(),
            notificationActionUseCase = get()
        )
    }

    single {
        EnableNotificationsMacViewModel(
            notificationActionUseCase = get(),
        )
    }

    factory {
        // Resolved once per list item, so a list of N entries creates N instances. Each one takes
        // the same IO and Main dispatchers.
        TimeEntryListItemViewModel(
            ioDispatcher = Dispatchers.IO,
            uiDispatcher = Dispatchers.Main,
            timeEntryInteractor = get(),
            artVectorUseCase = get(),
            clockActionDialogInteractor = get()
        )
    }

    single {
        UpdateProgressViewModel(
            appProperty = get(),
            versionInteractor = get()
        )
    }

    factory { DeveloperToolsViewModel(appProperty = get()) }

    factory { ScreenshotExportViewModel(screenshotRepository = get()) }

    // Built fresh on each resolution, so two pickers open at the same time keep separate
    // selections.
    factory { JDurationPickerViewModel() }

    single {
        SelectLanguageViewModel(
            appPropertiesRepository = get(),
            applicationService = get()
        )
    }

    single {
        // The trailing commas here and in other argument lists are accepted by Kotlin and do not
        // change the call.
        QuitJibbleWarningDialogViewModel(
            appTypeUseCase = get(),
            getEntriesToDifferentiateInSyncingStatusInteractor = get(),
            getTimerStatusInteractor = get(),
        )
    }

    single {
        LaunchOnStartInstructionsMacViewModel(
            jibbleRouter = get(),
        )
    }

    factory {
        // A factory for the same reason as the duration picker: each date picker gets its own
        // instance.
        JDatePickerViewModel()
    }

    factory {
        VersionUpdateDialogViewModel(
            organizationApiInteractor = get(),
            applicationService = get(),
            appProperty = get(),
            accountRepository = get(),
            syncOnAppStartInteractor = get()
        )
    }

    factory {
        // These parameterless dialog models are factories, so each dialog starts from the
        // constructor's initial state.
        AllowTrackingDialogViewModel()
    }

    factory {
        ActionDialogViewModel()
    }

    factory {
        TwoFactorViewModel(
            twoFAUseCase = get(),
            appProperty = get(),
            accountRepository = get()
        )
    }

    factory {
        SocialSignupViewModel(
            annotatedString = get(),
            socialAuthUseCase = get(),
            hashGenerator = get(),
            appProperty = get(),
            applicationService = get()
        )
    }

    factory {
        LocalNetworkPermissionViewModel()
    }

    single {
        // These prompt models are singles. Whatever they read from generalPreferencesRepository is
        // loaded into one shared instance, which every screen that shows the prompt reuses.
        NpsViewModel(
            notificationActionUseCase = get(),
            generalPreferencesRepository = get()
        )
    }

    single {
        StoreReviewPromptViewModel(
            generalPreferencesRepository = get()
        )
    }

    single {
        SettingsUpdateRequiredSleepAndLockViewModel(
            generalPreferencesRepository = get(),
            notificationActionUseCase = get()
        )
    }

    factory {
        TimeEntryDetailsViewModel(
            peopleRepository = get(),
            timeEntryInteractor = get(),
            organizationApiInteractor = get(),
            peopleApiInteractor = get(),
            syncTimeEntryInteractor = get(),
            timeZoneApiInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            bgDispatcher = Dispatchers.IO
        )
    }

    factory {
        // Gets appDatabase directly, along with the interactors. Because this is a factory, each
        // edit or archive dialog resolves these dependencies again when it is created.
        EditOrArchiveTimeEntryViewModel(
            appProperty = get(),
            peopleRepository = get(),
            timeEntryInteractor = get(),
            organizationApiInteractor = get(),
            uiDispatcher = Dispatchers.Main,
            bgDispatcher = Dispatchers.IO,
            appDatabase = get()
        )
    }

    single {
        FailedUploadsListViewModel(
            peopleRepository = get(),
            timeEntryInteractor = get(),
        )
    }

    single {
        AIAssistantViewModel(
            appProperty = get(),
            appTypeUseCase = get(),
            generalPreferencesRepository = get(),
            jibbleRouter = get()
        )
    }

    factory {
        ProvideFeedbackViewModel(
            appTypeUseCase = get(),
            peopleRepository = get(),
            authRepository = get(),
            appProperty = get(),
            generalPreferencesRepository = get(),
            applicationService = get()
        )
    }
    // ViewModels End
}
