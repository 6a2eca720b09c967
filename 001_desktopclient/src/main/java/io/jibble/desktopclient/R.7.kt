/*
 * Declares read-only handles to localized text for the desktop client, grouped under R.strings so
 * that callers refer to text by a typed property instead of a raw string. Each property is a
 * moko-resources StringResource built from three values: a class loader, a bundle name and a key.
 * Every entry shares the same class loader and bundle name and differs only in its key. Building a
 * handle does not read any text. The text is looked up later, when a caller resolves the handle
 * for a locale, so a missing or misspelled key shows up only at that lookup and not when R is
 * loaded.
 */
package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

@Suppress("ktlint")
public object R {
    /**
     * The nested object is initialized on first access to any of its members, and that builds
     * every StringResource it declares at once, in declaration order. Each key string repeats its
     * property name exactly. A rename must change both together, or the property will point at a
     * different entry in the bundle.
     */
    public object strings {
        /**
         * resourcesClassLoader is the loader used to find the bundle files, BUNDLE_NAME selects
         * which bundle family to read, and key selects one entry within it. Both shared values are
         * resolved from the enclosing scope, so a change to either one moves every entry in this
         * object together. On the JVM, moko-resources resolves the handle through
         * java.util.ResourceBundle for the requested locale. If a key is absent from that bundle,
         * the failure occurs at resolution time and not here.
         */
        public val migration_target_member_email: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_member_email"
        )

        public val migration_target_member_group: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_member_group"
        )

        public val migration_target_member_name: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_member_name"
        )

        public val migration_target_member_phone: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_member_phone"
        )

        public val migration_target_member_role: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_member_role"
        )

        /**
         * Entries follow ascending key order, so this group continues with migration_target_note,
         * then migration_target_project_*, and moves on to the start_date and start_time keys
         * after that, rather than clustering by topic.
         */
        public val migration_target_member_status: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_member_status"
        )

        public val migration_target_note: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_note"
        )

        public val migration_target_project_code: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_project_code"
        )

        public val migration_target_project_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_project_description"
        )

        public val migration_target_project_name: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_project_name"
        )

        public val migration_target_project_status: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_project_status"
        )

        public val migration_target_start_date: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_start_date"
        )

        public val migration_target_start_time: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_target_start_time"
        )

        /**
         * migration_terms_* sorts before migration_timesheets_* because "te" precedes "ti". A new
         * key should be placed by the same comparison so that the list stays ordered.
         */
        public val migration_terms_not_agreed: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_terms_not_agreed"
        )

        public val migration_terms_of_service: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_terms_of_service"
        )

        /**
         * This StringResource does not record whether its text expects format arguments. That is
         * decided by the text stored in the bundle and by the caller, which passes arguments when
         * it resolves the handle.
         */
        public val migration_timesheets_drop_hint_multi: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_timesheets_drop_hint_multi"
        )

        /**
         * migration_timezone_* comes before migration_title because "timez" and "titl" differ at
         * their third letter, and "m" sorts before "t".
         */
        public val migration_timezone_label: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_timezone_label"
        )

        public val migration_timezone_search_hint: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_timezone_search_hint"
        )

        public val migration_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_title"
        )

        /**
         * These three entries share the migration_unmatched_activities prefix and are looked up as
         * three separate keys. The shorter key is not a fallback for the two longer ones.
         */
        public val migration_unmatched_activities: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_activities"
        )

        public val migration_unmatched_activities_hint: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_activities_hint"
        )

        public val migration_unmatched_activities_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_activities_title"
        )

        public val migration_unmatched_people: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_people"
        )

        public val migration_unmatched_projects: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_projects"
        )

        /**
         * migration_unmatched_projects_activities_hint is placed before
         * migration_unmatched_projects_hint: after the shared prefix
         * migration_unmatched_projects_, "a" sorts before "h".
         */
        public val migration_unmatched_projects_activities_hint: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_projects_activities_hint"
        )

        public val migration_unmatched_projects_activities_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_projects_activities_title"
        )

        public val migration_unmatched_projects_hint: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_projects_hint"
        )

        public val migration_unmatched_projects_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unmatched_projects_title"
        )

        /**
         * migration_unparseable_rows follows every migration_unmatched_* entry because "unm" sorts
         * before "unp". It is then followed by the unsupported, upgrade and use entries, in that
         * order.
         */
        public val migration_unparseable_rows: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unparseable_rows"
        )

        public val migration_unsupported_file_error: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_unsupported_file_error"
        )

        public val migration_upgrade_for_free: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_upgrade_for_free"
        )

        public val migration_use_members_instead: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_use_members_instead"
        )

        /**
         * migration_verification_email_sent sorts ahead of migration_verify_account_* because both
         * share "verif", and the next letters are "i" and "y".
         */
        public val migration_verification_email_sent: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_verification_email_sent"
        )

        public val migration_verify_account_message: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_verify_account_message"
        )

        public val migration_verify_account_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "migration_verify_account_title"
        )

        /**
         * Every notification_ key is placed before every notifications_ key. The two prefixes
         * first differ at the character after "notification", where "_" (code 95) is lower than
         * "s" (code 115) in the ordering these entries follow.
         */
        public val notification_auto_break_ended: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_auto_break_ended"
        )

        public val notification_auto_break_started: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_auto_break_started"
        )

        /**
         * notification_auto_clocked_in and the plain notification_clocked_in are separate keys
         * with separate handles. A caller that should show either text must reference the matching
         * property itself.
         */
        public val notification_auto_clocked_in: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_auto_clocked_in"
        )

        public val notification_auto_clocked_out: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_auto_clocked_out"
        )

        public val notification_break_ended: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_break_ended"
        )

        public val notification_break_started: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_break_started"
        )

        public val notification_clocked_in: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_clocked_in"
        )

        public val notification_clocked_out: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_clocked_out"
        )

        public val notification_screenshot_taken: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_screenshot_taken"
        )

        public val notification_track_time_reminder: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notification_track_time_reminder"
        )

        /**
         * The notifications_settings_* entries run through
         * notifications_settings_track_time_reminders_title. Their keys differ only in their
         * suffixes, so a typo in a suffix may still match a real neighbouring key and return the
         * wrong text without any error.
         */
        public val notifications_settings_allow_notifications: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_allow_notifications"
        )

        public val notifications_settings_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_description"
        )

        public val notifications_settings_reminder_days_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_reminder_days_description"
        )

        public val notifications_settings_reminder_days_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_reminder_days_title"
        )

        public val notifications_settings_reminder_interval_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_reminder_interval_description"
        )

        public val notifications_settings_reminder_interval_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_reminder_interval_title"
        )

        public val notifications_settings_reminder_interval_unit: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_reminder_interval_unit"
        )

        public val notifications_settings_reminder_start_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_reminder_start_title"
        )

        public val notifications_settings_reminder_stop_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_reminder_stop_title"
        )

        /**
         * Like every other entry here, this handle holds only a key. The order check it names is
         * not performed in this object, which does no validation of any kind.
         */
        public val notifications_settings_reminder_time_order_error: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_reminder_time_order_error"
        )

        public val notifications_settings_track_time_reminders_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_track_time_reminders_description"
        )

        /**
         * This is the longest key in the object, and it still follows the same rule: the string
         * passed as key is character-for-character identical to the property name.
         */
        public val notifications_settings_track_time_reminders_notifications_disabled: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_track_time_reminders_notifications_disabled"
        )

        public val notifications_settings_track_time_reminders_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "notifications_settings_track_time_reminders_title"
        )

        /**
         * november appears between the notifications_settings_* and nps_* entries because "nov"
         * sorts before "np". For the same reason, the month keys are scattered through the list
         * instead of grouped together.
         */
        public val november: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "november"
        )

        public val nps_score_extremely_likely: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "nps_score_extremely_likely"
        )

        public val nps_score_feedback_placeholder: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "nps_score_feedback_placeholder"
        )

        public val nps_score_not_at_all_likely: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "nps_score_not_at_all_likely"
        )

        public val nps_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "nps_title"
        )

        /**
         * october is followed by offline_upload_* and then open_developer_logs, matching the order
         * of their second letters "c", "f" and "p".
         */
        public val october: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "october"
        )

        public val offline_upload_keep_open: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "offline_upload_keep_open"
        )

        public val offline_upload_uploading: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "offline_upload_uploading"
        )

        public val open_developer_logs: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "open_developer_logs"
        )

        /**
         * privacy_policy sorts before the privacy_settings_* entries because, after "privacy_",
         * "p" comes before "s".
         */
        public val privacy_policy: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "privacy_policy"
        )

        public val privacy_settings_allow_screenshots: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "privacy_settings_allow_screenshots"
        )

        public val privacy_settings_screenshots: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "privacy_settings_screenshots"
        )

        public val privacy_settings_screenshots_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "privacy_settings_screenshots_description"
        )

        /**
         * The three privacy_settings_tab_* keys are separate entries. Their order here follows the
         * sort of "general", "notifications" and "privacy" and does not determine the order of any
         * tabs.
         */
        public val privacy_settings_tab_general: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "privacy_settings_tab_general"
        )

        public val privacy_settings_tab_notifications: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "privacy_settings_tab_notifications"
        )

        public val privacy_settings_tab_privacy: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "privacy_settings_tab_privacy"
        )

        /**
         * quit_jibble_dialog_subtitle_* has one key ending in _disabled and one ending in
         * _enabled. This object only exposes both handles; choosing between them is left to the
         * caller.
         */
        public val quit_jibble_dialog_subtitle_screenshots_disabled: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "quit_jibble_dialog_subtitle_screenshots_disabled"
        )

        public val quit_jibble_dialog_subtitle_screenshots_enabled: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "quit_jibble_dialog_subtitle_screenshots_enabled"
        )

        public val quit_jibble_dialog_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "quit_jibble_dialog_title"
        )

        /**
         * quit_offline_upload_dialog_* is placed after quit_jibble_dialog_* because, after
         * "quit_", "o" sorts after "j". Within the group, quit_anyway, subtitle and title are in
         * ascending order.
         */
        public val quit_offline_upload_dialog_quit_anyway: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "quit_offline_upload_dialog_quit_anyway"
        )

        public val quit_offline_upload_dialog_subtitle: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "quit_offline_upload_dialog_subtitle"
        )

        public val quit_offline_upload_dialog_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "quit_offline_upload_dialog_title"
        )

        /**
         * september is placed before service_too_many_requests and the settings_* entries because
         * "sep" sorts before "ser", which sorts before "set".
         */
        public val september: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "september"
        )

        public val service_too_many_requests: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "service_too_many_requests"
        )

        public val settings_go_to_jibble_web: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_go_to_jibble_web"
        )

        public val settings_import_data: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_import_data"
        )

        public val settings_language: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_language"
        )

        public val settings_sign_out: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_sign_out"
        )

        /**
         * settings_switch_organization comes before settings_switch_to_kiosk because, after
         * "settings_switch_", "o" sorts before "t".
         */
        public val settings_switch_organization: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_switch_organization"
        )

        public val settings_switch_to_kiosk: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_switch_to_kiosk"
        )

        public val settings_testing: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_testing"
        )

        public val settings_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_title"
        )

        /**
         * There are four settings_update_required_sleep_and_lock_* keys: both_description,
         * lock_description, sleep_description and title. Each is an independent handle, and the
         * object chooses none of them.
         */
        public val settings_update_required_sleep_and_lock_both_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_update_required_sleep_and_lock_both_description"
        )

        public val settings_update_required_sleep_and_lock_lock_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_update_required_sleep_and_lock_lock_description"
        )

        public val settings_update_required_sleep_and_lock_sleep_description: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_update_required_sleep_and_lock_sleep_description"
        )

        public val settings_update_required_sleep_and_lock_title: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_update_required_sleep_and_lock_title"
        )

        /**
         * settings_version is the last entry, and its initializer is the last one that runs when
         * R.strings is first accessed.
         */
        public val settings_version: StringResource = StringResource(
            resourcesClassLoader = resourcesClassLoader,
            bundleName = BUNDLE_NAME,
            key = "settings_version"
        )
    }
}
