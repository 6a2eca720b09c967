package io.jibble.desktopclient.di.modules

import com.posthog.java.PostHog

import io.jibble.desktopclient.base.PostHogProvider
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.AutoUpdateService
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.GenericFormatterService
import io.jibble.desktopclient.service.local.ISO8601Service
import io.jibble.desktopclient.service.local.LaunchOnOSStartServiceMacOS
import io.jibble.desktopclient.service.local.LaunchOnOSStartServiceWindows
import io.jibble.desktopclient.service.local.LocalEventsService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.WindowsRegistryService
import io.jibble.desktopclient.service.local.db.LocalDataSource
import io.jibble.desktopclient.service.local.db.LocalImageUploadDataSource
import io.jibble.desktopclient.service.local.db.LocalImportActivityDataSource
import io.jibble.desktopclient.service.local.db.LocalImportClientDataSource
import io.jibble.desktopclient.service.local.db.LocalImportGroupDataSource
import io.jibble.desktopclient.service.local.db.LocalImportPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportProjectDataSource
import io.jibble.desktopclient.service.local.db.LocalImportTimesheetDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedActivityDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedProjectDataSource
import io.jibble.desktopclient.service.local.db.LocalKioskPeopleDataSource
import io.jibble.desktopclient.service.local.db.LocalLastTimeEntryDataSource
import io.jibble.desktopclient.service.local.db.LocalOrganizationDataSource
import io.jibble.desktopclient.service.local.db.LocalPermissionsDataSource
import io.jibble.desktopclient.service.local.db.LocalPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalPoliciesDataSource
import io.jibble.desktopclient.service.local.db.LocalScreenshotDataSource
import io.jibble.desktopclient.service.local.db.LocalSubscriptionDataSource
import io.jibble.desktopclient.service.local.db.LocalTimeEntryDataSource
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.ForceUpdateService
import io.jibble.desktopclient.service.remote.ImageUploadService
import io.jibble.desktopclient.service.remote.OAuthService
import io.jibble.desktopclient.service.remote.UserService
import io.jibble.desktopclient.service.remote.datasource.RemoteAIDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteActivityDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteAppReviewDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteBackendConfigurationDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteBreakDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteClientDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteCurrentRestrictionsDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteGeofenceDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteGroupDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteHourEntryDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteImageUploadDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteKioskDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteLocationDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteOrganizationDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePermissionsDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteProjectDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteScreenshotDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteSubscriptionDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteTimeEntryDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteTimesheetDataSource
import io.jibble.desktopclient.service.system.CameraService
import io.jibble.desktopclient.service.system.CryptoService
import io.jibble.desktopclient.service.system.NetworkHealthService
import io.jibble.desktopclient.service.system.SpreadsheetService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider

import kotlinx.coroutines.sync.Mutex

import org.koin.dsl.module

/**
 * Koin singleton definitions for the services and data sources. Each
 * definition delegates to a provider function.
 */
val servicesModule =
    module(createdAtStart = false) {
        // One Mutex is shared by every component that injects Mutex without a qualifier, so all of
        // them lock against each other. A component that needs its own lock has to use a
        // separately qualified definition or create its own. The module is built with
        // createdAtStart set to false, so none of these singles exists until something first
        // resolves it.
        single<Mutex> { provideMutex(this, it) }

        // Each lambda passes the resolving scope and the call's parameters to its provider. A
        // single is built only once, so the parameters given on the first resolution fix the
        // instance, and parameters passed on later lookups are ignored. Declaration order has no
        // effect on construction order: a provider that resolves another type from the scope
        // builds it at that moment, whichever line declares it.
        single<LocalTimeEntryDataSource> { provideLocalTimeEntryDataSource(this, it) }
        single<LocalLastTimeEntryDataSource> { provideLocalLastTimeEntryDataSource(this, it) }
        single<LocalPersonDataSource> { provideLocalPersonDataSource(this, it) }
        single<LocalPoliciesDataSource> { provideLocalPoliciesDataSource(this, it) }
        single<LocalOrganizationDataSource> { provideLocalOrganizationDataSource(this, it) }
        single<LocalScreenshotDataSource> { provideLocalScreenshotDataSource(this, it) }
        single<LocalImageUploadDataSource> { provideLocalImageUploadDataSource(this, it) }
        single<LocalPermissionsDataSource> { provideLocalPermissionsDataSource(this, it) }
        single<LocalSubscriptionDataSource> { provideLocalSubscriptionDataSource(this, it) }
        single<LocalKioskPeopleDataSource> { provideLocalKioskPeopleDataSource(this, it) }
        single<LocalImportClientDataSource> { provideLocalImportClientDataSource(this, it) }
        single<LocalImportProjectDataSource> { provideLocalImportProjectDataSource(this, it) }
        single<LocalImportPersonDataSource> { provideLocalImportPersonDataSource(this, it) }
        single<LocalImportGroupDataSource> { provideLocalImportGroupDataSource(this, it) }
        single<LocalImportTimesheetDataSource> { provideLocalImportTimesheetDataSource(this, it) }
        single<LocalImportedPersonDataSource> { provideLocalImportedPersonDataSource(this, it) }
        single<LocalImportedProjectDataSource> { provideLocalImportedProjectDataSource(this, it) }
        single<LocalImportActivityDataSource> { provideLocalImportActivityDataSource(this, it) }
        single<LocalImportedActivityDataSource> { provideLocalImportedActivityDataSource(this, it) }
        single<LocalDataSource> { provideLocalDataSource(this, it) }
        single<LocalEventsService> { provideLocalEventsService(this, it) }
        // This is bound by the contract type only, so callers must ask for
        // SpikeMonitoringServiceContract. Resolving the implementing class directly finds no
        // definition in this module. The same holds for every single<T> here: each is keyed by
        // exactly the type in the angle brackets.
        single<SpikeMonitoringServiceContract> { provideSpikeMonitoringServiceContract(this, it) }

        single<RemoteOrganizationDataSource> { provideRemoteOrganizationDataSource(this, it) }
        single<RemoteActivityDataSource> { provideRemoteActivityDataSource(this, it) }
        single<RemoteProjectDataSource> { provideRemoteProjectDataSource(this, it) }
        single<RemoteClientDataSource> { provideRemoteClientDataSource(this, it) }
        single<RemoteBreakDataSource> { provideRemoteBreakDataSource(this, it) }
        single<RemoteTimesheetDataSource> { provideRemoteTimesheetDataSource(this, it) }
        single<RemoteLocationDataSource> { provideRemoteLocationDataSource(this, it) }
        single<RemoteBackendConfigurationDataSource> { provideRemoteBackendConfigurationDataSource(this, it) }
        single<RemoteSubscriptionDataSource> { provideRemoteSubscriptionDataSource(this, it) }
        single<RemoteGeofenceDataSource> { provideRemoteGeofenceDataSource(this, it) }
        single<RemoteHourEntryDataSource> { provideRemoteHourEntryDataSource(this, it) }
        single<RemoteScreenshotDataSource> { provideRemoteScreenshotDataSource(this, it) }
        single<RemoteImageUploadDataSource> { provideRemoteImageUploadDataSource(this, it) }
        single<RemotePermissionsDataSource> { provideRemotePermissionsDataSource(this, it) }
        single<RemotePersonDataSource> { provideRemotePersonDataSource(this, it) }
        single<RemoteKioskDataSource> { provideRemoteKioskDataSource(this, it) }
        single<RemoteGroupDataSource> { provideRemoteGroupDataSource(this, it) }
        single<RemoteTimeEntryDataSource> { provideRemoteTimeEntryDataSource(this, it) }
        // These utility services share the lifetime of the Koin application. Any state they keep,
        // such as timers or cached files, lives until that application is stopped.
        single<UUIDGeneratorService> { provideUUIDGeneratorService(this, it) }
        single<FileService> { provideFileService(this, it) }
        single<LoggingService> { provideLoggingService(this, it) }
        single<OAuthService> { provideOAuthService(this, it) }
        single<UserService> { provideUserService(this, it) }
        single<TimerService> { provideTimerService(this, it) }
        single<SystemTimeService> { provideSystemTimeService(this, it) }
        single<SafeStorageService> { provideSafeStorageService(this, it) }
        single<ISO8601Service> { provideISO8601Service(this, it) }
        single<GenericFormatterService> { provideGenericFormatterService(this, it) }
        single<DateTimeFormatService> { provideDateTimeFormatService(this, it) }
        single<SystemService> { provideSystemService(this, it) }
        single<SpreadsheetService> { provideSpreadsheetService(this, it) }
        single<CryptoService> { provideCryptoService(this, it) }
        single<CameraService> { provideCameraService(this, it) }
        single<NetworkHealthService> { provideNetworkHealthService(this, it) }
        single<DevicePreferencesService> { provideDevicePreferencesService(this, it) }
        single<ImageUploadService> { provideImageUploadService(this, it) }
        single<CrashAnalyticsService> { provideCrashAnalyticsService(this, it) }
        single<DeviceService> { provideDeviceService(this, it) }
        single<NativeAPIInterface> { provideNativeAPIInterface(this, it) }
        single<AutoUpdateService> { provideAutoUpdateService(this, it) }
        // The registry service and both launch-on-start services are declared for every platform.
        // Since nothing is created at start, a service for the other operating system is only
        // constructed if code actually resolves it.
        single<WindowsRegistryService> { provideWindowsRegistryService(this, it) }
        single<LaunchOnOSStartServiceWindows> { provideLaunchOnOSStartServiceWindows(this, it) }
        single<LaunchOnOSStartServiceMacOS> { provideLaunchOnOSStartServiceMacOS(this, it) }
        single<AnalyticsService> { provideAnalyticsService(this, it) }
        // PostHogProvider and PostHog are separate bindings with separate providers. A single
        // PostHog client serves every injection point for the life of the Koin application.
        single<PostHogProvider> { providePostHogProvider(this, it) }
        single<PostHog> { providePostHog(this, it) }
        single<ForceUpdateService> { provideForceUpdateService(this, it) }
        // One handler provider is shared by every consumer that injects it, so any state it holds
        // is common to all of them.
        single<CoroutineExceptionHandlerProvider> { provideCoroutineExceptionHandlerProvider(this, it) }
        single<RemoteAppReviewDataSource> { provideRemoteAppReviewDataSource(this, it) }
        single<RemoteAIDataSource> { provideRemoteAIDataSource(this, it) }
        single<RemoteCurrentRestrictionsDataSource> { provideRemoteCurrentRestrictionsDataSource(this, it) }
    }
