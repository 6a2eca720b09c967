package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class KioskPeopleQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position, so they must stay in SELECT * order: uuid, name, pin_code,
   * nfc_token, picture_file_id, position.
   */
  public fun <T : Any> getAllKioskPeople(mapper: (
    uuid: String,
    name: String,
    pin_code: String?,
    nfc_token: String?,
    picture_file_id: String?,
    position: String?,
  ) -> T): Query<T> = Query(-1589046186, arrayOf("kioskPeopleEntity"), driver, "KioskPeople.sq",
      "getAllKioskPeople", "SELECT * FROM kioskPeopleEntity ORDER BY name") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  public fun getAllKioskPeople(): Query<KioskPeopleEntity> = getAllKioskPeople { uuid, name,
      pin_code, nfc_token, picture_file_id, position ->
    KioskPeopleEntity(
      uuid,
      name,
      pin_code,
      nfc_token,
      picture_file_id,
      position
    )
  }

  /**
   * nfc_token is a comma-joined list, so this matches every row whose list text contains the
   * token; callers check the split list again.
   */
  public fun <T : Any> getKioskPeopleByNfcToken(token: String, mapper: (
    uuid: String,
    name: String,
    pin_code: String?,
    nfc_token: String?,
    picture_file_id: String?,
    position: String?,
  ) -> T): Query<T> = GetKioskPeopleByNfcTokenQuery(token) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  public fun getKioskPeopleByNfcToken(token: String): Query<KioskPeopleEntity> =
      getKioskPeopleByNfcToken(token) { uuid, name, pin_code, nfc_token, picture_file_id, position ->
    KioskPeopleEntity(
      uuid,
      name,
      pin_code,
      nfc_token,
      picture_file_id,
      position
    )
  }

  /**
   * INSERT OR REPLACE overwrites the row of the same uuid instead of failing.
   */
  public fun insertKioskPerson(kioskPeopleEntity: KioskPeopleEntity): Unit {
    driver.execute(1394512233, """
        |INSERT OR REPLACE INTO kioskPeopleEntity(`uuid`, `name`, `pin_code`, `nfc_token`, `picture_file_id`, `position`)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          bindString(0, kioskPeopleEntity.uuid)
          bindString(1, kioskPeopleEntity.name)
          bindString(2, kioskPeopleEntity.pin_code)
          bindString(3, kioskPeopleEntity.nfc_token)
          bindString(4, kioskPeopleEntity.picture_file_id)
          bindString(5, kioskPeopleEntity.position)
        }
    notifyQueries(1394512233) { emit ->
      emit("kioskPeopleEntity")
    }
  }

  public fun clearAll(): Unit {
    driver.execute(-2071843520, """DELETE FROM kioskPeopleEntity""", 0)
    notifyQueries(-2071843520) { emit ->
      emit("kioskPeopleEntity")
    }
  }

  private inner class GetKioskPeopleByNfcTokenQuery<out T : Any>(
    public val token: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("kioskPeopleEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("kioskPeopleEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-732508347,
        """SELECT * FROM kioskPeopleEntity WHERE nfc_token LIKE '%' || ? || '%'""", mapper, 1) {
      bindString(0, token)
    }

    override fun toString(): String = "KioskPeople.sq:getKioskPeopleByNfcToken"
  }
}
