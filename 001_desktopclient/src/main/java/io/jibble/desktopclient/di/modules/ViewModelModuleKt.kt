package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.KioskGroupPeopleParametersHolder
import io.jibble.desktopclient.domain.RecoverPinParametersHolder
import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor
import io.jibble.desktopclient.logic.editpin.EditPinDelegate
import io.jibble.desktopclient.logic.editpin.EditPinInteractor
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.enablenotifications.macos.EnableNotificationsMacInteractor
import io.jibble.desktopclient.logic.enablenotifications.windows.EnableNotificationsWindowsInteractor
import io.jibble.desktopclient.logic.enablescreenshots.macos.EnableScreenshotsMacInteractor
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsWindowsInteractor
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordDelegate
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordInteractor
import io.jibble.desktopclient.logic.kioskgrouppeople.KioskGroupPeopleInteractor
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryInteractor
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.migration.MigrationInteractor
import io.jibble.desktopclient.logic.pinverification.PinDelegate
import io.jibble.desktopclient.logic.pinverification.PinVerificationInteractor
import io.jibble.desktopclient.logic.recoverpin.RecoverPinInteractor
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.settings.SettingsInteractor
import io.jibble.desktopclient.logic.signup.SignUpDelegate
import io.jibble.desktopclient.logic.signup.SignUpInteractor
import io.jibble.desktopclient.ui.devicesettings.DeviceSettingsViewModel
import io.jibble.desktopclient.ui.editpin.EditPinViewModel
import io.jibble.desktopclient.ui.enablenotifications.macos.EnableNotificationsMacViewModel
import io.jibble.desktopclient.ui.enablenotifications.windows.EnableNotificationsWindowsViewModel
import io.jibble.desktopclient.ui.enablescreenshots.macos.EnableScreenshotsMacViewModel
import io.jibble.desktopclient.ui.enablescreenshots.windows.EnableScreenshotsWindowsViewModel
import io.jibble.desktopclient.ui.forgotpassword.ForgotPasswordViewModel
import io.jibble.desktopclient.ui.kioskgrouppeople.KioskGroupPeopleViewModel
import io.jibble.desktopclient.ui.lastTimeEntryWidget.LastTimeEntryViewModel
import io.jibble.desktopclient.ui.migration.MigrationViewModel
import io.jibble.desktopclient.ui.pinverification.PinVerificationViewModel
import io.jibble.desktopclient.ui.recoverpin.RecoverPinViewModel
import io.jibble.desktopclient.ui.settings.SettingsViewModel
import io.jibble.desktopclient.ui.signup.SignUpViewModel
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/*
 * Koin factory and single definitions for the view models of the kiosk group
 * people, PIN, password, migration, sign-up, settings and notification/screenshot
 * screens. Each definition reads its parameters, builds the interactor from the
 * scope, and wires the view model to that interactor.
 */

val viewModelModule = module {

    // A new view model is built on each request. The holder is passed on as one object, so the
    // interactor's definition must take exactly one parameter of this type.
    factory<KioskGroupPeopleViewModel> { (parametersHolder: KioskGroupPeopleParametersHolder) ->
        val interactor = get<KioskGroupPeopleInteractor> { parametersOf(parametersHolder) }
        KioskGroupPeopleViewModel(interactor = interactor).also {
            // The back-reference is set only after the view model's constructor returns. The
            // interactor must not use viewModel while either object is being built.
            interactor.viewModel = it
        }
    }

    // Koin destructures parameters by position and casts each to the declared type. Callers must
    // pass these five values in this exact order, or resolution fails with a cast error.
    factory<PinVerificationViewModel> { (
        expectedPin: String,
        personId: String,
        screenId: String,
        forgotPinVisible: Boolean,
        delegate: PinDelegate,
    ) ->
        val interactor = get<PinVerificationInteractor> {
            // This order must match the interactor definition's own destructuring. Swapping the
            // three strings would not fail on type and would silently mix up their values.
            parametersOf(
                expectedPin,
                personId,
                screenId,
                forgotPinVisible,
                delegate,
            )
        }
        PinVerificationViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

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

    // This is a single, so only the first request's delegate is used. Later requests return the
    // same view model and ignore the parameters they pass, and the interactor is resolved only
    // once.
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

    factory<MigrationViewModel> { (delegate: MigrationDelegate, startMode: MigrationStartMode) ->
        val interactor = get<MigrationInteractor> {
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

    // Same single rule: the delegate from the first resolution stays bound for the application's
    // lifetime.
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

    // Same single rule: a settings delegate passed on a later request has no effect.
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

    // Same single rule: a device settings delegate passed on a later request has no effect.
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

    // Unlike the Mac definition, this builds the interactor inline and assigns no viewModel
    // back-reference to it here.
    single<EnableScreenshotsWindowsViewModel> { (delegate: EnableScreenshotsDelegate) ->
        EnableScreenshotsWindowsViewModel(
            interactor = get<EnableScreenshotsWindowsInteractor> {
                parametersOf(
                    delegate,
                )
            },
        )
    }

    // Same single rule. The Windows and Mac screenshot definitions are separate keys, so each
    // keeps the delegate from its own first request.
    single<EnableScreenshotsMacViewModel> { (delegate: EnableScreenshotsDelegate) ->
        val interactor = get<EnableScreenshotsMacInteractor> {
            parametersOf(
                delegate,
            )
        }
        EnableScreenshotsMacViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

    // No viewModel back-reference is assigned here, unlike the Mac notifications definition.
    single<EnableNotificationsWindowsViewModel> { (delegate: EnableNotificationsDelegate) ->
        EnableNotificationsWindowsViewModel(
            interactor = get<EnableNotificationsWindowsInteractor> {
                parametersOf(
                    delegate,
                )
            },
        )
    }

    // Same single rule: only the first request's delegate reaches the interactor.
    single<EnableNotificationsMacViewModel> { (delegate: EnableNotificationsDelegate) ->
        val interactor = get<EnableNotificationsMacInteractor> {
            parametersOf(
                delegate,
            )
        }
        EnableNotificationsMacViewModel(
            interactor = interactor,
        ).also {
            interactor.viewModel = it
        }
    }

}
