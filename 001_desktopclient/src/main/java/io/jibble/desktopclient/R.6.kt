/*
 * Maps fixed text keys to localizable string handles, so UI code refers to messages through
 * properties instead of raw key strings. The nested strings object first fixes a class loader and
 * a bundle base name. It then builds 91 StringResource values, each from that same loader, that
 * same base name and a key spelled exactly like its property name. All of them are created once,
 * in declaration order, the first time R.strings is touched, and none can be reassigned
 * afterwards. No bundle text is read anywhere in this object; the key string is the only link
 * between a property and the entry that will be displayed.
 */
package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

/**
 * Resource class R. It declares the string resource properties for the kiosk settings,
 * last time entry, local network permission, login and migration screens. Each property
 * is readable from outside and is set only inside this object.
 */
object R {
    /**
     * Being a Kotlin object, strings creates all its properties together on first access, so a
     * failure in any initializer surfaces when the first string of any screen is requested. The
     * loader comes from R itself, so the bundle must be reachable from the classpath that loaded
     * this class. Because that field is declared as a non-null ClassLoader, Kotlin checks the
     * platform value when assigning it, and a null loader would make that first access throw.
     */
    object strings {
        // Declared first, so both are set before the resources below are built from them.
        private val resourcesClassLoader: ClassLoader = R::class.java.classLoader
        /**
         * Base name shared by every resource below, so moving or renaming the bundle needs a
         * change to this one value only; a wrong value would not show up here, because nothing in
         * this object opens the bundle.
         */
        private val stringsBundle: String = "localization/mokoBundle"

        @JvmStatic val kiosk_settings_apply_note: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_apply_note")

        /**
         * The two mode titles each have a separate _description key just after them; the pairing
         * exists only in the names, and nothing here ties a title to its description.
         */
        @JvmStatic val kiosk_settings_basic_mode: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_basic_mode")

        @JvmStatic val kiosk_settings_basic_mode_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_basic_mode_description")

        @JvmStatic val kiosk_settings_change_pin: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_change_pin")

        @JvmStatic val kiosk_settings_kiosk_name: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_kiosk_name")

        @JvmStatic val kiosk_settings_members: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_members")

        @JvmStatic val kiosk_settings_members_placeholder: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_members_placeholder")

        @JvmStatic val kiosk_settings_mode_settings: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_mode_settings")

        @JvmStatic val kiosk_settings_nfc_mode: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_nfc_mode")

        @JvmStatic val kiosk_settings_nfc_mode_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_nfc_mode_description")

        /**
         * The properties are sorted by key after the two private fields, which is why
         * switch_personal_description comes before switch_personal_title. The order has no effect
         * on behavior, since none of these initializers reads another property.
         */
        @JvmStatic val kiosk_settings_switch_personal_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_switch_personal_description")

        @JvmStatic val kiosk_settings_switch_personal_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_switch_personal_title")

        @JvmStatic val kiosk_settings_switch_to_personal_mode: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_switch_to_personal_mode")

        @JvmStatic val kiosk_settings_tab_details: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_tab_details")

        @JvmStatic val kiosk_settings_tab_settings: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_tab_settings")

        @JvmStatic val kiosk_settings_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_title")

        @JvmStatic val kiosk_settings_your_account: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_your_account")

        @JvmStatic val kiosk_settings_your_account_note: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_settings_your_account_note")

        /**
         * kiosk_show_pin and the kiosk_switch keys lack the settings prefix but continue the same
         * sorted run, because kiosk_se sorts before kiosk_sh.
         */
        @JvmStatic val kiosk_show_pin: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_show_pin")

        @JvmStatic val kiosk_switch: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_switch")

        @JvmStatic val kiosk_switch_to_kiosk_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_switch_to_kiosk_description")

        @JvmStatic val kiosk_switch_to_kiosk_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_switch_to_kiosk_title")

        @JvmStatic val kiosk_unnamed_kiosk: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_unnamed_kiosk")

        /**
         * The last_time_entry keys start here. The activity_not_provided and
         * activity_project_not_provided pairs are distinct keys from the project_not_provided pair
         * further down, so each title and desc pair has to be taken from its own property.
         */
        @JvmStatic val last_time_entry_activity_not_provided_desc: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_activity_not_provided_desc")

        @JvmStatic val last_time_entry_activity_not_provided_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_activity_not_provided_title")

        @JvmStatic val last_time_entry_activity_project_not_provided_desc: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_activity_project_not_provided_desc")

        @JvmStatic val last_time_entry_activity_project_not_provided_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_activity_project_not_provided_title")

        @JvmStatic val last_time_entry_add_reminder: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_add_reminder")

        @JvmStatic val last_time_entry_auto_clock_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_auto_clock_out")

        @JvmStatic val last_time_entry_clear_selection: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_clear_selection")

        @JvmStatic val last_time_entry_click_to_clock_in: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_click_to_clock_in")

        @JvmStatic val last_time_entry_flag_deleted: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_flag_deleted")

        @JvmStatic val last_time_entry_last_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_last_out")

        @JvmStatic val last_time_entry_no_time_entry: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_no_time_entry")

        @JvmStatic val last_time_entry_project_not_provided_desc: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_project_not_provided_desc")

        @JvmStatic val last_time_entry_project_not_provided_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_project_not_provided_title")

        /**
         * The screenshot warnings form a with_permission set and a without_permission set that
         * share one title. Nothing in this object inspects any permission, so choosing between the
         * sets is left to the code that uses them.
         */
        @JvmStatic val last_time_entry_screenshots_warning_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_title")

        @JvmStatic val last_time_entry_screenshots_warning_with_permission_clock_in: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_clock_in")

        @JvmStatic val last_time_entry_screenshots_warning_with_permission_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_description")

        @JvmStatic val last_time_entry_screenshots_warning_with_permission_ignore_clock_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_ignore_clock_out")

        /**
         * The allow and deny_clock_out keys belong only to the without_permission set, while
         * ignore_clock_out and clock_in belong to the with_permission set; swapping properties
         * across sets would show text from the other set.
         */
        @JvmStatic val last_time_entry_screenshots_warning_without_permission_allow: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_allow")

        @JvmStatic val last_time_entry_screenshots_warning_without_permission_deny_clock_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_deny_clock_out")

        @JvmStatic val last_time_entry_screenshots_warning_without_permission_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_description")

        @JvmStatic val last_time_entry_search_location: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_search_location")

        @JvmStatic val last_time_entry_select_location: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_select_location")

        /**
         * The storage_space_low keys come in a before_clock_in pair and a clocked_in pair, each
         * with its own title and description, for four keys in all.
         */
        @JvmStatic val last_time_entry_storage_space_low_before_clock_in_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_before_clock_in_description")

        @JvmStatic val last_time_entry_storage_space_low_before_clock_in_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_before_clock_in_title")

        @JvmStatic val last_time_entry_storage_space_low_clocked_in_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_clocked_in_description")

        @JvmStatic val last_time_entry_storage_space_low_clocked_in_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_clocked_in_title")

        /**
         * The three local_network_permission keys are the only ones in that group, and they sit
         * between last_time_entry and login purely because of the sorted key order.
         */
        @JvmStatic val local_network_permission_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "local_network_permission_description")

        @JvmStatic val local_network_permission_instructions: StringResource = StringResource(resourcesClassLoader, stringsBundle, "local_network_permission_instructions")

        @JvmStatic val local_network_permission_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "local_network_permission_title")

        /**
         * The login keys begin here. login_action_sign_up and login_sign_up are different keys
         * held by different properties, so using one in place of the other changes which bundle
         * entry appears.
         */
        @JvmStatic val login_action_login: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_action_login")

        @JvmStatic val login_action_sign_up: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_action_sign_up")

        @JvmStatic val login_connect_with: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_connect_with")

        @JvmStatic val login_dont_have_an_account: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_dont_have_an_account")

        @JvmStatic val login_email: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_email")

        @JvmStatic val login_enterprise_hint: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_enterprise_hint")

        @JvmStatic val login_enterprise_login: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_enterprise_login")

        /**
         * Several login keys from here end in _message, _empty or _invalid. They are plain handles
         * like the rest, and nothing in this object checks any input or decides which one applies.
         */
        @JvmStatic val login_invalid_password_message: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_invalid_password_message")

        @JvmStatic val login_invalid_server_address_message: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_invalid_server_address_message")

        @JvmStatic val login_invalid_session_message: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_invalid_session_message")

        @JvmStatic val login_locked_out_message: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_locked_out_message")

        @JvmStatic val login_no_organizations_message: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_no_organizations_message")

        @JvmStatic val login_or: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_or")

        @JvmStatic val login_password: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_password")

        /**
         * The three _empty keys below, for password, server address and username, are separate
         * entries, so each field's message can be changed in the bundle without touching the
         * others.
         */
        @JvmStatic val login_password_empty: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_password_empty")

        @JvmStatic val login_server_address_empty: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_server_address_empty")

        @JvmStatic val login_sign_up: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_sign_up")

        @JvmStatic val login_to_continue: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_to_continue")

        @JvmStatic val login_username_empty: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_username_empty")

        @JvmStatic val login_username_invalid: StringResource = StringResource(resourcesClassLoader, stringsBundle, "login_username_invalid")

        /**
         * march and may follow the same three-argument pattern as the rest. They sit between login
         * and migration only because the keys are sorted.
         */
        @JvmStatic val march: StringResource = StringResource(resourcesClassLoader, stringsBundle, "march")

        @JvmStatic val may: StringResource = StringResource(resourcesClassLoader, stringsBundle, "may")

        /**
         * The migration keys start here and run to the end of the object, still in sorted key
         * order.
         */
        @JvmStatic val migration_account_not_ready: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_account_not_ready")

        @JvmStatic val migration_account_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_account_title")

        @JvmStatic val migration_activities_per_timesheet: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_activities_per_timesheet")

        @JvmStatic val migration_add_filter: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_add_filter")

        /**
         * The template key is built like every other handle, and this object does no formatting of
         * its own, so any values the text needs must be supplied where the resource is used.
         */
        @JvmStatic val migration_agree_terms_template: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_agree_terms_template")

        @JvmStatic val migration_autogenerate: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_autogenerate")

        @JvmStatic val migration_banner_incomplete: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_banner_incomplete")

        @JvmStatic val migration_browse_files: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_browse_files")

        @JvmStatic val migration_cancel_import: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_cancel_import")

        @JvmStatic val migration_cancel_import_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_cancel_import_description")

        /**
         * The checking_existing_entities pair orders hint before title, again following the sort
         * rather than any reading order.
         */
        @JvmStatic val migration_checking_existing_entities_hint: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_checking_existing_entities_hint")

        @JvmStatic val migration_checking_existing_entities_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_checking_existing_entities_title")

        /**
         * company_name and company_size each have an _empty key and a _hint key, giving four
         * separate entries for the two fields.
         */
        @JvmStatic val migration_company_name_empty: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_company_name_empty")

        @JvmStatic val migration_company_name_hint: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_company_name_hint")

        @JvmStatic val migration_company_size_empty: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_company_size_empty")

        @JvmStatic val migration_company_size_hint: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_company_size_hint")

        /**
         * Last entry in the object. A new resource is added by declaring another property with the
         * same loader, the same base name and a key equal to its name; placing it in sorted
         * position keeps the existing order.
         */
        @JvmStatic val migration_company_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "migration_company_title")
    }
}
