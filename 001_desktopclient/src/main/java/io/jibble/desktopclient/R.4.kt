package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

// String resources of the app, each exposed through a static getter.
class R {
    /**
     * The lowercase object name is part of every call site, as in R.strings.action_continue, so
     * renaming it or any property here breaks each reference to it.
     */
    object strings {
        @JvmStatic
        val action_continue: StringResource

        /**
         * The name mentions a count, but a StringResource holds no arguments, so any number has to
         * be supplied wherever this string is formatted.
         */
        @JvmStatic
        val action_delete_count: StringResource

        @JvmStatic
        val action_save: StringResource

        @JvmStatic
        val enable_screenshots_title: StringResource

        @JvmStatic
        val enable_screenshots_on_web: StringResource

        @JvmStatic
        val enable_screenshots_description_first_line: StringResource

        @JvmStatic
        val enable_screenshots_description_second_line: StringResource

        @JvmStatic
        val enable_screenshots_allow: StringResource

        @JvmStatic
        val enable_screenshots_deny: StringResource

        @JvmStatic
        val enable_screenshots_mac_title: StringResource

        @JvmStatic
        val enable_screenshots_mac_description_first_line: StringResource

        @JvmStatic
        val enable_screenshots_mac_description_second_line: StringResource

        /**
         * This key is separate from the one above it for the older macOS wording. A property
         * cannot choose between the two, so the reading code must pick one by OS version.
         */
        @JvmStatic
        val enable_screenshots_mac_description_second_line_os_version_lesser_than_13: StringResource

        @JvmStatic
        val enable_screenshots_mac_dismiss: StringResource

        @JvmStatic
        val enable_screenshots_mac_continue: StringResource

        @JvmStatic
        val confirm_start_break_title: StringResource

        @JvmStatic
        val confirm_end_break_title: StringResource

        @JvmStatic
        val confirm_clock_out_title: StringResource

        @JvmStatic
        val failed_uploads_list_title: StringResource

        @JvmStatic
        val failed_uploads_list_select_all: StringResource

        @JvmStatic
        val auto_update_message: StringResource

        @JvmStatic
        val failed_upload_list_failed_upload_to_server: StringResource

        @JvmStatic
        val enable_notifications_mac_title: StringResource

        @JvmStatic
        val enable_notifications_mac_description_first_line: StringResource

        @JvmStatic
        val enable_notifications_mac_description_second_line: StringResource

        /**
         * This mirrors the screenshots pair: there are two second-line keys, and the caller
         * decides which one applies.
         */
        @JvmStatic
        val enable_notifications_mac_description_second_line_os_lesser_than_13: StringResource

        @JvmStatic
        val enable_notifications_windows_title: StringResource

        @JvmStatic
        val enable_notifications_windows_description: StringResource

        @JvmStatic
        val enable_notifications_windows_instructions: StringResource

        @JvmStatic
        val auto_launch_not_now: StringResource

        @JvmStatic
        val auto_launch_done: StringResource

        @JvmStatic
        val enable_auto_launch_mac_title: StringResource

        @JvmStatic
        val enable_auto_launch_mac_description_first_line: StringResource

        @JvmStatic
        val enable_auto_launch_mac_description_second_line: StringResource

        @JvmStatic
        val disable_auto_launch_mac_title: StringResource

        @JvmStatic
        val disable_auto_launch_mac_description_first_line: StringResource

        @JvmStatic
        val disable_auto_launch_mac_description_second_line: StringResource

        @JvmStatic
        val btn_accept_and_continue: StringResource

        @JvmStatic
        val btn_next: StringResource

        @JvmStatic
        val disable_screenshots_windows_warning: StringResource

        @JvmStatic
        val disable_screenshots_macos_warning: StringResource

        @JvmStatic
        val action_close: StringResource

        @JvmStatic
        val calendar_picker_title: StringResource

        @JvmStatic
        val action_close_and_clockout: StringResource

        @JvmStatic
        val confirm_switch_activity_title: StringResource

        @JvmStatic
        val action_back: StringResource

        @JvmStatic
        val action_add: StringResource

        @JvmStatic
        val data_tracking_title: StringResource

        @JvmStatic
        val data_tracking_subtitle: StringResource

        @JvmStatic
        val flag_tooltip_browser_extension: StringResource

        @JvmStatic
        val flag_tooltip_facial_recognition_not_detected: StringResource

        @JvmStatic
        val flag_tooltip_messaging_apps: StringResource

        @JvmStatic
        val flag_tooltip_auto_clock_out: StringResource

        @JvmStatic
        val flag_tooltip_location_edited_manually: StringResource

        @JvmStatic
        val flag_tooltip_desktop_app: StringResource

        @JvmStatic
        val flag_tooltip_automated_desktop_entry: StringResource

        @JvmStatic
        val flag_tooltip_mobile_app: StringResource

        @JvmStatic
        val flag_tooltip_kiosk_speed_mode: StringResource

        @JvmStatic
        val flag_tooltip_kiosk: StringResource

        @JvmStatic
        val flag_tooltip_location_not_detected: StringResource

        @JvmStatic
        val flag_tooltip_break_time_violated: StringResource

        @JvmStatic
        val flag_tooltip_manual_entry: StringResource

        @JvmStatic
        val flag_tooltip_location_detected: StringResource

        @JvmStatic
        val flag_tooltip_web_app: StringResource

        @JvmStatic
        val flag_tooltip_no_connection: StringResource

        @JvmStatic
        val forgot_password_link: StringResource

        @JvmStatic
        val forgot_password_title: StringResource

        @JvmStatic
        val forgot_password_phone_hint: StringResource

        @JvmStatic
        val forgot_password_required: StringResource

        @JvmStatic
        val forgot_password_invalid_phone: StringResource

        @JvmStatic
        val forgot_password_reset_action: StringResource

        @JvmStatic
        val forgot_password_sent_title: StringResource

        @JvmStatic
        val forgot_password_sent_message: StringResource

        @JvmStatic
        val forgot_password_done: StringResource

        @JvmStatic
        val forgot_password_verify_title: StringResource

        @JvmStatic
        val forgot_password_verify_subtitle: StringResource

        @JvmStatic
        val forgot_password_verify_code_hint: StringResource

        @JvmStatic
        val forgot_password_verify_incorrect_code: StringResource

        @JvmStatic
        val forgot_password_verify_resend: StringResource

        @JvmStatic
        val forgot_password_verify_resend_countdown: StringResource

        @JvmStatic
        val forgot_password_new_password_subtitle: StringResource

        @JvmStatic
        val forgot_password_new_password_hint: StringResource

        @JvmStatic
        val forgot_password_confirm_password_hint: StringResource

        @JvmStatic
        val forgot_password_password_too_short: StringResource

        @JvmStatic
        val forgot_password_password_not_matching: StringResource

        @JvmStatic
        val action_yes: StringResource

        @JvmStatic
        val action_no: StringResource

        @JvmStatic
        val action_clock_in: StringResource

        @JvmStatic
        val action_clock_out: StringResource

        @JvmStatic
        val edit_or_archive_time_entry_title_delete: StringResource

        @JvmStatic
        val edit_or_archive_time_entry_title_edit: StringResource

        @JvmStatic
        val action_confirm: StringResource

        @JvmStatic
        val edit_or_archive_time_entry_description: StringResource

        @JvmStatic
        val edit_or_archive_time_entry_hint_delete: StringResource

        @JvmStatic
        val edit_or_archive_time_entry_hint_edit: StringResource

        @JvmStatic
        val action_delete: StringResource

        @JvmStatic
        val action_cancel: StringResource

        @JvmStatic
        val february: StringResource

        @JvmStatic
        val april: StringResource

        @JvmStatic
        val august: StringResource

        @JvmStatic
        val december: StringResource

        @JvmStatic
        val general_settings_option_clock_out: StringResource

        @JvmStatic
        val general_settings_option_do_nothing: StringResource

        @JvmStatic
        val general_settings_option_create_break: StringResource

        /**
         * The Windows and macOS titles are distinct keys that share one description below, so a
         * wording change for one platform does not touch the other.
         */
        @JvmStatic
        val general_settings_clock_out_when_closes_title_windows: StringResource

        @JvmStatic
        val general_settings_clock_out_when_closes_title_macos: StringResource

        @JvmStatic
        val general_settings_clock_out_when_closes_description: StringResource

        @JvmStatic
        val general_settings_clock_in_when_launch_title: StringResource

        @JvmStatic
        val general_settings_clock_in_when_launch_description: StringResource

        @JvmStatic
        val general_settings_launch_when_os_starts_title: StringResource

        @JvmStatic
        val general_settings_default_project_title: StringResource

        @JvmStatic
        val general_settings_default_project_description: StringResource

        @JvmStatic
        val general_settings_default_activity_title: StringResource

        @JvmStatic
        val general_settings_default_activity_description: StringResource

        @JvmStatic
        val general_settings_auto_clock_in_activity_required: StringResource

        @JvmStatic
        val general_settings_default_location_title: StringResource

        @JvmStatic
        val general_settings_default_location_description: StringResource

        @JvmStatic
        val general_settings_auto_clock_in_project_required: StringResource

        @JvmStatic
        val general_settings_break_disabled_hover_text: StringResource

        @JvmStatic
        val action_ok: StringResource

        /**
         * As with action_delete_count, the count is not part of the resource and must be passed
         * when the text is built.
         */
        @JvmStatic
        val action_retry_count: StringResource

        @JvmStatic
        val developer_logs_not_available: StringResource

        @JvmStatic
        val action_settings: StringResource

        @JvmStatic
        val ai_assistant_load_more: StringResource

        @JvmStatic
        val ai_assistant_retry: StringResource

        @JvmStatic
        val ai_assistant_new_chat: StringResource

        @JvmStatic
        val ai_assistant_analyze_data_title: StringResource

        @JvmStatic
        val ai_assistant_analyze_data_description: StringResource

        @JvmStatic
        val ai_assistant_analyze_data_link_text: StringResource

        /**
         * This is kept apart from the link text above it, so the visible words and the link are
         * each localized on their own. The revoke dialog repeats the same split.
         */
        @JvmStatic
        val ai_assistant_analyze_data_link: StringResource

        @JvmStatic
        val ai_assistant_analyze_data_enable: StringResource

        @JvmStatic
        val ai_assistant_disable_analyze_data_revoke_title: StringResource

        @JvmStatic
        val ai_assistant_disable_analyze_data_revoke_description: StringResource

        @JvmStatic
        val ai_assistant_disable_analyze_data_link_text: StringResource

        @JvmStatic
        val ai_assistant_disable_analyze_data_link: StringResource

        @JvmStatic
        val ai_assistant_disable_analyze_data_revoke: StringResource

        @JvmStatic
        val ai_assistant_error_generic: StringResource

        @JvmStatic
        val ai_assistant_how_to_add_members: StringResource

        @JvmStatic
        val ai_assistant_how_to_delete_locations: StringResource

        @JvmStatic
        val ai_assistant_generate_weekly_productivity_report: StringResource

        @JvmStatic
        val ai_assistant_add_new_project: StringResource

        @JvmStatic
        val ai_assistant_what_would_you_like_to_know: StringResource

        @JvmStatic
        val ai_assistant_add_hours_today: StringResource

        @JvmStatic
        val ai_assistant_allow_ai_to_analyze_data: StringResource

        @JvmStatic
        val ai_assistant_jibble_ai: StringResource

        @JvmStatic
        val ai_assistant_how_can_i_help_you: StringResource

        @JvmStatic
        val ai_assistant_got_a_question: StringResource

        @JvmStatic
        val ai_assistant_error_sending_message: StringResource

        @JvmStatic
        val ai_assistant_analyzing: StringResource

        @JvmStatic
        val ai_assistant_feedback_title: StringResource

        @JvmStatic
        val ai_assistant_feedback_helps_improve: StringResource

        @JvmStatic
        val ai_assistant_feedback_incomplete_response: StringResource

        @JvmStatic
        val ai_assistant_feedback_unclear: StringResource

        @JvmStatic
        val ai_assistant_feedback_not_accurate: StringResource

        @JvmStatic
        val ai_assistant_feedback_didnt_follow_instructions: StringResource

        @JvmStatic
        val ai_assistant_feedback_other: StringResource

        @JvmStatic
        val ai_assistant_feedback_tell_us: StringResource

        @JvmStatic
        val ai_assistant_feedback_confirm: StringResource

        @JvmStatic
        val ai_assistant_untitled_conversation: StringResource

        @JvmStatic
        val ai_assistant_no_previous_chats: StringResource

        @JvmStatic
        val ai_assistant_contact_support: StringResource

        /**
         * By their names these bands run 1–10, 11–20, 21–50, 51–100, 101–500, 501–1000,
         * 1001–10000, then 10001 and up. Each band starts one above the previous end, so an added
         * or changed band must keep that for every size to fall in exactly one.
         */
        @JvmStatic
        val company_size_1_to_10: StringResource

        @JvmStatic
        val company_size_11_to_20: StringResource

        @JvmStatic
        val company_size_21_to_50: StringResource

        @JvmStatic
        val company_size_51_to_100: StringResource

        @JvmStatic
        val company_size_101_to_500: StringResource

        @JvmStatic
        val company_size_501_to_1000: StringResource

        @JvmStatic
        val company_size_1001_to_10000: StringResource

        /**
         * This is the only open-ended band, so it has no upper bound in its name.
         */
        @JvmStatic
        val company_size_10001_plus: StringResource
    }
}
