package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.logic.enablescreenshots.macos.EnableScreenshotsMacInteractor
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsWindowsInteractor
import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginInteractor
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordDelegate
import io.jibble.desktopclient.logic.forgotpassword.ForgotPasswordInteractor
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.migration.MigrationInteractor
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.settings.SettingsInteractor
import io.jibble.desktopclient.logic.signup.SignUpDelegate
import io.jibble.desktopclient.logic.signup.SignUpInteractor
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.OrganizationRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.system.SpreadsheetService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.ActivitiesImportUseCase
import io.jibble.desktopclient.usecase.CreateAccountUseCase
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.ImportDataUseCase
import io.jibble.desktopclient.usecase.OrganizationFreshnessUseCase
import io.jibble.desktopclient.usecase.PeopleImportUseCase
import io.jibble.desktopclient.usecase.ProjectsImportUseCase
import io.jibble.desktopclient.usecase.SignUpAnalyticsUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.TimesheetsImportUseCase
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Only the delegate comes from the caller's parameters. Every other dependency is resolved with
 * get() from this scope, using the type the constructor expects.
 */
private fun Scope.createForgotPasswordInteractor(holder: ParametersHolder) =
    ForgotPasswordInteractor(
        passwordDelegate = holder.component1(),
        enterpriseLoginInteractor = get(),
        validateEmailUseCase = get(),
        userRepository = get(),
        loggingService = get(),
        coroutineExceptionHandlerProvider = get(),
        timerService = get(),
        systemTimeService = get()
    )

/**
 * Callers must pass the delegate first and the MigrationStartMode second, because component1 and
 * component2 read positional parameters by index. Swapping them or leaving one out makes
 * resolution fail instead of falling back to a default.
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
    logging = get(),
    coroutineExceptionHandlerProvider = get(),
    migrationDelegate = holder.component1(),
    startMode = holder.component2(),
)

/**
 * The delegate is the only caller-supplied value and must be the first parameter. The browser
 * service is resolved from the graph like the other dependencies.
 */
private fun Scope.createSignUpInteractor(holder: ParametersHolder) = SignUpInteractor(
    userRepository = get(),
    createAccountUseCase = get(),
    validateEmailUseCase = get(),
    browserService = get(),
    signUpAnalyticsUseCase = get(),
    logging = get(),
    coroutineExceptionHandlerProvider = get(),
    delegate = holder.component1()
)

/**
 * The settings delegate is read from parameter index 0. Leaving it out fails when the interactor
 * is created, not later when it is used.
 */
private fun Scope.createSettingsInteractor(holder: ParametersHolder) = SettingsInteractor(
    formatWebUrlUseCase = get(),
    systemService = get(),
    organizationFreshnessUseCase = get(),
    organizationRepository = get(),
    userRepository = get(),
    personRepository = get(),
    permissionRepository = get(),
    logging = get(),
    pubSub = get(),
    syncDataUseCase = get(),
    coroutineExceptionHandlerProvider = get(),
    settingsDelegate = holder.component1()
)

/**
 * The Windows variant needs only device preferences plus the delegate passed as the first
 * parameter.
 */
private fun Scope.createEnableScreenshotsWindowsInteractor(holder: ParametersHolder) =
    EnableScreenshotsWindowsInteractor(
        devicePreferencesService = get(),
        enableScreenshotsDelegate = holder.component1()
    )

/**
 * The macOS variant is built from the same delegate type as the Windows one. The delegate is still
 * read from the first positional parameter.
 */
private fun Scope.createEnableScreenshotsMacInteractor(holder: ParametersHolder) =
    EnableScreenshotsMacInteractor(
        systemService = get(),
        nativeAPIInterface = get(),
        coroutineExceptionHandlerProvider = get(),
        enableScreenshotsDelegate = holder.component1()
    )
