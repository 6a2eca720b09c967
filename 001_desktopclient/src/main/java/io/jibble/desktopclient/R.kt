package io.jibble.desktopclient

import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

/**
 * Every resource below is resolved through the class loader held here and the single bundle named
 * inside strings. Callers reach entries only through the nested object, for example
 * R.strings.action_ok.
 */
object R {
    /**
     * Class.getClassLoader returns a platform type. Storing it in a non-null ClassLoader property
     * makes Kotlin check it during initialization, so a null loader fails here with an exception
     * rather than later during a lookup. Because this is the loader of R, every lookup searches
     * the class path that holds this class, not whatever loader the calling thread has as its
     * context loader.
     */
    private val resourcesClassLoader: ClassLoader = R::class.java.classLoader

    /**
     * A nested object is its own class. It is initialized on first access to R.strings, not when R
     * is initialized. Its initializers read R.resourcesClassLoader, which forces R to initialize
     * first, so the loader is always set before any StringResource is built. JVM class
     * initialization runs once and is synchronized, so concurrent first access from several
     * threads still builds the set only once. If any initializer here throws, the first access
     * fails with ExceptionInInitializerError and later accesses fail with NoClassDefFoundError. In
     * that case none of these resources become usable.
     */
    object strings {
        /**
         * Built from the same loader as the strings, so any platform lookup through it searches
         * the same class path. Like every other member here, it is created once, when R.strings is
         * first touched.
         */
        private val __platformDetails: ResourcePlatformDetails =
            ResourcePlatformDetails(R.resourcesClassLoader)
        /**
         * This must stay above every StringResource in the object. Object properties are
         * initialized in declaration order. This is a plain val, not a const, so if it moved lower
         * the earlier initializers would read the field before it is assigned. They would then
         * pass null as the bundle name even though the type is non-null.
         */
        private val stringsBundle: String = "localization/mokoBundle"
        /**
         * Each entry pairs a property with a key string that repeats the property name. The key
         * string is what is passed to StringResource, so renaming the property leaves the lookup
         * alone, while editing the string changes which entry is read. The compiler rejects two
         * properties with the same name. Nothing here stops two properties from carrying the same
         * key string.
         */
        val action_add: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_add")
        val action_back: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_back")
        val action_cancel: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_cancel")
        val action_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_clock_in")
        val action_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_clock_out")
        val action_close: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_close")
        val action_close_and_clockout: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_close_and_clockout")
        val action_confirm: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_confirm")
        val action_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_continue")
        val action_delete: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_delete")
        /**
         * This is a StringResource, not a plural resource, so no text form is chosen by quantity
         * here. Any number shown with it comes from the caller, not from plural rules in this
         * object.
         */
        val action_delete_count: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_delete_count")
        val action_no: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_no")
        val action_ok: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_ok")
        /**
         * Same as action_delete_count: a plain StringResource, so the retry number is not used to
         * pick a plural form.
         */
        val action_retry_count: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_retry_count")
        val action_save: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_save")
        val action_settings: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_settings")
        val action_yes: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_yes")
        /**
         * The ai_assistant entries share one prefix but are ordinary keys in the same bundle. The
         * prefix only groups them by sort order and has no effect on lookup.
         */
        val ai_assistant_add_hours_today: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_add_hours_today")
        val ai_assistant_add_new_project: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_add_new_project")
        val ai_assistant_allow_ai_to_analyze_data: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_allow_ai_to_analyze_data")
        val ai_assistant_analyze_data_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_description")
        val ai_assistant_analyze_data_enable: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_enable")
        val ai_assistant_analyze_data_link: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_link")
        val ai_assistant_analyze_data_link_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_link_text")
        val ai_assistant_analyze_data_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_title")
        val ai_assistant_analyzing: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyzing")
        val ai_assistant_contact_support: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_contact_support")
        val ai_assistant_disable_analyze_data_link: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_link")
        val ai_assistant_disable_analyze_data_link_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_link_text")
        val ai_assistant_disable_analyze_data_revoke: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke")
        val ai_assistant_disable_analyze_data_revoke_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke_description")
        val ai_assistant_disable_analyze_data_revoke_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke_title")
        val ai_assistant_error_generic: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_error_generic")
        val ai_assistant_error_sending_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_error_sending_message")
        val ai_assistant_feedback_confirm: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_confirm")
        val ai_assistant_feedback_didnt_follow_instructions: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_didnt_follow_instructions")
        val ai_assistant_feedback_helps_improve: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_helps_improve")
        val ai_assistant_feedback_incomplete_response: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_incomplete_response")
        val ai_assistant_feedback_not_accurate: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_not_accurate")
        val ai_assistant_feedback_other: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_other")
        val ai_assistant_feedback_tell_us: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_tell_us")
        val ai_assistant_feedback_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_title")
        val ai_assistant_feedback_unclear: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_unclear")
        val ai_assistant_generate_weekly_productivity_report: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_generate_weekly_productivity_report")
        val ai_assistant_got_a_question: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_got_a_question")
        val ai_assistant_how_can_i_help_you: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_how_can_i_help_you")
        val ai_assistant_how_to_add_members: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_how_to_add_members")
        val ai_assistant_how_to_delete_locations: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_how_to_delete_locations")
        val ai_assistant_jibble_ai: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_jibble_ai")
        val ai_assistant_load_more: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_load_more")
        val ai_assistant_new_chat: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_new_chat")
        val ai_assistant_no_previous_chats: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_no_previous_chats")
        val ai_assistant_retry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_retry")
        val ai_assistant_untitled_conversation: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_untitled_conversation")
        val ai_assistant_what_would_you_like_to_know: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_what_would_you_like_to_know")
        /**
         * Because entries are sorted by key, month names are not in calendar order. The sequence
         * runs april, august, december, february, and then january, july and june further down.
         * Code that lists months must order them itself rather than rely on declaration order.
         */
        val april: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "april")
        val august: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "august")
        val auto_launch_done: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "auto_launch_done")
        val auto_launch_not_now: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "auto_launch_not_now")
        val auto_update_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "auto_update_message")
        val btn_accept_and_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "btn_accept_and_continue")
        val btn_next: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "btn_next")
        val calendar_picker_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "calendar_picker_title")
        /**
         * Entries are in character order, not numeric order. So 10001_plus sorts before
         * 1001_to_10000, 101_to_500 before 11_to_20, and 11_to_20 before 1_to_10 because '1'
         * precedes '_'. A size picker must define its own range order. Read numerically, the keys
         * cover 1 to 10, 11 to 20, 21 to 50, 51 to 100, 101 to 500, 501 to 1000, 1001 to 10000,
         * and 10001 upward with no gaps.
         */
        val company_size_10001_plus: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_10001_plus")
        val company_size_1001_to_10000: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_1001_to_10000")
        val company_size_101_to_500: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_101_to_500")
        val company_size_11_to_20: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_11_to_20")
        val company_size_1_to_10: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_1_to_10")
        val company_size_21_to_50: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_21_to_50")
        val company_size_501_to_1000: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_501_to_1000")
        val company_size_51_to_100: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_51_to_100")
        val confirm_clock_out_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "confirm_clock_out_title")
        val confirm_end_break_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "confirm_end_break_title")
        val confirm_start_break_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "confirm_start_break_title")
        val confirm_switch_activity_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "confirm_switch_activity_title")
        val data_tracking_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "data_tracking_subtitle")
        val data_tracking_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "data_tracking_title")
        val december: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "december")
        val developer_logs_not_available: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "developer_logs_not_available")
        /**
         * These auto-launch keys exist only in a mac form with no Windows counterpart in this
         * object. Code that shows them has to branch on the platform itself.
         */
        val disable_auto_launch_mac_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_description_first_line")
        val disable_auto_launch_mac_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_description_second_line")
        val disable_auto_launch_mac_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_title")
        /**
         * Separate warnings for macOS and Windows. Choosing between them is left to the caller.
         */
        val disable_screenshots_macos_warning: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_screenshots_macos_warning")
        val disable_screenshots_windows_warning: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_screenshots_windows_warning")
        val edit_or_archive_time_entry_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_description")
        val edit_or_archive_time_entry_hint_delete: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_hint_delete")
        val edit_or_archive_time_entry_hint_edit: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_hint_edit")
        val edit_or_archive_time_entry_title_delete: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_title_delete")
        val edit_or_archive_time_entry_title_edit: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_title_edit")
        val enable_auto_launch_mac_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_description_first_line")
        val enable_auto_launch_mac_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_description_second_line")
        val enable_auto_launch_mac_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_title")
        val enable_notifications_mac_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_first_line")
        val enable_notifications_mac_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_second_line")
        /**
         * This variant and the plain second-line key both exist. Selecting one by OS version is
         * done by the caller, not here.
         */
        val enable_notifications_mac_description_second_line_os_lesser_than_13: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_second_line_os_lesser_than_13")
        val enable_notifications_mac_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_mac_title")
        /**
         * Windows has a description and a separate instructions key, while macOS splits its text
         * into first and second lines. Screens for the two platforms therefore read different sets
         * of keys.
         */
        val enable_notifications_windows_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_windows_description")
        val enable_notifications_windows_instructions: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_windows_instructions")
        val enable_notifications_windows_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_windows_title")
        val enable_screenshots_allow: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_allow")
        val enable_screenshots_deny: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_deny")
        val enable_screenshots_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_description_first_line")
        val enable_screenshots_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_description_second_line")
        val enable_screenshots_mac_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_continue")
        val enable_screenshots_mac_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_first_line")
        val enable_screenshots_mac_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_second_line")
        /**
         * Like the notifications variant, this is picked by OS version outside this object. Its
         * key says os_version_lesser_than_13, while the notifications one says os_lesser_than_13,
         * so the two keys cannot be derived from one shared pattern.
         */
        val enable_screenshots_mac_description_second_line_os_version_lesser_than_13: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_second_line_os_version_lesser_than_13")
        val enable_screenshots_mac_dismiss: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_dismiss")
        val enable_screenshots_mac_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_title")
        val enable_screenshots_on_web: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_on_web")
        val enable_screenshots_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_title")
        val failed_upload_list_failed_upload_to_server: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "failed_upload_list_failed_upload_to_server")
        val failed_uploads_list_select_all: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "failed_uploads_list_select_all")
        val failed_uploads_list_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "failed_uploads_list_title")
        val february: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "february")
        /**
         * Each flag tooltip is its own key. Mapping a time-entry flag to one of these happens
         * outside this object, so adding a new flag also needs a new key here.
         */
        val flag_tooltip_auto_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_auto_clock_out")
        val flag_tooltip_automated_desktop_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_automated_desktop_entry")
        val flag_tooltip_break_time_violated: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_break_time_violated")
        val flag_tooltip_browser_extension: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_browser_extension")
        val flag_tooltip_desktop_app: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_desktop_app")
        val flag_tooltip_facial_recognition_not_detected: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_facial_recognition_not_detected")
        val flag_tooltip_kiosk: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_kiosk")
        val flag_tooltip_kiosk_speed_mode: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_kiosk_speed_mode")
        val flag_tooltip_location_detected: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_location_detected")
        val flag_tooltip_location_edited_manually: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_location_edited_manually")
        val flag_tooltip_location_not_detected: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_location_not_detected")
        val flag_tooltip_manual_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_manual_entry")
        val flag_tooltip_messaging_apps: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_messaging_apps")
        val flag_tooltip_mobile_app: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_mobile_app")
        val flag_tooltip_no_connection: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_no_connection")
        val flag_tooltip_web_app: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_web_app")
        val forgot_password_confirm_password_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_confirm_password_hint")
        val forgot_password_done: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_done")
        val forgot_password_invalid_phone: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_invalid_phone")
        val forgot_password_link: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_link")
        val forgot_password_new_password_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_new_password_hint")
        val forgot_password_new_password_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_new_password_subtitle")
        val forgot_password_password_not_matching: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_password_not_matching")
        val forgot_password_password_too_short: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_password_too_short")
        val forgot_password_phone_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_phone_hint")
        val forgot_password_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_required")
        val forgot_password_reset_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_reset_action")
        val forgot_password_sent_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_sent_message")
        val forgot_password_sent_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_sent_title")
        val forgot_password_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_title")
        val forgot_password_verify_code_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_code_hint")
        val forgot_password_verify_incorrect_code: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_incorrect_code")
        val forgot_password_verify_resend: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_resend")
        /**
         * The countdown value is not held here. This is a single StringResource, and any changing
         * number shown with it is supplied where the text is formatted.
         */
        val forgot_password_verify_resend_countdown: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_resend_countdown")
        val forgot_password_verify_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_subtitle")
        val forgot_password_verify_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_title")
        val general_settings_auto_clock_in_activity_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_auto_clock_in_activity_required")
        val general_settings_auto_clock_in_project_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_auto_clock_in_project_required")
        val general_settings_break_disabled_hover_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_break_disabled_hover_text")
        val general_settings_clock_in_when_launch_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_in_when_launch_description")
        val general_settings_clock_in_when_launch_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_in_when_launch_title")
        val general_settings_clock_out_when_closes_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_description")
        /**
         * The macOS and Windows titles are separate keys, and nothing in this object picks one by
         * platform. The call site decides which one to read.
         */
        val general_settings_clock_out_when_closes_title_macos: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_title_macos")
        val general_settings_clock_out_when_closes_title_windows: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_title_windows")
        val general_settings_default_activity_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_activity_description")
        val general_settings_default_activity_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_activity_title")
        val general_settings_default_location_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_location_description")
        val general_settings_default_location_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_location_title")
        val general_settings_default_project_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_project_description")
        val general_settings_default_project_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_project_title")
        val general_settings_launch_when_os_starts_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_launch_when_os_starts_title")
        val general_settings_option_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_option_clock_out")
        val general_settings_option_create_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_option_create_break")
        val general_settings_option_do_nothing: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_option_do_nothing")
        val general_settings_when_desktop_locks: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_when_desktop_locks")
        val general_settings_when_desktop_sleeps: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_when_desktop_sleeps")
        val generic_this_field_is_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "generic_this_field_is_required")
        val global_action_dismiss: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "global_action_dismiss")
        val global_action_may_be_later: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "global_action_may_be_later")
        val global_action_send: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "global_action_send")
        val global_action_write_a_review: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "global_action_write_a_review")
        val hour_entry_list_item_added_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "hour_entry_list_item_added_hours")
        /**
         * Industry keys sort alphabetically, with industry_other in the middle rather than last. A
         * list that should end with other must place it there itself.
         */
        val industry_advertising: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_advertising")
        val industry_agriculture: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_agriculture")
        val industry_automotive: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_automotive")
        val industry_construction: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_construction")
        val industry_consultancy: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_consultancy")
        val industry_education: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_education")
        val industry_entertainment: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_entertainment")
        val industry_field_services: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_field_services")
        val industry_finance: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_finance")
        val industry_food_beverages: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_food_beverages")
        val industry_government: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_government")
        val industry_healthcare: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_healthcare")
        val industry_hospitality: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_hospitality")
        val industry_legal: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_legal")
        val industry_logistics: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_logistics")
        val industry_manufacturing: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_manufacturing")
        val industry_non_profit: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_non_profit")
        val industry_oilandgas: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_oilandgas")
        val industry_other: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_other")
        val industry_retail: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_retail")
        val industry_software_technology: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_software_technology")
        val industry_staffing: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_staffing")
        val industry_telecommunications: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_telecommunications")
        val industry_transportation: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "industry_transportation")
        val invalid_email: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "invalid_email")
        val january: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "january")
        val jibble: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "jibble")
        val july: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "july")
        val june: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "june")
        val kiosk_basic_mode_breaks_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_breaks_description")
        val kiosk_basic_mode_breaks_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_breaks_title")
        val kiosk_basic_mode_camera_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_action")
        val kiosk_basic_mode_camera_not_found_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_not_found_description")
        val kiosk_basic_mode_camera_permission_denied_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_permission_denied_description")
        val kiosk_basic_mode_camera_unavailable_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_unavailable_title")
        val kiosk_basic_mode_confirm_time_entry_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_confirm_time_entry_description")
        val kiosk_basic_mode_confirm_time_entry_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_confirm_time_entry_title")
        val kiosk_basic_mode_error_disable_require_activities: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_error_disable_require_activities")
        val kiosk_basic_mode_error_disable_require_projects: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_error_disable_require_projects")
        val kiosk_basic_mode_error_disable_require_projects_activities: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_error_disable_require_projects_activities")
        val kiosk_basic_mode_error_enable_confirm_time_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_error_enable_confirm_time_entry")
        val kiosk_basic_mode_info_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_info_action")
        val kiosk_basic_mode_info_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_info_text")
        val kiosk_basic_mode_info_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_info_title")
        val kiosk_basic_mode_pin_verification_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_pin_verification_description")
        val kiosk_basic_mode_pin_verification_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_pin_verification_title")
        val kiosk_basic_mode_require_activities_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_activities_description")
        val kiosk_basic_mode_require_activities_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_activities_title")
        val kiosk_basic_mode_require_projects_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_projects_description")
        val kiosk_basic_mode_require_projects_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_projects_title")
        val kiosk_basic_mode_require_selfie_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_selfie_description")
        val kiosk_basic_mode_require_selfie_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_selfie_title")
        val kiosk_basic_mode_section_addons: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_addons")
        val kiosk_basic_mode_section_time_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_time_entry")
        val kiosk_basic_mode_section_verification: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_verification")
        val kiosk_basic_mode_switch_activity_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_switch_activity_description")
        val kiosk_basic_mode_switch_activity_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_switch_activity_title")
        val kiosk_basic_mode_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_title")
        val kiosk_change_active_kiosk_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_change_active_kiosk_description")
        val kiosk_change_active_kiosk_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_change_active_kiosk_title")
        val kiosk_clock_action_camera_permission_denied: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_camera_permission_denied")
        val kiosk_clock_action_camera_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_camera_required")
        val kiosk_clock_action_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_clock_in")
        val kiosk_clock_action_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_clock_out")
        val kiosk_clock_action_clocked_in_at: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_clocked_in_at")
        val kiosk_clock_action_end_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_end_break")
        val kiosk_clock_action_last_out_at: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_last_out_at")
        val kiosk_clock_action_on_break_since: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_on_break_since")
        val kiosk_clock_action_start_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_start_break")
        val kiosk_clock_action_switch_activity: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_switch_activity")
        val kiosk_clock_action_take_selfie: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_take_selfie")
        val kiosk_clock_action_toast_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_clock_in")
        val kiosk_clock_action_toast_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_clock_out")
        val kiosk_clock_action_toast_end_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_end_break")
        val kiosk_clock_action_toast_start_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_start_break")
        val kiosk_clock_action_toast_switch_activity: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_switch_activity")
        val kiosk_confirm_clocked_from: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_confirm_clocked_from")
        val kiosk_create_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_action")
        val kiosk_create_confirm_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_confirm_action")
        val kiosk_create_confirm_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_confirm_description")
        val kiosk_create_confirm_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_confirm_title")
        val kiosk_create_enable_later: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_enable_later")
        val kiosk_create_members_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_members_hint")
        val kiosk_create_members_label: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_members_label")
        val kiosk_create_name_label: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_name_label")
        val kiosk_create_new: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_new")
        val kiosk_create_pin_label: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_pin_label")
        val kiosk_create_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_create_title")
        val kiosk_edit_pin_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_edit_pin_subtitle")
        val kiosk_edit_pin_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_edit_pin_title")
        val kiosk_enter_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_enter_pin")
        val kiosk_forgot_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_forgot_pin")
        val kiosk_group_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_group_search_hint")
        val kiosk_hide_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_hide_pin")
        val kiosk_member_done: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_done")
        val kiosk_member_group_all_selected: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_group_all_selected")
        val kiosk_member_group_no_members: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_group_no_members")
        /**
         * A plain StringResource like the other count keys, so the selected number does not choose
         * between singular and plural text here.
         */
        val kiosk_member_group_selected_count: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_group_selected_count")
        val kiosk_member_no_people: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_no_people")
        val kiosk_member_no_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_no_pin")
        val kiosk_member_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_search_hint")
        val kiosk_member_select_all: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_select_all")
        val kiosk_member_tab_groups: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_tab_groups")
        val kiosk_member_tab_selected: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_tab_selected")
        val kiosk_member_tab_ungrouped: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_tab_ungrouped")
        val kiosk_nfc_clock_in_cancelled: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_clock_in_cancelled")
        val kiosk_nfc_clock_out_cancelled: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_clock_out_cancelled")
        val kiosk_nfc_clocked_in_person: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_clocked_in_person")
        val kiosk_nfc_clocked_out_person: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_clocked_out_person")
        val kiosk_nfc_landing_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_landing_subtitle")
        val kiosk_nfc_landing_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_landing_title")
        val kiosk_nfc_not_recognized: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_not_recognized")
        val kiosk_nfc_tags_add: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_add")
        val kiosk_nfc_tags_assign_next: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_assign_next")
        val kiosk_nfc_tags_assign_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_assign_title")
        val kiosk_nfc_tags_assigned: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_assigned")
        val kiosk_nfc_tags_badge: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_badge")
        val kiosk_nfc_tags_disconnect: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_disconnect")
        val kiosk_nfc_tags_disconnect_confirm_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_disconnect_confirm_action")
        val kiosk_nfc_tags_disconnect_confirm_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_disconnect_confirm_description")
        val kiosk_nfc_tags_disconnect_confirm_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_disconnect_confirm_title")
        val kiosk_nfc_tags_manage: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_manage")
        val kiosk_nfc_tags_replace: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_replace")
        val kiosk_nfc_tags_replace_confirm_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_replace_confirm_action")
        val kiosk_nfc_tags_replace_confirm_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_replace_confirm_description")
        val kiosk_nfc_tags_replace_confirm_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_replace_confirm_title")
        val kiosk_nfc_tags_tap_prompt: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_tap_prompt")
        val kiosk_nfc_undo: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_undo")
        val kiosk_no_kiosks_available: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_no_kiosks_available")
        val kiosk_people_list_empty_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_empty_action")
        val kiosk_people_list_empty_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_empty_subtitle")
        val kiosk_people_list_empty_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_empty_title")
        val kiosk_people_list_filter_all: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_filter_all")
        val kiosk_people_list_filter_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_filter_break")
        val kiosk_people_list_filter_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_filter_in")
        val kiosk_people_list_filter_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_filter_out")
        val kiosk_people_list_no_results: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_no_results")
        val kiosk_people_list_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_search_hint")
        val kiosk_pin_cooldown_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_pin_cooldown_message")
        val kiosk_pin_incorrect: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_pin_incorrect")
        val kiosk_pin_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_pin_subtitle")
        val kiosk_recover_pin_email_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_email_subtitle")
        val kiosk_recover_pin_email_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_email_title")
        val kiosk_recover_pin_enter_admin_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_enter_admin_pin")
        val kiosk_recover_pin_resend_sms: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_resend_sms")
        val kiosk_recover_pin_send_via_email: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_send_via_email")
        val kiosk_recover_pin_send_via_sms: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_send_via_sms")
        val kiosk_recover_pin_sms_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_sms_subtitle")
        val kiosk_recover_pin_sms_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_sms_title")
        val kiosk_recover_pin_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_subtitle")
        val kiosk_recover_pin_timeout: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_timeout")
        val kiosk_recover_pin_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_title")
        val kiosk_retry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_retry")
        val kiosk_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_search_hint")
        val kiosk_settings_active_kiosk: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_active_kiosk")
        val kiosk_settings_apply_note: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_apply_note")
        val kiosk_settings_basic_mode: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_basic_mode")
        val kiosk_settings_basic_mode_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_basic_mode_description")
        val kiosk_settings_change_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_change_pin")
        val kiosk_settings_kiosk_name: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_kiosk_name")
        val kiosk_settings_members: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_members")
        val kiosk_settings_members_placeholder: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_members_placeholder")
        val kiosk_settings_mode_settings: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_mode_settings")
        val kiosk_settings_nfc_mode: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_nfc_mode")
        val kiosk_settings_nfc_mode_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_nfc_mode_description")
        val kiosk_settings_switch_personal_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_switch_personal_description")
        val kiosk_settings_switch_personal_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_switch_personal_title")
        val kiosk_settings_switch_to_personal_mode: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_switch_to_personal_mode")
        val kiosk_settings_tab_details: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_tab_details")
        val kiosk_settings_tab_settings: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_tab_settings")
        val kiosk_settings_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_title")
        val kiosk_settings_your_account: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_your_account")
        val kiosk_settings_your_account_note: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_your_account_note")
        val kiosk_show_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_show_pin")
        val kiosk_switch: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_switch")
        val kiosk_switch_to_kiosk_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_switch_to_kiosk_description")
        val kiosk_switch_to_kiosk_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_switch_to_kiosk_title")
        val kiosk_unnamed_kiosk: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_unnamed_kiosk")
        val last_time_entry_activity_not_provided_desc: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_activity_not_provided_desc")
        val last_time_entry_activity_not_provided_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_activity_not_provided_title")
        val last_time_entry_activity_project_not_provided_desc: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_activity_project_not_provided_desc")
        val last_time_entry_activity_project_not_provided_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_activity_project_not_provided_title")
        val last_time_entry_add_reminder: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_add_reminder")
        val last_time_entry_auto_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_auto_clock_out")
        val last_time_entry_clear_selection: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_clear_selection")
        val last_time_entry_click_to_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_click_to_clock_in")
        val last_time_entry_flag_deleted: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_flag_deleted")
        val last_time_entry_last_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_last_out")
        val last_time_entry_no_time_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_no_time_entry")
        val last_time_entry_project_not_provided_desc: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_project_not_provided_desc")
        val last_time_entry_project_not_provided_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_project_not_provided_title")
        val last_time_entry_screenshots_warning_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_title")
        val last_time_entry_screenshots_warning_with_permission_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_clock_in")
        val last_time_entry_screenshots_warning_with_permission_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_description")
        val last_time_entry_screenshots_warning_with_permission_ignore_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_ignore_clock_out")
        val last_time_entry_screenshots_warning_without_permission_allow: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_allow")
        val last_time_entry_screenshots_warning_without_permission_deny_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_deny_clock_out")
        val last_time_entry_screenshots_warning_without_permission_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_description")
        val last_time_entry_search_location: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_search_location")
        val last_time_entry_select_location: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_select_location")
        val last_time_entry_storage_space_low_before_clock_in_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_before_clock_in_description")
        val last_time_entry_storage_space_low_before_clock_in_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_before_clock_in_title")
        val last_time_entry_storage_space_low_clocked_in_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_clocked_in_description")
        val last_time_entry_storage_space_low_clocked_in_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_clocked_in_title")
        val local_network_permission_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "local_network_permission_description")
        val local_network_permission_instructions: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "local_network_permission_instructions")
        val local_network_permission_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "local_network_permission_title")
        val login_action_login: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_action_login")
        val login_action_sign_up: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_action_sign_up")
        val login_connect_with: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_connect_with")
        val login_dont_have_an_account: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_dont_have_an_account")
        val login_email: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_email")
        val login_enterprise_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_enterprise_hint")
        val login_enterprise_login: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_enterprise_login")
        val login_invalid_password_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_invalid_password_message")
        val login_invalid_server_address_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_invalid_server_address_message")
        val login_invalid_session_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_invalid_session_message")
        /**
         * Entries are kept in key order. Position has no effect on lookup, and the only placement
         * rule is that stringsBundle comes before every entry.
         */
        val login_locked_out_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_locked_out_message")
    }
}
