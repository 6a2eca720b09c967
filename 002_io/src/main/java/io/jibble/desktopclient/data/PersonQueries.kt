package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class PersonQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are named in the SELECT and read by position in that order, which is also the
   * PersonEntity constructor order. uuid, name and preferred_name are NOT NULL.
   */
  public fun <T : Any> getPerson(uuid: String, mapper: (
    country_code: String?,
    organization: String?,
    organization_id: String?,
    department: String?,
    `group`: String?,
    group_name: String?,
    picture: String?,
    last_time_entry: String?,
    pin_code: String?,
    time_zone: String?,
    account_verified: Long?,
    allow_Tracking: Long?,
    uuid: String,
    name: String,
    preferred_name: String,
    email: String?,
    phone_code: String?,
    phone: String?,
    image_url: String?,
    job: String?,
    role: String?,
    time_format: String?,
    timesheet_time_zone: String?,
  ) -> T): Query<T> = GetPersonQuery(uuid) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22)
    )
  }

  public fun getPerson(uuid: String): Query<PersonEntity> = getPerson(uuid) { country_code, organization, organization_id, department, `group`, group_name, picture, last_time_entry, pin_code, time_zone, account_verified, allow_Tracking, uuid, name, preferred_name, email, phone_code, phone, image_url, job, role, time_format, timesheet_time_zone ->
    PersonEntity(
      country_code,
      organization,
      organization_id,
      department,
      `group`,
      group_name,
      picture,
      last_time_entry,
      pin_code,
      time_zone,
      account_verified,
      allow_Tracking,
      uuid,
      name,
      preferred_name,
      email,
      phone_code,
      phone,
      image_url,
      job,
      role,
      time_format,
      timesheet_time_zone
    )
  }

  /**
   * INSERT OR REPLACE overwrites the stored row of the same uuid, so one row per person is kept.
   */
  public fun insertPerson(personEntity: PersonEntity): Unit {
    driver.execute(-1726497590, """
        |INSERT OR REPLACE INTO personEntity(`country_code`, `organization`, `organization_id`, `department`, `group`, `group_name`, `picture`, `last_time_entry`, `pin_code`, `time_zone`, `account_verified`, `allow_Tracking`, `uuid`, `name`, `preferred_name`, `email`, `phone_code`, `phone`, `image_url`, `job`, `role`, `time_format`, `timesheet_time_zone`)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 23) {
          bindString(0, personEntity.country_code)
          bindString(1, personEntity.organization)
          bindString(2, personEntity.organization_id)
          bindString(3, personEntity.department)
          bindString(4, personEntity.`group`)
          bindString(5, personEntity.group_name)
          bindString(6, personEntity.picture)
          bindString(7, personEntity.last_time_entry)
          bindString(8, personEntity.pin_code)
          bindString(9, personEntity.time_zone)
          bindLong(10, personEntity.account_verified)
          bindLong(11, personEntity.allow_Tracking)
          bindString(12, personEntity.uuid)
          bindString(13, personEntity.name)
          bindString(14, personEntity.preferred_name)
          bindString(15, personEntity.email)
          bindString(16, personEntity.phone_code)
          bindString(17, personEntity.phone)
          bindString(18, personEntity.image_url)
          bindString(19, personEntity.job)
          bindString(20, personEntity.role)
          bindString(21, personEntity.time_format)
          bindString(22, personEntity.timesheet_time_zone)
        }
    notifyQueries(-1726497590) { emit ->
      emit("personEntity")
    }
  }

  private inner class GetPersonQuery<out T : Any>(
    public val uuid: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("personEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("personEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1183712915, """
        |SELECT `country_code`, `organization`, `organization_id`, `department`, `group`, `group_name`, `picture`, `last_time_entry`, `pin_code`, `time_zone`, `account_verified`, `allow_Tracking`, `uuid`, `name`, `preferred_name`, `email`, `phone_code`, `phone`, `image_url`, `job`, `role`, `time_format`, `timesheet_time_zone`
        |FROM personEntity WHERE uuid = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, uuid)
    }

    override fun toString(): String = "Person.sq:getPerson"
  }
}
