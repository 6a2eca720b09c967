/*
 * Declares a singleton R whose nested singleton strings holds 318 private lateinit slots, each
 * typed as a moko-resources StringResource, one handle per localised string. No field has an
 * initializer, so creating the object stores nothing. Each slot stays unset until an assignment
 * made inside strings gives it a value. Because every field is private, only code inside the
 * strings object can read or write these slots. R itself has no state: it supplies the R.strings
 * namespace and a blanket warning suppression.
 */
package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

/**
 * The suppression key "warnings" silences every compiler warning for R and for everything nested
 * inside it, including the strings object and all of its private fields.
 */
@Suppress("warnings")
object R {
    /**
     * strings compiles to its own class and is initialised on its own first access, not when R is.
     * With no initializers below, that access only creates the instance, which then lives as long
     * as its class loader.
     */
    object strings {
        /**
         * Each lateinit var must hold a non-null StringResource, because Kotlin rejects a null
         * assignment. Reading a slot before its first assignment throws
         * UninitializedPropertyAccessException. Any read must therefore follow the matching write,
         * or be guarded from inside strings with a check such as
         * ::time_entry_rounding_info.isInitialized.
         */
        private lateinit var time_entry_rounding_info: StringResource
        /**
         * offline_upload_keep_open and offline_upload_uploading are separate from the
         * quit_offline_upload_dialog_ trio further down. Since all of them are private, any code
         * that reads them together has to sit inside strings.
         */
        private lateinit var offline_upload_keep_open: StringResource
        private lateinit var offline_upload_uploading: StringResource
        /**
         * The nps_ slots sit between the offline and quit entries. With no initializers anywhere,
         * declaration order has no runtime meaning, so regrouping slots by prefix leaves behaviour
         * unchanged.
         */
        private lateinit var nps_score_extremely_likely: StringResource
        private lateinit var nps_score_not_at_all_likely: StringResource
        private lateinit var nps_score_feedback_placeholder: StringResource
        private lateinit var nps_title: StringResource
        private lateinit var quit_offline_upload_dialog_title: StringResource
        private lateinit var quit_offline_upload_dialog_subtitle: StringResource
        private lateinit var quit_offline_upload_dialog_quit_anyway: StringResource
        private lateinit var quit_jibble_dialog_title: StringResource
        /**
         * The two quit_jibble_dialog_subtitle_ slots differ only in their screenshots_enabled and
         * screenshots_disabled suffixes. They are independent fields: assigning one leaves the
         * other unset, and reading the unset one still throws.
         */
        private lateinit var quit_jibble_dialog_subtitle_screenshots_enabled: StringResource
        private lateinit var quit_jibble_dialog_subtitle_screenshots_disabled: StringResource
        /**
         * Month names appear here as september, october and november, and later as march and may.
         * Kotlin resolves each by its exact identifier, so the split placement has no effect,
         * while a second declaration of an existing name in either place fails to compile as a
         * conflicting declaration.
         */
        private lateinit var september: StringResource
        private lateinit var october: StringResource
        private lateinit var november: StringResource
        /**
         * The ten time_picker_ slots combine four title variants with durations written as words,
         * one_hour through twelve_hours, plus from_now. The hour counts exist only in the
         * identifiers, so these fields give code no number to compute with.
         */
        private lateinit var time_picker_auto_clock_out_title: StringResource
        private lateinit var time_picker_manual_time_entry_title: StringResource
        private lateinit var time_picker_reminders_title: StringResource
        private lateinit var time_picker_reminders_title_clock_in: StringResource
        private lateinit var time_picker_one_hour: StringResource
        private lateinit var time_picker_two_hour: StringResource
        private lateinit var time_picker_four_hours: StringResource
        private lateinit var time_picker_eight_hours: StringResource
        private lateinit var time_picker_twelve_hours: StringResource
        private lateinit var time_picker_from_now: StringResource
        /**
         * The six version_update_ slots pair a regular and a force title with their descriptions,
         * plus update_now and not_now. Because each is a var, a later assignment replaces an
         * earlier one, and the last write before a read decides which handle is seen.
         */
        private lateinit var version_update_regular_update_title: StringResource
        private lateinit var version_update_regular_update_description: StringResource
        private lateinit var version_update_update_now_title: StringResource
        private lateinit var version_update_not_now_title: StringResource
        private lateinit var version_update_force_update_title: StringResource
        private lateinit var version_update_force_update_description: StringResource
        private lateinit var login_to_continue: StringResource
        private lateinit var login_no_organizations_message: StringResource
        /**
         * The tray_ run goes from tray_clock_in to tray_notification_text_windows. Paired names
         * such as tray_start_break and tray_end_break, or tray_icon_show_jibble and
         * tray_icon_hide_jibble, are still two separate slots, each with its own initialised
         * state.
         */
        private lateinit var tray_clock_in: StringResource
        private lateinit var tray_clock_out: StringResource
        private lateinit var tray_open_web_app: StringResource
        private lateinit var tray_quit: StringResource
        private lateinit var tray_timer: StringResource
        private lateinit var tray_check_for_updates: StringResource
        private lateinit var tray_restore_default_size: StringResource
        private lateinit var tray_help: StringResource
        private lateinit var tray_icon_show_jibble: StringResource
        private lateinit var tray_icon_hide_jibble: StringResource
        private lateinit var tray_message_you_have_the_latest_version: StringResource
        private lateinit var tray_start_break: StringResource
        private lateinit var tray_end_break: StringResource
        /**
         * tray_notification_text_macos and tray_notification_text_windows are the only names here
         * with an operating-system suffix. They are ordinary independent fields, and nothing in
         * their type ties either one to the platform the program runs on.
         */
        private lateinit var tray_notification_text_macos: StringResource
        private lateinit var tray_notification_text_windows: StringResource
        /**
         * The store_review_prompt_description_ prefix is used twice with different endings. Kotlin
         * only needs whole identifiers to differ, so long shared prefixes like this never collide.
         */
        private lateinit var store_review_prompt_title: StringResource
        private lateinit var store_review_prompt_description_goal_to_best_product: StringResource
        private lateinit var store_review_prompt_description_write_review: StringResource
        /**
         * These time_entry_details_ slots share only a prefix with time_entry_rounding_info at the
         * top of strings. Prefixes create no grouping in Kotlin, and every field is a flat member
         * of the same object.
         */
        private lateinit var time_entry_details_title: StringResource
        private lateinit var time_entry_details_break_info_text: StringResource
        private lateinit var time_entry_details_action_tabs_in: StringResource
        private lateinit var time_entry_details_action_tabs_out: StringResource
        private lateinit var time_entry_details_action_tabs_break: StringResource
        private lateinit var time_entry_details_end_break_time: StringResource
        private lateinit var time_entry_details_tab_clock_in: StringResource
        private lateinit var time_entry_details_tab_add_hours: StringResource
        /**
         * In this group description and action are declared before title, unlike most groups.
         * Fields without initializers are never evaluated in order, so this arrangement changes
         * nothing at runtime.
         */
        private lateinit var track_time_reminders_auto_launch_description: StringResource
        private lateinit var track_time_reminders_auto_launch_action: StringResource
        private lateinit var track_time_reminders_auto_launch_title: StringResource
        /**
         * Three subscription_badge_ slots are followed by five tier names, from
         * subscription_essential to subscription_ultimate. The tiers are plain fields, not enum
         * constants, so nothing here ranks them or limits a value to that set.
         */
        private lateinit var subscription_badge_upgrade_now: StringResource
        private lateinit var subscription_badge_upgrade_on_web: StringResource
        private lateinit var subscription_badge_learn_more: StringResource
        private lateinit var subscription_essential: StringResource
        private lateinit var subscription_professional: StringResource
        private lateinit var subscription_growth: StringResource
        private lateinit var subscription_premium: StringResource
        private lateinit var subscription_ultimate: StringResource
        private lateinit var notifications_settings_reminder_stop_title: StringResource
        private lateinit var notifications_settings_reminder_start_title: StringResource
        /**
         * notifications_settings_reminder_time_order_error sits among the reminder start, stop,
         * interval and days slots. Holding a StringResource handle performs no comparison, so this
         * object validates no times itself.
         */
        private lateinit var notifications_settings_reminder_time_order_error: StringResource
        private lateinit var notifications_settings_reminder_interval_title: StringResource
        private lateinit var notifications_settings_reminder_interval_description: StringResource
        private lateinit var notifications_settings_reminder_interval_unit: StringResource
        private lateinit var notifications_settings_reminder_days_title: StringResource
        private lateinit var notifications_settings_reminder_days_description: StringResource
        private lateinit var notifications_settings_description: StringResource
        private lateinit var notifications_settings_allow_notifications: StringResource
        private lateinit var notifications_settings_track_time_reminders_title: StringResource
        private lateinit var notifications_settings_track_time_reminders_description: StringResource
        private lateinit var notifications_settings_track_time_reminders_notifications_disabled: StringResource
        /**
         * The privacy_settings_ slots, including the tab trio for general, notifications and
         * privacy, are matched by exact name. Likewise notification_ (singular, below) and
         * notifications_settings_ (plural, above) are unrelated identifiers, and a typo between
         * them is caught only at compile time.
         */
        private lateinit var privacy_settings_allow_screenshots: StringResource
        private lateinit var privacy_settings_screenshots: StringResource
        private lateinit var privacy_settings_screenshots_description: StringResource
        private lateinit var privacy_settings_tab_general: StringResource
        private lateinit var privacy_settings_tab_notifications: StringResource
        private lateinit var privacy_settings_tab_privacy: StringResource
        /**
         * The ten notification_ slots are track_time_reminder, auto and manual forms of clocked
         * in, clocked out, break started and break ended, and screenshot_taken. Reading any
         * unassigned one throws; it does not return an empty value.
         */
        private lateinit var notification_track_time_reminder: StringResource
        private lateinit var notification_auto_clocked_in: StringResource
        private lateinit var notification_auto_clocked_out: StringResource
        private lateinit var notification_auto_break_started: StringResource
        private lateinit var notification_auto_break_ended: StringResource
        private lateinit var notification_clocked_in: StringResource
        private lateinit var notification_clocked_out: StringResource
        private lateinit var notification_break_started: StringResource
        private lateinit var notification_break_ended: StringResource
        private lateinit var notification_screenshot_taken: StringResource
        /**
         * settings_ slots come in separate runs: here, before the migration_subscription_limit_
         * pair, and after the timer_action_ entries. All runs compile into the same object with
         * the same private access, so the split has no effect.
         */
        private lateinit var settings_import_data: StringResource
        private lateinit var settings_switch_to_kiosk: StringResource
        private lateinit var settings_testing: StringResource
        private lateinit var open_developer_logs: StringResource
        /**
         * unexpected_error_message, too_many_requests_message and service_too_many_requests,
         * further down, are three distinct slots despite their overlapping names. Assigning one
         * too_many_requests variant leaves the other untouched.
         */
        private lateinit var unexpected_error_message: StringResource
        private lateinit var too_many_requests_message: StringResource
        /**
         * The _empty and _invalid suffixes on these login_ slots are part of the names only. Each
         * field just holds a handle, so none of them inspects a server address, username or
         * password.
         */
        private lateinit var login_server_address_empty: StringResource
        private lateinit var login_or: StringResource
        private lateinit var login_sign_up: StringResource
        private lateinit var login_username_empty: StringResource
        private lateinit var login_username_invalid: StringResource
        private lateinit var login_password: StringResource
        private lateinit var login_password_empty: StringResource
        private lateinit var service_too_many_requests: StringResource
        /**
         * The four two_factor_ slots store handles, not codes. Keeping them here holds no entered
         * value and compares nothing against one.
         */
        private lateinit var two_factor_title: StringResource
        private lateinit var two_factor_text: StringResource
        private lateinit var two_factor_input_field_hint: StringResource
        private lateinit var two_factor_invalid_code: StringResource
        private lateinit var signup_email_hint: StringResource
        private lateinit var signup_fullname_hint: StringResource
        private lateinit var signup_receive_offers_text: StringResource
        /**
         * privacy_policy and migration_privacy_policy, in the migration_ run, are distinct fields,
         * so assigning one leaves the other unset. Both are private, so renaming either affects
         * only references inside strings.
         */
        private lateinit var privacy_policy: StringResource
        private lateinit var social_signup_title: StringResource
        private lateinit var social_signup_provider: StringResource
        /**
         * social_signup_not_able_to_fetch_email_and_name is a slot of its own, not something built
         * from the separate name and email slots above it. This object assembles no text from
         * other fields.
         */
        private lateinit var social_signup_not_able_to_fetch_name: StringResource
        private lateinit var social_signup_not_able_to_fetch_email: StringResource
        private lateinit var social_signup_not_able_to_fetch_email_and_name: StringResource
        private lateinit var view_error: StringResource
        /**
         * The migration_ run from migration_title to migration_import_different_file holds 143
         * consecutive fields, and two migration_subscription_limit_ slots follow later. Since they
         * are declarations only, none of them adds work when strings is first initialised.
         */
        private lateinit var migration_title: StringResource
        private lateinit var migration_timesheets_drop_hint_multi: StringResource
        private lateinit var migration_files_header_mismatch: StringResource
        private lateinit var migration_mapping_first_row_help: StringResource
        private lateinit var migration_premapping_help: StringResource
        private lateinit var migration_unmatched_people: StringResource
        private lateinit var migration_unmatched_projects: StringResource
        private lateinit var migration_unmatched_activities: StringResource
        private lateinit var migration_ignore_missing_projects: StringResource
        private lateinit var migration_ignore_missing_activities: StringResource
        private lateinit var migration_ignore_missing_projects_activities: StringResource
        private lateinit var migration_estimate_less_than_minute: StringResource
        private lateinit var migration_estimate_remaining: StringResource
        private lateinit var migration_data_selection_title: StringResource
        private lateinit var migration_date_format_ambiguous: StringResource
        private lateinit var migration_mode_time_entries_banner: StringResource
        private lateinit var migration_mode_hour_entries_banner: StringResource
        /**
         * Each migration_target_ slot, covering project, activity, client, date, time, duration,
         * member and note names, is a separate lateinit field. Code that needs one must name it
         * directly, because strings offers no lookup by key.
         */
        private lateinit var migration_target_project_name: StringResource
        private lateinit var migration_target_project_code: StringResource
        private lateinit var migration_target_project_status: StringResource
        private lateinit var migration_target_project_description: StringResource
        private lateinit var migration_target_activity_name: StringResource
        private lateinit var migration_target_activity_code: StringResource
        private lateinit var migration_target_activity_description: StringResource
        private lateinit var migration_target_activity_color: StringResource
        private lateinit var migration_target_client_name: StringResource
        private lateinit var migration_target_client_code: StringResource
        private lateinit var migration_target_date: StringResource
        private lateinit var migration_target_start_date: StringResource
        private lateinit var migration_target_end_date: StringResource
        private lateinit var migration_target_start_time: StringResource
        private lateinit var migration_target_end_time: StringResource
        private lateinit var migration_target_duration: StringResource
        private lateinit var migration_target_activity: StringResource
        private lateinit var migration_target_member_name: StringResource
        private lateinit var migration_target_member_email: StringResource
        private lateinit var migration_target_member_role: StringResource
        private lateinit var migration_target_member_phone: StringResource
        private lateinit var migration_target_member_status: StringResource
        private lateinit var migration_target_member_group: StringResource
        private lateinit var migration_target_member_code: StringResource
        private lateinit var migration_target_note: StringResource
        private lateinit var migration_entity_users: StringResource
        private lateinit var migration_entity_timesheets: StringResource
        private lateinit var migration_entity_projects_clients: StringResource
        private lateinit var migration_entity_activities: StringResource
        private lateinit var migration_sign_in_prompt: StringResource
        private lateinit var migration_create_account: StringResource
        private lateinit var migration_account_not_ready: StringResource
        private lateinit var migration_upgrade_for_free: StringResource
        private lateinit var migration_stop_migration: StringResource
        private lateinit var migration_resume: StringResource
        private lateinit var migration_stop_migration_desktop: StringResource
        private lateinit var migration_unsupported_file_error: StringResource
        private lateinit var migration_file_read_error: StringResource
        private lateinit var migration_failed_rows: StringResource
        private lateinit var migration_unparseable_rows: StringResource
        private lateinit var migration_timezone_label: StringResource
        private lateinit var migration_timezone_search_hint: StringResource
        private lateinit var migration_group_limit_title: StringResource
        private lateinit var migration_group_limit_description: StringResource
        private lateinit var migration_role_limit_title: StringResource
        private lateinit var migration_role_limit_hint: StringResource
        private lateinit var migration_role_limit_admins: StringResource
        private lateinit var migration_role_limit_managers: StringResource
        private lateinit var migration_continue_web: StringResource
        private lateinit var migration_continue_desktop: StringResource
        private lateinit var migration_proceed: StringResource
        private lateinit var migration_keep_app_open: StringResource
        private lateinit var migration_prompt_description: StringResource
        private lateinit var migration_rows_to_import: StringResource
        private lateinit var migration_company_title: StringResource
        private lateinit var migration_company_name_hint: StringResource
        private lateinit var migration_company_name_empty: StringResource
        private lateinit var migration_industry_hint: StringResource
        private lateinit var migration_industry_empty: StringResource
        private lateinit var migration_country_hint: StringResource
        private lateinit var migration_phone_hint: StringResource
        private lateinit var migration_phone_empty: StringResource
        private lateinit var migration_company_size_hint: StringResource
        private lateinit var migration_company_size_empty: StringResource
        private lateinit var migration_account_title: StringResource
        private lateinit var migration_full_name_hint: StringResource
        private lateinit var migration_full_name_empty: StringResource
        private lateinit var migration_role_hint: StringResource
        private lateinit var migration_role_empty: StringResource
        /**
         * migration_role_owner through migration_role_member and the nine migration_job_ slots are
         * plain fields, not enum constants. Their declaration order sets no ranking, and nothing
         * here restricts a value to one of them.
         */
        private lateinit var migration_role_owner: StringResource
        private lateinit var migration_role_admin: StringResource
        private lateinit var migration_role_manager: StringResource
        private lateinit var migration_role_member: StringResource
        private lateinit var migration_job_owner: StringResource
        private lateinit var migration_job_it: StringResource
        private lateinit var migration_job_administrator: StringResource
        private lateinit var migration_job_human_resources: StringResource
        private lateinit var migration_job_finance: StringResource
        private lateinit var migration_job_project_manager: StringResource
        private lateinit var migration_job_consultant: StringResource
        private lateinit var migration_job_freelancer: StringResource
        private lateinit var migration_job_other: StringResource
        /**
         * migration_agree_terms_template has the same StringResource type as every other slot. The
         * declaration records no argument count, so any formatting it needs is not expressed in
         * this object.
         */
        private lateinit var migration_agree_terms_template: StringResource
        private lateinit var migration_privacy_policy: StringResource
        private lateinit var migration_terms_of_service: StringResource
        private lateinit var migration_terms_not_agreed: StringResource
        private lateinit var migration_continue: StringResource
        private lateinit var migration_organization_label: StringResource
        private lateinit var migration_skip_groups: StringResource
        private lateinit var migration_cancel_import: StringResource
        private lateinit var migration_cancel_import_description: StringResource
        private lateinit var migration_none: StringResource
        private lateinit var migration_retry: StringResource
        private lateinit var migration_activities_per_timesheet: StringResource
        private lateinit var migration_resend_verification_email: StringResource
        private lateinit var migration_drop_file_here: StringResource
        private lateinit var migration_browse_files: StringResource
        private lateinit var migration_receive_offers: StringResource
        private lateinit var migration_unmatched_projects_activities_title: StringResource
        private lateinit var migration_unmatched_projects_activities_hint: StringResource
        private lateinit var migration_unmatched_projects_title: StringResource
        private lateinit var migration_unmatched_projects_hint: StringResource
        private lateinit var migration_unmatched_activities_title: StringResource
        private lateinit var migration_unmatched_activities_hint: StringResource
        private lateinit var migration_invite_member: StringResource
        private lateinit var migration_use_members_instead: StringResource
        private lateinit var migration_invite_all: StringResource
        /**
         * migration_delete_pending_data and the verification, success and partial slots that
         * follow are ordinary vars. Each can be reassigned any number of times, and the most
         * recent write is what a later read returns.
         */
        private lateinit var migration_delete_pending_data: StringResource
        private lateinit var migration_verification_email_sent: StringResource
        private lateinit var migration_import_in_progress_title: StringResource
        private lateinit var migration_checking_existing_entities_title: StringResource
        private lateinit var migration_checking_existing_entities_hint: StringResource
        private lateinit var migration_verify_account_title: StringResource
        private lateinit var migration_verify_account_message: StringResource
        private lateinit var migration_success_title: StringResource
        private lateinit var migration_success_message: StringResource
        private lateinit var migration_success_generic: StringResource
        private lateinit var migration_sheet_label: StringResource
        private lateinit var migration_add_filter: StringResource
        private lateinit var migration_filter_select_column: StringResource
        private lateinit var migration_import_percentage: StringResource
        private lateinit var migration_partial_title: StringResource
        private lateinit var migration_setup_timeout: StringResource
        private lateinit var migration_banner_incomplete: StringResource
        private lateinit var migration_autogenerate: StringResource
        private lateinit var migration_import_different_file: StringResource
        private lateinit var settings_version: StringResource
        private lateinit var settings_title: StringResource
        private lateinit var settings_language: StringResource
        /**
         * The two migration_subscription_limit_ slots belong to the same private scope as the main
         * migration_ run. Their position after the settings_ entries changes neither access nor
         * initialisation.
         */
        private lateinit var migration_subscription_limit_title: StringResource
        private lateinit var migration_subscription_limit_description: StringResource
        private lateinit var march: StringResource
        private lateinit var may: StringResource
        /**
         * The 33 timer_action_ slots include offline and outage entries alongside _title, _message
         * and _description variants. Each keeps its own lateinit state, so assigning a title never
         * fills the matching description.
         */
        private lateinit var timer_action_add_hours: StringResource
        private lateinit var timer_action_select_activity: StringResource
        private lateinit var timer_action_time_zone: StringResource
        private lateinit var timer_action_select_break: StringResource
        private lateinit var timer_action_tracked_hours: StringResource
        private lateinit var timer_action_conflicting_time_entries_after_sync: StringResource
        private lateinit var timer_action_view_entry: StringResource
        private lateinit var timer_action_this_entry_is_causing_a_conflict: StringResource
        private lateinit var timer_action_to_resolve_please_delete: StringResource
        private lateinit var timer_action_time_entries: StringResource
        private lateinit var timer_action_today: StringResource
        private lateinit var timer_action_yesterday: StringResource
        private lateinit var timer_action_break_time: StringResource
        private lateinit var timer_action_break_not_allowed: StringResource
        private lateinit var timer_action_select_project: StringResource
        /**
         * timer_action_rounding_info and time_entry_rounding_info differ in their prefix. They are
         * two fields, and reading one while only the other is assigned throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var timer_action_rounding_info: StringResource
        private lateinit var timer_action_payroll_hours: StringResource
        private lateinit var timer_action_open_jibble_web: StringResource
        /**
         * The digits 14 are part of the identifier. Kotlin allows digits in a name anywhere except
         * the first character, so timer_action_14_day_trial_expired is legal as written.
         */
        private lateinit var timer_action_14_day_trial_expired: StringResource
        private lateinit var timer_action_subscription_expired_description: StringResource
        private lateinit var timer_action_add_time_entry: StringResource
        private lateinit var timer_action_offline_message: StringResource
        private lateinit var timer_action_offline_title: StringResource
        private lateinit var timer_action_offline_break_error: StringResource
        private lateinit var timer_action_outage_title: StringResource
        private lateinit var timer_action_offline: StringResource
        private lateinit var timer_action_outage_description: StringResource
        private lateinit var timer_action_outage: StringResource
        private lateinit var timer_action_search_project: StringResource
        private lateinit var timer_action_search_activity: StringResource
        private lateinit var timer_action_add_notes: StringResource
        private lateinit var timer_action_update_timezone_title: StringResource
        private lateinit var timer_action_update_timezone_subtitle: StringResource
        private lateinit var settings_switch_organization: StringResource
        private lateinit var settings_sign_out: StringResource
        private lateinit var settings_go_to_jibble_web: StringResource
        /**
         * The settings_update_required_sleep_and_lock_ slots are a title and three descriptions:
         * sleep, lock and both. The last of them closes strings, and any slot declared after it
         * joins the same private, uninitialised scope as the rest.
         */
        private lateinit var settings_update_required_sleep_and_lock_title: StringResource
        private lateinit var settings_update_required_sleep_and_lock_sleep_description: StringResource
        private lateinit var settings_update_required_sleep_and_lock_lock_description: StringResource
        private lateinit var settings_update_required_sleep_and_lock_both_description: StringResource
    }
}
