/*
 * Builds and upgrades the app's local SQL database. One SqlDriver feeds both the transaction base
 * class and every query object, and the nested Schema defines the tables those queries read and
 * write. A new database goes through Schema.create, which writes every table at version 20 in one
 * pass. An existing one goes through Schema.migrate, which replays numbered upgrade steps from its
 * stored version and runs any AfterVersion callbacks between them. The create statements and the
 * upgrade steps taken together must describe the same tables, so any column change has to be made
 * in both places.
 */
package io.jibble.desktopclient.JibbleTracker

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import io.jibble.desktopclient.JibbleDatabase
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
 * Passes the same driver to TransacterImpl and to every query object, so transactions opened
 * through this instance and the statements run by the query objects go through that one connection
 * source.
 */
internal class JibbleDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), JibbleDatabase {
  /**
   * Each query object below is built once, when the class is constructed, and exposed as a
   * read-only property that overrides a JibbleDatabase member.
   */
  public override val importActivityQueries: ImportActivityQueries = ImportActivityQueries(driver)

  public override val importClientQueries: ImportClientQueries = ImportClientQueries(driver)

  public override val importGroupQueries: ImportGroupQueries = ImportGroupQueries(driver)

  public override val importPersonQueries: ImportPersonQueries = ImportPersonQueries(driver)

  public override val importProjectQueries: ImportProjectQueries = ImportProjectQueries(driver)

  public override val importTimesheetQueries: ImportTimesheetQueries =
      ImportTimesheetQueries(driver)

  public override val importedActivityQueries: ImportedActivityQueries =
      ImportedActivityQueries(driver)

  public override val importedPersonQueries: ImportedPersonQueries = ImportedPersonQueries(driver)

  public override val importedProjectQueries: ImportedProjectQueries =
      ImportedProjectQueries(driver)

  public override val kioskPeopleQueries: KioskPeopleQueries = KioskPeopleQueries(driver)

  public override val lastTimeEntryQueries: LastTimeEntryQueries = LastTimeEntryQueries(driver)

  public override val organizationQueries: OrganizationQueries = OrganizationQueries(driver)

  public override val permissionsQueries: PermissionsQueries = PermissionsQueries(driver)

  public override val personQueries: PersonQueries = PersonQueries(driver)

  public override val policiesQueries: PoliciesQueries = PoliciesQueries(driver)

  public override val screenshotQueries: ScreenshotQueries = ScreenshotQueries(driver)

  public override val subscriptionQueries: SubscriptionQueries = SubscriptionQueries(driver)

  public override val uploadImageQueries: UploadImageQueries = UploadImageQueries(driver)

  public override val uploadTimeEntryQueries: UploadTimeEntryQueries =
      UploadTimeEntryQueries(driver)

  /**
   * Implements the SqlSchema contract with synchronous QueryResult.Value results: create builds a
   * new database at the current version, and migrate upgrades an older one step by step.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // The highest upgrade step is guarded by 19. So a database at version 19 reaches 20 through
    // the kioskPeopleEntity step alone. Raising this number needs a matching step in migrateSteps
    // and the new shape in create.
    public override val version: Long
      get() = 20

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Every execute passes a null identifier and zero bind parameters, since the DDL is fixed
      // text. trimMargin removes each line's leading whitespace and the | margin.
      driver.execute(null,
          """
          |CREATE TABLE `importActivityEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
          |`description` TEXT, `color` TEXT NOT NULL, `error_message` TEXT,
          |`error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
          |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE `importClientEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
          |`error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
          |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE `importGroupEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL,
          |`error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
          |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      // The column order here is the one the upgrade path produces: the base columns from step 12,
      // then phone_number, role, code and group_id from step 13, existing_person_id from step 16,
      // and archive from step 17.
      driver.execute(null,
          """
          |CREATE TABLE `importPersonEntity`(`id` TEXT NOT NULL, `full_name` TEXT NOT NULL, `email` TEXT,
          |`invite` INTEGER NOT NULL DEFAULT 0, `error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0,
          |`person_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `phone_number` TEXT, `role` TEXT,
          |`code` TEXT, `group_id` TEXT, `existing_person_id` TEXT, `archive` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE `importProjectEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
          |`description` TEXT, `status` TEXT, `client_id` TEXT, `error_message` TEXT,
          |`error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
          |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      // These are the columns that step 14 creates, plus activity_name, which step 18 adds at the
      // end.
      driver.execute(null,
          """
          |CREATE TABLE `importTimesheetEntity`(`id` TEXT NOT NULL, `mode` TEXT NOT NULL,
          |`person_key` TEXT NOT NULL, `project_name` TEXT, `note` TEXT, `date` TEXT,
          |`duration_minutes` INTEGER, `in_time` TEXT, `out_time` TEXT, `offset_iso` TEXT,
          |`in_entry_id` TEXT, `out_entry_id` TEXT, `in_posted` INTEGER NOT NULL DEFAULT 0,
          |`error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
          |`created_at` INTEGER NOT NULL, `activity_name` TEXT, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE `importedActivityEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
          |`owner_person_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE `importedPersonEntity`(`id` TEXT NOT NULL, `email` TEXT, `full_name` TEXT NOT NULL,
          |`owner_person_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `archive_pending` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE `importedProjectEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
          |`owner_person_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      // This is the same definition that step 19 creates for databases that are upgraded instead
      // of created.
      driver.execute(null,
          """
          |CREATE TABLE `kioskPeopleEntity` (
          |    `uuid` TEXT NOT NULL,
          |    `name` TEXT NOT NULL,
          |    `pin_code` TEXT,
          |    `nfc_token` TEXT,
          |    `picture_file_id` TEXT,
          |    `position` TEXT,
          |    PRIMARY KEY(`uuid`)
          |)
          """.trimMargin(), 0)
      // person_id is the primary key, so the table holds at most one row per person. The trailing
      // activity and project columns are the five that step 6 adds.
      driver.execute(null,
          """
          |CREATE TABLE `lastTimeEntryEntity` (`offset` TEXT, `updated_at` TEXT, `status` TEXT,
          |`client_type` TEXT, `group_id` TEXT, `time_entry_id` TEXT NOT NULL, `is_offline` INTEGER NOT NULL,
          |`organization_id` TEXT, `created_at` TEXT, `belongs_to_date` TEXT, `person_id` TEXT,
          |`time` TEXT, `action` INTEGER NOT NULL, `note` TEXT, `activity_id` TEXT, `activity_name` TEXT,
          |`activity_color` TEXT, `project_id` TEXT, `project_name` TEXT, PRIMARY KEY(`person_id`))
          """.trimMargin(), 0)
      // The final created_at column matches the column that step 15 adds.
      driver.execute(null,
          """
          |CREATE TABLE `organizationEntity` (`id` TEXT NOT NULL, `person_id` TEXT NOT NULL, `name` TEXT NOT NULL,
          |`phone_number` TEXT NOT NULL, `device_array` TEXT, `trial_started` INTEGER NOT NULL DEFAULT 0,
          |`time_tracking_rules_preset` TEXT, `reminder_clock_in` TEXT, `reminder_clock_out` TEXT, `clock_in_before_start` TEXT,
          |`clock_in_after_start` TEXT, `clock_out_before_end` TEXT, `first_day_of_week` TEXT, `policies` TEXT,
          |`time_format` TEXT, `time_zone` TEXT, `created_at` TEXT, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      // Uses the same IF NOT EXISTS statement as step 1, so the text is identical on both paths.
      driver.execute(null,
          """
          |CREATE TABLE IF NOT EXISTS `permissionsEntity` (`person_id` TEXT NOT NULL, `policies` TEXT NOT NULL, PRIMARY KEY(`person_id`))
          """.trimMargin(), 0)
      // timesheet_time_zone comes last because step 3 appends it to older tables.
      driver.execute(null,
          """
          |CREATE TABLE `personEntity` (`country_code` TEXT, `organization` TEXT,
          |`organization_id` TEXT, `department` TEXT, `group` TEXT, `group_name` TEXT,
          |`picture` TEXT, `last_time_entry` TEXT,
          |`pin_code` TEXT, `time_zone` TEXT, `account_verified` INTEGER,
          |`allow_Tracking` INTEGER,
          |`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `preferred_name` TEXT NOT NULL, `email` TEXT,
          |`phone_code` TEXT, `phone` TEXT, `image_url` TEXT, `job` TEXT,
          |`role` TEXT, `time_format` TEXT, `timesheet_time_zone` TEXT, PRIMARY KEY(`uuid`))
          """.trimMargin(), 0)
      // screenshot_resolution, is_manual_location_allowed and screenshot_interval_in_seconds match
      // the columns added by steps 4, 7 and 9. NOT NULL columns carry DEFAULT 0 where the upgrade
      // path adds them to tables that already hold rows.
      driver.execute(null,
          """
          |CREATE TABLE `policiesEntity` (`person_id` TEXT NOT NULL, `allowed_devices` TEXT NOT NULL,
          |`is_server_time` INTEGER NOT NULL, `location_required` INTEGER NOT NULL, `selfie_required` INTEGER NOT NULL,
          |`activity_required` INTEGER NOT NULL, `project_required` INTEGER NOT NULL, `un_usual_behaviour_reaction` TEXT NOT NULL,
          |`is_update_or_delete_time_entry_allowed` INTEGER NOT NULL, `verification_method` TEXT NOT NULL,
          |`geofence_required` INTEGER NOT NULL, `offline_mode_enabled` INTEGER NOT NULL, `edit_timesheet_enabled` INTEGER NOT NULL,
          |`clock_in_before_start` INTEGER, `clock_in_after_start` INTEGER, `clock_out_before_end` INTEGER,
          |`clock_out_after_end` INTEGER, `clock_in_before_and_after_start_time` INTEGER,
          |`clock_out_before_and_after_end_time` INTEGER, `before_auto_clock_out` INTEGER,
          |`location_leave_auto_clock_out` INTEGER, `auto_clock_out_delay` TEXT,
          |`auto_clock_out_enabled` INTEGER NOT NULL DEFAULT 0, `is_location_activity_tracked` INTEGER NOT NULL DEFAULT 0,
          |`device_lock_enabled` INTEGER NOT NULL DEFAULT 0, `auto_clock_out_at_time` TEXT, `screenshots_required` INTEGER NOT NULL DEFAULT 0,
          |`screenshot_resolution` TEXT, `is_manual_location_allowed` INTEGER NOT NULL DEFAULT 0,
          |`screenshot_interval_in_seconds` INTEGER, PRIMARY KEY(`person_id`))
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE `screenshotEntity`(`id` TEXT NOT NULL, `device_id` TEXT NOT NULL,`person_id` TEXT NOT NULL,
          |`picture` TEXT NOT NULL, `time` TEXT NOT NULL, `error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      // Unlike the other tables, this one uses unquoted names and an inline PRIMARY KEY. The text
      // matches step 2.
      driver.execute(null,
          """
          |CREATE TABLE IF NOT EXISTS subscriptionEntity (
          |      id TEXT PRIMARY KEY,
          |      organization_id TEXT NOT NULL,
          |      status TEXT NOT NULL,
          |      plan TEXT NOT NULL,
          |      external_subscription_json TEXT,
          |      external_subscription TEXT,
          |      unit_count INTEGER NOT NULL,
          |      trial_ends_at TEXT
          |  )
          """.trimMargin(), 0)
      // created_at is nullable here, just as step 10 adds it.
      driver.execute(null,
          """
          |CREATE TABLE `uploadImageEntity`(`id` TEXT NOT NULL, `path` TEXT NOT NULL, `url` TEXT NOT NULL, `error_message` TEXT, `created_at` INTEGER, PRIMARY KEY(`id`))
          """.trimMargin(), 0)
      // time_entry_id is the primary key, so a second row with the same entry id is rejected as a
      // duplicate.
      driver.execute(null,
          """
          |CREATE TABLE `uploadTimeEntryEntity`(`offset` TEXT, `meta_data` TEXT, `updated_at` TEXT, `status` TEXT,
          |`client_type` TEXT, `group_id` TEXT, `time_entry_id` TEXT NOT NULL, `is_offline` INTEGER NOT NULL, `organization_id` TEXT,
          |`created_at` TEXT, `belongs_to_date` TEXT, `person_id` TEXT NOT NULL, `time` TEXT, `action` INTEGER NOT NULL, `note` TEXT,
          |`error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`time_entry_id`))
          """.trimMargin(), 0)
      // There is no breakEntity here: step 5 creates it and step 8 drops it, so it does not exist
      // at version 20.
      return QueryResult.Unit
    }

    // Runs every step k for which oldVersion <= k < newVersion, in ascending k, each one moving
    // the schema from version k to k+1. For example, oldVersion 3 and newVersion 5 run step 3
    // (timesheet_time_zone) and step 4 (screenshot_resolution) and nothing else. When oldVersion
    // >= newVersion, no step runs. Steps are not wrapped in a transaction here.
    private fun migrateSteps(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // Step 1 uses IF NOT EXISTS, so it does not fail when permissionsEntity is already present.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS `permissionsEntity` (`person_id` TEXT NOT NULL, `policies` TEXT NOT NULL, PRIMARY KEY(`person_id`))
            """.trimMargin(),
            0)
      }
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS subscriptionEntity (
            |      id TEXT PRIMARY KEY,
            |      organization_id TEXT NOT NULL,
            |      status TEXT NOT NULL,
            |      plan TEXT NOT NULL,
            |      external_subscription_json TEXT,
            |      external_subscription TEXT,
            |      unit_count INTEGER NOT NULL,
            |      trial_ends_at TEXT
            |  )
            """.trimMargin(),
            0)
      }
      // ALTER TABLE ADD COLUMN appends the column at the end of the table, which is why create
      // lists added columns last.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null,
            "ALTER TABLE `personEntity` ADD COLUMN `timesheet_time_zone` TEXT", 0)
      }
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null,
            "ALTER TABLE `policiesEntity` ADD COLUMN `screenshot_resolution` TEXT", 0)
      }
      // A database upgraded from version 5 or lower to version 9 or higher creates this table and
      // then drops it again in the same run.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS `breakEntity` (`person_id` TEXT NOT NULL,
            |`name` TEXT NOT NULL,
            |`break_id` TEXT NOT NULL,
            |`duration` TEXT,
            |`start_time` TEXT,
            |`end_time` TEXT,
            |`is_available` INTEGER NOT NULL,
            |`allow_to_be_taken_from_to` INTEGER NOT NULL,
            |`type` INTEGER,
            |PRIMARY KEY(`break_id`))
            """.trimMargin(),
            0)
      }
      if (oldVersion <= 6 && newVersion > 6) {
        driver.execute(null,
            "ALTER TABLE `lastTimeEntryEntity` ADD COLUMN `activity_id` TEXT", 0)
        driver.execute(null,
            "ALTER TABLE `lastTimeEntryEntity` ADD COLUMN `activity_name` TEXT", 0)
        driver.execute(null,
            "ALTER TABLE `lastTimeEntryEntity` ADD COLUMN `activity_color` TEXT", 0)
        driver.execute(null,
            "ALTER TABLE `lastTimeEntryEntity` ADD COLUMN `project_id` TEXT", 0)
        driver.execute(null,
            "ALTER TABLE `lastTimeEntryEntity` ADD COLUMN `project_name` TEXT", 0)
      }
      // The DEFAULT 0 is required because a NOT NULL column added by ALTER TABLE needs a non-null
      // default to fill existing rows.
      if (oldVersion <= 7 && newVersion > 7) {
        driver.execute(null,
            "ALTER TABLE `policiesEntity` ADD COLUMN `is_manual_location_allowed` INTEGER NOT NULL DEFAULT 0",
            0)
      }
      // breakEntity is quoted as a string literal here, which the database accepts as the table
      // name.
      if (oldVersion <= 8 && newVersion > 8) {
        driver.execute(null, "DROP TABLE 'breakEntity'", 0)
      }
      if (oldVersion <= 9 && newVersion > 9) {
        driver.execute(null,
            "ALTER TABLE `policiesEntity` ADD COLUMN `screenshot_interval_in_seconds` INTEGER", 0)
      }
      if (oldVersion <= 10 && newVersion > 10) {
        driver.execute(null,
            "ALTER TABLE `uploadImageEntity` ADD COLUMN `created_at` INTEGER", 0)
      }
      if (oldVersion <= 11 && newVersion > 11) {
        driver.execute(null, """
            |CREATE TABLE `importClientEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
            |`error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
            |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
        driver.execute(null, """
            |CREATE TABLE `importProjectEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
            |`description` TEXT, `status` TEXT, `client_id` TEXT, `error_message` TEXT,
            |`error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
            |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
      }
      // Step 12 creates importPersonEntity with only its base columns, and step 13 then extends
      // it. The order of these blocks is what makes the ALTERs at 13 find the table.
      if (oldVersion <= 12 && newVersion > 12) {
        driver.execute(null, """
            |CREATE TABLE `importPersonEntity`(`id` TEXT NOT NULL, `full_name` TEXT NOT NULL, `email` TEXT,
            |`invite` INTEGER NOT NULL DEFAULT 0, `error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0,
            |`person_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
      }
      // These four columns are appended in the same order that create lists them after created_at.
      if (oldVersion <= 13 && newVersion > 13) {
        driver.execute(null, "ALTER TABLE `importPersonEntity` ADD COLUMN `phone_number` TEXT",
            0)
        driver.execute(null, "ALTER TABLE `importPersonEntity` ADD COLUMN `role` TEXT", 0)
        driver.execute(null, "ALTER TABLE `importPersonEntity` ADD COLUMN `code` TEXT", 0)
        driver.execute(null, "ALTER TABLE `importPersonEntity` ADD COLUMN `group_id` TEXT", 0)
        driver.execute(null, """
            |CREATE TABLE `importGroupEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL,
            |`error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
            |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
      }
      // The timesheet table created here still lacks activity_name, which step 18 adds. The two
      // imported tables start without the columns that later steps add.
      if (oldVersion <= 14 && newVersion > 14) {
        driver.execute(null, """
            |CREATE TABLE `importTimesheetEntity`(`id` TEXT NOT NULL, `mode` TEXT NOT NULL,
            |`person_key` TEXT NOT NULL, `project_name` TEXT, `note` TEXT, `date` TEXT,
            |`duration_minutes` INTEGER, `in_time` TEXT, `out_time` TEXT, `offset_iso` TEXT,
            |`in_entry_id` TEXT, `out_entry_id` TEXT, `in_posted` INTEGER NOT NULL DEFAULT 0,
            |`error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
            |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
        driver.execute(null, """
            |CREATE TABLE `importedPersonEntity`(`id` TEXT NOT NULL, `email` TEXT, `full_name` TEXT NOT NULL,
            |`owner_person_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
        driver.execute(null, """
            |CREATE TABLE `importedProjectEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
            |`owner_person_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
      }
      if (oldVersion <= 15 && newVersion > 15) {
        driver.execute(null,
            "ALTER TABLE `organizationEntity` ADD COLUMN `created_at` TEXT", 0)
      }
      if (oldVersion <= 16 && newVersion > 16) {
        driver.execute(null,
            "ALTER TABLE `importPersonEntity` ADD COLUMN `existing_person_id` TEXT", 0)
      }
      // Both additions are NOT NULL DEFAULT 0, so existing rows read as 0, in the same way as the
      // DEFAULT 0 added at step 7.
      if (oldVersion <= 17 && newVersion > 17) {
        driver.execute(null,
            "ALTER TABLE `importPersonEntity` ADD COLUMN `archive` INTEGER NOT NULL DEFAULT 0",
            0)
        driver.execute(null,
            "ALTER TABLE `importedPersonEntity` ADD COLUMN `archive_pending` INTEGER NOT NULL DEFAULT 0",
            0)
      }
      // The ALTER at the end of this step needs importTimesheetEntity, which step 14 created.
      // Databases created fresh already have the column.
      if (oldVersion <= 18 && newVersion > 18) {
        driver.execute(null, """
            |CREATE TABLE `importActivityEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
            |`description` TEXT, `color` TEXT NOT NULL, `error_message` TEXT,
            |`error_code` INTEGER NOT NULL DEFAULT 0, `person_id` TEXT NOT NULL,
            |`created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
        driver.execute(null, """
            |CREATE TABLE `importedActivityEntity`(`id` TEXT NOT NULL, `name` TEXT NOT NULL, `code` TEXT,
            |`owner_person_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))
            """.trimMargin(),
            0)
        driver.execute(null,
            "ALTER TABLE `importTimesheetEntity` ADD COLUMN `activity_name` TEXT", 0)
      }
      // Step 19 is the last step. Together with version 20 it marks the current schema.
      if (oldVersion <= 19 && newVersion > 19) {
        driver.execute(null, """
            |CREATE TABLE `kioskPeopleEntity` (
            |    `uuid` TEXT NOT NULL,
            |    `name` TEXT NOT NULL,
            |    `pin_code` TEXT,
            |    `nfc_token` TEXT,
            |    `picture_file_id` TEXT,
            |    `position` TEXT,
            |    PRIMARY KEY(`uuid`)
            |)
            """.trimMargin(),
            0)
      }
      return QueryResult.Unit
    }

    // Splits the range from oldVersion to newVersion at each callback's afterVersion. The steps up
    // to that point run first, then the callback's block, and then the process continues. For
    // example, oldVersion 5, newVersion 20 and one callback at 9: migrateSteps(5, 10) runs steps 5
    // to 9, the block runs, and migrateSteps(10, 20) runs steps 10 to 19.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // lastVersion is the version the schema has reached so far. Each later call to migrateSteps
      // starts from it, so no step runs twice.
      var lastVersion = oldVersion
      // A callback is kept only if oldVersion <= afterVersion < newVersion, so callbacks for
      // versions the database already passed, or that lie beyond the target, are ignored. Sorting
      // puts the blocks in version order, whatever order they were passed in.
      callbacks.filter{(oldVersion <= it.afterVersion) && (it.afterVersion <
          newVersion)}.sortedBy { it.afterVersion }.forEach {
        // With two callbacks at the same afterVersion a, the second call is migrateSteps(a+1,
        // a+1), which runs no step. Both blocks still run, in their original relative order,
        // because sortedBy keeps equal elements in order.
        migrateSteps(driver, lastVersion, it.afterVersion + 1)
        // The block sees the schema at version afterVersion + 1, with every step up to and
        // including afterVersion applied.
        it.block(driver)
        lastVersion = it.afterVersion + 1
      }
      // Runs the steps left after the last callback. When the last callback sat at newVersion - 1,
      // lastVersion already equals newVersion and this call is skipped.
      if (lastVersion < newVersion) migrateSteps(driver, lastVersion, newVersion)
      return QueryResult.Unit
    }
  }
}
