/*
 * Registers each repository of the desktop client, plus the shared ImportDrainLoop, as a Koin
 * singleton. Each one is built once, on first request, from remote data sources, local data
 * sources and services resolved from the same container. Callers get repositories from Koin rather
 * than constructing them, so every consumer of a given repository shares one instance and its
 * in-memory state. Six import-related repositories receive the same ImportDrainLoop instance and
 * work through that one object. The order of definitions in the block does not set construction
 * order, because Koin runs a definition's lambda only when its type is first requested.
 */
package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.repository.AIRepository
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.AppReviewRepository
import io.jibble.desktopclient.repository.AutoUpdateRepository
import io.jibble.desktopclient.repository.BackendConfigurationRepository
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.ClientRepository
import io.jibble.desktopclient.repository.CurrentRestrictionsRepository
import io.jibble.desktopclient.repository.GeofenceRepository
import io.jibble.desktopclient.repository.HourEntryRepository
import io.jibble.desktopclient.repository.ImageUploadRepository
import io.jibble.desktopclient.repository.ImportDrainLoop
import io.jibble.desktopclient.repository.ImportTimesheetRepository
import io.jibble.desktopclient.repository.KioskRepository
import io.jibble.desktopclient.repository.OrganizationRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonGroupRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.TimesheetRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.AutoUpdateService
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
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
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.ImageUploadService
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
import io.jibble.desktopclient.service.remote.datasource.RemoteOrganizationDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePermissionsDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteProjectDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteScreenshotDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteSubscriptionDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteTimeEntryDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteTimesheetDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.system.SystemService

import org.koin.dsl.module

/**
 * This module must be loaded into the same Koin application as the modules that define the data
 * sources and services requested below. A get<T>() with no matching definition fails when the
 * repository that needs it is first requested, not when the module is loaded.
 */
val repositoriesModule = module {
    // Arguments are passed positionally, so their order must follow the constructor's parameter
    // order. The explicit type on each get means a reordered constructor fails to compile unless
    // two of its parameters share a type. ImportDrainLoop is defined further down, which works
    // because resolution happens lazily.
    single { PersonRepository(get<RemotePersonDataSource>(), get<SocketService>(), get<LocalPersonDataSource>(), get<LocalPoliciesDataSource>(), get<LocalOrganizationDataSource>(), get<LocalImportPersonDataSource>(), get<LocalImportedPersonDataSource>(), get<ImportDrainLoop>(), get<LoggingService>()) }
    // TimeEntryRepository takes twelve dependencies. SocketService also goes to PersonRepository
    // and AIRepository, so whether these three share one socket object depends on how
    // SocketService is registered.
    single { TimeEntryRepository(get<RemoteTimeEntryDataSource>(), get<LocalTimeEntryDataSource>(), get<LocalLastTimeEntryDataSource>(), get<SystemTimeService>(), get<DateTimeFormatService>(), get<CrashAnalyticsService>(), get<SafeStorageService>(), get<UUIDGeneratorService>(), get<LoggingService>(), get<SystemService>(), get<SocketService>(), get<DevicePreferencesService>()) }
    // Unlike the other repositories, this one takes UserService and the general LocalDataSource
    // rather than a Remote*DataSource.
    single { UserRepository(get<UserService>(), get<SafeStorageService>(), get<LocalDataSource>(), get<SystemService>()) }
    // OrganizationRepository and BreakRepository wrap only a remote data source, with no local
    // cache or logging injected.
    single { OrganizationRepository(get<RemoteOrganizationDataSource>()) }
    single { BreakRepository(get<RemoteBreakDataSource>()) }
    // Follows the import pattern shared with the person and project repositories: a remote source,
    // a local source for pending imports, a local source for imported records, the shared drain
    // loop and logging.
    single { ActivityRepository(get<RemoteActivityDataSource>(), get<LocalImportActivityDataSource>(), get<LocalImportedActivityDataSource>(), get<ImportDrainLoop>(), get<LoggingService>()) }
    // KioskRepository pairs the remote kiosk source with a local store of kiosk people.
    single { KioskRepository(get<RemoteKioskDataSource>(), get<LocalKioskPeopleDataSource>()) }
    // PersonGroupRepository and ClientRepository (next but one) take only a pending-import local
    // source, with no imported-record source.
    single { PersonGroupRepository(get<RemoteGroupDataSource>(), get<LocalImportGroupDataSource>(), get<ImportDrainLoop>(), get<LoggingService>()) }
    single { ProjectRepository(get<RemoteProjectDataSource>(), get<LocalImportProjectDataSource>(), get<LocalImportedProjectDataSource>(), get<ImportDrainLoop>(), get<LoggingService>()) }
    single { ClientRepository(get<RemoteClientDataSource>(), get<LocalImportClientDataSource>(), get<ImportDrainLoop>(), get<LoggingService>()) }
    // A single ImportDrainLoop is passed to the person, activity, group, project, client and
    // timesheet-import repositories. Changing this to factory would give each of them its own
    // loop.
    single { ImportDrainLoop(get<LoggingService>()) }
    // This repository reads the same LocalImported* person, project and activity types that
    // PersonRepository, ProjectRepository and ActivityRepository receive, so it sees whatever
    // those definitions store. It also pulls from five remote data sources.
    single { ImportTimesheetRepository(get<RemoteHourEntryDataSource>(), get<RemoteTimeEntryDataSource>(), get<RemoteActivityDataSource>(), get<RemotePersonDataSource>(), get<RemoteProjectDataSource>(), get<LocalImportTimesheetDataSource>(), get<LocalImportedPersonDataSource>(), get<LocalImportedProjectDataSource>(), get<LocalImportedActivityDataSource>(), get<ImportDrainLoop>(), get<LoggingService>()) }
    // TimesheetRepository only wraps the remote timesheet data source.
    single { TimesheetRepository(get<RemoteTimesheetDataSource>()) }
    // ScreenshotRepository shares RemoteImageUploadDataSource, ImageUploadService and FileService
    // with ImageUploadRepository on the next line. Here RemoteImageUploadDataSource is the last of
    // its twelve arguments.
    single { ScreenshotRepository(get<RemoteScreenshotDataSource>(), get<LocalScreenshotDataSource>(), get<LocalImageUploadDataSource>(), get<SystemTimeService>(), get<ImageUploadService>(), get<FileService>(), get<LoggingService>(), get<UUIDGeneratorService>(), get<CrashAnalyticsService>(), get<DevicePreferencesService>(), get<SystemService>(), get<RemoteImageUploadDataSource>()) }
    // ImageUploadRepository depends on the same upload pieces without going through
    // ScreenshotRepository.
    single { ImageUploadRepository(get<RemoteImageUploadDataSource>(), get<ImageUploadService>(), get<FileService>(), get<LoggingService>()) }
    // AutoUpdateRepository gets AutoUpdateService from the service layer rather than a remote data
    // source.
    single { AutoUpdateRepository(get<AutoUpdateService>()) }
    // PermissionsRepository and SubscriptionRepository each pair a remote source with a matching
    // local source.
    single { PermissionsRepository(get<RemotePermissionsDataSource>(), get<LocalPermissionsDataSource>()) }
    single { SubscriptionRepository(get<RemoteSubscriptionDataSource>(), get<LocalSubscriptionDataSource>()) }
    single { GeofenceRepository(get<RemoteGeofenceDataSource>()) }
    // HourEntryRepository has no local data source; it gets SafeStorageService, UUID generation
    // and SystemService alongside the remote source.
    single { HourEntryRepository(get<RemoteHourEntryDataSource>(), get<LoggingService>(), get<SafeStorageService>(), get<UUIDGeneratorService>(), get<SystemService>()) }
    // BackendConfigurationRepository also receives SafeStorageService, the same type given to the
    // time-entry, user and hour-entry repositories.
    single { BackendConfigurationRepository(get<RemoteBackendConfigurationDataSource>(), get<SafeStorageService>()) }
    single { AppReviewRepository(get<RemoteAppReviewDataSource>()) }
    // AIRepository combines its remote source with SocketService, the type also injected into the
    // person and time-entry repositories.
    single { AIRepository(get<RemoteAIDataSource>(), get<SocketService>()) }
    // CurrentRestrictionsRepository wraps only its remote data source, like the geofence and
    // app-review repositories.
    single { CurrentRestrictionsRepository(get<RemoteCurrentRestrictionsDataSource>()) }
}
