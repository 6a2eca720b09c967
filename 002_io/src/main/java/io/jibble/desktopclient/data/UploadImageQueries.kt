/*
 * Runs SQL statements on the uploadImageEntity table through a SqlDriver. The two reads return
 * Query objects that map each cursor row, by column position, either into a caller-supplied mapper
 * or into UploadImageEntity. The writes insert, update or delete rows. Each write calls
 * notifyQueries with the table name after it executes, so listeners on Query objects reading that
 * table are told to re-run. The IN-list statements build their placeholder list from the
 * collection size at call time.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

class UploadImageQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun <T : Any> getAllOfflineImages(mapper: (
    id: String,
    path: String,
    url: String,
    error_message: String?,
    created_at: Long?,
  ) -> T): Query<T> = Query(-322397501, arrayOf("uploadImageEntity"), driver, "UploadImage.sq", "getAllOfflineImages", "SELECT * FROM uploadImageEntity") {
      // Columns are read by position 0 to 4 from SELECT *, so the table's column order must stay
      // id, path, url, error_message, created_at. The first three are forced non-null with !!,
      // while the last two may be null.
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4)
    )
  }

  /**
   * Passes the UploadImageEntity constructor as the mapper, so callers get entity objects
   * directly.
   */
  public fun getAllOfflineImages(): Query<UploadImageEntity> = getAllOfflineImages { id, path, url,
      error_message, created_at ->
    UploadImageEntity(
      id,
      path,
      url,
      error_message,
      created_at
    )
  }

  public fun <T : Any> getOfflineImagesWithUploadError(mapper: (
    id: String,
    path: String,
    url: String,
    error_message: String?,
    created_at: Long?,
  ) -> T): Query<T> = Query(584489807, arrayOf("uploadImageEntity"), driver, "UploadImage.sq",
      "getOfflineImagesWithUploadError", """SELECT * FROM uploadImageEntity WHERE error_message <> 0""") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4)
    )
  }

  public fun getOfflineImagesWithUploadError(): Query<UploadImageEntity> =
      getOfflineImagesWithUploadError { id, path, url, error_message, created_at ->
    UploadImageEntity(
      id,
      path,
      url,
      error_message,
      created_at
    )
  }

  public fun deleteImagesWithIds(imageIds: Collection<String>) {
    // createArguments makes one placeholder per id, so three ids give a parenthesized list of
    // three placeholders, matching the parameter count passed to execute.
    val imageIdsIndexes = createArguments(count = imageIds.size)
    driver.execute(null, """DELETE FROM uploadImageEntity WHERE id IN $imageIdsIndexes""",
        imageIds.size) {
      // Bind indexes are zero-based, as in forEachIndexed, so the id at position 0 of the
      // collection fills the first placeholder.
      imageIds.forEachIndexed { index, imageIds_ ->
          bindString(index, imageIds_)
          }
    }
    notifyQueries(1382584258) { emit -> emit("uploadImageEntity") }
  }

  public fun deleteAllImages() {
    driver.execute(-417361727, """DELETE FROM uploadImageEntity""", 0)
    notifyQueries(-417361727) { emit -> emit("uploadImageEntity") }
  }

  public fun updateImageUploadError(
    error: String?,
    id: String,
  ) {
    driver.execute(-746117886,
        """UPDATE uploadImageEntity SET error_message = ? WHERE id = ?""", 2) {
          // error may be null, in which case error_message is stored as SQL NULL.
          bindString(0, error)
          bindString(1, id)
        }
    notifyQueries(-746117886) { emit -> emit("uploadImageEntity") }
  }

  public fun resetUploadErrors(ids: Collection<String>) {
    val idsIndexes = createArguments(count = ids.size)
    // Clearing error_message to NULL puts these ids back in the state of rows without an upload
    // error.
    driver.execute(null, """UPDATE uploadImageEntity SET error_message = NULL WHERE id IN $idsIndexes""",
    ids.size) {
      ids.forEachIndexed { index, ids_ ->
          bindString(index, ids_)
          }
    }
    notifyQueries(-984247890) { emit -> emit("uploadImageEntity") }
  }

  public fun insertUploadImage(uploadImageEntity: UploadImageEntity) {
    // INSERT OR REPLACE replaces a row that conflicts on a unique constraint instead of failing
    // the insert.
    driver.execute(-1854675628, """
    |INSERT OR REPLACE INTO uploadImageEntity(`id`, `path`, `url`, `error_message`, `created_at`)
    |VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      bindString(0, uploadImageEntity.id)
      bindString(1, uploadImageEntity.path)
      bindString(2, uploadImageEntity.url)
      bindString(3, uploadImageEntity.error_message)
      bindLong(4, uploadImageEntity.created_at)
    }
    notifyQueries(-1854675628) { emit -> emit("uploadImageEntity") }
  }
}
