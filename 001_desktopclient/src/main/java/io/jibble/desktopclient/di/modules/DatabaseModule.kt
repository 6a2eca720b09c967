/*
 * Registers a Koin module that creates one SQL driver, wraps it in one database object, and
 * exposes each of the database's query groups as its own singleton. Every query binding reaches
 * the database through get, which in turn reaches the driver, so all query objects share one
 * driver. Koin creates each single on first request.
 */
package io.jibble.desktopclient.di.modules

import app.cash.sqldelight.db.SqlDriver
import io.jibble.desktopclient.JibbleDatabase
import io.jibble.desktopclient.data.DriverFactory
import org.koin.dsl.module

/**
 * DatabaseModule - Database and SQLDelight queries
 * 
 * Provides:
 * - SqlDriver
 * - JibbleDatabase instance
 * - UploadTimeEntryQueries
 * - LastTimeEntryQueries
 * - OrganizationQueries
 * - PoliciesQueries
 * - PersonQueries
 * - ScreenshotQueries
 * - UploadImageQueries
 * - PermissionsQueries
 * - SubscriptionQueries
 * - KioskPeopleQueries
 */
val databaseModule = module {
    // Bound under the SqlDriver interface type, so the database binding below finds it by that
    // type, not by whatever concrete class createDriver returns.
    single<SqlDriver> {
        DriverFactory().createDriver()
    }
    
    single {
        JibbleDatabase(get<SqlDriver>())
    }
    
    single {
        // Each query singleton is keyed by the type of the property it returns, so every binding
        // here must return a distinct type.
        get<JibbleDatabase>().uploadTimeEntryQueries
    }
    
    single {
        get<JibbleDatabase>().lastTimeEntryQueries
    }
    
    single {
        get<JibbleDatabase>().organizationQueries
    }
    
    single {
        get<JibbleDatabase>().policiesQueries
    }
    
    single {
        get<JibbleDatabase>().personQueries
    }
    
    single {
        get<JibbleDatabase>().screenshotQueries
    }

    single {
        get<JibbleDatabase>().uploadImageQueries
    }

    single {
        get<JibbleDatabase>().permissionsQueries
    }

    single {
        get<JibbleDatabase>().subscriptionQueries
    }

    single {
        get<JibbleDatabase>().kioskPeopleQueries
    }

    // Import subsystem.
    single {
        // The import-related query groups come from the same database object, so they share its
        // driver with the groups above.
        get<JibbleDatabase>().importClientQueries
    }

    single {
        get<JibbleDatabase>().importProjectQueries
    }

    single {
        get<JibbleDatabase>().importPersonQueries
    }

    single {
        get<JibbleDatabase>().importGroupQueries
    }

    single {
        get<JibbleDatabase>().importTimesheetQueries
    }

    single {
        get<JibbleDatabase>().importedPersonQueries
    }

    single {
        get<JibbleDatabase>().importedProjectQueries
    }

    single {
        get<JibbleDatabase>().importActivityQueries
    }

    single {
        get<JibbleDatabase>().importedActivityQueries
    }
}
