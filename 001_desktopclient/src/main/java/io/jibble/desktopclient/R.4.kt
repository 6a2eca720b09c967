/*
 * Turns UI text keys into moko-resources StringResource values that pair each key with one bundle
 * path and one class loader, so callers can resolve localized text later instead of holding
 * literal strings. All entries live in the nested object strings, whose property initializers run
 * once, top to bottom, on first access to any member. Every entry shares the same loader and
 * bundle path and differs only in its quoted key, which in each case here matches its property
 * name. Nothing in this object resolves text, so a misspelled key is not caught here and shows up
 * only when a caller resolves that entry.
 */
package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

// String resources of the app, each exposed through a static getter.
class R {
    /**
     * Because strings is a Kotlin object, the JVM builds it under class initialization: the first
     * read of any entry builds all of them, and concurrent first reads from several threads still
     * see one fully built set. No instance of R is needed to reach these entries.
     */
    object strings {
        // Declared first, so both are set before the resources below are built from them.
        private val resourcesClassLoader: ClassLoader = R::class.java.classLoader
        /**
         * A base path with no locale suffix and no file extension; every entry shares it, so
         * changing it moves the lookup for all of them at once, and it must keep matching where
         * the bundle files sit among the app's resources.
         */
        private val stringsBundle: String = "localization/mokoBundle"

        /**
         * Java callers get a getter on strings itself, for example R.strings.getAction_continue(),
         * rather than having to go through the object's INSTANCE field; Kotlin callers write
         * R.strings.action_continue either way.
         */
        @JvmStatic
        val action_continue: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_continue")

        /**
         * The entry holds only a key and carries no count or format arguments, so a caller that
         * shows a number alongside this text must supply it when resolving; the same holds for
         * action_retry_count further down.
         */
        @JvmStatic
        val action_delete_count: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_delete_count")

        /**
         * Each entry depends only on the two private fields and never reads another entry, so
         * entries below those fields can be reordered or inserted anywhere without changing any
         * result.
         */
        @JvmStatic
        val action_save: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_save")

        /**
         * The screenshot prompt text is split across separate keys for title, first line, second
         * line and the two buttons; each is translated and resolved on its own, so a screen that
         * shows the full prompt must resolve every part.
         */
        @JvmStatic
        val enable_screenshots_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_title")

        @JvmStatic
        val enable_screenshots_on_web: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_on_web")

        /**
         * Two lines of one description are two independent entries; nothing here joins them, so
         * spacing or line breaks between them are up to the caller that displays both.
         */
        @JvmStatic
        val enable_screenshots_description_first_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_description_first_line")

        @JvmStatic
        val enable_screenshots_description_second_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_description_second_line")

        @JvmStatic
        val enable_screenshots_allow: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_allow")

        @JvmStatic
        val enable_screenshots_deny: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_deny")

        /**
         * The object makes no platform choice: the _mac entries sit beside the general ones above,
         * and whichever code builds the prompt decides which set to resolve.
         */
        @JvmStatic
        val enable_screenshots_mac_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_mac_title")

        @JvmStatic
        val enable_screenshots_mac_description_first_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_first_line")

        @JvmStatic
        val enable_screenshots_mac_description_second_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_second_line")

        /**
         * The OS version appears only in the key name; nothing here checks the running system, so
         * a caller must compare the version itself and pick between this entry and
         * enable_screenshots_mac_description_second_line.
         */
        @JvmStatic
        val enable_screenshots_mac_description_second_line_os_version_lesser_than_13: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_second_line_os_version_lesser_than_13")

        @JvmStatic
        val enable_screenshots_mac_dismiss: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_mac_dismiss")

        @JvmStatic
        val enable_screenshots_mac_continue: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_screenshots_mac_continue")

        /**
         * The confirm_ titles are plain keys; any activity name or time a confirmation shows is
         * not attached here and has to be supplied by the caller.
         */
        @JvmStatic
        val confirm_start_break_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "confirm_start_break_title")

        @JvmStatic
        val confirm_end_break_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "confirm_end_break_title")

        @JvmStatic
        val confirm_clock_out_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "confirm_clock_out_title")

        /**
         * The two failed-upload list entries hold text only; the list's contents and selection
         * state are not kept in this object.
         */
        @JvmStatic
        val failed_uploads_list_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "failed_uploads_list_title")

        @JvmStatic
        val failed_uploads_list_select_all: StringResource = StringResource(resourcesClassLoader, stringsBundle, "failed_uploads_list_select_all")

        @JvmStatic
        val auto_update_message: StringResource = StringResource(resourcesClassLoader, stringsBundle, "auto_update_message")

        /**
         * This key repeats the failed_upload prefix without the s; the quoted string is the real
         * lookup key, so it must be spelled exactly as it appears in the bundle.
         */
        @JvmStatic
        val failed_upload_list_failed_upload_to_server: StringResource = StringResource(resourcesClassLoader, stringsBundle, "failed_upload_list_failed_upload_to_server")

        /**
         * Notification prompts follow the same split as the screenshot prompts: separate title and
         * description-line keys per platform, each resolved independently.
         */
        @JvmStatic
        val enable_notifications_mac_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_notifications_mac_title")

        @JvmStatic
        val enable_notifications_mac_description_first_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_first_line")

        @JvmStatic
        val enable_notifications_mac_description_second_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_second_line")

        /**
         * As with the screenshot entry of similar name, the version limit is only part of the key;
         * choosing this or enable_notifications_mac_description_second_line is left to the caller.
         */
        @JvmStatic
        val enable_notifications_mac_description_second_line_os_lesser_than_13: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_second_line_os_lesser_than_13")

        /**
         * The Windows notification entries use description and instructions keys instead of first
         * and second lines, so code that shows either platform's prompt cannot reuse one layout of
         * keys for both.
         */
        @JvmStatic
        val enable_notifications_windows_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_notifications_windows_title")

        @JvmStatic
        val enable_notifications_windows_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_notifications_windows_description")

        @JvmStatic
        val enable_notifications_windows_instructions: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_notifications_windows_instructions")

        /**
         * The auto-launch button keys carry no platform in their names, while the titles and
         * descriptions below do, so one pair of button texts serves whichever description a caller
         * picks.
         */
        @JvmStatic
        val auto_launch_not_now: StringResource = StringResource(resourcesClassLoader, stringsBundle, "auto_launch_not_now")

        @JvmStatic
        val auto_launch_done: StringResource = StringResource(resourcesClassLoader, stringsBundle, "auto_launch_done")

        @JvmStatic
        val enable_auto_launch_mac_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_title")

        @JvmStatic
        val enable_auto_launch_mac_description_first_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_description_first_line")

        @JvmStatic
        val enable_auto_launch_mac_description_second_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_description_second_line")

        /**
         * Enabling and disabling auto-launch use separate title and description keys rather than
         * one key with a parameter, so each direction is translated on its own.
         */
        @JvmStatic
        val disable_auto_launch_mac_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_title")

        @JvmStatic
        val disable_auto_launch_mac_description_first_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_description_first_line")

        @JvmStatic
        val disable_auto_launch_mac_description_second_line: StringResource = StringResource(resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_description_second_line")

        /**
         * The property name and the quoted key are separate values: renaming the property leaves
         * the lookup key unchanged, while editing the quoted key needs a matching key in the
         * bundle or resolution of this entry fails.
         */
        @JvmStatic
        val btn_accept_and_continue: StringResource = StringResource(resourcesClassLoader, stringsBundle, "btn_accept_and_continue")

        @JvmStatic
        val btn_next: StringResource = StringResource(resourcesClassLoader, stringsBundle, "btn_next")

        /**
         * The Windows and macOS warnings are two independent entries; the object does not pick one
         * for the running system.
         */
        @JvmStatic
        val disable_screenshots_windows_warning: StringResource = StringResource(resourcesClassLoader, stringsBundle, "disable_screenshots_windows_warning")

        @JvmStatic
        val disable_screenshots_macos_warning: StringResource = StringResource(resourcesClassLoader, stringsBundle, "disable_screenshots_macos_warning")

        @JvmStatic
        val action_close: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_close")

        @JvmStatic
        val calendar_picker_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "calendar_picker_title")

        /**
         * action_close_and_clockout is its own key, not built from action_close plus
         * action_clock_out, so its wording can differ from both.
         */
        @JvmStatic
        val action_close_and_clockout: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_close_and_clockout")

        /**
         * Like the other confirm_ titles, this holds no activity names; anything shown inside the
         * text comes from the caller at resolution time.
         */
        @JvmStatic
        val confirm_switch_activity_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "confirm_switch_activity_title")

        @JvmStatic
        val action_back: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_back")

        @JvmStatic
        val action_add: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_add")

        /**
         * Title and subtitle are resolved separately; nothing here ties them to one screen.
         */
        @JvmStatic
        val data_tracking_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "data_tracking_title")

        @JvmStatic
        val data_tracking_subtitle: StringResource = StringResource(resourcesClassLoader, stringsBundle, "data_tracking_subtitle")

        /**
         * The flag_tooltip_ entries are plain keys with no link to any flag value; this object
         * holds no mapping from a flag to its tooltip, so that choice is made where tooltips are
         * shown.
         */
        @JvmStatic
        val flag_tooltip_browser_extension: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_browser_extension")

        @JvmStatic
        val flag_tooltip_facial_recognition_not_detected: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_facial_recognition_not_detected")

        @JvmStatic
        val flag_tooltip_messaging_apps: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_messaging_apps")

        @JvmStatic
        val flag_tooltip_auto_clock_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_auto_clock_out")

        /**
         * Tooltip keys are listed in no particular order; order here has no effect on lookup,
         * since each entry is reached by its own property.
         */
        @JvmStatic
        val flag_tooltip_location_edited_manually: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_location_edited_manually")

        @JvmStatic
        val flag_tooltip_desktop_app: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_desktop_app")

        @JvmStatic
        val flag_tooltip_automated_desktop_entry: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_automated_desktop_entry")

        @JvmStatic
        val flag_tooltip_mobile_app: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_mobile_app")

        @JvmStatic
        val flag_tooltip_kiosk_speed_mode: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_kiosk_speed_mode")

        @JvmStatic
        val flag_tooltip_kiosk: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_kiosk")

        @JvmStatic
        val flag_tooltip_location_not_detected: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_location_not_detected")

        @JvmStatic
        val flag_tooltip_break_time_violated: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_break_time_violated")

        @JvmStatic
        val flag_tooltip_manual_entry: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_manual_entry")

        @JvmStatic
        val flag_tooltip_location_detected: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_location_detected")

        @JvmStatic
        val flag_tooltip_web_app: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_web_app")

        @JvmStatic
        val flag_tooltip_no_connection: StringResource = StringResource(resourcesClassLoader, stringsBundle, "flag_tooltip_no_connection")

        /**
         * The forgot_password_ entries cover several steps, from entering a phone number through
         * code entry to choosing a new password; each step's text is a separate key and holds no
         * form state.
         */
        @JvmStatic
        val forgot_password_link: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_link")

        @JvmStatic
        val forgot_password_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_title")

        @JvmStatic
        val forgot_password_phone_hint: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_phone_hint")

        @JvmStatic
        val forgot_password_required: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_required")

        /**
         * This entry holds no validation rule; what counts as an invalid phone number is not
         * decided in this object.
         */
        @JvmStatic
        val forgot_password_invalid_phone: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_invalid_phone")

        @JvmStatic
        val forgot_password_reset_action: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_reset_action")

        @JvmStatic
        val forgot_password_sent_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_sent_title")

        @JvmStatic
        val forgot_password_sent_message: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_sent_message")

        @JvmStatic
        val forgot_password_done: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_done")

        @JvmStatic
        val forgot_password_verify_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_verify_title")

        @JvmStatic
        val forgot_password_verify_subtitle: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_verify_subtitle")

        @JvmStatic
        val forgot_password_verify_code_hint: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_verify_code_hint")

        /**
         * Failure text only; this object does not check codes or count attempts.
         */
        @JvmStatic
        val forgot_password_verify_incorrect_code: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_verify_incorrect_code")

        @JvmStatic
        val forgot_password_verify_resend: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_verify_resend")

        /**
         * No countdown value travels with this entry; the remaining time has to be supplied by
         * whoever resolves it, and the key alone does not define the displayed format.
         */
        @JvmStatic
        val forgot_password_verify_resend_countdown: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_verify_resend_countdown")

        @JvmStatic
        val forgot_password_new_password_subtitle: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_new_password_subtitle")

        @JvmStatic
        val forgot_password_new_password_hint: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_new_password_hint")

        @JvmStatic
        val forgot_password_confirm_password_hint: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_confirm_password_hint")

        /**
         * No minimum length is defined here; the entry supplies only the message text for that
         * case.
         */
        @JvmStatic
        val forgot_password_password_too_short: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_password_too_short")

        /**
         * The comparison of the two password fields happens outside this object; this entry is
         * only the message shown when they differ.
         */
        @JvmStatic
        val forgot_password_password_not_matching: StringResource = StringResource(resourcesClassLoader, stringsBundle, "forgot_password_password_not_matching")

        @JvmStatic
        val action_yes: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_yes")

        @JvmStatic
        val action_no: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_no")

        @JvmStatic
        val action_clock_in: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_clock_in")

        @JvmStatic
        val action_clock_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_clock_out")

        /**
         * Delete and edit use parallel keys for the title and for the hint, while the description
         * key below is shared by both, so one text serves both actions.
         */
        @JvmStatic
        val edit_or_archive_time_entry_title_delete: StringResource = StringResource(resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_title_delete")

        @JvmStatic
        val edit_or_archive_time_entry_title_edit: StringResource = StringResource(resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_title_edit")

        @JvmStatic
        val action_confirm: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_confirm")

        @JvmStatic
        val edit_or_archive_time_entry_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_description")

        @JvmStatic
        val edit_or_archive_time_entry_hint_delete: StringResource = StringResource(resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_hint_delete")

        @JvmStatic
        val edit_or_archive_time_entry_hint_edit: StringResource = StringResource(resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_hint_edit")

        @JvmStatic
        val action_delete: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_delete")

        @JvmStatic
        val action_cancel: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_cancel")

        /**
         * Month keys are plain names with no month number attached; turning a month number such as
         * 2 into an entry like february requires an explicit mapping by the caller.
         */
        @JvmStatic
        val february: StringResource = StringResource(resourcesClassLoader, stringsBundle, "february")

        @JvmStatic
        val april: StringResource = StringResource(resourcesClassLoader, stringsBundle, "april")

        @JvmStatic
        val august: StringResource = StringResource(resourcesClassLoader, stringsBundle, "august")

        @JvmStatic
        val december: StringResource = StringResource(resourcesClassLoader, stringsBundle, "december")

        /**
         * The three option keys are independent texts; which option is selected and what it does
         * are stored elsewhere, not in these resources.
         */
        @JvmStatic
        val general_settings_option_clock_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_option_clock_out")

        @JvmStatic
        val general_settings_option_do_nothing: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_option_do_nothing")

        @JvmStatic
        val general_settings_option_create_break: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_option_create_break")

        /**
         * Separate Windows and macOS titles sit beside one shared description, so a caller
         * resolves a platform-specific title but the same description on both.
         */
        @JvmStatic
        val general_settings_clock_out_when_closes_title_windows: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_title_windows")

        @JvmStatic
        val general_settings_clock_out_when_closes_title_macos: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_title_macos")

        @JvmStatic
        val general_settings_clock_out_when_closes_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_description")

        @JvmStatic
        val general_settings_clock_in_when_launch_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_clock_in_when_launch_title")

        @JvmStatic
        val general_settings_clock_in_when_launch_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_clock_in_when_launch_description")

        @JvmStatic
        val general_settings_launch_when_os_starts_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_launch_when_os_starts_title")

        @JvmStatic
        val general_settings_default_project_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_default_project_title")

        @JvmStatic
        val general_settings_default_project_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_default_project_description")

        @JvmStatic
        val general_settings_default_activity_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_default_activity_title")

        @JvmStatic
        val general_settings_default_activity_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_default_activity_description")

        /**
         * Required-field messages for auto clock-in exist for activity here and for project below;
         * each is a separate key, so the two can be shown independently.
         */
        @JvmStatic
        val general_settings_auto_clock_in_activity_required: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_auto_clock_in_activity_required")

        @JvmStatic
        val general_settings_default_location_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_default_location_title")

        @JvmStatic
        val general_settings_default_location_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_default_location_description")

        @JvmStatic
        val general_settings_auto_clock_in_project_required: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_auto_clock_in_project_required")

        /**
         * Hover text is an ordinary string entry like the rest; nothing in this object marks it
         * for tooltip use.
         */
        @JvmStatic
        val general_settings_break_disabled_hover_text: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_break_disabled_hover_text")

        @JvmStatic
        val action_ok: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_ok")

        @JvmStatic
        val action_retry_count: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_retry_count")

        /**
         * Holds only the message text for that case; whether logs are available is decided outside
         * this object.
         */
        @JvmStatic
        val developer_logs_not_available: StringResource = StringResource(resourcesClassLoader, stringsBundle, "developer_logs_not_available")

        @JvmStatic
        val action_settings: StringResource = StringResource(resourcesClassLoader, stringsBundle, "action_settings")

        /**
         * The ai_assistant_ entries are all plain keys into the same bundle as every other entry;
         * grouping by prefix is only a naming pattern and has no effect on lookup.
         */
        @JvmStatic
        val ai_assistant_load_more: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_load_more")

        @JvmStatic
        val ai_assistant_retry: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_retry")

        @JvmStatic
        val ai_assistant_new_chat: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_new_chat")

        @JvmStatic
        val ai_assistant_analyze_data_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_title")

        @JvmStatic
        val ai_assistant_analyze_data_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_description")

        @JvmStatic
        val ai_assistant_analyze_data_link_text: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_link_text")

        /**
         * The link and its display text are two separate entries, so translating one leaves the
         * other unchanged; a caller showing a link resolves both and pairs them.
         */
        @JvmStatic
        val ai_assistant_analyze_data_link: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_link")

        @JvmStatic
        val ai_assistant_analyze_data_enable: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_enable")

        @JvmStatic
        val ai_assistant_disable_analyze_data_revoke_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke_title")

        @JvmStatic
        val ai_assistant_disable_analyze_data_revoke_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke_description")

        @JvmStatic
        val ai_assistant_disable_analyze_data_link_text: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_link_text")

        /**
         * Mirrors the enabling pair above: text and target for the disabling path are resolved as
         * two independent entries.
         */
        @JvmStatic
        val ai_assistant_disable_analyze_data_link: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_link")

        @JvmStatic
        val ai_assistant_disable_analyze_data_revoke: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke")

        @JvmStatic
        val ai_assistant_error_generic: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_error_generic")

        @JvmStatic
        val ai_assistant_how_to_add_members: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_how_to_add_members")

        @JvmStatic
        val ai_assistant_how_to_delete_locations: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_how_to_delete_locations")

        /**
         * The suggestion entries in this run are individual keys; the order they are shown in is
         * not defined by their order here.
         */
        @JvmStatic
        val ai_assistant_generate_weekly_productivity_report: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_generate_weekly_productivity_report")

        @JvmStatic
        val ai_assistant_add_new_project: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_add_new_project")

        @JvmStatic
        val ai_assistant_what_would_you_like_to_know: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_what_would_you_like_to_know")

        @JvmStatic
        val ai_assistant_add_hours_today: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_add_hours_today")

        @JvmStatic
        val ai_assistant_allow_ai_to_analyze_data: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_allow_ai_to_analyze_data")

        @JvmStatic
        val ai_assistant_jibble_ai: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_jibble_ai")

        @JvmStatic
        val ai_assistant_how_can_i_help_you: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_how_can_i_help_you")

        @JvmStatic
        val ai_assistant_got_a_question: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_got_a_question")

        @JvmStatic
        val ai_assistant_error_sending_message: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_error_sending_message")

        @JvmStatic
        val ai_assistant_analyzing: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_analyzing")

        /**
         * Feedback reasons are separate entries with no ids or order attached; a caller that
         * records which reason was picked must keep its own identifier instead of relying on
         * position here.
         */
        @JvmStatic
        val ai_assistant_feedback_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_title")

        @JvmStatic
        val ai_assistant_feedback_helps_improve: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_helps_improve")

        @JvmStatic
        val ai_assistant_feedback_incomplete_response: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_incomplete_response")

        @JvmStatic
        val ai_assistant_feedback_unclear: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_unclear")

        @JvmStatic
        val ai_assistant_feedback_not_accurate: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_not_accurate")

        @JvmStatic
        val ai_assistant_feedback_didnt_follow_instructions: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_didnt_follow_instructions")

        @JvmStatic
        val ai_assistant_feedback_other: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_other")

        @JvmStatic
        val ai_assistant_feedback_tell_us: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_tell_us")

        @JvmStatic
        val ai_assistant_feedback_confirm: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_feedback_confirm")

        /**
         * Fallback title text only; this object never checks whether a conversation has a title.
         */
        @JvmStatic
        val ai_assistant_untitled_conversation: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_untitled_conversation")

        @JvmStatic
        val ai_assistant_no_previous_chats: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_no_previous_chats")

        @JvmStatic
        val ai_assistant_contact_support: StringResource = StringResource(resourcesClassLoader, stringsBundle, "ai_assistant_contact_support")

        /**
         * The company-size key names read as adjacent bands, for example 1 to 10 followed by 11 to
         * 20, ending with 10001 plus; no code here maps a headcount to a band, so a caller must do
         * that comparison itself.
         */
        @JvmStatic
        val company_size_1_to_10: StringResource = StringResource(resourcesClassLoader, stringsBundle, "company_size_1_to_10")

        @JvmStatic
        val company_size_11_to_20: StringResource = StringResource(resourcesClassLoader, stringsBundle, "company_size_11_to_20")

        @JvmStatic
        val company_size_21_to_50: StringResource = StringResource(resourcesClassLoader, stringsBundle, "company_size_21_to_50")

        @JvmStatic
        val company_size_51_to_100: StringResource = StringResource(resourcesClassLoader, stringsBundle, "company_size_51_to_100")

        @JvmStatic
        val company_size_101_to_500: StringResource = StringResource(resourcesClassLoader, stringsBundle, "company_size_101_to_500")

        @JvmStatic
        val company_size_501_to_1000: StringResource = StringResource(resourcesClassLoader, stringsBundle, "company_size_501_to_1000")

        @JvmStatic
        val company_size_1001_to_10000: StringResource = StringResource(resourcesClassLoader, stringsBundle, "company_size_1001_to_10000")

        /**
         * The last entry; like all the others, it is built during the same one-time initialization
         * of strings, so adding entries after it changes nothing for the ones above.
         */
        @JvmStatic
        val company_size_10001_plus: StringResource = StringResource(resourcesClassLoader, stringsBundle, "company_size_10001_plus")
    }
}
