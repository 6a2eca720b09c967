/*
 * Closed set of notification kinds passed to PubSubDelegate.notificationPublished. Each kind is a
 * stateless singleton object, so receivers can match them with an exhaustive when and compare them
 * by identity. Any data that goes with a notification travels separately in the attachment
 * argument.
 */
package io.jibble.desktopclient.generic

sealed class PubSubNotification {
    object LastTimeEntryUpdatedNotification : PubSubNotification()
    object TimeEntryUpdatedNotification : PubSubNotification()
    object TimeEntryDeletedNotification : PubSubNotification()
    object OrganizationChangedNotification : PubSubNotification()
    object AlertNotification : PubSubNotification()
    object PushNotification : PubSubNotification()
    object PersonTimeZoneUpdatedNotification : PubSubNotification()
    object SystemResumedNotification : PubSubNotification()
    object AttemptToRestoreAfterOutageMode : PubSubNotification()
    object ResetUserData : PubSubNotification()
    object NoSessionInBackgroundError : PubSubNotification()
    object OfflineDataUploadInProgress : PubSubNotification()
    object OfflineDataUploadFinished : PubSubNotification()
    /**
     * The Tray-prefixed kinds carry no fields either, so whatever a receiver needs beyond the kind
     * itself has to come through the attachment.
     */
    object TrayClockAction : PubSubNotification()
    object TrayActionRequiresWindow : PubSubNotification()
    object TrayAddTimeEntry : PubSubNotification()
    object TrayCheckForUpdates : PubSubNotification()
    object TrayKioskCheckForUpdates : PubSubNotification()
    object TrayOpenSettings : PubSubNotification()
    object TrayOpenKioskSettings : PubSubNotification()
    object TraySwitchToPersonalMode : PubSubNotification()
    object TrayTimerUpdated : PubSubNotification()
    object TraySignOut : PubSubNotification()
    object RequestWindowHeight : PubSubNotification()
    object ChangeAppMode : PubSubNotification()
    object AnalyticsConsentGranted : PubSubNotification()
    object ImportQueueDrained : PubSubNotification()
    object LanguageChanged : PubSubNotification()
}
