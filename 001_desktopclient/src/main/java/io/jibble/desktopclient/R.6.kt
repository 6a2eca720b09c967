package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

/**
 * Resource class R. It declares the string resource properties for the kiosk settings,
 * last time entry, local network permission, login and migration screens. Each property
 * is readable from outside and is set only inside this object.
 */
object R {
    /**
     * Entries are in alphabetical order by name rather than grouped strictly by screen, which is
     * why march and may sit between the login and migration entries. A new entry belongs at its
     * sorted position.
     */
    object strings {
        /**
         * JvmStatic puts a static getter on the strings class, so Java callers reach each resource
         * directly instead of through the INSTANCE field. Kotlin callers are unaffected and write
         * R.strings.name either way.
         */
        @JvmStatic val kiosk_settings_apply_note: StringResource

        @JvmStatic val kiosk_settings_basic_mode: StringResource

        @JvmStatic val kiosk_settings_basic_mode_description: StringResource

        @JvmStatic val kiosk_settings_change_pin: StringResource

        @JvmStatic val kiosk_settings_kiosk_name: StringResource

        @JvmStatic val kiosk_settings_members: StringResource

        @JvmStatic val kiosk_settings_members_placeholder: StringResource

        @JvmStatic val kiosk_settings_mode_settings: StringResource

        @JvmStatic val kiosk_settings_nfc_mode: StringResource

        @JvmStatic val kiosk_settings_nfc_mode_description: StringResource

        @JvmStatic val kiosk_settings_switch_personal_description: StringResource

        @JvmStatic val kiosk_settings_switch_personal_title: StringResource

        @JvmStatic val kiosk_settings_switch_to_personal_mode: StringResource

        @JvmStatic val kiosk_settings_tab_details: StringResource

        @JvmStatic val kiosk_settings_tab_settings: StringResource

        @JvmStatic val kiosk_settings_title: StringResource

        @JvmStatic val kiosk_settings_your_account: StringResource

        @JvmStatic val kiosk_settings_your_account_note: StringResource

        @JvmStatic val kiosk_show_pin: StringResource

        @JvmStatic val kiosk_switch: StringResource

        @JvmStatic val kiosk_switch_to_kiosk_description: StringResource

        @JvmStatic val kiosk_switch_to_kiosk_title: StringResource

        @JvmStatic val kiosk_unnamed_kiosk: StringResource

        @JvmStatic val last_time_entry_activity_not_provided_desc: StringResource

        @JvmStatic val last_time_entry_activity_not_provided_title: StringResource

        @JvmStatic val last_time_entry_activity_project_not_provided_desc: StringResource

        @JvmStatic val last_time_entry_activity_project_not_provided_title: StringResource

        @JvmStatic val last_time_entry_add_reminder: StringResource

        @JvmStatic val last_time_entry_auto_clock_out: StringResource

        @JvmStatic val last_time_entry_clear_selection: StringResource

        @JvmStatic val last_time_entry_click_to_clock_in: StringResource

        @JvmStatic val last_time_entry_flag_deleted: StringResource

        @JvmStatic val last_time_entry_last_out: StringResource

        @JvmStatic val last_time_entry_no_time_entry: StringResource

        @JvmStatic val last_time_entry_project_not_provided_desc: StringResource

        @JvmStatic val last_time_entry_project_not_provided_title: StringResource

        @JvmStatic val last_time_entry_screenshots_warning_title: StringResource

        /**
         * The with_permission and without_permission groups each pair a description with their own
         * action labels. A change to one group's wording leaves the other group's unchanged, so
         * both may need editing together.
         */
        @JvmStatic val last_time_entry_screenshots_warning_with_permission_clock_in: StringResource

        @JvmStatic val last_time_entry_screenshots_warning_with_permission_description: StringResource

        @JvmStatic val last_time_entry_screenshots_warning_with_permission_ignore_clock_out: StringResource

        @JvmStatic val last_time_entry_screenshots_warning_without_permission_allow: StringResource

        @JvmStatic val last_time_entry_screenshots_warning_without_permission_deny_clock_out: StringResource

        @JvmStatic val last_time_entry_screenshots_warning_without_permission_description: StringResource

        @JvmStatic val last_time_entry_search_location: StringResource

        @JvmStatic val last_time_entry_select_location: StringResource

        /**
         * The before_clock_in and clocked_in variants each pair a title with a description. Adding
         * a third state means adding both entries of the pair.
         */
        @JvmStatic val last_time_entry_storage_space_low_before_clock_in_description: StringResource

        @JvmStatic val last_time_entry_storage_space_low_before_clock_in_title: StringResource

        @JvmStatic val last_time_entry_storage_space_low_clocked_in_description: StringResource

        @JvmStatic val last_time_entry_storage_space_low_clocked_in_title: StringResource

        @JvmStatic val local_network_permission_description: StringResource

        @JvmStatic val local_network_permission_instructions: StringResource

        @JvmStatic val local_network_permission_title: StringResource

        @JvmStatic val login_action_login: StringResource

        @JvmStatic val login_action_sign_up: StringResource

        @JvmStatic val login_connect_with: StringResource

        @JvmStatic val login_dont_have_an_account: StringResource

        @JvmStatic val login_email: StringResource

        @JvmStatic val login_enterprise_hint: StringResource

        @JvmStatic val login_enterprise_login: StringResource

        @JvmStatic val login_invalid_password_message: StringResource

        @JvmStatic val login_invalid_server_address_message: StringResource

        @JvmStatic val login_invalid_session_message: StringResource

        @JvmStatic val login_locked_out_message: StringResource

        @JvmStatic val login_no_organizations_message: StringResource

        @JvmStatic val login_or: StringResource

        @JvmStatic val login_password: StringResource

        @JvmStatic val login_password_empty: StringResource

        @JvmStatic val login_server_address_empty: StringResource

        @JvmStatic val login_sign_up: StringResource

        @JvmStatic val login_to_continue: StringResource

        @JvmStatic val login_username_empty: StringResource

        @JvmStatic val login_username_invalid: StringResource

        /**
         * These two names carry no screen prefix, so unlike the entries around them they cannot be
         * traced to a screen by their name.
         */
        @JvmStatic val march: StringResource

        @JvmStatic val may: StringResource

        @JvmStatic val migration_account_not_ready: StringResource

        @JvmStatic val migration_account_title: StringResource

        @JvmStatic val migration_activities_per_timesheet: StringResource

        @JvmStatic val migration_add_filter: StringResource

        @JvmStatic val migration_agree_terms_template: StringResource

        @JvmStatic val migration_autogenerate: StringResource

        @JvmStatic val migration_banner_incomplete: StringResource

        @JvmStatic val migration_browse_files: StringResource

        @JvmStatic val migration_cancel_import: StringResource

        @JvmStatic val migration_cancel_import_description: StringResource

        @JvmStatic val migration_checking_existing_entities_hint: StringResource

        @JvmStatic val migration_checking_existing_entities_title: StringResource

        @JvmStatic val migration_company_name_empty: StringResource

        @JvmStatic val migration_company_name_hint: StringResource

        @JvmStatic val migration_company_size_empty: StringResource

        @JvmStatic val migration_company_size_hint: StringResource

        @JvmStatic val migration_company_title: StringResource
    }
}
