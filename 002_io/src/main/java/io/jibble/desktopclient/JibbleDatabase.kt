package io.jibble.desktopclient

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import io.jibble.desktopclient.JibbleTracker.JibbleDatabaseImpl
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

/**
 * The local database: one query object per table, all on the same driver. JibbleDatabaseImpl
 * implements it and holds the schema.
 */
public interface JibbleDatabase : Transacter {
  public val importActivityQueries: ImportActivityQueries

  public val importClientQueries: ImportClientQueries

  public val importGroupQueries: ImportGroupQueries

  public val importPersonQueries: ImportPersonQueries

  public val importProjectQueries: ImportProjectQueries

  public val importTimesheetQueries: ImportTimesheetQueries

  public val importedActivityQueries: ImportedActivityQueries

  public val importedPersonQueries: ImportedPersonQueries

  public val importedProjectQueries: ImportedProjectQueries

  public val kioskPeopleQueries: KioskPeopleQueries

  public val lastTimeEntryQueries: LastTimeEntryQueries

  public val organizationQueries: OrganizationQueries

  public val permissionsQueries: PermissionsQueries

  public val personQueries: PersonQueries

  public val policiesQueries: PoliciesQueries

  public val screenshotQueries: ScreenshotQueries

  public val subscriptionQueries: SubscriptionQueries

  public val uploadImageQueries: UploadImageQueries

  public val uploadTimeEntryQueries: UploadTimeEntryQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = JibbleDatabaseImpl.Schema

    public operator fun invoke(driver: SqlDriver): JibbleDatabase = JibbleDatabaseImpl(driver)
  }
}
