/*
 * Wires the desktop client's screen view models into Koin so that screens can request them by
 * type, together with a few runtime values. A single definition is built on the first request and
 * is then reused, along with the values it was built with, for the life of the container. A
 * factory definition runs its lambda again on every request. The view model needs its interactor
 * to be constructed, and the interactor keeps a reference back to the view model, so the
 * interactor always comes first and the back-reference is set only afterwards. Values are passed
 * by position, so a caller's parametersOf order, the destructuring here and the interactor's own
 * definition must agree.
 */
package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.Break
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
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellInteractor
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsInteractor
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate
import io.jibble.desktopclient.logic.twofactor.TwoFactorInteractor
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressInteractor
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogInteractor
import io.jibble.desktopclient.service.local.LoggingService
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
import io.jibble.desktopclient.ui.kiosk.KioskRouteContract
import io.jibble.desktopclient.ui.kiosk.KioskViewModel
import io.jibble.desktopclient.ui.kioskbasicmode.KioskBasicModeViewModel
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
import io.jibble.desktopclient.ui.login.LoginRouteContract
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
import io.jibble.desktopclient.ui.timeraction.TimerActionRouteContract
import io.jibble.desktopclient.ui.timeraction.TimerActionViewModel
import io.jibble.desktopclient.ui.twofactor.TwoFactorViewModel
import io.jibble.desktopclient.ui.updateprogress.UpdateProgressViewModel
import io.jibble.desktopclient.ui.versionupdatedialog.VersionUpdateDialogViewModel
import io.jibble.desktopclient.utils.navigation.NavController
import java.time.DayOfWeek
import java.time.LocalDate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.dsl.module

// Koin module that registers the app's view models. Each definition reads the values a screen
// hands in with parametersOf(...), resolves the matching interactor with them, builds the view
// model around it and then hands the view model back to the interactor. The routes the first
// three take come from routesModule.
val viewModelModule = module {

    // ViewModels Start
    // Koin builds a single only once, so the NavController given on the first request is kept and
    // parameters passed on later requests are ignored.
    single { (navController: NavController) ->
        val interactor = get<LoginInteractor>()
        // The constructor order is navController, interactor, then the timer-action route
        // contract. That contract is fetched with a plain get, so its definition must not expect
        // parameters.
        val viewModel = LoginViewModel(
            navController,
            interactor,
            get<TimerActionRouteContract>()
        )
        // The back-reference can only be set once the constructor has returned, because the view
        // model needs the interactor to exist. Interactor code that runs during construction
        // cannot reach the view model yet.
        interactor.viewModel = viewModel
        // The lambda's last expression is what Koin stores as the single and returns to every
        // later get of LoginViewModel.
        viewModel
    }

    // The navController from whichever screen asks first stays bound to this cached timer-action
    // model and to its interactor's back-reference.
    single { (navController: NavController) ->
        val interactor = get<TimerActionInteractor>()
        // Both route contracts are resolved with no parameters. Only the login contract is kept in
        // a local, and it is passed in second position.
        val contract = get<LoginRouteContract>()
        // The argument order is navController, login contract, kiosk contract, interactor. Here
        // the interactor comes last, unlike in the login model, where it comes second.
        val viewModel = TimerActionViewModel(
            navController,
            contract,
            get<KioskRouteContract>(),
            interactor
        )
        // As with the login model, the interactor learns about its view model only after
        // construction.
        interactor.viewModel = viewModel
        viewModel
    }

    // The kiosk model is cached like the two above and receives the login route contract between
    // the navController and the interactor.
    single { (navController: NavController) ->
        val interactor = get<KioskInteractor>()
        // The constructor takes three arguments, and no kiosk-specific values are read from the
        // caller's parameters.
        val viewModel = KioskViewModel(
            navController,
            get<LoginRouteContract>(),
            interactor
        )
        // This completes the interactor–view model pair before Koin caches the result.
        interactor.viewModel = viewModel
        viewModel
    }

    // As a factory, this gives each request for a kiosk-selection model a fresh one built around
    // the delegate supplied with that request.
    factory { (delegate: KioskSelectionDelegate) ->
        val interactor = get<KioskSelectionInteractor> {
            // The delegate becomes the first and only positional value that the interactor's
            // definition destructures.
            parametersOf(
                delegate
            )
        }
        // The view model is constructed with the interactor alone. The delegate reaches the view
        // model only through the interactor.
        val viewModel = KioskSelectionViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // No parameters are read, so callers may request this model with a plain get. The first
    // request creates it, and later ones receive the same instance.
    single {
        val interactor = get<KioskPeopleListInteractor>()
        val viewModel = KioskPeopleListViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // The NFC model also takes no parameters and is cached after the first request.
    single {
        val interactor = get<KioskNFCInteractor>()
        val viewModel = KioskNFCViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // The person comes first and the delegate second, and the interactor receives them in that
    // same order.
    factory { (person: Person, delegate: KioskClockActionDelegate) ->
        val interactor = get<KioskClockActionInteractor> {
            parametersOf(
                person,
                delegate
            )
        }
        // Only the interactor is passed in. The person and the delegate stay with the interactor.
        val viewModel = KioskClockActionViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // Both strings share a type, so kioskId must stay before kioskName here and in the interactor
    // definition, or the two values swap silently. Either may be null.
    factory { (kioskId: String?, kioskName: String?, delegate: KioskSettingsDelegate) ->
        val interactor = get<KioskSettingsInteractor> {
            // Null ids or names are forwarded as they are. parametersOf keeps a null as an
            // ordinary value, so the interactor still sees three positions.
            parametersOf(
                kioskId,
                kioskName,
                delegate
            )
        }
        val viewModel = KioskSettingsViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // The mode sits between kioskId and the delegate, so callers must supply all three values in
    // exactly this order.
    factory { (kioskId: String?, mode: KioskClockMode, delegate: KioskModeSettingsDelegate) ->
        val interactor = get<KioskModeSettingsInteractor> {
            // The values are forwarded unchanged, with kioskId first, the clock mode second and
            // the delegate third.
            parametersOf(
                kioskId,
                mode,
                delegate
            )
        }
        val viewModel = KioskModeSettingsViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // kioskId may be null here, as in the two settings definitions above, and the delegate follows
    // it.
    factory { (kioskId: String?, delegate: KioskBasicModeDelegate) ->
        val interactor = get<KioskBasicModeInteractor> {
            parametersOf(
                kioskId,
                delegate
            )
        }
        val viewModel = KioskBasicModeViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // Unlike the settings definitions, kioskId is declared as a non-null String here. The delegate
    // comes second.
    factory { (kioskId: String, delegate: KioskNFCTagsDelegate) ->
        val interactor = get<KioskNFCTagsInteractor> {
            parametersOf(
                kioskId,
                delegate
            )
        }
        val viewModel = KioskNFCTagsViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // All assignment inputs arrive bundled in one holder object, so only a single positional value
    // has to line up.
    factory { (parameters: KioskNFCAssignParametersHolder) ->
        val interactor = get<KioskNFCAssignInteractor> {
            parametersOf(
                parameters
            )
        }
        val viewModel = KioskNFCAssignViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // Each create-kiosk request gets its own model around the delegate passed with that request,
    // so no model is shared with an earlier request.
    factory { (delegate: CreateKioskDelegate) ->
        val interactor = get<CreateKioskInteractor> {
            parametersOf(
                delegate
            )
        }
        val viewModel = CreateKioskViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // Member-selection inputs also come as one holder, which is forwarded unchanged as the
    // interactor's only parameter.
    factory { (parameters: KioskMemberSelectionParametersHolder) ->
        val interactor = get<KioskMemberSelectionInteractor> {
            parametersOf(
                parameters
            )
        }
        val viewModel = KioskMemberSelectionViewModel(interactor)
        interactor.viewModel = viewModel
        viewModel
    }

    // The explicit type argument registers this definition under KioskGroupPeopleViewModel.
    factory<KioskGroupPeopleViewModel> { (parametersHolder: KioskGroupPeopleParametersHolder) ->
        val interactor = get<KioskGroupPeopleInteractor> { parametersOf(parametersHolder) }
        // also returns its receiver, so the lambda's result is still the view model, while the
        // back-reference is assigned as a side effect first.
        KioskGroupPeopleViewModel(interactor = interactor).also {
            interactor.viewModel = it
        }
    }

    // Five positional values: expected pin, person id, screen id, the forgot-pin flag and the
    // delegate. The three strings share a type, so swapping two of them at the call site goes
    // unnoticed.
    factory<PinVerificationViewModel> { (
        expectedPin: String,
        personId: String,
        screenId: String,
        forgotPinVisible: Boolean,
        delegate: PinDelegate,
    ) ->
        val interactor = get<PinVerificationInteractor> {
            // The five values are forwarded in the same order they were destructured in.
            parametersOf(
                expectedPin,
                personId,
                screenId,
                forgotPinVisible,
                delegate,
            )
        }
        // The view model receives only the interactor, so the expected pin never passes through it
        // directly.
        PinVerificationViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // The person id comes before the delegate, both for this definition and for the interactor's.
    factory<EditPinViewModel> { (personId: String, delegate: EditPinDelegate) ->
        val interactor = get<EditPinInteractor> {
            parametersOf(
                personId,
                delegate,
            )
        }
        EditPinViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // Recovery inputs travel in one holder, which is handed over unchanged.
    factory<RecoverPinViewModel> { (parametersHolder: RecoverPinParametersHolder) ->
        val interactor = get<RecoverPinInteractor> {
            parametersOf(
                parametersHolder,
            )
        }
        RecoverPinViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // A single with a delegate: only the delegate from the first request is ever bound. Later
    // screens that ask for this model get the original instance, and the delegate they pass is not
    // used.
    single<ForgotPasswordViewModel> { (delegate: ForgotPasswordDelegate) ->
        val interactor = get<ForgotPasswordInteractor> {
            parametersOf(
                delegate,
            )
        }
        ForgotPasswordViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // The delegate comes before startMode here, which is the reverse of the id-then-delegate order
    // used by most kiosk definitions above.
    factory<MigrationViewModel> { (delegate: MigrationDelegate, startMode: MigrationStartMode) ->
        val interactor = get<MigrationInteractor> {
            // The interactor's definition must destructure the delegate first and the start mode
            // second to match this order.
            parametersOf(
                delegate,
                startMode,
            )
        }
        MigrationViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // Sign-up is a factory, so every request yields a new model bound to the delegate passed with
    // it.
    factory<SignUpViewModel> { (delegate: SignUpDelegate) ->
        val interactor = get<SignUpInteractor> {
            parametersOf(
                delegate,
            )
        }
        SignUpViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // The last-time-entry model is a single, so the delegate given on its first request stays
    // bound for the container's lifetime.
    single<LastTimeEntryViewModel> { (delegate: LastTimeEntryDelegate) ->
        val interactor = get<LastTimeEntryInteractor> {
            parametersOf(
                delegate,
            )
        }
        LastTimeEntryViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // The settings model is also cached with its first delegate, and later requests return that
    // same instance.
    single<SettingsViewModel> { (delegate: SettingsDelegate) ->
        val interactor = get<SettingsInteractor> {
            parametersOf(
                delegate,
            )
        }
        SettingsViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // The device-settings model follows the same single pattern, with one delegate forwarded to
    // its interactor.
    single<DeviceSettingsViewModel> { (delegate: DeviceSettingsDelegate) ->
        val interactor = get<DeviceSettingsInteractor> {
            parametersOf(
                delegate,
            )
        }
        DeviceSettingsViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // The interactor is resolved inline as the constructor argument, and the definition returns
    // the constructed model directly.
    single<EnableScreenshotsWindowsViewModel> { (delegate: EnableScreenshotsDelegate) ->
        EnableScreenshotsWindowsViewModel(
            interactor = get<EnableScreenshotsWindowsInteractor> {
                parametersOf(
                    delegate,
                )
            },
        )
    }

    // The Mac variant takes the same delegate type as the Windows one. It sets its back-reference
    // through setViewModel rather than through a property.
    single<EnableScreenshotsMacViewModel> { (delegate: EnableScreenshotsDelegate) ->
        val interactor = get<EnableScreenshotsMacInteractor> {
            parametersOf(
                delegate,
            )
        }
        EnableScreenshotsMacViewModel(
            interactor = interactor,
        ).also {
            interactor.setViewModel(it)
        }
    }

    // The Windows notifications model resolves its interactor inline, in the same way as the
    // Windows screenshots model.
    single<EnableNotificationsWindowsViewModel> { (delegate: EnableNotificationsDelegate) ->
        EnableNotificationsWindowsViewModel(
            interactor = get<EnableNotificationsWindowsInteractor> {
                parametersOf(
                    delegate,
                )
            },
        )
    }

    // The Mac notifications model sets its back-reference through setViewModel after construction.
    single<EnableNotificationsMacViewModel> { (delegate: EnableNotificationsDelegate) ->
        val interactor = get<EnableNotificationsMacInteractor> {
            parametersOf(
                delegate,
            )
        }
        EnableNotificationsMacViewModel(
            interactor = interactor,
        ).also {
            interactor.setViewModel(it)
        }
    }

    // Koin hands parameters over by position. The order here and in parametersOf must match the
    // order the interactor's own definition destructures, or values are bound to the wrong slots.
    // impersonatePersonId is null when the challenge comes from the login screen.
    factory { (challengeId: String, impersonatePersonId: String?, twoFactorViewModelDelegate: TwoFactorDelegate) ->
        val interactor =
            get<TwoFactorInteractor>(parameters = {
                parametersOf(
                    challengeId,
                    impersonatePersonId,
                    twoFactorViewModelDelegate
                )
            })
        // The view model is built with its interactor as the only argument. The challenge data
        // stays inside the interactor.
        TwoFactorViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // acrValue and userInfo come first and the delegate last, and all three are forwarded in that
    // order.
    factory { (acrValue: String, userInfo: UserInfo, socialSignupViewModelDelegate: SocialSignupDelegate) ->
        val interactor =
            get<SocialSignupInteractor>(parameters = {
                parametersOf(
                    acrValue,
                    userInfo,
                    socialSignupViewModelDelegate
                )
            })
        // As with two-factor, the back-reference is assigned after construction, through the
        // interactor's viewModel property.
        SocialSignupViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // The delegate is nullable, so a caller may have none. It must still pass null in the second
    // position, because both values are destructured.
    factory { (providerName: String, localNetworkPermissionViewModelDelegate: LocalNetworkPermissionDelegate?) ->
        val interactor =
            get<LocalNetworkPermissionInteractor>(
                parameters = {
                    parametersOf(
                        providerName,
                        localNetworkPermissionViewModelDelegate,
                    )
                }
            )
        // This interactor exposes setViewModel rather than a writable property, so the
        // back-reference is set through that call.
        LocalNetworkPermissionViewModel(interactor).also {
            interactor.setViewModel(it)
        }
    }

    // The NPS model is a single, so its delegate is fixed by the first request.
    single { (viewModelDelegate: NpsDelegate) ->
        val interactor =
            get<NpsInteractor>(parameters = {
                parametersOf(
                    viewModelDelegate
                )
            })
        NpsViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // canWriteAReview is fixed by the first request. For example, if the first caller passes
    // false, a later caller passing true still receives the model built with false.
    single { (canWriteAReview: Boolean, viewModelDelegate: StoreReviewPromptDelegate) ->
        val interactor =
            get<StoreReviewPromptInteractor>(
                parameters = {
                    parametersOf(
                        canWriteAReview,
                        viewModelDelegate
                    )
                }
            )
        StoreReviewPromptViewModel(interactor).also {
            interactor.setViewModel(it)
        }
    }

    // The sleep-and-lock settings model is cached after the first request, along with the delegate
    // passed with it.
    single { (viewModelDelegate: SettingsUpdateRequiredSleepAndLockDelegate) ->
        val interactor = get<SettingsUpdateRequiredSleepAndLockInteractor>(
            parameters = { parametersOf(viewModelDelegate) }
        )
        SettingsUpdateRequiredSleepAndLockViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // The time-entry details come in one holder, so only a single positional value has to match.
    factory { (timeEntryDetailsParametersHolder: TimeEntryDetailsParametersHolder) ->
        val interactor =
            get<TimeEntryDetailsInteractor>(
                parameters = { parametersOf(timeEntryDetailsParametersHolder) }
            )
        // LoggingService is resolved without parameters and passed as the view model's second
        // constructor argument.
        val loggingService = get<LoggingService>()
        TimeEntryDetailsViewModel(interactor, loggingService).also {
            interactor.viewModel = it
        }
    }

    // All four values are nullable, but callers still must pass four positions, using null where
    // they have nothing. An example is a delegate, an action, a TimeEntry and null for the
    // HourEntry.
    factory { (viewModelDelegate: EditOrArchiveTimeEntryDelegate?, action: Int?, timeEntryToEditOrDelete: TimeEntry?, hourEntryToEditOrDelete: HourEntry?) ->
        val interactor =
            get<EditOrArchiveTimeEntryInteractor>(
                parameters = {
                    parametersOf(
                        viewModelDelegate,
                        action,
                        timeEntryToEditOrDelete,
                        hourEntryToEditOrDelete
                    )
                })
        // Only the interactor goes into the constructor. The entry to edit or archive stays with
        // the interactor.
        EditOrArchiveTimeEntryViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // The failed-uploads model is a single with a nullable delegate. Whatever the first caller
    // passes, including null, stays bound.
    single { (viewModelDelegate: FailedUploadsListDelegate?) ->
        val interactor =
            get<FailedUploadsListInteractor>(
                parameters = {
                    parametersOf(
                        viewModelDelegate
                    )
                })
        FailedUploadsListViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // The AI assistant model is also a single, so its first, possibly null, delegate stays bound
    // for the container's lifetime.
    single { (viewModelDelegate: AIAssistantDelegate?) ->
        val interactor = get<AIAssistantInteractor>(
            parameters = {
                parametersOf(
                    viewModelDelegate
                )
            })
        AIAssistantViewModel(interactor).also {
            interactor.viewModel = it
        }
    }

    // The question id comes first and the nullable delegate second. Both are forwarded, and the
    // model is rebuilt on every request.
    factory { (questionId: String, viewModelDelegate: ProvideFeedbackDelegate?) ->
        val interactor =
            get<ProvideFeedbackInteractor> {
                // The values are forwarded in the order questionId, then delegate.
                parametersOf(
                    questionId,
                    viewModelDelegate
                )
            }
        ProvideFeedbackViewModel(interactor).also {
            interactor.setViewModel(it)
        }
    }

    // The parameters are passed through, but this builder never reads them, so requesting the
    // model with a plain get works.
    single { params -> createUpdateProgressViewModel(this, params) }

    // Developer tools is a factory, so each request builds a new pair bound to the delegate passed
    // with it.
    factory { params -> createDeveloperToolsViewModel(this, params) }

    // Screenshot export reads no parameters, yet each request still builds a new model.
    factory { params -> createScreenshotExportViewModel(this, params) }

    // Duration pickers are factories, so each picker opens with the initial duration supplied on
    // its own request.
    factory { params -> createJDurationPickerViewModel(this, params) }

    // The language selector is a single, so the delegate from the first request stays bound.
    single { params -> createSelectLanguageViewModel(this, params) }

    // The quit-warning dialog model is cached after the first request, together with its first
    // delegate.
    single { params -> createQuitJibbleWarningDialogViewModel(this, params) }

    // The macOS launch-on-start instructions model is a single as well.
    single { params -> createLaunchOnStartInstructionsMacViewModel(this, params) }

    // Date pickers are factories, so the range and initial date passed on each request take
    // effect.
    factory { params -> createJDatePickerViewModel(this, params) }

    // Each request for the version-update dialog builds a new model and interactor pair.
    factory { params -> createVersionUpdateDialogViewModel(this, params) }

    // These dialog models are factories, so each dialog starts from the constructor's initial
    // state.
    factory { params -> createAllowTrackingDialogViewModel(this, params) }

    // An action dialog receives an id, a UI description and a delegate. As a factory, each dialog
    // gets its own model.
    factory { params -> createActionDialogViewModel(this, params) }
    // ViewModels End
}

// Each function below resolves the interactor with the view model's own parameters,
// builds the view model around it and then gives the interactor a back-reference to it.
// Not registered in viewModelModule: the timer screen builds each list item itself, because its
// TimeEntryCellInteractor also takes the geofence flag, the just-updated flag and its delegate,
// which these four parameters do not carry.
@Suppress("unused")
private fun createTimeEntryListItemViewModel(scope: Scope, params: ParametersHolder): TimeEntryListItemViewModel {
    // Four positional values: the entry, the next entry, its break and the displayed time zone
    // name, in that order.
    val (timeEntry: TimeEntry, nextTimeEntry: TimeEntry, timeEntryBreak: Break, displayedTimeZone: String) = params
    // The four values are forwarded to the cell interactor in the same order.
    val interactor = scope.get<TimeEntryCellInteractor> {
        parametersOf(timeEntry, nextTimeEntry, timeEntryBreak, displayedTimeZone)
    }
    val viewModel = TimeEntryListItemViewModel(interactor)
    // This interactor takes its back-reference through setViewModel, after the view model has been
    // constructed.
    interactor.setViewModel(viewModel)
    return viewModel
}

/**
 * Builds the update-progress model. Its ParametersHolder is never read, and the interactor is
 * resolved without parameters.
 */
private fun createUpdateProgressViewModel(scope: Scope, parameters: ParametersHolder): UpdateProgressViewModel {
    val interactor = scope.get<UpdateProgressInteractor>()
    val viewModel = UpdateProgressViewModel(interactor)
    // As in the module's inline definitions, the back-reference is assigned only after the view
    // model exists.
    interactor.viewModel = viewModel
    return viewModel
}

/**
 * Reads one value, the delegate, and passes it on as the interactor's only parameter.
 */
private fun createDeveloperToolsViewModel(scope: Scope, parameters: ParametersHolder): DeveloperToolsViewModel {
    val (delegate: DeveloperToolsDelegate) = parameters
    val interactor = scope.get<DeveloperToolsInteractor> {
        parametersOf(delegate)
    }
    val viewModel = DeveloperToolsViewModel(interactor)
    interactor.viewModel = viewModel
    return viewModel
}

/**
 * The parameters are never read. The interactor is resolved with no values, and the back-reference
 * goes through setViewModel.
 */
private fun createScreenshotExportViewModel(scope: Scope, parameters: ParametersHolder): ScreenshotExportViewModel {
    val interactor = scope.get<ScreenshotExportInteractor>()
    val viewModel = ScreenshotExportViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

/**
 * Reads a delegate and an optional initial duration. A null TimeSpan is forwarded as it is, which
 * keeps both of the interactor's positions filled.
 */
private fun createJDurationPickerViewModel(scope: Scope, parameters: ParametersHolder): JDurationPickerViewModel {
    val (delegate: JDurationPickerDelegate, initialDuration: TimeSpan?) = parameters
    val interactor = scope.get<JDurationPickerInteractor> {
        parametersOf(delegate, initialDuration)
    }
    val viewModel = JDurationPickerViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

/**
 * Reads the delegate, builds the interactor around it and sets the back-reference through
 * setViewModel.
 */
private fun createSelectLanguageViewModel(scope: Scope, parameters: ParametersHolder): SelectLanguageViewModel {
    val (delegate: SelectLanguageDelegate) = parameters
    val interactor = scope.get<SelectLanguageInteractor> {
        parametersOf(delegate)
    }
    val viewModel = SelectLanguageViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

/**
 * This builder has the same one-delegate shape as the language builder, but it assigns the
 * interactor's viewModel property instead of calling a setter.
 */
private fun createQuitJibbleWarningDialogViewModel(scope: Scope, parameters: ParametersHolder): QuitJibbleWarningDialogViewModel {
    val (delegate: QuitJibbleWarningDialogDelegate) = parameters
    val interactor = scope.get<QuitJibbleWarningDialogInteractor> {
        parametersOf(delegate)
    }
    val viewModel = QuitJibbleWarningDialogViewModel(interactor)
    interactor.viewModel = viewModel
    return viewModel
}

/**
 * Forwards the single delegate and assigns the back-reference through the interactor's viewModel
 * property.
 */
private fun createLaunchOnStartInstructionsMacViewModel(scope: Scope, parameters: ParametersHolder): LaunchOnStartInstructionsMacViewModel {
    val (delegate: LaunchOnStartInstructionsMacDelegate) = parameters
    val interactor = scope.get<LaunchOnStartInstructionsMacInteractor> {
        parametersOf(delegate)
    }
    val viewModel = LaunchOnStartInstructionsMacViewModel(interactor)
    interactor.viewModel = viewModel
    return viewModel
}

/**
 * Reads five values: min date, max date, start day of week, initial date and delegate. The three
 * LocalDate values share a type, so swapping minDate and initialDate at the call site goes
 * unnoticed.
 */
private fun createJDatePickerViewModel(scope: Scope, parameters: ParametersHolder): JDatePickerViewModel {
    val (minDate: LocalDate, maxDate: LocalDate, startDayOfWeek: DayOfWeek, initialDate: LocalDate, delegate: JDatePickerDelegate) = parameters
    val interactor = scope.get<JDatePickerInteractor> {
        // The five values are forwarded in the same order, so the interactor's definition must
        // destructure them identically.
        parametersOf(minDate, maxDate, startDayOfWeek, initialDate, delegate)
    }
    val viewModel = JDatePickerViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}

/**
 * Reads one delegate and assigns the back-reference through the viewModel property.
 */
private fun createVersionUpdateDialogViewModel(scope: Scope, parameters: ParametersHolder): VersionUpdateDialogViewModel {
    val (delegate: VersionUpdateDialogDelegate) = parameters
    val interactor = scope.get<VersionUpdateDialogInteractor> {
        parametersOf(delegate)
    }
    val viewModel = VersionUpdateDialogViewModel(interactor)
    interactor.viewModel = viewModel
    return viewModel
}

/**
 * Forwards the delegate to the allow-tracking interactor and returns the wired view model.
 */
private fun createAllowTrackingDialogViewModel(scope: Scope, parameters: ParametersHolder): AllowTrackingDialogViewModel {
    val (delegate: AllowTrackingDialogDelegate) = parameters
    val interactor = scope.get<AllowTrackingDialogInteractor> {
        parametersOf(delegate)
    }
    val viewModel = AllowTrackingDialogViewModel(interactor)
    interactor.viewModel = viewModel
    return viewModel
}

/**
 * Reads a dialog id, its UI description and a delegate, forwards all three in order and sets the
 * back-reference through setViewModel.
 */
private fun createActionDialogViewModel(scope: Scope, parameters: ParametersHolder): ActionDialogViewModel {
    val (dialogId: String, actionDialogUI: ActionDialogUI, delegate: ActionDialogDelegate) = parameters
    val interactor = scope.get<ActionDialogInteractor> {
        parametersOf(dialogId, actionDialogUI, delegate)
    }
    val viewModel = ActionDialogViewModel(interactor)
    interactor.setViewModel(viewModel)
    return viewModel
}
