/*
 * Registers the desktop client's services and data sources in a Koin module, each as a lazily
 * built singleton. Each definition hands its scope and parameters to a private provider function.
 * That function pulls constructor arguments from the scope with get and returns the new instance.
 * No provider reads the parameters. Because createdAtStart is false and every binding is single,
 * nothing is built until first requested. The first request builds the whole dependency chain
 * beneath it, and later requests get the cached object. The local database data sources share one
 * Mutex, and most remote data sources take a ktorProvider.
 */
package io.jibble.desktopclient.di.modules

import com.posthog.java.PostHog

import io.jibble.desktopclient.base.PostHogProvider
import io.jibble.desktopclient.data.ImportActivityQueries
import io.jibble.desktopclient.data.ImportClientQueries
import io.jibble.desktopclient.data.ImportGroupQueries
import io.jibble.desktopclient.data.ImportPersonQueries
import io.jibble.desktopclient.data.ImportProjectQueries
import io.jibble.desktopclient.data.ImportTimesheetQueries
import io.jibble.desktopclient.data.ImportedActivityQueries
import io.jibble.desktopclient.data.ImportedPersonQueries
import io.jibble.desktopclient.data.ImportedProjectQueries
import io.jibble.desktopclient.data.KioskPeopleQueries
import io.jibble.desktopclient.data.LastTimeEntryQueries
import io.jibble.desktopclient.data.OrganizationQueries
import io.jibble.desktopclient.data.PermissionsQueries
import io.jibble.desktopclient.data.PersonQueries
import io.jibble.desktopclient.data.PoliciesQueries
import io.jibble.desktopclient.data.ScreenshotQueries
import io.jibble.desktopclient.data.SubscriptionQueries
import io.jibble.desktopclient.data.UploadImageQueries
import io.jibble.desktopclient.data.UploadTimeEntryQueries
import io.jibble.desktopclient.platform.NativeAPI
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.platform.NativeAPIStandIn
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
import io.jibble.desktopclient.service.local.SpikeMonitoringService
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

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Koin singleton definitions for the services and data sources. Each
 * definition delegates to a provider function.
 */
val servicesModule =
    module(createdAtStart = false) {
        // Because this is single, one Mutex instance serves every data source that asks for it, so
        // a lock held through one data source blocks every other data source that locks it. A
        // kotlinx Mutex is not reentrant: a coroutine holding it that calls into another data
        // source which locks again suspends forever.
        single<Mutex> { provideMutex(this, it) }

        // Each local database data source pairs its own query object with the shared Mutex.
        // Requesting, for example, LocalPersonDataSource first resolves PersonQueries, then the
        // Mutex, then caches the result. The query type must be resolvable in the scope at that
        // moment, or Koin throws on first use rather than at startup.
        single<LocalTimeEntryDataSource> { provideLocalTimeEntryDataSource(this, it) }
        single<LocalLastTimeEntryDataSource> { provideLocalLastTimeEntryDataSource(this, it) }
        single<LocalPersonDataSource> { provideLocalPersonDataSource(this, it) }
        single<LocalPoliciesDataSource> { provideLocalPoliciesDataSource(this, it) }
        single<LocalOrganizationDataSource> { provideLocalOrganizationDataSource(this, it) }
        // The screenshot data source also pulls LoggingService, so building it first builds
        // FileService and LoggingService if they do not exist yet.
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
        // LocalDataSource is built from the SQL driver alone and takes no Mutex, so its work is
        // not serialized with the query-based data sources above.
        single<LocalDataSource> { provideLocalDataSource(this, it) }
        // The events service depends only on logging, so resolving it builds FileService and then
        // LoggingService on first use.
        single<LocalEventsService> { provideLocalEventsService(this, it) }
        // The binding is declared under the contract type while the provider returns the concrete
        // SpikeMonitoringService. Koin indexes it only by the declared type, so callers must ask
        // for SpikeMonitoringServiceContract. A request for the concrete class finds no definition
        // here.
        single<SpikeMonitoringServiceContract> { provideSpikeMonitoringServiceContract(this, it) }

        // Remote data sources are registered lazily like the rest. Most take only the
        // ktorProvider, so resolving one builds nothing from this module beyond itself.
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
        // The screenshot, person, kiosk, group and time entry data sources also take a spike
        // monitoring dependency. Their first request therefore builds SystemTimeService,
        // SystemService and their own dependencies, unless those already exist.
        single<RemoteScreenshotDataSource> { provideRemoteScreenshotDataSource(this, it) }
        single<RemoteImageUploadDataSource> { provideRemoteImageUploadDataSource(this, it) }
        single<RemotePermissionsDataSource> { provideRemotePermissionsDataSource(this, it) }
        single<RemotePersonDataSource> { provideRemotePersonDataSource(this, it) }
        single<RemoteKioskDataSource> { provideRemoteKioskDataSource(this, it) }
        single<RemoteGroupDataSource> { provideRemoteGroupDataSource(this, it) }
        single<RemoteTimeEntryDataSource> { provideRemoteTimeEntryDataSource(this, it) }
        // Services with no constructor arguments, such as UUIDGeneratorService, TimerService and
        // CryptoService, are still singletons, so any state they hold is shared by every consumer.
        single<UUIDGeneratorService> { provideUUIDGeneratorService(this, it) }
        single<FileService> { provideFileService(this, it) }
        // LoggingService is pulled by many providers below, including OAuth, SystemService, the
        // kiosk, group and time entry data sources, and the exception handler provider. They all
        // receive this one instance.
        single<LoggingService> { provideLoggingService(this, it) }
        single<OAuthService> { provideOAuthService(this, it) }
        single<UserService> { provideUserService(this, it) }
        single<TimerService> { provideTimerService(this, it) }
        single<SystemTimeService> { provideSystemTimeService(this, it) }
        // SafeStorageService sits at the root of several chains. DevicePreferencesService,
        // SystemService and AnalyticsService all take it, so they all share one storage object.
        single<SafeStorageService> { provideSafeStorageService(this, it) }
        single<ISO8601Service> { provideISO8601Service(this, it) }
        single<GenericFormatterService> { provideGenericFormatterService(this, it) }
        // Tracing a first request here: DateTimeFormatService builds SystemTimeService, which
        // builds DevicePreferencesService, which builds SafeStorageService, and then
        // GenericFormatterService is built. That makes five objects created in one call, all
        // cached afterwards.
        single<DateTimeFormatService> { provideDateTimeFormatService(this, it) }
        // SystemService pulls safe storage, logging, crash analytics and the native interface. Its
        // first resolution therefore also fixes which NativeAPIInterface implementation the whole
        // process uses.
        single<SystemService> { provideSystemService(this, it) }
        single<SpreadsheetService> { provideSpreadsheetService(this, it) }
        single<CryptoService> { provideCryptoService(this, it) }
        single<CameraService> { provideCameraService(this, it) }
        single<NetworkHealthService> { provideNetworkHealthService(this, it) }
        single<DevicePreferencesService> { provideDevicePreferencesService(this, it) }
        single<ImageUploadService> { provideImageUploadService(this, it) }
        single<CrashAnalyticsService> { provideCrashAnalyticsService(this, it) }
        single<DeviceService> { provideDeviceService(this, it) }
        // The OS check runs once, at the first request for this type. Later requests reuse
        // whichever implementation was chosen then, even for consumers created much later.
        single<NativeAPIInterface> { provideNativeAPIInterface(this, it) }
        single<AutoUpdateService> { provideAutoUpdateService(this, it) }
        // The Windows registry service and both launch-on-start services are registered on every
        // OS. Because definitions are lazy, an OS-specific one is constructed only if some code
        // actually requests it.
        single<WindowsRegistryService> { provideWindowsRegistryService(this, it) }
        single<LaunchOnOSStartServiceWindows> { provideLaunchOnOSStartServiceWindows(this, it) }
        single<LaunchOnOSStartServiceMacOS> { provideLaunchOnOSStartServiceMacOS(this, it) }
        single<AnalyticsService> { provideAnalyticsService(this, it) }
        // PostHogProvider is kept as its own singleton so the PostHog binding below can derive its
        // client from it.
        single<PostHogProvider> { providePostHogProvider(this, it) }
        // The PostHog client comes from the provider's providePostHog method. Since this binding
        // is single, that method runs at most once through this path, and AnalyticsService then
        // receives the cached client.
        single<PostHog> { providePostHog(this, it) }
        single<ForceUpdateService> { provideForceUpdateService(this, it) }
        // The exception handler provider depends on crash analytics and logging, so any handler it
        // produces reports through the same singletons the rest of the module uses.
        single<CoroutineExceptionHandlerProvider> { provideCoroutineExceptionHandlerProvider(this, it) }
        single<RemoteAppReviewDataSource> { provideRemoteAppReviewDataSource(this, it) }
        single<RemoteAIDataSource> { provideRemoteAIDataSource(this, it) }
        single<RemoteCurrentRestrictionsDataSource> { provideRemoteCurrentRestrictionsDataSource(this, it) }
    }

// Factory functions that build the local data sources for the Koin services
// module. Each factory resolves its query object (and, for screenshots, the
// logging service) and the shared mutex from the scope and passes them to the
// matching data source.
private fun provideMutex(scope: Scope, parameters: ParametersHolder): Mutex =
    Mutex()

/**
 * Every factory resolves Mutex through scope.get instead of calling provideMutex directly. Whether
 * data sources lock against one another therefore depends on how Mutex is bound: provideMutex
 * builds a new Mutex on each call, so a per-call binding would give each data source its own lock.
 */
private fun provideLocalTimeEntryDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalTimeEntryDataSource =
    LocalTimeEntryDataSource(scope.get<UploadTimeEntryQueries>(), scope.get<Mutex>())

/**
 * Like the other query-based factories, this one takes the shared Mutex as its last constructor
 * argument and its query object first.
 */
private fun provideLocalLastTimeEntryDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalLastTimeEntryDataSource =
    LocalLastTimeEntryDataSource(scope.get<LastTimeEntryQueries>(), scope.get<Mutex>())

private fun provideLocalPersonDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalPersonDataSource =
    LocalPersonDataSource(scope.get<PersonQueries>(), scope.get<Mutex>())

private fun provideLocalPoliciesDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalPoliciesDataSource =
    LocalPoliciesDataSource(scope.get<PoliciesQueries>(), scope.get<Mutex>())

private fun provideLocalOrganizationDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalOrganizationDataSource =
    LocalOrganizationDataSource(scope.get<OrganizationQueries>(), scope.get<Mutex>())

/**
 * This is the only local factory with three arguments. LoggingService is placed between the
 * queries and the Mutex, matching the constructor's parameter order.
 */
private fun provideLocalScreenshotDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalScreenshotDataSource =
    LocalScreenshotDataSource(scope.get<ScreenshotQueries>(), scope.get<LoggingService>(), scope.get<Mutex>())

private fun provideLocalImageUploadDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImageUploadDataSource =
    LocalImageUploadDataSource(scope.get<UploadImageQueries>(), scope.get<Mutex>())

private fun provideLocalPermissionsDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalPermissionsDataSource =
    LocalPermissionsDataSource(scope.get<PermissionsQueries>(), scope.get<Mutex>())

private fun provideLocalSubscriptionDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalSubscriptionDataSource =
    LocalSubscriptionDataSource(scope.get<SubscriptionQueries>(), scope.get<Mutex>())

private fun provideLocalKioskPeopleDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalKioskPeopleDataSource =
    LocalKioskPeopleDataSource(scope.get<KioskPeopleQueries>(), scope.get<Mutex>())

private fun provideLocalImportClientDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportClientDataSource =
    LocalImportClientDataSource(scope.get<ImportClientQueries>(), scope.get<Mutex>())

private fun provideLocalImportProjectDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportProjectDataSource =
    LocalImportProjectDataSource(scope.get<ImportProjectQueries>(), scope.get<Mutex>())

private fun provideLocalImportPersonDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportPersonDataSource =
    LocalImportPersonDataSource(scope.get<ImportPersonQueries>(), scope.get<Mutex>())

private fun provideLocalImportGroupDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportGroupDataSource =
    LocalImportGroupDataSource(scope.get<ImportGroupQueries>(), scope.get<Mutex>())

private fun provideLocalImportTimesheetDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportTimesheetDataSource =
    LocalImportTimesheetDataSource(scope.get<ImportTimesheetQueries>(), scope.get<Mutex>())

private fun provideLocalImportedPersonDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportedPersonDataSource =
    LocalImportedPersonDataSource(scope.get<ImportedPersonQueries>(), scope.get<Mutex>())

private fun provideLocalImportedProjectDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportedProjectDataSource =
    LocalImportedProjectDataSource(scope.get<ImportedProjectQueries>(), scope.get<Mutex>())

private fun provideLocalImportActivityDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportActivityDataSource =
    LocalImportActivityDataSource(scope.get<ImportActivityQueries>(), scope.get<Mutex>())

/**
 * The query objects come from the one database that DatabaseModule builds, so no data source
 * opens another database.
 */
private fun provideLocalImportedActivityDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportedActivityDataSource =
    LocalImportedActivityDataSource(scope.get<ImportedActivityQueries>(), scope.get<Mutex>())

/**
 * The named argument sqlDriver is resolved by its declared type. Because scope.get() infers the
 * type from that parameter, changing the constructor's parameter type changes which binding Koin
 * looks up.
 */
private fun provideLocalDataSource(scope: Scope, params: ParametersHolder): LocalDataSource =
    LocalDataSource(
        sqlDriver = scope.get(),
    )

/**
 * Resolution by inferred type means the loggingService parameter type must match a bound type
 * exactly. LoggingService is bound here under its own class.
 */
private fun provideLocalEventsService(scope: Scope, params: ParametersHolder): LocalEventsService =
    LocalEventsService(
        loggingService = scope.get(),
    )

/**
 * Three arguments are resolved in order: systemTimeService builds the device preferences chain,
 * and systemService builds the logging, crash analytics and native chains. The pubSubService type
 * must also be resolvable in the scope when this is first requested.
 */
private fun provideSpikeMonitoringServiceContract(scope: Scope, params: ParametersHolder): SpikeMonitoringServiceContract =
    SpikeMonitoringService(
        systemTimeService = scope.get(),
        systemService = scope.get(),
        pubSubService = scope.get(),
    )

/**
 * Each scope.get() here infers ktorProvider's type from the constructor. Every remote data source
 * sharing that type receives the same singleton instance.
 */
private fun provideRemoteOrganizationDataSource(scope: Scope, params: ParametersHolder): RemoteOrganizationDataSource =
    RemoteOrganizationDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteActivityDataSource(scope: Scope, params: ParametersHolder): RemoteActivityDataSource =
    RemoteActivityDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteProjectDataSource(scope: Scope, params: ParametersHolder): RemoteProjectDataSource =
    RemoteProjectDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteClientDataSource(scope: Scope, params: ParametersHolder): RemoteClientDataSource =
    RemoteClientDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteBreakDataSource(scope: Scope, params: ParametersHolder): RemoteBreakDataSource =
    RemoteBreakDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteTimesheetDataSource(scope: Scope, params: ParametersHolder): RemoteTimesheetDataSource =
    RemoteTimesheetDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteLocationDataSource(scope: Scope, params: ParametersHolder): RemoteLocationDataSource =
    RemoteLocationDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteBackendConfigurationDataSource(scope: Scope, params: ParametersHolder): RemoteBackendConfigurationDataSource =
    RemoteBackendConfigurationDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteSubscriptionDataSource(scope: Scope, params: ParametersHolder): RemoteSubscriptionDataSource =
    RemoteSubscriptionDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteGeofenceDataSource(scope: Scope, params: ParametersHolder): RemoteGeofenceDataSource =
    RemoteGeofenceDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteHourEntryDataSource(scope: Scope, params: ParametersHolder): RemoteHourEntryDataSource =
    RemoteHourEntryDataSource(
        ktorProvider = scope.get(),
    )

/**
 * The spikeMonitoringService argument resolves by the constructor's declared parameter type. Only
 * SpikeMonitoringServiceContract is bound here, so that parameter must be declared with the
 * contract type to be found.
 */
private fun provideRemoteScreenshotDataSource(scope: Scope, params: ParametersHolder): RemoteScreenshotDataSource =
    RemoteScreenshotDataSource(
        spikeMonitoringService = scope.get(),
        ktorProvider = scope.get(),
    )

private fun provideRemoteImageUploadDataSource(scope: Scope, params: ParametersHolder): RemoteImageUploadDataSource =
    RemoteImageUploadDataSource(
        ktorProvider = scope.get(),
        loggingService = scope.get(),
    )

private fun provideRemotePermissionsDataSource(scope: Scope, params: ParametersHolder): RemotePermissionsDataSource =
    RemotePermissionsDataSource(
        ktorProvider = scope.get(),
    )

/**
 * This factory adds systemTimeService, so its first request can build the whole chain of
 * SystemTimeService, DevicePreferencesService and SafeStorageService alongside spike monitoring.
 */
private fun provideRemotePersonDataSource(scope: Scope, params: ParametersHolder): RemotePersonDataSource =
    RemotePersonDataSource(
        spikeMonitoringService = scope.get(),
        ktorProvider = scope.get(),
        systemTimeService = scope.get(),
    )

/**
 * The kiosk, group and time entry factories share the same three dependencies: logging, spike
 * monitoring and ktorProvider. They differ only in the class they construct.
 */
private fun provideRemoteKioskDataSource(scope: Scope, params: ParametersHolder): RemoteKioskDataSource =
    RemoteKioskDataSource(
        loggingService = scope.get(),
        spikeMonitoringService = scope.get(),
        ktorProvider = scope.get(),
    )

private fun provideRemoteGroupDataSource(scope: Scope, params: ParametersHolder): RemoteGroupDataSource =
    RemoteGroupDataSource(
        loggingService = scope.get(),
        spikeMonitoringService = scope.get(),
        ktorProvider = scope.get(),
    )

private fun provideRemoteTimeEntryDataSource(scope: Scope, params: ParametersHolder): RemoteTimeEntryDataSource =
    RemoteTimeEntryDataSource(
        loggingService = scope.get(),
        spikeMonitoringService = scope.get(),
        ktorProvider = scope.get(),
    )

private fun provideUUIDGeneratorService(scope: Scope, params: ParametersHolder): UUIDGeneratorService =
    UUIDGeneratorService()

/**
 * The provider class is built with no arguments. Any configuration the PostHog client needs is
 * therefore read inside PostHogProvider rather than passed from this module.
 */
private fun providePostHogProvider(scope: Scope, params: ParametersHolder): PostHogProvider =
    PostHogProvider()

/**
 * This resolves PostHogProvider through the scope rather than calling its constructor directly. As
 * a result, PostHog and AnalyticsService use the one cached provider instance.
 */
private fun providePostHog(scope: Scope, params: ParametersHolder): PostHog =
    scope.get<PostHogProvider>().providePostHog()

/**
 * FileService keeps only static helpers and an MD5 checksum, so it is built with no arguments.
 */
private fun provideFileService(scope: Scope, params: ParametersHolder): FileService =
    FileService()

/**
 * LoggingService writes through the FileService definition above.
 */
private fun provideLoggingService(scope: Scope, params: ParametersHolder): LoggingService =
    LoggingService(
        fileService = scope.get(),
    )

/**
 * OAuthService pulls SystemService, so authenticating for the first time can trigger construction
 * of safe storage, logging, crash analytics and the native interface.
 */
private fun provideOAuthService(scope: Scope, params: ParametersHolder): OAuthService =
    OAuthService(
        ktorProvider = scope.get(),
        systemService = scope.get(),
        loggingService = scope.get(),
    )

/**
 * UserService depends on OAuthService. Resolving it first builds the OAuth chain above, then uses
 * the shared ktorProvider.
 */
private fun provideUserService(scope: Scope, params: ParametersHolder): UserService =
    UserService(
        ktorProvider = scope.get(),
        oAuthService = scope.get(),
    )

private fun provideTimerService(scope: Scope, params: ParametersHolder): TimerService =
    TimerService()

/**
 * System time depends on device preferences. Any component taking SystemTimeService therefore also
 * pulls safe storage on first resolution.
 */
private fun provideSystemTimeService(scope: Scope, params: ParametersHolder): SystemTimeService =
    SystemTimeService(
        devicePreferencesService = scope.get(),
    )

private fun provideSafeStorageService(scope: Scope, params: ParametersHolder): SafeStorageService =
    SafeStorageService()

private fun provideISO8601Service(scope: Scope, params: ParametersHolder): ISO8601Service =
    ISO8601Service()

private fun provideGenericFormatterService(scope: Scope, params: ParametersHolder): GenericFormatterService =
    GenericFormatterService()

/**
 * The argument names match the constructor's parameters, so reordering the lines does not change
 * which argument gets which instance. The types still decide the lookup.
 */
private fun provideDateTimeFormatService(scope: Scope, params: ParametersHolder): DateTimeFormatService =
    DateTimeFormatService(
        systemTimeService = scope.get(),
        genericFormatterService = scope.get(),
    )

/**
 * The nativeAPI parameter resolves to NativeAPIInterface as chosen by the OS check. On an OS that
 * is neither macOS nor Windows, SystemService receives NativeAPIStandIn.
 */
private fun provideSystemService(scope: Scope, params: ParametersHolder): SystemService =
    SystemService(
        safeStorageService = scope.get(),
        loggingService = scope.get(),
        crashAnalyticsService = scope.get(),
        nativeAPI = scope.get(),
    )

private fun provideSpreadsheetService(scope: Scope, params: ParametersHolder): SpreadsheetService =
    SpreadsheetService()

private fun provideCryptoService(scope: Scope, params: ParametersHolder): CryptoService =
    CryptoService()

/**
 * CameraService shares the single native interface instance with SystemService and the macOS
 * launch service.
 */
private fun provideCameraService(scope: Scope, params: ParametersHolder): CameraService =
    CameraService(
        nativeAPI = scope.get(),
    )

private fun provideNetworkHealthService(scope: Scope, params: ParametersHolder): NetworkHealthService =
    NetworkHealthService(
        ktorProvider = scope.get(),
    )

/**
 * Device preferences are read from safe storage. Both share the single SafeStorageService
 * instance, so values written through one are seen through the other.
 */
private fun provideDevicePreferencesService(scope: Scope, params: ParametersHolder): DevicePreferencesService =
    DevicePreferencesService(
        safeStorageService = scope.get(),
    )

private fun provideImageUploadService(scope: Scope, params: ParametersHolder): ImageUploadService =
    ImageUploadService(
        ktorProvider = scope.get(),
    )

private fun provideCrashAnalyticsService(scope: Scope, params: ParametersHolder): CrashAnalyticsService =
    CrashAnalyticsService()

private fun provideDeviceService(scope: Scope, params: ParametersHolder): DeviceService =
    DeviceService()

/**
 * For example, on Linux both isMac and isWindows return false, so the else branch yields
 * NativeAPIStandIn. On macOS, isMac is true and NativeAPI is built.
 */
private fun provideNativeAPIInterface(scope: Scope, params: ParametersHolder): NativeAPIInterface =
    // The native library exists only for macOS and Windows; elsewhere its stand-in takes its place.
    if (DeviceService.isMac() || DeviceService.isWindows()) NativeAPI() else NativeAPIStandIn()

private fun provideAutoUpdateService(scope: Scope, params: ParametersHolder): AutoUpdateService =
    AutoUpdateService(
        ktorProvider = scope.get(),
    )

/**
 * This service is built without arguments regardless of OS. Only the Windows launch service below
 * consumes it through this module.
 */
private fun provideWindowsRegistryService(scope: Scope, params: ParametersHolder): WindowsRegistryService =
    WindowsRegistryService()

/**
 * The registryService argument resolves to the WindowsRegistryService singleton, so the registry
 * service is constructed only when this launch service is first requested.
 */
private fun provideLaunchOnOSStartServiceWindows(scope: Scope, params: ParametersHolder): LaunchOnOSStartServiceWindows =
    LaunchOnOSStartServiceWindows(
        registryService = scope.get(),
    )

/**
 * The macOS launch service takes the shared native interface. If requested on a platform where the
 * OS check chose NativeAPIStandIn, it receives that implementation instead.
 */
private fun provideLaunchOnOSStartServiceMacOS(scope: Scope, params: ParametersHolder): LaunchOnOSStartServiceMacOS =
    LaunchOnOSStartServiceMacOS(
        nativeAPI = scope.get(),
    )

/**
 * A first AnalyticsService request can build most of the module. That includes safe storage, the
 * spike monitoring chain with system time and SystemService, logging, crash analytics, the native
 * interface, PostHogProvider and the PostHog client.
 */
private fun provideAnalyticsService(scope: Scope, params: ParametersHolder): AnalyticsService =
    AnalyticsService(
        safeStorageService = scope.get(),
        spikeMonitoringService = scope.get(),
        systemService = scope.get(),
        postHog = scope.get(),
    )

/**
 * ForceUpdateService combines SystemService with the shared ktorProvider. Its first request also
 * builds the SystemService chain if nothing has built it yet.
 */
private fun provideForceUpdateService(scope: Scope, params: ParametersHolder): ForceUpdateService =
    ForceUpdateService(
        systemService = scope.get(),
        ktorProvider = scope.get(),
    )

/**
 * Crash analytics and logging are the same singletons SystemService uses, so reports from
 * coroutine failures and from system code reach the same objects.
 */
private fun provideCoroutineExceptionHandlerProvider(scope: Scope, params: ParametersHolder): CoroutineExceptionHandlerProvider =
    CoroutineExceptionHandlerProvider(
        crashAnalyticsService = scope.get(),
        loggingService = scope.get(),
    )

private fun provideRemoteAppReviewDataSource(scope: Scope, params: ParametersHolder): RemoteAppReviewDataSource =
    RemoteAppReviewDataSource(
        ktorProvider = scope.get(),
    )

private fun provideRemoteAIDataSource(scope: Scope, params: ParametersHolder): RemoteAIDataSource =
    RemoteAIDataSource(
        ktorProvider = scope.get(),
    )

/**
 * This is the last registered remote data source and, like app review and AI, it takes only
 * ktorProvider.
 */
private fun provideRemoteCurrentRestrictionsDataSource(scope: Scope, params: ParametersHolder): RemoteCurrentRestrictionsDataSource =
    RemoteCurrentRestrictionsDataSource(
        ktorProvider = scope.get(),
    )
