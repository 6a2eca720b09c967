/*
 * Registers the Koin bindings for encryption, the local SQLDelight database with its query
 * objects, and the local and remote data sources. The database singleton is built lazily: it asks
 * EncryptionKeyProvider for a key, takes the SqlDriver, repairs screenshot URLs through that
 * driver and only then wraps the driver in JibbleDatabase with its column adapters. Query objects
 * are factories, but each one comes from that single database, so all of them share one driver.
 * Every other binding is wired by constructor injection, with each get() resolved by type.
 */
package io.jibble.desktopclient.di.modules

import app.cash.sqldelight.db.SqlDriver
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LocalEventsService
import io.jibble.desktopclient.service.local.SpikeMonitoringService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.db.LocalDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedActivityDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteActivityDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteBackendConfigurationDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteBreakDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteClientDataSource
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
import kotlinx.coroutines.sync.Mutex
import org.koin.dsl.module

val servicesModule = module {
    single { EncryptionService() }
    // createdAtStart makes Koin build this provider when the application starts rather than on
    // first lookup, so a failure to resolve its two dependencies shows up at startup.
    single(createdAtStart = true) { EncryptionKeyProvider(get(), get()) }

    single<JibbleDatabase> {
        val encryptionKey = get<EncryptionKeyProvider>().getOrGenerateKey()
        val driver = get<SqlDriver>()
        // Runs on the raw driver before JibbleDatabase exists, so the repair finishes before any
        // query object can read screenshot rows; because the binding is a single, it runs once per
        // Koin start.
        fixInvalidUtf8ScreenshotUrls(driver)
        // SQLDelight's generated Adapter classes need one adapter for each column with a custom
        // type, so a new column of that kind must also be added here; the same
        // StringIntegerAdapter object serves every listed column.
        JibbleDatabase(
            driver = driver,
            activityAdapter = Activity.Adapter(
                companyIdAdapter = StringIntegerAdapter,
                personIdAdapter = StringIntegerAdapter
            ),
            hourEntryAdapter = HourEntry.Adapter(
                companyIdAdapter = StringIntegerAdapter,
                timesheetIdAdapter = StringIntegerAdapter,
                personIdAdapter = StringIntegerAdapter,
                geofence_idAdapter = StringIntegerAdapter
            ),
            personAdapter = Person.Adapter(companyIdAdapter = StringIntegerAdapter),
            screenshotAdapter = Screenshot.Adapter(
                imageWidthAdapter = StringIntegerAdapter,
                imageHeightAdapter = StringIntegerAdapter,
                personIdAdapter = StringIntegerAdapter
            ),
            timesheetAdapter = Timesheet.Adapter(
                companyIdAdapter = StringIntegerAdapter,
                personIdAdapter = StringIntegerAdapter
            ),
            APP_BLOCKERAdapter = APP_BLOCKER.Adapter(
                companyIdAdapter = StringIntegerAdapter,
                personIdAdapter = StringIntegerAdapter,
                project_idAdapter = StringIntegerAdapter
            ),
            ConnectLogAdapter = ConnectLog.Adapter(
                companyIdAdapter = StringIntegerAdapter,
                personIdAdapter = StringIntegerAdapter
            ),
            EmailAdapter = Email.Adapter(companyIdAdapter = StringIntegerAdapter, personIdAdapter = StringIntegerAdapter),
            DeviceAdapter = Device.Adapter(companyIdAdapter = StringIntegerAdapter, personIdAdapter = StringIntegerAdapter)
        )
    }

    // A single unnamed Mutex means every class that injects Mutex by type gets this same lock and
    // is serialized against all the others; a second unqualified Mutex binding would clash with
    // it.
    single<Mutex> { Mutex() }

    // factory creates a new lookup on each request, but each result comes from the one
    // JibbleDatabase singleton, so no second database or driver is opened.
    factory { get<JibbleDatabase>().hour_entryQueries }
    factory { get<JibbleDatabase>().screenshotQueries }
    factory { get<JibbleDatabase>().background_queueQueries }
    factory { get<JibbleDatabase>().imported_activityQueries }
    factory { get<JibbleDatabase>().app_blockerQueries }
    // Both constructor arguments are resolved by type, which may include the query objects or the
    // shared Mutex above.
    single { LocalImportedActivityDataSource(get(), get()) }
    single { LocalDataSource(get()) }

    single { LocalEventsService(get()) }
    // Bound only under the contract type, so callers must request SpikeMonitoringServiceContract;
    // asking Koin for SpikeMonitoringService directly would not resolve.
    single<SpikeMonitoringServiceContract> { SpikeMonitoringService(get(), get(), get()) }
    // Remote data sources are singletons, so each holds one instance of its injected dependencies
    // for the whole Koin lifetime.
    single { RemoteOrganizationDataSource(get()) }
    single { RemoteActivityDataSource(get()) }
    single { RemoteProjectDataSource(get()) }
    single { RemoteClientDataSource(get()) }
    single { RemoteBreakDataSource(get()) }
    single { RemoteTimesheetDataSource(get()) }
    single { RemoteLocationDataSource(get()) }
    single { RemoteBackendConfigurationDataSource(get()) }
    single { RemoteSubscriptionDataSource(get()) }
    single { RemoteGeofenceDataSource(get()) }
    single { RemoteHourEntryDataSource(get()) }
    single { RemoteScreenshotDataSource(get(), get()) }
    single { RemoteImageUploadDataSource(get(), get()) }
    single { RemotePermissionsDataSource(get()) }
    // The three-argument remote sources are resolved by type as well, so changing a constructor's
    // parameter types changes which bindings it receives.
    single { RemotePersonDataSource(get(), get(), get()) }
    single { RemoteKioskDataSource(get(), get(), get()) }
    single { RemoteGroupDataSource(get(), get(), get()) }
    single { RemoteTimeEntryDataSource(get(), get(), get()) }
    // This service and FileService take no dependencies, so Koin only controls that a single
    // instance of each is shared.
    single { UUIDGeneratorService() }

    single { FileService() }

}
