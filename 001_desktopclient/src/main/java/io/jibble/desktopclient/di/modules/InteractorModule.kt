package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.logic.actiondialog.ActionDialogInteractor
import io.jibble.desktopclient.logic.aiassistant.AIAssistantInteractor
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogInteractor
import io.jibble.desktopclient.logic.createkiosk.CreateKioskInteractor
import io.jibble.desktopclient.logic.datepicker.JDatePickerInteractor
import io.jibble.desktopclient.logic.developertools.DeveloperToolsInteractor
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerInteractor
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryInteractor
import io.jibble.desktopclient.logic.editpin.EditPinInteractor
import io.jibble.desktopclient.logic.enablenotifications.macos.EnableNotificationsMacInteractor
import io.jibble.desktopclient.logic.enablenotifications.windows.EnableNotificationsWindowsInteractor
import io.jibble.desktopclient.logic.enablescreenshots.macos.EnableScreenshotsMacInteractor
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsWindowsInteractor
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListInteractor
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordInteractor
import io.jibble.desktopclient.logic.kiosk.KioskInteractor
import io.jibble.desktopclient.logic.kiosk.KioskModeInteractor
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionInteractor
import io.jibble.desktopclient.logic.kioskgrouppeople.KioskGroupPeopleInteractor
import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionInteractor
import io.jibble.desktopclient.logic.kioskmodesettings.KioskModeSettingsInteractor
import io.jibble.desktopclient.logic.kiosknfc.KioskNFCInteractor
import io.jibble.desktopclient.logic.kiosknfcassign.KioskNFCAssignInteractor
import io.jibble.desktopclient.logic.kiosknfctags.KioskNFCTagsInteractor
import io.jibble.desktopclient.logic.kioskpeoplelist.KioskPeopleListInteractor
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionInteractor
import io.jibble.desktopclient.logic.kiosksettings.KioskSettingsInteractor
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryInteractor
import io.jibble.desktopclient.logic.localnetworkpermission.LocalNetworkPermissionInteractor
import io.jibble.desktopclient.logic.login.LoginInteractor
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacInteractor
import io.jibble.desktopclient.logic.migration.MigrationInteractor
import io.jibble.desktopclient.logic.nps.NpsInteractor
import io.jibble.desktopclient.logic.pinverification.PinVerificationInteractor
import io.jibble.desktopclient.logic.providefeedback.ProvideFeedbackInteractor
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogInteractor
import io.jibble.desktopclient.logic.recoverpin.RecoverPinInteractor
import io.jibble.desktopclient.logic.screenshotexport.ScreenshotExportInteractor
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageInteractor
import io.jibble.desktopclient.logic.settings.SettingsInteractor
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockInteractor
import io.jibble.desktopclient.logic.signup.SignUpInteractor
import io.jibble.desktopclient.logic.socialsignup.SocialSignupInteractor
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptInteractor
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsInteractor
import io.jibble.desktopclient.logic.timeraction.TimerActionInteractor
import io.jibble.desktopclient.logic.twofactor.TwoFactorInteractor
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressInteractor
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogInteractor

import org.koin.dsl.bind
import org.koin.dsl.module

// Koin module registering every interactor as a single or factory definition.
val interactorModule = module{
    // A single is built lazily on its first resolution, and that one instance is then shared by
    // every consumer for the life of the Koin container. Any state it holds is visible across
    // screens.
    single { LastTimeEntryInteractor(get()) }
    single { TimerActionInteractor(get(), get(), get(), get(), get()) }

    // For positional calls, each get() infers its type from the constructor parameter it fills.
    // Reordering the constructor's parameters therefore needs no change here, as long as every
    // type is resolvable.
    single { LoginInteractor(get(), get(), get(), get(), get()) }
    single { ForgotPasswordInteractor(get()) }
    // Takes no dependencies. Each resolution gets a new instance, so no migration state carries
    // over between callers.
    factory { MigrationInteractor() }
    factory { SignUpInteractor(get()) }
    single { SettingsInteractor(get(), get(), get(), get()) }
    single { EnableScreenshotsWindowsInteractor(get()) }
    single { EnableScreenshotsMacInteractor(get()) }
    single { EnableNotificationsWindowsInteractor(get(), get()) }
    single { EnableNotificationsMacInteractor(get()) }
    single { DeviceSettingsInteractor(get(), get()) }
    single {
        UpdateProgressInteractor(
            updateManager = get(),
            tray = get(),
        )
    }

    // Shared as one instance because many kiosk managers feed it. Turning it into a factory would
    // give each consumer separate state over the same managers.
    single {
        KioskInteractor(
            applicationSettingsManager = get(),
            kioskManager = get(),
            kioskModeManager = get(),
            fallbackKioskModeManager = get(),
            kioskKeyboardsManager = get(),
            deviceBatteryManager = get(),
            screenSaverManager = get(),
            kioskFontManager = get(),
            timeSyncManager = get(),
            kioskSettingsManager = get(),
            kioskRemoteSettingsManager = get(),
            bluetoothManager = get(),
            networkInfoManager = get(),
        )
    }
    // A factory produces a new instance on every resolution, so nothing it holds survives between
    // the screens that request it.
    factory {
        KioskSelectionInteractor(
            kioskManager = get(),
        )
    }
    factory {
        KioskSettingsInteractor(
            kioskSettingsManager = get(),
            kioskRemoteSettingsManager = get(),
        )
    }
    factory {
        KioskModeSettingsInteractor(
            kioskManager = get(),
            kioskSettingsManager = get(),
            kioskRemoteSettingsManager = get(),
        )
    }
    factory {
        KioskNFCTagsInteractor(
            nFCManager = get(),
            developerToolsManager = get(),
        )
    }

    factory {
        KioskNFCAssignInteractor(
            timeEntryCollectionManager = get(),
            organizationManager = get(),
            kioskRemoteSettingsManager = get(),
            kioskManager = get(),
            settingsManager = get(),
            nFCManager = get(),
            developerToolsManager = get(),
            kioskSettingsManager = get(),
        )
    }

    // Also resolvable as KioskModeInteractor
    single {
        KioskPeopleListInteractor(
            timeEntryCollectionManager = get(),
            organizationManager = get(),
            kioskRemoteSettingsManager = get(),
            kioskManager = get(),
        )
    } bind KioskModeInteractor::class

    // Like the people list above, this is also bound to KioskModeInteractor. With two definitions
    // sharing that secondary type, getAll<KioskModeInteractor>() returns both singletons. Adding
    // another bound definition changes what such callers receive.
    single { KioskNFCInteractor(
        nFCManager = get(),
        timeEntryCollectionManager = get(),
        kioskManager = get(),
        kioskUserSelectionManager = get(),
    )
    } bind KioskModeInteractor::class
    factory {
        KioskClockActionInteractor(
            getMember = get(),
            clockInOutOnKiosk = get(),
            clockInOut = get(),
            clockInOutOnGroupKiosk = get(),
            clockOutAll = get(),
            settingsManager = get(),
            kioskInactivityManager = get(),
            selfieManager = get(),
        )
    }
    factory {
        CreateKioskInteractor(
            kioskRemoteSettingsManager = get(),
            kioskSettingsManager = get(),
            kioskModeManager =  get(),
            kioskManager = get(),
        )
    }
    factory {
        KioskMemberSelectionInteractor(
            off = get(),
            getMember = get(),
            kioskRemoteSettingsManager = get(),
            kioskManager = get(),
            kioskUserSelectionManager = get(),
        )
    }
    factory {
        KioskGroupPeopleInteractor(
            getMembersOnKiosk = get(),
        )
    }
    // The view model is resolved from the container like any other dependency. Whether it is
    // shared or fresh depends on how its own definition is declared.
    factory {
        PinVerificationInteractor(
            pinLoginViewModel = get(),
            processPinLogin = get(),
        )
    }

    factory {
        EditPinInteractor(
            getDetailedProfile = get(),
            patchUser = get(),
            switchToNewProfile = get(),
        )
    }

    factory {
        RecoverPinInteractor(
            getPinRecoveryState = get(),
        )
    }

    // The three values come positionally from the caller's parametersOf(mode, hours, minutes), and
    // their order must match these indexes. Passing fewer than three values fails at resolution,
    // and each value is cast to its parameter's type.
    factory {
        JDurationPickerInteractor(
            mode = it[0],
            initHours = it[1],
            initMins = it[2],
        )
    }

    // getOrNull() yields null when no definition for that manager type is registered, so the
    // interactor has to accept either notification manager being absent. A plain get() would throw
    // instead.
    factory {
        DeveloperToolsInteractor(
            context = get(),
            settingsManager = get(),
            notificationsManagerWindows = getOrNull(),
            notificationsManagerMac = getOrNull(),
            automationManager = get(),
        )
    }

    // Callers must pass parametersOf(format, context) in this order. Because this is a factory,
    // each export gets its own interactor bound to those two values.
    factory {
        ScreenshotExportInteractor(
            format = it[0],
            context = it[1],
        )
    }

    single {
        SelectLanguageInteractor(context = get(), settingsManager = get())
    }

    // The selected file is supplied by the caller as the first injection parameter. Resolving this
    // without parameters fails.
    factory {
        ActionDialogInteractor(selectedFile = it[0])
    }

    single {
        QuitJibbleWarningDialogInteractor(
            context = get(),
            refreshToken = get(),
            settingsManager = get(),
            accountManager = get(),
        )
    }

    single {
        LaunchOnStartInstructionsMacInteractor(
            localizationManager = get(),
            developerToolsManager = get(),
        )
    }

    factory {
        JDatePickerInteractor()
    }

    factory {
        VersionUpdateDialogInteractor(
            updateManager = get(),
        )
    }

    factory {
        AllowTrackingDialogInteractor(
            updateManager = get(),
        )
    }

    factory {
        TwoFactorInteractor(
            authenticationManager = get(),
        )
    }

    factory {
        SocialSignupInteractor(
            settingsManager = get(),
            emailManager = get(),
            authenticationManager = get(),
        )
    }

    factory {
        LocalNetworkPermissionInteractor(
            tray = get(),
            switchManager = get(),
        )
    }

    // A single, so prompt state read from the settings managers is kept in one place for the whole
    // container.
    single {
        NpsInteractor(
            settingsManager = get(),
            remoteSettingsManager = get(),
            generalSettingsManager = get(),
            versionFlavourManager = get(),
            refreshTokenManager = get(),
        )
    }
    single {
        StoreReviewPromptInteractor(
            generalSettingsManager = get(),
        )
    }

    single {
        SettingsUpdateRequiredSleepAndLockInteractor(
            context = get(),
            settingsManager = get(),
        )
    }

    factory {
        TimeEntryDetailsInteractor(
            getTimeEntryDetails = get(),
        )
    }

    factory {
        EditOrArchiveTimeEntryInteractor(
            patchTimeEntry = get(),
            editTimeEntrySettingsManager = get(),
            deleteTimeEntries = get(),
        )
    }

    // A single, so every screen listing failed uploads reads through the same instance.
    single {
        FailedUploadsListInteractor(
            failedJobsManager = get(),
            authenticationManager = get(),
        )
    }
    single {
        AIAssistantInteractor(
            authenticationManager = get(),
            appSettingsManager = get(),
            generalSettingsManager = get(),
        )
    }

    factory {
        ProvideFeedbackInteractor(
            screenshotManager = get(),
            generalSettingsManager = get(),
        )
    }
}
