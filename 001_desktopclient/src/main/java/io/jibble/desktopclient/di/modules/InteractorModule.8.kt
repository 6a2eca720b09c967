package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.actiondialog.ActionDialogInteractor
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogInteractor
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerInteractor
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacDelegate
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacInteractor
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogDelegate
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogInteractor
import io.jibble.desktopclient.logic.screenshotexport.ScreenshotExportInteractor
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageDelegate
import io.jibble.desktopclient.logic.selectlanguage.SelectLanguageInteractor
import io.jibble.desktopclient.logic.twofactor.TwoFactorDelegate
import io.jibble.desktopclient.logic.twofactor.TwoFactorInteractor
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogInteractor

import java.time.DayOfWeek
import java.time.LocalDate
import org.koin.dsl.module

// Koin definitions that resolve each interactor's dependencies from the
// scope and construct it.
val interactorModule = module {
    // Each get() takes its type from the constructor parameter in that position, so two parameters
    // of the same type receive the same definition.
    factory {
        ScreenshotExportInteractor(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    // Declared as single, so the delegate passed on the first resolution is kept; later
    // parametersOf values are ignored and that same instance is returned.
    single { (delegate: SelectLanguageDelegate) -> SelectLanguageInteractor(
        devicePreferencesService = get(),
        systemService = get(),
        pubSubService = get(),
        delegate = delegate
    )}
    // Factory, so each dialog gets its own interactor bound to its own dialogId and delegate.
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
    // Also a single: the first caller's delegate stays bound for as long as the Koin context
    // lives.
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
    // Also a single, so a delegate supplied on a later resolution never reaches this instance.
    single { (
        delegate: LaunchOnStartInstructionsMacDelegate
    ) -> LaunchOnStartInstructionsMacInteractor(
        nativeAPIInterface = get(),
        coroutineExceptionHandlerProvider = get(),
        delegate = delegate
    )}
    // Parameters are matched by position, so callers must pass minDate, maxDate, startDayOfWeek,
    // initialDate and delegate in this order; only initialDate may be null.
    factory { (
        minDate: LocalDate,
        maxDate: LocalDate,
        startDayOfWeek: DayOfWeek,
        initialDate: LocalDate?,
        delegate: JDatePickerDelegate
    ) -> JDatePickerInteractor(
        minDate = minDate,
        maxDate = maxDate,
        startDayOfWeek = startDayOfWeek,
        initialDate = initialDate,
        devicePreferencesService = get(),
        delegate = delegate
    )}
    factory { (
        delegate: VersionUpdateDialogDelegate
    ) -> VersionUpdateDialogInteractor(
        versionUpdateUseCase = get(),
        systemService = get(),
        coroutineExceptionHandlerProvider = get(),
        delegate = delegate
    )}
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
    // Factory, so each challenge gets a fresh interactor; impersonatePersonId may be null,
    // challengeId may not.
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
}
