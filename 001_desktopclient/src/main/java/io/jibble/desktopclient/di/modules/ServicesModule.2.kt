package io.jibble.desktopclient.di.modules

import io.jibble.desktopclient.data.ImportActivityQueries
import io.jibble.desktopclient.data.ImportClientQueries
import io.jibble.desktopclient.data.ImportGroupQueries
import io.jibble.desktopclient.data.ImportPersonQueries
import io.jibble.desktopclient.data.ImportProjectQueries
import io.jibble.desktopclient.data.ImportTimesheetQueries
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
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.db.LocalImageUploadDataSource
import io.jibble.desktopclient.service.local.db.LocalImportActivityDataSource
import io.jibble.desktopclient.service.local.db.LocalImportClientDataSource
import io.jibble.desktopclient.service.local.db.LocalImportGroupDataSource
import io.jibble.desktopclient.service.local.db.LocalImportPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportProjectDataSource
import io.jibble.desktopclient.service.local.db.LocalImportTimesheetDataSource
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
import kotlinx.coroutines.sync.Mutex
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Factory functions that build the local data sources for the Koin services
// module. Each factory resolves its query object (and, for screenshots, the
// logging service) and the shared mutex from the scope and passes them to the
// matching data source.
private fun createMutex(scope: Scope, parameters: ParametersHolder): Mutex =
    Mutex()

/**
 * Every factory resolves Mutex through scope.get instead of calling createMutex directly. Whether
 * data sources lock against one another therefore depends on how Mutex is bound: createMutex
 * builds a new Mutex on each call, so a per-call binding would give each data source its own lock.
 */
private fun createLocalTimeEntryDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalTimeEntryDataSource =
    LocalTimeEntryDataSource(scope.get<UploadTimeEntryQueries>(), scope.get<Mutex>())

/**
 * Koin's get throws when no definition exists for the requested type, so a missing query binding
 * fails when this factory runs, not when the module is declared.
 */
private fun createLocalLastTimeEntryDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalLastTimeEntryDataSource =
    LocalLastTimeEntryDataSource(scope.get<LastTimeEntryQueries>(), scope.get<Mutex>())

private fun createLocalPersonDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalPersonDataSource =
    LocalPersonDataSource(scope.get<PersonQueries>(), scope.get<Mutex>())

private fun createLocalPoliciesDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalPoliciesDataSource =
    LocalPoliciesDataSource(scope.get<PoliciesQueries>(), scope.get<Mutex>())

private fun createLocalOrganizationDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalOrganizationDataSource =
    LocalOrganizationDataSource(scope.get<OrganizationQueries>(), scope.get<Mutex>())

/**
 * This is the only factory that also needs LoggingService, so screenshot storage cannot be built
 * unless LoggingService is resolvable in this scope alongside ScreenshotQueries and Mutex.
 */
private fun createLocalScreenshotDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalScreenshotDataSource =
    LocalScreenshotDataSource(scope.get<ScreenshotQueries>(), scope.get<LoggingService>(), scope.get<Mutex>())

private fun createLocalImageUploadDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImageUploadDataSource =
    LocalImageUploadDataSource(scope.get<UploadImageQueries>(), scope.get<Mutex>())

private fun createLocalPermissionsDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalPermissionsDataSource =
    LocalPermissionsDataSource(scope.get<PermissionsQueries>(), scope.get<Mutex>())

private fun createLocalSubscriptionDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalSubscriptionDataSource =
    LocalSubscriptionDataSource(scope.get<SubscriptionQueries>(), scope.get<Mutex>())

private fun createLocalKioskPeopleDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalKioskPeopleDataSource =
    LocalKioskPeopleDataSource(scope.get<KioskPeopleQueries>(), scope.get<Mutex>())

/**
 * The import data sources follow one pattern: each one receives only its own Import*Queries type
 * plus the Mutex, so a new import kind needs its own query binding before it can be registered.
 */
private fun createLocalImportClientDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportClientDataSource =
    LocalImportClientDataSource(scope.get<ImportClientQueries>(), scope.get<Mutex>())

private fun createLocalImportProjectDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportProjectDataSource =
    LocalImportProjectDataSource(scope.get<ImportProjectQueries>(), scope.get<Mutex>())

private fun createLocalImportPersonDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportPersonDataSource =
    LocalImportPersonDataSource(scope.get<ImportPersonQueries>(), scope.get<Mutex>())

private fun createLocalImportGroupDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportGroupDataSource =
    LocalImportGroupDataSource(scope.get<ImportGroupQueries>(), scope.get<Mutex>())

private fun createLocalImportTimesheetDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportTimesheetDataSource =
    LocalImportTimesheetDataSource(scope.get<ImportTimesheetQueries>(), scope.get<Mutex>())

/**
 * ImportedPersonQueries and ImportPersonQueries are separate types, so the imported-person and
 * import-person sources are resolved independently and can be bound or replaced separately.
 */
private fun createLocalImportedPersonDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportedPersonDataSource =
    LocalImportedPersonDataSource(scope.get<ImportedPersonQueries>(), scope.get<Mutex>())

/**
 * As with persons, ImportedProjectQueries is distinct from ImportProjectQueries, and this source
 * never receives the import-project queries.
 */
private fun createLocalImportedProjectDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportedProjectDataSource =
    LocalImportedProjectDataSource(scope.get<ImportedProjectQueries>(), scope.get<Mutex>())

private fun createLocalImportActivityDataSource(
    scope: Scope,
    parameters: ParametersHolder
): LocalImportActivityDataSource =
    LocalImportActivityDataSource(scope.get<ImportActivityQueries>(), scope.get<Mutex>())
