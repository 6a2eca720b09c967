package io.jibble.desktopclient.di.modules

import com.posthog.java.PostHog
import io.jibble.desktopclient.base.PostHogProvider
import io.jibble.desktopclient.platform.NativeAPI
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.AutoUpdateService
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.GenericFormatterService
import io.jibble.desktopclient.service.local.ISO8601Service
import io.jibble.desktopclient.service.local.LaunchOnOSStartServiceMacOS
import io.jibble.desktopclient.service.local.LaunchOnOSStartServiceWindows
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.WindowsRegistryService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.ForceUpdateService
import io.jibble.desktopclient.service.remote.ImageUploadService
import io.jibble.desktopclient.service.remote.OAuthService
import io.jibble.desktopclient.service.remote.UserService
import io.jibble.desktopclient.service.remote.datasource.RemoteAIDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteAppReviewDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteCurrentRestrictionsDataSource
import io.jibble.desktopclient.service.system.CameraService
import io.jibble.desktopclient.service.system.CryptoService
import io.jibble.desktopclient.service.system.NetworkHealthService
import io.jibble.desktopclient.service.system.SpreadsheetService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Every definition here takes the scope and parameters that Koin passes to a definition. None of
 * them reads params, so values passed with parametersOf are ignored. Each scope.get() resolves by
 * the parameter type it is assigned to, so a new constructor argument needs a matching definition
 * or resolution fails.
 */
private fun posthogProviderDefinition(scope: Scope, params: ParametersHolder): PostHogProvider =
    PostHogProvider()

/**
 * The PostHog client is obtained through the PostHogProvider definition rather than built here, so
 * the provider's definition must be resolvable first.
 */
private fun postHogProviderDefinition(scope: Scope, params: ParametersHolder): PostHog =
    scope.get<PostHogProvider>().providePostHog()

/**
 * The json argument is resolved from the scope like the services, so some module must provide that
 * type.
 */
private fun fileServiceDefinition(scope: Scope, params: ParametersHolder): FileService =
    createFileService(
        json = scope.get(),
        loggingService = scope.get(),
    )

/**
 * LoggingService asks the scope for a FileService, and FileService's definition asks for a
 * LoggingService.
 */
private fun loggingServiceDefinition(scope: Scope, params: ParametersHolder): LoggingService =
    LoggingService(
        fileService = scope.get(),
    )

private fun oAuthServiceDefinition(scope: Scope, params: ParametersHolder): OAuthService =
    OAuthService(
        ktorProvider = scope.get(),
        systemService = scope.get(),
        loggingService = scope.get(),
    )

private fun userServiceDefinition(scope: Scope, params: ParametersHolder): UserService =
    UserService(
        ktorProvider = scope.get(),
        oAuthService = scope.get(),
    )

private fun timerServiceDefinition(scope: Scope, params: ParametersHolder): TimerService =
    TimerService()

/**
 * Resolving this pulls in DevicePreferencesService and, through it, SafeStorageService.
 */
private fun systemTimeServiceDefinition(scope: Scope, params: ParametersHolder): SystemTimeService =
    SystemTimeService(
        devicePreferencesService = scope.get(),
    )

private fun safeStorageServiceDefinition(scope: Scope, params: ParametersHolder): SafeStorageService =
    SafeStorageService()

private fun iS08601ServiceDefinition(scope: Scope, params: ParametersHolder): ISO8601Service =
    ISO8601Service()

private fun genericFormatterServiceDefinition(scope: Scope, params: ParametersHolder): GenericFormatterService =
    GenericFormatterService()

/**
 * This sits at the top of a chain: DateTimeFormatService, then SystemTimeService,
 * DevicePreferencesService and SafeStorageService.
 */
private fun dateTimeFormatServiceDefinition(scope: Scope, params: ParametersHolder): DateTimeFormatService =
    DateTimeFormatService(
        systemTimeService = scope.get(),
        genericFormatterService = scope.get(),
    )

/**
 * SystemService needs crash analytics and the native API as well as storage and logging, so all
 * four must be defined before it can be resolved.
 */
private fun systemServiceDefinition(scope: Scope, params: ParametersHolder): SystemService =
    SystemService(
        secureStorage = scope.get(),
        loggingService = scope.get(),
        crashAnalyticsService = scope.get(),
        nativeAPI = scope.get(),
    )

private fun spreadsheetServiceDefinition(scope: Scope, params: ParametersHolder): SpreadsheetService =
    SpreadsheetService()

private fun cryptoServiceDefinition(scope: Scope, params: ParametersHolder): CryptoService =
    CryptoService()

private fun cameraServiceDefinition(scope: Scope, params: ParametersHolder): CameraService =
    CameraService(
        nativeAPI = scope.get(),
    )

private fun networkHealthServiceDefinition(scope: Scope, params: ParametersHolder): NetworkHealthService =
    NetworkHealthService(
        ktorProvider = scope.get(),
    )

private fun devicePreferencesServiceDefinition(scope: Scope, params: ParametersHolder): DevicePreferencesService =
    DevicePreferencesService(
        safeStorageService = scope.get(),
    )

private fun imageUploadServiceDefinition(scope: Scope, params: ParametersHolder): ImageUploadService =
    ImageUploadService(
        ktorProvider = scope.get(),
    )

private fun crashAnalyticsServiceDefinition(scope: Scope, params: ParametersHolder): CrashAnalyticsService =
    CrashAnalyticsService()

private fun deviceServiceDefinition(scope: Scope, params: ParametersHolder): DeviceService =
    DeviceService()

/**
 * This is bound as NativeAPIInterface, so consumers resolve the interface, and this line is the
 * one place that chooses the NativeAPI implementation.
 */
private fun nativeAPIDefinition(scope: Scope, params: ParametersHolder): NativeAPIInterface =
    NativeAPI()

private fun autoUpdateServiceDefinition(scope: Scope, params: ParametersHolder): AutoUpdateService =
    AutoUpdateService(
        ktorProvider = scope.get(),
    )

private fun windowsRegistryServiceDefinition(scope: Scope, params: ParametersHolder): WindowsRegistryService =
    WindowsRegistryService()

private fun launchOnOSStartServiceWindowsDefinition(scope: Scope, params: ParametersHolder): LaunchOnOSStartServiceWindows =
    LaunchOnOSStartServiceWindows(
        windowsRegistryService = scope.get(),
    )

private fun launchOnOSStartServiceMacOSDefinition(scope: Scope, params: ParametersHolder): LaunchOnOSStartServiceMacOS =
    LaunchOnOSStartServiceMacOS(
        nativeAPI = scope.get(),
    )

/**
 * AnalyticsService receives the PostHog client from the definition above, not the PostHogProvider.
 */
private fun analyticsServiceDefinition(scope: Scope, params: ParametersHolder): AnalyticsService =
    AnalyticsService(
        safeStorageService = scope.get(),
        spikeMonitoring = scope.get(),
        systemService = scope.get(),
        postHog = scope.get(),
    )

private fun forceUpdateServiceDefinition(scope: Scope, params: ParametersHolder): ForceUpdateService =
    ForceUpdateService(
        systemService = scope.get(),
        ktorProvider = scope.get(),
    )

/**
 * The exception handler reports through both crash analytics and logging, so both must resolve
 * without going through this provider.
 */
private fun coroutineExceptionHandlerProviderDefinition(scope: Scope, params: ParametersHolder): CoroutineExceptionHandlerProvider =
    CoroutineExceptionHandlerProvider(
        crashAnalyticsService = scope.get(),
        loggingService = scope.get(),
    )

private fun remoteAppReviewDataSourceDefinition(scope: Scope, params: ParametersHolder): RemoteAppReviewDataSource =
    RemoteAppReviewDataSource(
        ktorProvider = scope.get(),
    )

private fun remoteAIDataSourceDefinition(scope: Scope, params: ParametersHolder): RemoteAIDataSource =
    RemoteAIDataSource(
        ktorProvider = scope.get(),
    )

private fun remoteCurrentRestrictionsDataSourceDefinition(scope: Scope, params: ParametersHolder): RemoteCurrentRestrictionsDataSource =
    RemoteCurrentRestrictionsDataSource(
        ktorProvider = scope.get(),
    )
