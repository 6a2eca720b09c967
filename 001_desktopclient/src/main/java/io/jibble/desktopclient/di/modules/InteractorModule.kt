/*
 * Defines how each interactor is built when a screen or another component resolves it through
 * Koin. A caller usually resolves with parametersOf, which carries a delegate and any
 * screen-specific values. Each definition reads those values by position, by type or from one
 * holder object, and gets every service, repository and use case from the scope with get(). A
 * single keeps the parameters of its first resolution, so the first caller decides which delegate
 * it is wired to; a factory is built fresh each time. The larger constructions live in private
 * Scope builder functions below the module, and the two kiosk mode singles are also bound to
 * KioskModeInteractor so KioskInteractor can collect them.
 */
package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.KioskGroupPeopleParametersHolder
import io.jibble.desktopclient.domain.KioskMemberSelectionParametersHolder
import io.jibble.desktopclient.domain.KioskNFCAssignParametersHolder
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.UserInfo
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.actiondialog.ActionDialogInteractor
import io.jibble.desktopclient.logic.aiassistant.AIAssistantDelegate
import io.jibble.desktopclient.logic.aiassistant.AIAssistantInteractor
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogInteractor
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskInteractor
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerInteractor
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsInteractor
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerDelegate
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerInteractor
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryDelegate
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryInteractor
import io.jibble.desktopclient.logic.editpin.EditPinDelegate
import io.jibble.desktopclient.logic.editpin.EditPinInteractor
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.enablenotifications.macos.EnableNotificationsMacInteractor
import io.jibble.desktopclient.logic.enablenotifications.windows.EnableNotificationsWindowsInteractor
import io.jibble.desktopclient.logic.enablescreenshots.macos.EnableScreenshotsMacInteractor
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsWindowsInteractor
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListDelegate
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListInteractor
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordDelegate
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordInteractor
import io.jibble.desktopclient.logic.kiosk.KioskInteractor
import io.jibble.desktopclient.logic.kiosk.KioskModeInteractor
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeDelegate
import io.jibble.desktopclient.logic.kioskbasicmode.KioskBasicModeInteractor
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionDelegate
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionInteractor
import io.jibble.desktopclient.logic.kioskgrouppeople.KioskGroupPeopleInteractor
import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionInteractor
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsDelegate
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsInteractor
import io.jibble.desktopclient.logic.kiosknfc.KioskNFCInteractor
import io.jibble.desktopclient.logic.kiosknfcassign.KioskNFCAssignInteractor
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsDelegate
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsInteractor
import io.jibble.desktopclient.logic.kioskpeoplelist.KioskPeopleListInteractor
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionInteractor
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsDelegate
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsInteractor
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryInteractor
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionDelegate
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionInteractor
import io.jibble.desktopclient.logic.login.LoginInteractor
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacDelegate
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacInteractor
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.migration.MigrationInteractor
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.nps.NpsInteractor
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.pinverification.PinVerificationInteractor
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackDelegate
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackInteractor
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogDelegate
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogInteractor
import io.jibble.desktopclient.logic.recoverpin.RecoverPinInteractor
import io.jibble.desktopclient.logic.screenshotexport.ScreenshotExportInteractor
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageDelegate
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageInteractor
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.settings.SettingsInteractor
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockDelegate
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockInteractor
import io.jibble.desktopclient.logic.signup.SignUpDelegate
import io.jibble.desktopclient.logic.signup.SignUpInteractor
import io.jibble.desktopclient.logic.socialsignup.SocialSignupDelegate
import io.jibble.desktopclient.logic.socialsignup.SocialSignupInteractor
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptInteractor
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsInteractor
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate
import io.jibble.desktopclient.logic.twofactor.TwoFactorInteractor
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressInteractor
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogInteractor
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.AIRepository
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.GeofenceRepository
import io.jibble.desktopclient.repository.HourEntryRepository
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonGroupRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.AutoClockOutUseCase
import io.jibble.desktopclient.usecase.CaptureScreenshotUseCase
import io.jibble.desktopclient.usecase.ConversationListUseCase
import io.jibble.desktopclient.usecase.ConversationManagementUseCase
import io.jibble.desktopclient.usecase.CurrentRestrictionsUseCase
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.powerlistener.PowerListenerUseCase
import io.jibble.desktopclient.usecase.trackTimeReminder.TrackTimeReminderUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper

import java.time.DayOfWeek
import java.time.LocalDate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

// Koin module registering every interactor as a single or factory definition. Dependencies come
// from the scope; the values a caller hands in with parametersOf(...) come from the definition
// parameters.
val interactorModule = module{
    // A single is built lazily on its first resolution, and that one instance is then shared by
    // every consumer for the life of the Koin container. Any state it holds is visible across
    // screens. For a single with parameters, only the values passed on that first resolution are
    // kept; later parametersOf values are ignored and that same instance is returned.
    single { params -> createLastTimeEntryInteractor(this, params) }
    // Every argument of TimerActionInteractor comes from the scope, so the instance does not
    // depend on anything passed with parametersOf. Its first resolution also builds each of its
    // dependencies that does not exist yet.
    single { params -> timerActionInteractor(params) }

    // LoginInteractor depends on another interactor, enterpriseLoginInteractor, which Koin
    // resolves from the graph like any service. Because this is a single, that dependency is
    // fetched once and reused for the life of the container.
    single { params -> loginInteractor(params) }
    // The delegate is the one from the first resolution. Example: screen A resolves with
    // parametersOf(delegateA), then screen B resolves with parametersOf(delegateB). Both receive
    // the instance built with delegateA.
    single { params -> createForgotPasswordInteractor(params) }
    // Each resolution gets a new instance, so no migration state carries over between callers.
    factory { params -> createMigrationInteractor(params) }
    // Like the migration factory above, each sign-up flow gets its own interactor, bound to the
    // delegate passed in that call.
    factory { params -> createSignUpInteractor(params) }
    // Settings is a single whose delegate is the first value of the first parametersOf call;
    // createSettingsInteractor shows how the arguments are assembled.
    single { params -> createSettingsInteractor(params) }
    // Both screenshot interactors take EnableScreenshotsDelegate, the type imported from the
    // windows package, so one delegate implementation can be handed to either. They are separate
    // singles, and resolving one does not create the other.
    single { params -> createEnableScreenshotsWindowsInteractor(params) }
    single { params -> createEnableScreenshotsMacInteractor(params) }
    // The destructuring reads the delegate with component1, which is index 0. Resolving without
    // any parameters fails because that index holds no value.
    single { (delegate: EnableNotificationsDelegate) ->
        EnableNotificationsWindowsInteractor(
            devicePreferencesService = get(),
            systemService = get(),
            delegate = delegate,
        )
    }
    // Takes the same delegate type as the Windows notifications interactor above. The two are
    // independent singles, each keeping the delegate from its own first resolution.
    single { (delegate: EnableNotificationsDelegate) ->
        EnableNotificationsMacInteractor(
            systemService = get(),
            nativeAPI = get(),
            coroutineExceptionHandlerProvider = get(),
            delegate = delegate,
        )
    }
    // Named arguments make the order of the constructor arguments irrelevant here, but
    // parametersOf must still carry the delegate at index 0. Each get() is typed by the named
    // constructor parameter, so adding a dependency only needs a registered definition of that
    // type.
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
    // Takes no parameters, so every consumer shares one instance and nothing caller-specific can
    // reach it. Its autoUpdateRepository and exception handler provider must be resolvable when it
    // is first requested, or creation fails.
    single {
        UpdateProgressInteractor(
            autoUpdateRepository = get(),
            coroutineExceptionHandlerProvider = get(),
        )
    }

    // Shared as one instance because every kiosk mode feeds it. Turning it into a factory would
    // give each consumer separate state. getAll gathers every definition bound to
    // KioskModeInteractor; if none is registered, the list is empty.
    single {
        // getAll runs inside this definition. Building KioskInteractor for the first time
        // therefore also builds the KioskPeopleListInteractor and KioskNFCInteractor singles bound
        // below. Those are the same instances that any other consumer of them receives.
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
    // A factory produces a new instance on every resolution, so nothing it holds survives between
    // the screens that request it, and each caller's delegate is bound to its own instance.
    factory<KioskSelectionInteractor> { (delegate: KioskSelectionDelegate) ->
        KioskSelectionInteractor(
            get(),
            get(),
            get(),
            get(),
            delegate,
        )
    }
    // Parameters are taken by position: kioskId, kioskName, delegate. The first two are both
    // nullable Strings, so a caller that swaps them still resolves without error, and the
    // interactor receives the name as its id. A null is accepted at either position.
    factory<KioskSettingsInteractor> { (kioskId: String?, kioskName: String?, delegate: KioskSettingsDelegate) ->
        KioskSettingsInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            delegate,
            kioskId,
            kioskName,
        )
    }
    // The order is kioskId, mode, delegate. The three get() calls fill the leading constructor
    // parameters by position, and each takes its type from that constructor parameter.
    factory<KioskModeSettingsInteractor> { (kioskId: String?, mode: KioskClockMode, delegate: KioskModeSettingsDelegate) ->
        KioskModeSettingsInteractor(
            get(),
            get(),
            get(),
            delegate,
            kioskId,
            mode,
        )
    }
    // kioskId is declared as a non-null String here, unlike the nullable id of the two settings
    // factories above. parametersOf must be kioskId followed by the delegate.
    factory<KioskNFCTagsInteractor> { (kioskId: String, delegate: KioskNFCTagsDelegate) ->
        KioskNFCTagsInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            delegate,
            kioskId,
        )
    }

    // All caller input arrives in one KioskNFCAssignParametersHolder at index 0, so callers pass a
    // single object instead of an ordered list of values.
    factory<KioskNFCAssignInteractor> { (params: KioskNFCAssignParametersHolder) ->
        with(params) {
            // delegate, kioskId, queue and mode are read from the holder and passed after the four
            // scope dependencies, in that order.
            KioskNFCAssignInteractor(
                get(),
                get(),
                get(),
                get(),
                delegate,
                kioskId,
                queue,
                mode,
            )
        }
    }

    // Also resolvable as KioskModeInteractor. It takes no definition parameters, so nothing
    // caller-specific is captured, and every injector sees the same state.
    single<KioskPeopleListInteractor> {
        // Each get() infers its type from the matching constructor parameter. Reordering the
        // constructor's five parameters changes which dependency each call resolves, without any
        // edit here.
        KioskPeopleListInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    } bind KioskModeInteractor::class

    // Also bound to KioskModeInteractor, so it is one of the values KioskInteractor receives from
    // getAll. The bind adds a second lookup type but still yields one shared instance.
    single<KioskNFCInteractor> {
        // The six get() calls are matched by position to the constructor's parameter types, as in
        // the people list definition.
        KioskNFCInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    } bind KioskModeInteractor::class
    // parametersOf order is person, then delegate. The constructor takes delegate before person,
    // after its seven scope dependencies.
    factory<KioskClockActionInteractor> { (person: Person, delegate: KioskClockActionDelegate) ->
        KioskClockActionInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            delegate,
            person,
        )
    }
    // The kiosk id and the delegate are looked up by type, so the caller's order of
    // parametersOf(kioskId, delegate) does not matter; a null kiosk id is allowed.
    factory { params ->
        KioskBasicModeInteractor(
            preferencesService = get(),
            cameraService = get(),
            coroutineExceptionHandlerProvider = get(),
            delegate = params.get<KioskBasicModeDelegate>(),
            kioskId = params.getOrNull<String>(),
        )
    }
    // This factory and the seven below it hand the ParametersHolder to a builder function, which
    // reads the caller's values by index. Each function shows the parametersOf order it expects.
    factory { params -> createCreateKioskInteractor(params) }
    // Expects one KioskMemberSelectionParametersHolder at index 0.
    factory { params -> createKioskMemberSelectionInteractor(params) }
    // Expects one KioskGroupPeopleParametersHolder at index 0.
    factory { params -> createKioskGroupPeopleInteractor(params) }
    // Needs five values in this order: expected PIN, person id, screen id, the forgot-PIN flag and
    // the delegate.
    factory { params -> createPinVerificationInteractor(params) }
    // Needs the person id, then the delegate.
    factory { params -> createEditPinInteractor(params) }
    // Expects one RecoverPinParametersHolder at index 0.
    factory { params -> createRecoverPinInteractor(params) }
    // Needs the delegate, then a starting TimeSpan that may be null but must still be passed.
    factory { params -> createJDurationPickerInteractor(params) }
    // Needs only the delegate at index 0.
    factory { params -> createDeveloperToolsInteractor(params) }

    // Takes no definition parameters; each export gets its own interactor.
    factory {
        ScreenshotExportInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    // A single, so the delegate from the first resolution stays attached for the life of the
    // container; the other three arguments come from the scope by type.
    single { (delegate: SelectLanguageDelegate) -> SelectLanguageInteractor(
        devicePreferencesService = get(),
        systemService = get(),
        pubSubService = get(),
        delegate = delegate
    )}

    // Three positional parameters: dialogId, actionDialogUI, delegate. Because this is a factory,
    // two dialogs open at the same time each get their own interactor carrying their own id and UI
    // description.
    factory { (
        dialogId: String,
        actionDialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate
    ) -> ActionDialogInteractor(
        dialogId = dialogId,
        actionDialogUI = actionDialogUI,
        systemService = get(),
        loggingService = get(),
        delegate = delegate
    )}

    // A single: the first delegate passed is the one kept, however many times the dialog is shown
    // later.
    single { (
        delegate: QuitJibbleWarningDialogDelegate
    ) -> QuitJibbleWarningDialogInteractor(
        setTimeEntryMetadataUseCase = get(),
        timeEntryRepository = get(),
        userRepository = get(),
        personRepository = get(),
        coroutineExceptionHandlerProvider = get(),
        delegate = delegate
    )}

    // Follows the same single pattern as the dialog above. Only the delegate comes from the
    // caller; the native API and exception handler provider come from the scope.
    single { (
        delegate: LaunchOnStartInstructionsMacDelegate
    ) -> LaunchOnStartInstructionsMacInteractor(
        nativeAPI = get(),
        coroutineExceptionHandlerProvider = get(),
        delegate = delegate
    )}

    // Parameters are matched by position, so callers must pass minDate, maxDate, startDayOfWeek,
    // initialDate and delegate in this order.
    factory { (
        minDate: LocalDate,
        maxDate: LocalDate,
        startDayOfWeek: DayOfWeek,
        initialDate: LocalDate,
        delegate: JDatePickerDelegate
    ) -> JDatePickerInteractor(
        minDate = minDate,
        maxDate = maxDate,
        startDayOfWeek = startDayOfWeek,
        initialDate = initialDate,
        devicePreferencesService = get(),
        delegate = delegate
    )}

    // A factory, so each dialog gets its own interactor bound to the delegate passed when it is
    // opened.
    factory { (
        delegate: VersionUpdateDialogDelegate
    ) -> VersionUpdateDialogInteractor(
        versionUpdateUseCase = get(),
        systemService = get(),
        coroutineExceptionHandlerProvider = get(),
        delegate = delegate
    )}

    // Takes only the delegate from the caller. Every other argument is resolved from the scope by
    // the type of its named parameter.
    factory { (
        delegate: AllowTrackingDialogDelegate
    ) -> AllowTrackingDialogInteractor(
        userRepository = get(),
        personRepository = get(),
        systemService = get(),
        pubSubService = get(),
        signUpAnalyticsUseCase = get(),
        coroutineExceptionHandlerProvider = get(),
        delegate = delegate
    )}

    // The order is challengeId, impersonatePersonId, delegate. impersonatePersonId is nullable, so
    // a caller without one must pass null in the second position. If it is left out, the delegate
    // lands at index 1 and index 2 is missing, and resolution fails.
    factory { (
        challengeId: String,
        impersonatePersonId: String?,
        delegate: TwoFactorDelegate
    ) -> TwoFactorInteractor(
        userRepository = get(),
        loggingService = get(),
        coroutineExceptionHandlerProvider = get(),
        challengeId = challengeId,
        impersonatePersonId = impersonatePersonId,
        delegate = delegate
    )}

    // parametersOf order is acrValue, userInfo, delegate. The constructor takes them in the same
    // order, after its four scope dependencies.
    factory { (acrValue: String, userInfo: UserInfo, delegate: SocialSignupDelegate) ->
        SocialSignupInteractor(
            get(),
            get(),
            get(),
            get(),
            acrValue,
            userInfo,
            delegate,
        )
    }

    // The order is providerName, then delegate. The system service is the only dependency taken
    // from the scope.
    factory { (providerName: String, delegate: LocalNetworkPermissionDelegate) ->
        LocalNetworkPermissionInteractor(
            systemService = get(),
            providerName = providerName,
            delegate = delegate,
        )
    }

    // A single, so prompt state is kept in one place for the whole container.
    single { (delegate: NpsDelegate) ->
        NpsInteractor(
            appReviewRepository = get(),
            systemService = get(),
            npsUseCase = get(),
            coroutineExceptionHandlerProvider = get(),
            delegate = delegate,
        )
    }
    // canWriteStoreReview is fixed at first resolution. Example: if it is first resolved with
    // parametersOf(true, d1), a later parametersOf(false, d2) still returns the instance built
    // with true and d1.
    single { (canWriteStoreReview: Boolean, delegate: StoreReviewPromptDelegate) ->
        StoreReviewPromptInteractor(
            canWriteStoreReview = canWriteStoreReview,
            systemService = get(),
            delegate = delegate,
        )
    }

    // A single with only a delegate from the caller. The device preferences service and the
    // exception handler provider are shared from the scope.
    single { (delegate: SettingsUpdateRequiredSleepAndLockDelegate) ->
        SettingsUpdateRequiredSleepAndLockInteractor(
            devicePreferencesService = get(),
            coroutineExceptionHandlerProvider = get(),
            delegate = delegate,
        )
    }

    // Every caller value comes from the one holder at index 0, including two delegates and the
    // optional kiosk fields. The other arguments are dependencies resolved from the scope by the
    // type of their named parameter.
    factory { (holder: TimeEntryDetailsParametersHolder) ->
        TimeEntryDetailsInteractor(
            captureScreenshotUseCase = get(),
            setTimeEntryMetadataUseCase = get(),
            personRepository = get(),
            permissionsRepository = get(),
            userRepository = get(),
            timeEntryRepository = get(),
            breakRepository = get(),
            projectRepository = get(),
            activityRepository = get(),
            subscriptionRepository = get(),
            geofenceRepository = get(),
            hourEntryRepository = get(),
            systemTimeService = get(),
            dateTimeFormatService = get(),
            devicePreferencesService = get(),
            safeStorageService = get(),
            systemService = get(),
            formatWebUrlUseCase = get(),
            coroutineExceptionHandlerProvider = get(),
            pubSubServiceContract = get(),
            loggingService = get(),
            deviceService = get(),
            nativeAPIInterface = get(),
            imageUploadRepository = get(),
            autoClockOutUseCase = get(),
            createDelegate = holder.createDelegate,
            editDeleteDelegate = holder.editDeleteDelegate,
            action = holder.action,
            addManualEntryVisible = holder.addManualEntryVisible,
            timeEntryToEditOrDelete = holder.timeEntryToEditOrDelete,
            hourEntryToEditOrDelete = holder.hourEntryToEditOrDelete,
            kioskPerson = holder.kioskPerson,
            kioskName = holder.kioskName,
            kioskSelfiePath = holder.kioskSelfiePath,
        )
    }

    // Four positional parameters: delegate, action, timeEntryToEditOrDelete,
    // hourEntryToEditOrDelete. The last three are nullable, so callers pass null to keep the
    // positions. The constructor takes them as action, time entry, hour entry, delegate, after the
    // three scope dependencies.
    factory { (delegate: EditOrArchiveTimeEntryDelegate, action: Int?, timeEntryToEditOrDelete: TimeEntry?, hourEntryToEditOrDelete: HourEntry?) ->
        EditOrArchiveTimeEntryInteractor(
            get<TimeEntryRepository>(),
            get<HourEntryRepository>(),
            get<CoroutineExceptionHandlerProvider>(),
            action,
            timeEntryToEditOrDelete,
            hourEntryToEditOrDelete,
            delegate
        )
    }

    // The explicit type arguments make each positional get() resolve the named type. A constructor
    // parameter that is a supertype of that type still receives this exact definition.
    single { (delegate: FailedUploadsListDelegate) ->
        FailedUploadsListInteractor(
            get<ScreenshotRepository>(),
            get<TimeEntryRepository>(),
            get<UserRepository>(),
            get<DateTimeFormatService>(),
            get<CoroutineExceptionHandlerProvider>(),
            delegate
        )
    }
    // A single with nine scope dependencies passed by position and the delegate last. The delegate
    // from the first resolution is the one kept.
    single { (delegate: AIAssistantDelegate) ->
        AIAssistantInteractor(
            get<CoroutineExceptionHandlerProvider>(),
            get<CurrentRestrictionsUseCase>(),
            get<FormatWebUrlUseCase>(),
            get<AIRepository>(),
            get<UUIDGeneratorService>(),
            get<SystemService>(),
            get<ConversationManagementUseCase>(),
            get<ConversationListUseCase>(),
            get<PubSubServiceContract>(),
            delegate
        )
    }

    // parametersOf order is questionId, then delegate. The constructor takes delegate before
    // questionId, with the exception handler provider last.
    factory { (questionId: String, delegate: ProvideFeedbackDelegate) ->
        ProvideFeedbackInteractor(
            get<AIRepository>(),
            delegate,
            questionId,
            get<CoroutineExceptionHandlerProvider>(),
        )
    }
}

// Builds the last time entry interactor; the delegate is the first definition parameter,
// everything else is resolved from the Koin scope.
private fun createLastTimeEntryInteractor(
    scope: Scope,
    params: ParametersHolder
): LastTimeEntryInteractor {
    // Index 0 must hold the delegate; with no parameters, elementAt throws and the single is not
    // created. Because the definition is a single, this read happens only on the first resolution.
    val delegate: LastTimeEntryDelegate = params.elementAt(0, LastTimeEntryDelegate::class)
    // Each scope.get resolves by its explicit type, in the listed order. A missing definition
    // stops creation at that line, and none of the later dependencies are fetched.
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

    // Arguments are positional, so their order must match LastTimeEntryInteractor's constructor
    // exactly, with the delegate last. A swap between two parameters of unrelated types fails to
    // compile.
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

/**
 * An extension on Scope, so the bare get() calls resolve from the scope the single is created in.
 * Each call is typed by its named constructor parameter.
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
        networkService = get(),
        timerService = get(),
        systemService = get(),
        pubSubService = get(),
        loggingService = get(),
        analyticsService = get(),
        subscriptionRepository = get(),
        versionUpdateUseCase = get(),
        preferencesService = get(),
        safeStorageService = get(),
        nativeAPI = get(),
        coroutineExceptionHandlerProvider = get()
    )
}

/**
 * Also a Scope extension with named arguments. Every value, including another interactor, is
 * resolved from the scope.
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

/**
 * The delegate must be the first parametersOf value. component1 reads index 0 and is checked
 * against ForgotPasswordDelegate.
 */
private fun Scope.createForgotPasswordInteractor(holder: ParametersHolder) =
    ForgotPasswordInteractor(
        delegate = holder.component1<ForgotPasswordDelegate>(),
        enterpriseLoginInteractor = get(),
        validateEmailUseCase = get(),
        userRepository = get(),
        loggingService = get(),
        coroutineExceptionHandlerProvider = get(),
        timerService = get(),
        systemTimeService = get()
    )

/**
 * Two caller values: component1 reads the delegate at index 0 and component2 reads the
 * MigrationStartMode at index 1. Callers therefore pass parametersOf(delegate, startMode), and
 * every other argument comes from the scope.
 */
private fun Scope.createMigrationInteractor(holder: ParametersHolder) = MigrationInteractor(
    userRepository = get(),
    createAccountUseCase = get(),
    importDataUseCase = get(),
    formatWebUrlUseCase = get(),
    projectsImportUseCase = get(),
    peopleImportUseCase = get(),
    timesheetsImportUseCase = get(),
    activitiesImportUseCase = get(),
    spreadsheetService = get(),
    systemService = get(),
    systemTimeService = get(),
    dateTimeFormatService = get(),
    analyticsService = get(),
    loggingService = get(),
    coroutineExceptionHandlerProvider = get(),
    delegate = holder.component1<MigrationDelegate>(),
    startMode = holder.component2<MigrationStartMode>(),
)

/**
 * The delegate is the only caller-supplied value and must be the first parameter. The system
 * service is resolved from the graph like the other dependencies.
 */
private fun Scope.createSignUpInteractor(holder: ParametersHolder) = SignUpInteractor(
    userRepository = get(),
    createAccountUseCase = get(),
    validateEmailUseCase = get(),
    systemService = get(),
    signUpAnalyticsUseCase = get(),
    loggingService = get(),
    coroutineExceptionHandlerProvider = get(),
    delegate = holder.component1<SignUpDelegate>()
)

/**
 * The delegate is read from index 0. The other eleven arguments are resolved from the scope by the
 * type of their named parameter.
 */
private fun Scope.createSettingsInteractor(holder: ParametersHolder) = SettingsInteractor(
    formatWebUrlUseCase = get(),
    systemService = get(),
    organizationFreshnessUseCase = get(),
    organizationRepository = get(),
    userRepository = get(),
    personRepository = get(),
    permissionsRepository = get(),
    loggingService = get(),
    pubSubService = get(),
    syncDataUseCase = get(),
    coroutineExceptionHandlerProvider = get(),
    delegate = holder.component1<SettingsDelegate>()
)

/**
 * Needs only the device preferences service from the scope and the delegate at index 0.
 */
private fun Scope.createEnableScreenshotsWindowsInteractor(holder: ParametersHolder) =
    EnableScreenshotsWindowsInteractor(
        devicePreferencesService = get(),
        delegate = holder.component1<EnableScreenshotsDelegate>()
    )

/**
 * Reads the same EnableScreenshotsDelegate type at index 0 as the Windows builder, and adds the
 * system service, native API and exception handler provider.
 */
private fun Scope.createEnableScreenshotsMacInteractor(holder: ParametersHolder) =
    EnableScreenshotsMacInteractor(
        systemService = get(),
        nativeAPI = get(),
        coroutineExceptionHandlerProvider = get(),
        delegate = holder.component1<EnableScreenshotsDelegate>()
    )

// Koin factory functions that build interactors from the scope and the
// parameters passed in by the caller, read by position.
private fun Scope.createCreateKioskInteractor(parametersHolder: ParametersHolder): CreateKioskInteractor {
    // Index 0 must hold a CreateKioskDelegate. If parametersOf was empty, elementAt throws and the
    // factory fails.
    val delegate: CreateKioskDelegate = parametersHolder.elementAt(0, CreateKioskDelegate::class)
    val kioskRepository: KioskRepository = get()
    val userRepository: UserRepository = get()
    val personRepository: PersonRepository = get()
    val analyticsService: AnalyticsService = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()
    return CreateKioskInteractor(
        kioskRepository = kioskRepository,
        userRepository = userRepository,
        personRepository = personRepository,
        analyticsService = analyticsService,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        delegate = delegate
    )
}

/**
 * The holder at index 0 carries the delegate and the preselected people and groups. The interactor
 * receives them unpacked into separate arguments.
 */
private fun Scope.createKioskMemberSelectionInteractor(parametersHolder: ParametersHolder): KioskMemberSelectionInteractor {
    val holder: KioskMemberSelectionParametersHolder =
        parametersHolder.elementAt(0, KioskMemberSelectionParametersHolder::class)
    // The repositories and helpers are fetched before construction, each by its declared local
    // type.
    val personRepository: PersonRepository = get()
    val personGroupRepository: PersonGroupRepository = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()
    val urlHelper: UrlHelper = get()
    return KioskMemberSelectionInteractor(
        personRepository = personRepository,
        personGroupRepository = personGroupRepository,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        urlHelper = urlHelper,
        delegate = holder.delegate,
        preselectedPeople = holder.preselectedPeople,
        preselectedGroups = holder.preselectedGroups
    )
}

/**
 * Same pattern as member selection: the holder supplies the delegate, group, preselectedIds and
 * groupSelected, and the scope supplies the three services.
 */
private fun Scope.createKioskGroupPeopleInteractor(parametersHolder: ParametersHolder): KioskGroupPeopleInteractor {
    val holder: KioskGroupPeopleParametersHolder =
        parametersHolder.elementAt(0, KioskGroupPeopleParametersHolder::class)
    val personRepository: PersonRepository = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()
    val urlHelper: UrlHelper = get()
    return KioskGroupPeopleInteractor(
        personRepository = personRepository,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        urlHelper = urlHelper,
        delegate = holder.delegate,
        group = holder.group,
        preselectedIds = holder.preselectedIds,
        groupSelected = holder.groupSelected
    )
}

/**
 * Reads five values by index. Example: parametersOf(pin, personId, screenId, true, delegate)
 * yields expectedPin = pin, personId, screenId, forgotPinVisible = true, then the delegate.
 */
private fun Scope.createPinVerificationInteractor(parametersHolder: ParametersHolder): PinVerificationInteractor {
    // The three String values at indices 0 to 2 are told apart only by position. Swapping personId
    // and screenId still resolves, and the interactor receives each id in the other's place.
    val expectedPin: String = parametersHolder.elementAt(0, String::class)
    val personId: String = parametersHolder.elementAt(1, String::class)
    val screenId: String = parametersHolder.elementAt(2, String::class)
    // Index 3 must hold the Boolean flag, and the delegate follows at index 4.
    val forgotPinVisible: Boolean = parametersHolder.elementAt(3, Boolean::class)
    val delegate: PinDelegate = parametersHolder.elementAt(4, PinDelegate::class)
    val devicePreferencesService: DevicePreferencesService = get()
    val systemTimeService: SystemTimeService = get()
    val timer: TimerService = get()
    val timeFormatService: DateTimeFormatService = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()

    // The constructor is called with named arguments, so the local names such as timer and
    // timeFormatService do not need to match the parameter names or their order.
    return PinVerificationInteractor(
        devicePreferencesService = devicePreferencesService,
        systemTimeService = systemTimeService,
        timerService = timer,
        dateTimeFormatService = timeFormatService,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        delegate = delegate,
        expectedPin = expectedPin,
        personId = personId,
        screenId = screenId,
        forgotPinVisible = forgotPinVisible,
    )
}

/**
 * Two caller values: personId at index 0 and the delegate at index 1.
 */
private fun Scope.createEditPinInteractor(parametersHolder: ParametersHolder): EditPinInteractor {
    val personId: String = parametersHolder.elementAt(0, String::class)
    val delegate: EditPinDelegate = parametersHolder.elementAt(1, EditPinDelegate::class)
    val personRepository: PersonRepository = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()

    return EditPinInteractor(
        personRepository = personRepository,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        delegate = delegate,
        personId = personId
    )
}

/**
 * All caller input arrives in one holder at index 0, and the services come from the scope.
 */
private fun Scope.createRecoverPinInteractor(parametersHolder: ParametersHolder): RecoverPinInteractor {
    // Holder fields map onto the constructor arguments: personId, email, phone and screenId feed
    // the corresponding values.
    val holder: RecoverPinParametersHolder = parametersHolder.elementAt(0, RecoverPinParametersHolder::class)
    val personRepository: PersonRepository = get()
    val systemTimeService: SystemTimeService = get()
    val timer: TimerService = get()
    val timeFormatService: DateTimeFormatService = get()
    val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider = get()

    // Named arguments route the locals timer and timeFormatService into timerService and
    // dateTimeFormatService.
    return RecoverPinInteractor(
        personRepository = personRepository,
        systemTimeService = systemTimeService,
        timerService = timer,
        dateTimeFormatService = timeFormatService,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        delegate = holder.delegate,
        personId = holder.personId,
        email = holder.email,
        phone = holder.phone,
        screenId = holder.screenId
    )
}

/**
 * Nothing is taken from the scope. Both inputs come from the caller: the delegate at 0 and the
 * starting TimeSpan at 1, which may be null.
 */
private fun Scope.createJDurationPickerInteractor(parametersHolder: ParametersHolder): JDurationPickerInteractor {
    // The delegate must sit at index 0.
    val delegate: JDurationPickerDelegate = parametersHolder.elementAt(0, JDurationPickerDelegate::class)
    // Declared nullable, but a value must still occupy index 1. parametersOf(delegate, null)
    // works, while parametersOf(delegate) fails because index 1 is missing.
    val initialDuration: TimeSpan? = parametersHolder.elementAt(1, TimeSpan::class)

    // Only the caller's two values are passed on; the interactor receives nothing from the graph.
    return JDurationPickerInteractor(
        delegate = delegate,
        initialDuration = initialDuration
    )
}

/**
 * The delegate comes from index 0. Every other argument is resolved from the scope with an
 * explicit type argument that matches its named parameter.
 */
private fun Scope.createDeveloperToolsInteractor(parametersHolder: ParametersHolder): DeveloperToolsInteractor {
    val delegate: DeveloperToolsDelegate = parametersHolder.elementAt(0, DeveloperToolsDelegate::class)
    return DeveloperToolsInteractor(
        captureScreenshotUseCase = get<CaptureScreenshotUseCase>(),
        userRepository = get<UserRepository>(),
        personRepository = get<PersonRepository>(),
        timeEntryRepository = get<TimeEntryRepository>(),
        screenshotRepository = get<ScreenshotRepository>(),
        safeStorageService = get<SafeStorageService>(),
        devicePreferencesService = get<DevicePreferencesService>(),
        loggingService = get<LoggingService>(),
        coroutineExceptionHandlerProvider = get<CoroutineExceptionHandlerProvider>(),
        delegate = delegate
    )
}
