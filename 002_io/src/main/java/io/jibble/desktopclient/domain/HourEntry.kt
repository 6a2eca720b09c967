/*
 * Models one time entry and derives display text and its source client from its fields. Device
 * getters read the optional platform metadata with fallbacks, the is-flags compare status and
 * clientType to fixed case-sensitive strings, and fullCopy gives the date fields copies of their
 * own.
 */
package io.jibble.desktopclient.domain

data class HourEntry(
  var id: String? = null,
  var activity: Activity? = null,
  var project: Project? = null,
  var location: Location? = null,
  var note: String? = null,
  var status: String? = null,
  var organizationId: String? = null,
  var locationId: String? = null,
  var date: DateTime,
  var duration: TimeSpan? = null,
  val isLocked: Boolean = false,
  var clientType: String? = null,
  var metaData: TimeEntryPlatform? = null,
  var createdAt: DateTime? = null,
  var updatedAt: DateTime? = null
  ) {
  
  /**
   * Device model, name and id fall back to "Unknown" when metadata or the field is null, while
   * osName and clientVersion fall back to an empty string.
   */
  fun deviceModel() = metaData?.deviceModel ?: "Unknown"
  
  fun deviceName() = metaData?.deviceName ?: "Unknown"
  
  fun deviceId() = metaData?.deviceId ?: "Unknown"
  
  fun osName() = metaData?.os ?: ""
  
  fun clientVersion() = metaData?.clientVersion ?: ""
  
  
  fun patchHourEntry() = this

  
  // Copies the entry with its own copies of the date fields
  fun fullCopy(): HourEntry {
    
    // copy is shallow, so activity, project, location and metaData stay shared with the original,
    // and a null createdAt or updatedAt stays null.
    return copy(
      
      date = date.copy(),
      createdAt = createdAt?.copy(),
      updatedAt = updatedAt?.copy()
    )
  }
  
  val isArchived: Boolean
    get() = status == "Archived"
  
  val isWebAppTimeEntry: Boolean
    get() = clientType == "Web"
  
  val isMobileTimeEntry: Boolean
    get() = clientType == "IOS" || clientType == "Android"
  
  val isMessagingAppTimeEntry: Boolean
    get() = clientType == "MSTeams" || clientType == "Slack"
  val isChromeOSTimeEntry: Boolean
    get() = clientType == "BrowserExtension"
  
  val isDesktopTimeEntry: Boolean
    get() = clientType == "Desktop"
}
