/*
 * Gives the desktop client typed handles to its localized strings, plural strings, SVG images and
 * light/dark colour pairs. They are grouped as nested singletons under R, so callers write
 * R.strings.x, R.plurals.x, R.images.x or R.colors.x. Strings and plurals record a bundle base
 * name plus a key, images record a classpath path, and colours are built inline from packed
 * literals; the first three all go through the class loader that loaded R. Each nested object
 * builds all of its values the first time any of them is read, in written order, so the loader and
 * bundle-name fields must stay above the values that use them. Every property is a val, so after
 * that first read the handles never change.
 */
package io.jibble.desktopclient

import dev.icerock.moko.graphics.Color
import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

/**
 * Holds no state of its own beyond the shared loader. The four nested objects are separate JVM
 * classes, so reading R.images does not build the strings, and the first nested object that reads
 * resourcesClassLoader forces R itself to initialize before it continues. The JVM runs each class
 * initializer once under a lock, so concurrent first reads from several threads still see one
 * fully built set of values.
 */
object R {
    /**
     * Taken from the class that declares R, so bundle and image lookups search the classpath that
     * loaded this code; resource files packaged where that loader cannot see them will not be
     * found. The property is private to R, yet Kotlin lets the nested objects below read it, which
     * is how they share one loader without passing it around.
     */
    private val resourcesClassLoader: ClassLoader = R::class.java.classLoader

    /**
     * Builds every string handle the first time any member is touched, so more than seven hundred
     * constructor calls happen in that one read; later reads just return the stored values. The
     * lowercase object name keeps call sites in the R.strings.key_name shape. The third argument
     * of each call repeats the property name as the bundle key, so renaming a property leaves the
     * lookup unchanged, while editing the quoted key changes which bundle entry is read.
     */
    object strings {
        private val __platformDetails: ResourcePlatformDetails =
            ResourcePlatformDetails(R.resourcesClassLoader)
        /**
         * Base name of the bundle these strings are looked up in; the localized files must live
         * under this path where resourcesClassLoader can reach them. Kotlin runs the initializers
         * in this object from top to bottom, so this line must stay above the first
         * StringResource. A property moved above it would be built while stringsBundle is still
         * unassigned and would carry no bundle name.
         */
        private val stringsBundle: String = "localization/mokoBundle"
        /**
         * A StringResource is built from three values: the loader, the bundle name and the key.
         * Nothing in this declaration checks that the key exists in the bundle, so adding a
         * property here also means adding the same key to the localized files, or the gap shows up
         * only when the text is resolved.
         */
        val action_add: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_add")
        val action_back: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_back")
        /**
         * action_cancel, cancel, kiosk_cancel and kiosk_member_cancel are four separate keys. Each
         * is resolved on its own, so changing the text of one leaves the others as they were, and
         * a caller that swaps one handle for another also swaps which translation it gets.
         */
        val action_cancel: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_cancel")
        val action_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_clock_in")
        val action_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_clock_out")
        val action_close: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_close")
        val action_close_and_clockout: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_close_and_clockout")
        val action_confirm: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_confirm")
        /**
         * action_continue, btn_accept_and_continue, kiosk_recover_pin_continue and
         * migration_continue are distinct entries. A wording change meant for every continue
         * button must be made to each key actually in use.
         */
        val action_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_continue")
        val action_delete: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_delete")
        /**
         * Whatever number this text shows is not carried by the handle. The caller that formats it
         * supplies the value, so the placeholders in the bundle entry and the arguments at that
         * call site must agree.
         */
        val action_delete_count: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_delete_count")
        val action_no: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_no")
        val action_ok: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_ok")
        /**
         * One of six retry keys in this object, alongside ai_assistant_retry,
         * ai_assistant_retry_action, kiosk_retry, migration_retry and work_time_error_retry. They
         * are independent entries, so a wording change meant for all retry buttons has to be
         * repeated per key.
         */
        val action_retry_count: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_retry_count")
        val action_save: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_save")
        /**
         * action_settings and settings_title, declared much further down, are separate keys; each
         * screen gets whichever of the two its code reads.
         */
        val action_settings: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_settings")
        val action_yes: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "action_yes")
        /**
         * Start of the ai_assistant_ keys, which run in alphabetical order down to
         * ai_assistant_what_would_you_like_to_know. ai_assistant_retry_action is declared far
         * below among unsorted entries, so scanning this run by position misses it.
         */
        val ai_assistant_add_hours_today: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_add_hours_today")
        val ai_assistant_add_new_project: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_add_new_project")
        val ai_assistant_allow_ai_to_analyze_data: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_allow_ai_to_analyze_data")
        val ai_assistant_analyze_data_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_description")
        val ai_assistant_analyze_data_enable: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_enable")
        /**
         * ai_assistant_analyze_data_link and ai_assistant_analyze_data_link_text are two handles
         * rather than one, and the disable_ pair below repeats that split. A caller needing both
         * must read both, and changing one key does not touch the other.
         */
        val ai_assistant_analyze_data_link: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_link")
        val ai_assistant_analyze_data_link_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_link_text")
        val ai_assistant_analyze_data_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyze_data_title")
        val ai_assistant_analyzing: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_analyzing")
        val ai_assistant_contact_support: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_contact_support")
        val ai_assistant_disable_analyze_data_link: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_link")
        val ai_assistant_disable_analyze_data_link_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_link_text")
        /**
         * The revoke, revoke_description and revoke_title keys form a set under the disable_
         * prefix. They appear in alphabetical order, which says nothing about how they are
         * arranged on screen.
         */
        val ai_assistant_disable_analyze_data_revoke: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke")
        val ai_assistant_disable_analyze_data_revoke_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke_description")
        val ai_assistant_disable_analyze_data_revoke_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_disable_analyze_data_revoke_title")
        val ai_assistant_error_generic: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_error_generic")
        val ai_assistant_error_sending_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_error_sending_message")
        /**
         * The ai_assistant_feedback_ run holds five keys named didnt_follow_instructions,
         * incomplete_response, not_accurate, other and unclear, beside confirm, helps_improve,
         * tell_us and title. Nothing in this object ties them into a list, so which of them are
         * offered, and in what order, is decided where they are read.
         */
        val ai_assistant_feedback_confirm: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_confirm")
        val ai_assistant_feedback_didnt_follow_instructions: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_didnt_follow_instructions")
        val ai_assistant_feedback_helps_improve: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_helps_improve")
        val ai_assistant_feedback_incomplete_response: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_incomplete_response")
        val ai_assistant_feedback_not_accurate: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_not_accurate")
        val ai_assistant_feedback_other: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_other")
        val ai_assistant_feedback_tell_us: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_tell_us")
        val ai_assistant_feedback_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_title")
        val ai_assistant_feedback_unclear: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_feedback_unclear")
        /**
         * The next few keys (weekly report, add hours, new project, adding members, deleting
         * locations) are separate entries. Adding another entry of this kind needs both a property
         * here and a bundle key, and the reading code has to be told about it.
         */
        val ai_assistant_generate_weekly_productivity_report: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_generate_weekly_productivity_report")
        val ai_assistant_got_a_question: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_got_a_question")
        val ai_assistant_how_can_i_help_you: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_how_can_i_help_you")
        val ai_assistant_how_to_add_members: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_how_to_add_members")
        val ai_assistant_how_to_delete_locations: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_how_to_delete_locations")
        val ai_assistant_jibble_ai: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_jibble_ai")
        val ai_assistant_load_more: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_load_more")
        /**
         * ai_assistant_new_chat is a string, and images.ic_new_chat is a separate image handle;
         * the two are not linked by anything in R.
         */
        val ai_assistant_new_chat: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_new_chat")
        val ai_assistant_no_previous_chats: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_no_previous_chats")
        val ai_assistant_retry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_retry")
        val ai_assistant_untitled_conversation: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_untitled_conversation")
        val ai_assistant_what_would_you_like_to_know: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_what_would_you_like_to_know")
        /**
         * One of the twelve month-name keys. They sit where their names sort (april, august,
         * december, february, january, july, june), and the rest are scattered lower down:
         * september, october and november after the quit dialog keys, and march and may near the
         * end. This is not calendar order, so code that indexes months must map each month number
         * to its handle explicitly.
         */
        val april: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "april")
        val august: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "august")
        /**
         * auto_launch_done and auto_launch_not_now sit apart from the enable_ and
         * disable_auto_launch_mac_ keys and from the track_time_reminders_auto_launch_ keys
         * further down. All of them are separate bundle entries with no grouping in code.
         */
        val auto_launch_done: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "auto_launch_done")
        val auto_launch_not_now: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "auto_launch_not_now")
        val auto_update_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "auto_update_message")
        /**
         * The btn_ prefix appears on just these two keys; btn_next and the later next key are
         * different entries, so they can hold different text.
         */
        val btn_accept_and_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "btn_accept_and_continue")
        val btn_next: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "btn_next")
        val calendar_picker_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "calendar_picker_title")
        /**
         * Declaration order has no effect at run time, and these eight keys are listed
         * alphabetically. That places company_size_10001_plus first and company_size_1_to_10
         * fifth, because the character '0' sorts before '_'. A picker that should list sizes from
         * smallest to largest has to order the handles itself rather than follow this file.
         */
        val company_size_10001_plus: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_10001_plus")
        val company_size_1001_to_10000: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_1001_to_10000")
        val company_size_101_to_500: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_101_to_500")
        val company_size_11_to_20: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_11_to_20")
        val company_size_1_to_10: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_1_to_10")
        val company_size_21_to_50: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_21_to_50")
        val company_size_501_to_1000: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_501_to_1000")
        val company_size_51_to_100: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "company_size_51_to_100")
        /**
         * The four confirm_ titles cover clock out, end break, start break and switch activity.
         * They are distinct from the kiosk_clock_action_ keys that name the same actions, so the
         * two sets are translated separately.
         */
        val confirm_clock_out_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "confirm_clock_out_title")
        val confirm_end_break_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "confirm_end_break_title")
        val confirm_start_break_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "confirm_start_break_title")
        val confirm_switch_activity_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "confirm_switch_activity_title")
        /**
         * data_tracking_title and data_tracking_subtitle are a title/subtitle pair; a caller
         * showing both reads both handles.
         */
        val data_tracking_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "data_tracking_subtitle")
        val data_tracking_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "data_tracking_title")
        val december: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "december")
        /**
         * developer_logs_not_available, open_developer_logs and images.ic_open_developers_log use
         * different spellings of the same words. Searching for one spelling will not find the
         * others.
         */
        val developer_logs_not_available: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "developer_logs_not_available")
        /**
         * The mac auto-launch text comes as disable_ and enable_ sets, each with a title plus
         * first and second description lines. Because the description is split into two keys, a
         * translator cannot move words across the line break, and the caller must place both
         * lines.
         */
        val disable_auto_launch_mac_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_description_first_line")
        val disable_auto_launch_mac_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_description_second_line")
        val disable_auto_launch_mac_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_auto_launch_mac_title")
        /**
         * Both the macos and windows variants are declared unconditionally, because this object
         * has no platform check. The choice between them is made by the caller, and a gap in
         * either bundle entry shows up only when that platform's branch resolves it.
         */
        val disable_screenshots_macos_warning: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_screenshots_macos_warning")
        val disable_screenshots_windows_warning: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "disable_screenshots_windows_warning")
        /**
         * The title and hint keys come in delete and edit pairs, plus a single
         * edit_or_archive_time_entry_description key. Changing one mode's wording means editing
         * two keys, and possibly the shared description.
         */
        val edit_or_archive_time_entry_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_description")
        val edit_or_archive_time_entry_hint_delete: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_hint_delete")
        val edit_or_archive_time_entry_hint_edit: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_hint_edit")
        val edit_or_archive_time_entry_title_delete: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_title_delete")
        val edit_or_archive_time_entry_title_edit: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "edit_or_archive_time_entry_title_edit")
        val enable_auto_launch_mac_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_description_first_line")
        val enable_auto_launch_mac_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_description_second_line")
        val enable_auto_launch_mac_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_auto_launch_mac_title")
        /**
         * The mac notification text has the same title, first-line and second-line shape as the
         * auto-launch keys above. It adds a version-specific alternative for the second line,
         * declared next.
         */
        val enable_notifications_mac_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_first_line")
        val enable_notifications_mac_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_second_line")
        /**
         * This key is an alternative to the plain second_line key, and the handle itself knows
         * nothing about the OS version, so the reader picks one. The screenshots keys below use a
         * slightly different suffix, _os_version_lesser_than_13, so searching one suffix finds
         * only half of these variants.
         */
        val enable_notifications_mac_description_second_line_os_lesser_than_13: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_mac_description_second_line_os_lesser_than_13")
        val enable_notifications_mac_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_mac_title")
        /**
         * The windows notification text splits into description, instructions and title keys,
         * unlike the mac set above with its numbered lines. Code shared between platforms cannot
         * reuse one layout for both.
         */
        val enable_notifications_windows_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_windows_description")
        val enable_notifications_windows_instructions: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_windows_instructions")
        val enable_notifications_windows_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_notifications_windows_title")
        /**
         * The general enable_screenshots_ set has allow and deny actions and two description
         * lines. enable_screenshots_mac_ has continue and dismiss actions, its own description
         * lines, a version-specific variant and its own title. enable_screenshots_on_web sits in
         * the same alphabetical run but belongs to neither set by name.
         */
        val enable_screenshots_allow: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_allow")
        val enable_screenshots_deny: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_deny")
        val enable_screenshots_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_description_first_line")
        val enable_screenshots_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_description_second_line")
        val enable_screenshots_mac_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_continue")
        val enable_screenshots_mac_description_first_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_first_line")
        val enable_screenshots_mac_description_second_line: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_second_line")
        val enable_screenshots_mac_description_second_line_os_version_lesser_than_13: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_description_second_line_os_version_lesser_than_13")
        val enable_screenshots_mac_dismiss: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_dismiss")
        val enable_screenshots_mac_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_mac_title")
        val enable_screenshots_on_web: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_on_web")
        val enable_screenshots_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "enable_screenshots_title")
        /**
         * This key starts with failed_upload_list_, while the next two start with
         * failed_uploads_list_. A search by either prefix finds only part of the group.
         */
        val failed_upload_list_failed_upload_to_server: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "failed_upload_list_failed_upload_to_server")
        val failed_uploads_list_select_all: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "failed_uploads_list_select_all")
        val failed_uploads_list_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "failed_uploads_list_title")
        val february: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "february")
        /**
         * Start of sixteen flag_tooltip_ keys. The images object has ic_flag_ icons with related
         * but not identical names: ic_flag_speed_kiosk_mode beside kiosk_speed_mode,
         * ic_flag_chrome_extension beside browser_extension, ic_flag_manual_location beside
         * location_edited_manually, and ic_automated_time_entry beside automated_desktop_entry.
         * Code that pairs a tooltip with an icon cannot derive one name from the other.
         */
        val flag_tooltip_auto_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_auto_clock_out")
        val flag_tooltip_automated_desktop_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_automated_desktop_entry")
        val flag_tooltip_break_time_violated: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_break_time_violated")
        val flag_tooltip_browser_extension: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_browser_extension")
        val flag_tooltip_desktop_app: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "flag_tooltip_desktop_app")
        /**
         * flag_tooltip_facial_recognition_not_detected has an image handle of exactly matching
         * stem, ic_flag_facial_recognition_not_detected, one of the few tooltips whose icon name
         * follows the key directly.
         */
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
        /**
         * Start of the forgot_password_ keys, which cover hints, validation messages, the sent
         * confirmation and the verify-code step. forgot_password_sent_action is declared far below
         * among unsorted keys, apart from the other sent_ keys here.
         */
        val forgot_password_confirm_password_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_confirm_password_hint")
        val forgot_password_done: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_done")
        val forgot_password_invalid_phone: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_invalid_phone")
        val forgot_password_link: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_link")
        val forgot_password_new_password_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_new_password_hint")
        val forgot_password_new_password_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_new_password_subtitle")
        /**
         * These validation texts only name a failure; nothing in this object enforces a password
         * length or a match. If the rule that triggers them changes, the texts have to be checked
         * by hand.
         */
        val forgot_password_password_not_matching: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_password_not_matching")
        val forgot_password_password_too_short: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_password_too_short")
        val forgot_password_phone_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_phone_hint")
        val forgot_password_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_required")
        val forgot_password_reset_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_reset_action")
        val forgot_password_sent_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_sent_message")
        val forgot_password_sent_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_sent_title")
        val forgot_password_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_title")
        /**
         * The verify_ keys cover the code step: hint, incorrect-code message, resend, resend
         * countdown, subtitle and title. The kiosk PIN recovery flow below has its own resend
         * keys, so changing one flow's wording leaves the other alone.
         */
        val forgot_password_verify_code_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_code_hint")
        val forgot_password_verify_incorrect_code: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_incorrect_code")
        val forgot_password_verify_resend: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_resend")
        val forgot_password_verify_resend_countdown: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_resend_countdown")
        val forgot_password_verify_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_subtitle")
        val forgot_password_verify_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_verify_title")
        /**
         * The general_settings_ run mixes titles, descriptions, option labels and messages. Titles
         * and descriptions pair by shared stem: clock_in_when_launch, default_activity,
         * default_location and default_project each have both a _title and a _description key.
         */
        val general_settings_auto_clock_in_activity_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_auto_clock_in_activity_required")
        val general_settings_auto_clock_in_project_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_auto_clock_in_project_required")
        /**
         * general_settings_break_disabled_hover_text and timer_action_break_not_allowed are
         * separate keys, even though both concern a break that cannot be taken. Each screen shows
         * whichever handle it reads.
         */
        val general_settings_break_disabled_hover_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_break_disabled_hover_text")
        val general_settings_clock_in_when_launch_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_in_when_launch_description")
        val general_settings_clock_in_when_launch_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_in_when_launch_title")
        /**
         * One description key for the clock-out-when-closes setting, but two title keys follow,
         * one ending _macos and one ending _windows. The caller picks the title by platform and
         * reuses the same description.
         */
        val general_settings_clock_out_when_closes_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_description")
        val general_settings_clock_out_when_closes_title_macos: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_title_macos")
        val general_settings_clock_out_when_closes_title_windows: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_clock_out_when_closes_title_windows")
        val general_settings_default_activity_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_activity_description")
        val general_settings_default_activity_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_activity_title")
        val general_settings_default_location_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_location_description")
        val general_settings_default_location_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_location_title")
        val general_settings_default_project_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_project_description")
        val general_settings_default_project_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_default_project_title")
        val general_settings_launch_when_os_starts_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_launch_when_os_starts_title")
        /**
         * Three option keys, clock_out, create_break and do_nothing, are declared beside the
         * when_desktop_locks and when_desktop_sleeps labels. The handles themselves do not link
         * options to either label, so any sharing of the options is arranged where they are read.
         */
        val general_settings_option_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_option_clock_out")
        val general_settings_option_create_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_option_create_break")
        val general_settings_option_do_nothing: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_option_do_nothing")
        val general_settings_when_desktop_locks: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_when_desktop_locks")
        val general_settings_when_desktop_sleeps: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "general_settings_when_desktop_sleeps")
        /**
         * generic_this_field_is_required is separate from forgot_password_required and from the
         * migration_*_empty messages. Each form uses its own key, and a single wording change does
         * not spread across forms.
         */
        val generic_this_field_is_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "generic_this_field_is_required")
        /**
         * The global_action_ prefix covers dismiss, maybe-later, send and write-a-review.
         * global_action_write_a_review and the store_review_prompt_ keys further down are
         * independent entries.
         */
        val global_action_dismiss: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "global_action_dismiss")
        val global_action_may_be_later: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "global_action_may_be_later")
        val global_action_send: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "global_action_send")
        val global_action_write_a_review: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "global_action_write_a_review")
        /**
         * hour_entry_list_item_added_hours and timer_action_add_hours are distinct keys, as is
         * time_entry_details_tab_add_hours further down. Three different handles exist for
         * add-hours wording.
         */
        val hour_entry_list_item_added_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "hour_entry_list_item_added_hours")
        /**
         * Twenty-four industry keys in alphabetical order, so industry_other falls between
         * industry_oilandgas and industry_retail instead of at the end; code that wants it last
         * must place it itself. industry_oilandgas has no separators inside its words, unlike
         * industry_food_beverages, so the key must be copied exactly when referenced.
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
        /**
         * invalid_email stands apart from the login_username_invalid and login_*_empty keys below.
         * It has no prefix tying it to one screen, so any form may read it.
         */
        val invalid_email: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "invalid_email")
        val january: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "january")
        /**
         * The bare jibble key is unprefixed, like the month names. Its image counterparts
         * ic_jibble, ic_jibble_inactive and ic_jibble_text_logo are separate handles in images.
         */
        val jibble: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "jibble")
        val july: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "july")
        val june: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "june")
        /**
         * Start of the kiosk_basic_mode_ keys, twenty-nine entries that run down to
         * kiosk_basic_mode_title. They include breaks, camera, confirm-time-entry, PIN
         * verification, require-activities, require-projects, require-selfie and switch-activity
         * sets, plus three section headings and an info block.
         */
        val kiosk_basic_mode_breaks_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_breaks_description")
        val kiosk_basic_mode_breaks_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_breaks_title")
        val kiosk_basic_mode_camera_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_action")
        val kiosk_basic_mode_camera_not_found_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_not_found_description")
        val kiosk_basic_mode_camera_permission_denied_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_permission_denied_description")
        /**
         * One camera-unavailable title serves two description keys, camera_not_found and
         * camera_permission_denied, and the caller chooses which description to pair with it.
         * kiosk_clock_action_camera_permission_denied further down is yet another separate key.
         */
        val kiosk_basic_mode_camera_unavailable_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_unavailable_title")
        val kiosk_basic_mode_confirm_time_entry_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_confirm_time_entry_description")
        val kiosk_basic_mode_confirm_time_entry_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_confirm_time_entry_title")
        /**
         * The three error keys cover projects, activities, and both together. A caller facing both
         * conditions has a dedicated combined key, _projects_activities, and does not need to join
         * two messages.
         */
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
        /**
         * The three section keys, addons, time_entry and verification, are headings only. Which
         * settings fall under each heading is decided by the screen that reads them, not by
         * anything here.
         */
        val kiosk_basic_mode_section_addons: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_addons")
        val kiosk_basic_mode_section_time_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_time_entry")
        val kiosk_basic_mode_section_verification: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_verification")
        val kiosk_basic_mode_switch_activity_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_switch_activity_description")
        val kiosk_basic_mode_switch_activity_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_switch_activity_title")
        val kiosk_basic_mode_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_basic_mode_title")
        /**
         * The change-active-kiosk title and description pair with kiosk_settings_active_kiosk
         * further down only by name; the code here links none of them.
         */
        val kiosk_change_active_kiosk_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_change_active_kiosk_description")
        val kiosk_change_active_kiosk_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_change_active_kiosk_title")
        /**
         * Start of the kiosk_clock_action_ keys: two camera messages, five action labels, three
         * status lines, take_selfie and five toast_ keys. The toast_ keys repeat the names of
         * clock_in, clock_out, end_break, start_break and switch_activity, so adding a new action
         * usually means adding both a label and a toast key.
         */
        val kiosk_clock_action_camera_permission_denied: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_camera_permission_denied")
        val kiosk_clock_action_camera_required: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_camera_required")
        val kiosk_clock_action_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_clock_in")
        val kiosk_clock_action_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_clock_out")
        /**
         * clocked_in_at, last_out_at and on_break_since name a moment in time that the handle does
         * not hold. The reader fills it in when formatting, so the placeholder in the bundle text
         * and the call's arguments must match.
         */
        val kiosk_clock_action_clocked_in_at: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_clocked_in_at")
        val kiosk_clock_action_end_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_end_break")
        val kiosk_clock_action_last_out_at: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_last_out_at")
        val kiosk_clock_action_on_break_since: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_on_break_since")
        val kiosk_clock_action_start_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_start_break")
        val kiosk_clock_action_switch_activity: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_switch_activity")
        val kiosk_clock_action_take_selfie: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_take_selfie")
        /**
         * These five toast keys mirror the action labels above but are separate entries. A label
         * and its toast can be worded differently without affecting each other.
         */
        val kiosk_clock_action_toast_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_clock_in")
        val kiosk_clock_action_toast_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_clock_out")
        val kiosk_clock_action_toast_end_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_end_break")
        val kiosk_clock_action_toast_start_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_start_break")
        val kiosk_clock_action_toast_switch_activity: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_switch_activity")
        /**
         * kiosk_confirm_clocked_from is unprefixed by clock_action, so it sorts apart from the
         * action keys it is near in wording.
         */
        val kiosk_confirm_clocked_from: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_confirm_clocked_from")
        /**
         * The kiosk_create_ keys cover the create action, a confirm set (action, description,
         * title), enable_later, member hint and label, name label, new, PIN label and title.
         * kiosk_create_action and kiosk_create_confirm_action are separate buttons.
         */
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
        /**
         * The edit-PIN title and subtitle are separate from kiosk_settings_change_pin and
         * kiosk_pin_subtitle. Three PIN-related headings are resolved independently.
         */
        val kiosk_edit_pin_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_edit_pin_subtitle")
        val kiosk_edit_pin_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_edit_pin_title")
        /**
         * kiosk_enter_pin, kiosk_recover_pin_enter_pin, kiosk_recover_pin_enter_admin_pin and
         * desktop_client_recover_pin_enter_pin_instead are four distinct keys. Picking the wrong
         * one changes the shown text without any error.
         */
        val kiosk_enter_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_enter_pin")
        val kiosk_forgot_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_forgot_pin")
        val kiosk_group_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_group_search_hint")
        /**
         * kiosk_hide_pin and kiosk_show_pin form a toggle pair but sit far apart, because
         * alphabetical order separates h from s.
         */
        val kiosk_hide_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_hide_pin")
        /**
         * Start of the kiosk_member_ keys: done, group states, no_people, no_pin, search hint,
         * select_all and three tab labels. kiosk_member_cancel and kiosk_member_select_all_button
         * are declared far below, so two select-all handles exist for this prefix.
         */
        val kiosk_member_done: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_done")
        val kiosk_member_group_all_selected: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_group_all_selected")
        val kiosk_member_group_no_members: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_group_no_members")
        /**
         * This is a plain string whose count, if any, comes from the caller. The member count in a
         * group has its own plural handle, plurals.kiosk_member_group_members, which picks its
         * form from a quantity, so the two must not be swapped.
         */
        val kiosk_member_group_selected_count: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_group_selected_count")
        val kiosk_member_no_people: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_no_people")
        val kiosk_member_no_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_no_pin")
        val kiosk_member_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_search_hint")
        val kiosk_member_select_all: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_select_all")
        val kiosk_member_tab_groups: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_tab_groups")
        val kiosk_member_tab_selected: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_tab_selected")
        val kiosk_member_tab_ungrouped: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_tab_ungrouped")
        /**
         * Start of the kiosk_nfc_ keys: cancelled messages, clocked-in and clocked-out person
         * lines, landing title and subtitle, not_recognized, the tags_ set and undo. The NFC
         * illustrations live in images as illustration_nfc_assigned, illustration_nfc_not_assigned
         * and illustration_nfc_kiosk.
         */
        val kiosk_nfc_clock_in_cancelled: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_clock_in_cancelled")
        val kiosk_nfc_clock_out_cancelled: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_clock_out_cancelled")
        /**
         * The clocked-in and clocked-out person lines name someone the handle does not know. The
         * reader supplies the name when formatting, as with the other time-stamped kiosk texts.
         */
        val kiosk_nfc_clocked_in_person: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_clocked_in_person")
        val kiosk_nfc_clocked_out_person: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_clocked_out_person")
        val kiosk_nfc_landing_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_landing_subtitle")
        val kiosk_nfc_landing_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_landing_title")
        val kiosk_nfc_not_recognized: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_not_recognized")
        /**
         * The kiosk_nfc_tags_ keys cover adding, assigning (next and title), assigned state,
         * badge, disconnect, manage, replace and the tap prompt.
         */
        val kiosk_nfc_tags_add: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_add")
        val kiosk_nfc_tags_assign_next: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_assign_next")
        val kiosk_nfc_tags_assign_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_assign_title")
        val kiosk_nfc_tags_assigned: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_assigned")
        val kiosk_nfc_tags_badge: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_nfc_tags_badge")
        /**
         * disconnect and replace each have a trio of confirm_action, confirm_description and
         * confirm_title keys, plus a plain label. Adding a third tag operation with a confirm step
         * follows the same four-key shape.
         */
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
        /**
         * kiosk_no_kiosks_available is distinct from kiosk_people_list_empty_title and
         * kiosk_member_no_people. Empty states for kiosks, people lists and member pickers each
         * have their own key.
         */
        val kiosk_no_kiosks_available: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_no_kiosks_available")
        /**
         * The kiosk_people_list_ keys hold an empty state (action, subtitle, title), four filter
         * labels, a no-results text and a search hint. The empty and no-results texts are
         * separate, so a caller has to tell an empty list from a filtered-out one.
         */
        val kiosk_people_list_empty_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_empty_action")
        val kiosk_people_list_empty_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_empty_subtitle")
        val kiosk_people_list_empty_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_empty_title")
        /**
         * The four filter labels are all, break, in and out, in alphabetical order. That differs
         * from any natural status order, so a filter bar has to order them itself.
         */
        val kiosk_people_list_filter_all: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_filter_all")
        val kiosk_people_list_filter_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_filter_break")
        val kiosk_people_list_filter_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_filter_in")
        val kiosk_people_list_filter_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_filter_out")
        val kiosk_people_list_no_results: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_no_results")
        val kiosk_people_list_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_people_list_search_hint")
        /**
         * The cooldown message, incorrect-PIN message and PIN subtitle are three separate keys. A
         * caller that shows a countdown in the cooldown message supplies that value when
         * formatting.
         */
        val kiosk_pin_cooldown_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_pin_cooldown_message")
        val kiosk_pin_incorrect: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_pin_incorrect")
        val kiosk_pin_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_pin_subtitle")
        /**
         * Start of the kiosk_recover_pin_ keys, with email and sms branches that each have a title
         * and subtitle, plus resend, send-via, timeout and overall title keys.
         * kiosk_recover_pin_back, _continue and _enter_pin are declared far below, and
         * desktop_client_recover_pin_enter_pin_instead and _send_again sit under another prefix.
         */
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
        /**
         * kiosk_retry is one of the six independent retry keys in this object.
         */
        val kiosk_retry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_retry")
        val kiosk_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_search_hint")
        /**
         * Start of the kiosk_settings_ keys: active kiosk, apply note, basic and NFC mode with
         * descriptions, change PIN, name, members and placeholder, mode settings, switching to
         * personal mode, two tabs, title and your-account pair.
         */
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
        /**
         * kiosk_settings_switch_personal_title and _description sit beside
         * kiosk_settings_switch_to_personal_mode, which is a third, separate key. The matching
         * icon is images.ic_switch_to_personal_mode.
         */
        val kiosk_settings_switch_personal_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_switch_personal_description")
        val kiosk_settings_switch_personal_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_switch_personal_title")
        val kiosk_settings_switch_to_personal_mode: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_switch_to_personal_mode")
        val kiosk_settings_tab_details: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_tab_details")
        val kiosk_settings_tab_settings: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_tab_settings")
        val kiosk_settings_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_title")
        val kiosk_settings_your_account: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_your_account")
        val kiosk_settings_your_account_note: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_settings_your_account_note")
        val kiosk_show_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_show_pin")
        /**
         * kiosk_switch and the switch_to_kiosk title and description pair are distinct from
         * settings_switch_to_kiosk further down, which is another key with related wording.
         */
        val kiosk_switch: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_switch")
        val kiosk_switch_to_kiosk_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_switch_to_kiosk_description")
        val kiosk_switch_to_kiosk_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_switch_to_kiosk_title")
        /**
         * kiosk_unnamed_kiosk is a fallback label. Whether it is used for a blank name or some
         * other case is decided where it is read.
         */
        val kiosk_unnamed_kiosk: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_unnamed_kiosk")
        /**
         * Start of the last_time_entry_ keys. Not-provided messages come as _title and _desc pairs
         * for activity, project and activity-plus-project. The suffix is _desc here, not
         * _description, so copying the shape from other groups needs care.
         */
        val last_time_entry_activity_not_provided_desc: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_activity_not_provided_desc")
        val last_time_entry_activity_not_provided_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_activity_not_provided_title")
        val last_time_entry_activity_project_not_provided_desc: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_activity_project_not_provided_desc")
        val last_time_entry_activity_project_not_provided_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_activity_project_not_provided_title")
        /**
         * The keys from add_reminder through no_time_entry are single labels, such as last_out and
         * the flag_deleted marker. last_time_entry_auto_clock_out and flag_tooltip_auto_clock_out
         * are separate handles.
         */
        val last_time_entry_add_reminder: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_add_reminder")
        val last_time_entry_auto_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_auto_clock_out")
        val last_time_entry_clear_selection: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_clear_selection")
        val last_time_entry_click_to_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_click_to_clock_in")
        val last_time_entry_flag_deleted: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_flag_deleted")
        val last_time_entry_last_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_last_out")
        val last_time_entry_no_time_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_no_time_entry")
        val last_time_entry_project_not_provided_desc: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_project_not_provided_desc")
        val last_time_entry_project_not_provided_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_project_not_provided_title")
        /**
         * The screenshots warning has one title and two branches: with_permission (clock_in,
         * description, ignore_clock_out) and without_permission (allow, deny_clock_out,
         * description). The caller chooses the branch from the permission state and uses the
         * shared title for both.
         */
        val last_time_entry_screenshots_warning_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_title")
        val last_time_entry_screenshots_warning_with_permission_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_clock_in")
        val last_time_entry_screenshots_warning_with_permission_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_description")
        val last_time_entry_screenshots_warning_with_permission_ignore_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_with_permission_ignore_clock_out")
        val last_time_entry_screenshots_warning_without_permission_allow: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_allow")
        val last_time_entry_screenshots_warning_without_permission_deny_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_deny_clock_out")
        val last_time_entry_screenshots_warning_without_permission_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_screenshots_warning_without_permission_description")
        val last_time_entry_search_location: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_search_location")
        val last_time_entry_select_location: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_select_location")
        /**
         * The storage-space-low text has before_clock_in and clocked_in variants, each with a
         * title and description. The caller picks the variant by clock state.
         */
        val last_time_entry_storage_space_low_before_clock_in_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_before_clock_in_description")
        val last_time_entry_storage_space_low_before_clock_in_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_before_clock_in_title")
        val last_time_entry_storage_space_low_clocked_in_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_clocked_in_description")
        val last_time_entry_storage_space_low_clocked_in_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "last_time_entry_storage_space_low_clocked_in_title")
        /**
         * local_network_permission_ holds a description, instructions and a title, the same
         * three-part shape as the windows notification keys above.
         */
        val local_network_permission_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "local_network_permission_description")
        val local_network_permission_instructions: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "local_network_permission_instructions")
        val local_network_permission_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "local_network_permission_title")
        /**
         * First run of login_ keys, alphabetical down to login_locked_out_message. More login_
         * keys appear in three later unsorted blocks (login_to_continue, the empty and invalid
         * checks, and the hint and SSO labels), so the full set is spread over four places.
         */
        val login_action_login: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_action_login")
        val login_action_sign_up: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_action_sign_up")
        val login_connect_with: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_connect_with")
        val login_dont_have_an_account: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_dont_have_an_account")
        val login_email: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_email")
        val login_enterprise_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_enterprise_hint")
        val login_enterprise_login: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_enterprise_login")
        /**
         * The invalid password, server address and session messages, and the locked-out message,
         * are separate failure texts. The code that maps a failed login to one of them lives with
         * the caller.
         */
        val login_invalid_password_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_invalid_password_message")
        val login_invalid_server_address_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_invalid_server_address_message")
        val login_invalid_session_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_invalid_session_message")
        val login_locked_out_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_locked_out_message")
            /**
             * time_entry_rounding_info and timer_action_rounding_info are separate keys. The extra
             * indentation on this line has no effect on Kotlin, which ignores leading whitespace.
             */
            val time_entry_rounding_info: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_rounding_info")
        /**
         * offline_upload_keep_open and offline_upload_uploading are distinct from the
         * quit_offline_upload_dialog_ keys below and from migration_keep_app_open. Each is
         * resolved separately.
         */
        val offline_upload_keep_open: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "offline_upload_keep_open")
        val offline_upload_uploading: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "offline_upload_uploading")
        /**
         * The nps_ keys hold two scale-end labels, a feedback placeholder and a title. The numeric
         * scale itself is not defined here.
         */
        val nps_score_extremely_likely: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "nps_score_extremely_likely")
        val nps_score_not_at_all_likely: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "nps_score_not_at_all_likely")
        val nps_score_feedback_placeholder: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "nps_score_feedback_placeholder")
        val nps_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "nps_title")
        /**
         * The quit-offline-upload dialog has title, subtitle and quit_anyway keys, apart from the
         * quit_jibble_dialog_ set that follows.
         */
        val quit_offline_upload_dialog_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "quit_offline_upload_dialog_title")
        val quit_offline_upload_dialog_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "quit_offline_upload_dialog_subtitle")
        val quit_offline_upload_dialog_quit_anyway: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "quit_offline_upload_dialog_quit_anyway")
        /**
         * The quit dialog has one title and two subtitle variants, chosen by whether screenshots
         * are enabled. The caller must read that state to pick the right subtitle.
         */
        val quit_jibble_dialog_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "quit_jibble_dialog_title")
        val quit_jibble_dialog_subtitle_screenshots_enabled: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "quit_jibble_dialog_subtitle_screenshots_enabled")
        val quit_jibble_dialog_subtitle_screenshots_disabled: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "quit_jibble_dialog_subtitle_screenshots_disabled")
        val september: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "september")
        val october: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "october")
        val november: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "november")
        /**
         * The time_picker_ title keys cover auto clock-out, manual time entry and two reminder
         * titles (plain and clock_in). The reader decides which title goes with which picker.
         */
        val time_picker_auto_clock_out_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_auto_clock_out_title")
        val time_picker_manual_time_entry_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_manual_time_entry_title")
        val time_picker_reminders_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_reminders_title")
        val time_picker_reminders_title_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_reminders_title_clock_in")
        /**
         * Five fixed-duration keys (one, two, four, eight, twelve hours) plus
         * time_picker_from_now. The durations exist only in the key names, so the actual time
         * spans offered come from the caller, and the spelling is inconsistent: one_hour and
         * two_hour, but four_hours.
         */
        val time_picker_one_hour: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_one_hour")
        val time_picker_two_hour: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_two_hour")
        val time_picker_four_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_four_hours")
        val time_picker_eight_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_eight_hours")
        val time_picker_twelve_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_twelve_hours")
        val time_picker_from_now: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_picker_from_now")
        /**
         * version_update_ has a regular set (title, description) and a force set (title,
         * description), plus update_now and not_now action titles. Whether an update is forced is
         * decided outside this object, which only holds the texts for both cases.
         */
        val version_update_regular_update_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "version_update_regular_update_title")
        val version_update_regular_update_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "version_update_regular_update_description")
        val version_update_update_now_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "version_update_update_now_title")
        val version_update_not_now_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "version_update_not_now_title")
        val version_update_force_update_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "version_update_force_update_title")
        val version_update_force_update_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "version_update_force_update_description")
        /**
         * login_to_continue and login_no_organizations_message are outside the alphabetical login_
         * run above, so they are easy to miss when scanning by prefix.
         */
        val login_to_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_to_continue")
        val login_no_organizations_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_no_organizations_message")
        /**
         * Start of the tray_ keys for the menu entries, icon visibility, an up-to-date message and
         * notification texts. tray_clock_in and tray_clock_out are separate from action_clock_in
         * and action_clock_out.
         */
        val tray_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_clock_in")
        val tray_clock_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_clock_out")
        val tray_open_web_app: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_open_web_app")
        val tray_quit: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_quit")
        val tray_timer: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_timer")
        val tray_check_for_updates: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_check_for_updates")
        val tray_restore_default_size: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_restore_default_size")
        val tray_help: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_help")
        /**
         * tray_icon_show_jibble and tray_icon_hide_jibble form a toggle pair. The caller picks one
         * from the window's current visibility.
         */
        val tray_icon_show_jibble: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_icon_show_jibble")
        val tray_icon_hide_jibble: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_icon_hide_jibble")
        val tray_message_you_have_the_latest_version: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_message_you_have_the_latest_version")
        val tray_start_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_start_break")
        val tray_end_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_end_break")
        /**
         * The macos and windows tray notification texts are both declared unconditionally. The
         * caller chooses by platform, as with the other OS-suffixed pairs.
         */
        val tray_notification_text_macos: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_notification_text_macos")
        val tray_notification_text_windows: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "tray_notification_text_windows")
        /**
         * The store review prompt has a title and two description keys. Its action button uses
         * global_action_write_a_review, and its image is images.ic_review_prompt; they are linked
         * only where they are read.
         */
        val store_review_prompt_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "store_review_prompt_title")
        val store_review_prompt_description_goal_to_best_product: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "store_review_prompt_description_goal_to_best_product")
        val store_review_prompt_description_write_review: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "store_review_prompt_description_write_review")
        /**
         * The time_entry_details_ keys cover the title, break info, three action tabs (in, out,
         * break), the end-break-time label and two tabs (clock_in, add_hours).
         */
        val time_entry_details_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_details_title")
        val time_entry_details_break_info_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_details_break_info_text")
        val time_entry_details_action_tabs_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_details_action_tabs_in")
        val time_entry_details_action_tabs_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_details_action_tabs_out")
        val time_entry_details_action_tabs_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_details_action_tabs_break")
        val time_entry_details_end_break_time: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_details_end_break_time")
        val time_entry_details_tab_clock_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_details_tab_clock_in")
        val time_entry_details_tab_add_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "time_entry_details_tab_add_hours")
        /**
         * track_time_reminders_auto_launch_ holds a description, action and title. It is separate
         * from the notifications_settings_track_time_reminders_ keys further down, which cover the
         * same reminders in settings.
         */
        val track_time_reminders_auto_launch_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "track_time_reminders_auto_launch_description")
        val track_time_reminders_auto_launch_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "track_time_reminders_auto_launch_action")
        val track_time_reminders_auto_launch_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "track_time_reminders_auto_launch_title")
        /**
         * The subscription_badge_ keys are action labels (upgrade now, upgrade on web, learn more)
         * kept apart from the tier names that follow.
         */
        val subscription_badge_upgrade_now: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "subscription_badge_upgrade_now")
        val subscription_badge_upgrade_on_web: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "subscription_badge_upgrade_on_web")
        val subscription_badge_learn_more: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "subscription_badge_learn_more")
        /**
         * Five tier-name keys: essential, professional, growth, premium and ultimate. The colors
         * object holds background/text pairs named after essential, professional and growth; the
         * other tier keys have no same-named colours here.
         */
        val subscription_essential: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "subscription_essential")
        val subscription_professional: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "subscription_professional")
        val subscription_growth: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "subscription_growth")
        val subscription_premium: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "subscription_premium")
        val subscription_ultimate: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "subscription_ultimate")
        /**
         * The reminder settings keys cover stop and start titles, an order error, an interval
         * title, description and unit, and a days title and description. The order in which these
         * are declared is not the order the rules are checked.
         */
        val notifications_settings_reminder_stop_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_reminder_stop_title")
        val notifications_settings_reminder_start_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_reminder_start_title")
        val notifications_settings_reminder_time_order_error: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_reminder_time_order_error")
        val notifications_settings_reminder_interval_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_reminder_interval_title")
        val notifications_settings_reminder_interval_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_reminder_interval_description")
        /**
         * The interval unit key is a plain string, not a plural handle. It reads the same for
         * every quantity unless its bundle text is itself written to cover that.
         */
        val notifications_settings_reminder_interval_unit: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_reminder_interval_unit")
        val notifications_settings_reminder_days_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_reminder_days_title")
        val notifications_settings_reminder_days_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_reminder_days_description")
        /**
         * General notification-settings texts: description, allow toggle, and the
         * track-time-reminders title, description and notifications_disabled note. The disabled
         * note is separate from the reminder texts above.
         */
        val notifications_settings_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_description")
        val notifications_settings_allow_notifications: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_allow_notifications")
        val notifications_settings_track_time_reminders_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_track_time_reminders_title")
        val notifications_settings_track_time_reminders_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_track_time_reminders_description")
        val notifications_settings_track_time_reminders_notifications_disabled: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notifications_settings_track_time_reminders_notifications_disabled")
        /**
         * privacy_settings_ holds the screenshots texts and three tab labels. The labels for the
         * general and notifications tabs also live under this prefix, so a search for
         * general_settings_ or notifications_settings_ will not find them.
         */
        val privacy_settings_allow_screenshots: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "privacy_settings_allow_screenshots")
        val privacy_settings_screenshots: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "privacy_settings_screenshots")
        val privacy_settings_screenshots_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "privacy_settings_screenshots_description")
        val privacy_settings_tab_general: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "privacy_settings_tab_general")
        val privacy_settings_tab_notifications: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "privacy_settings_tab_notifications")
        val privacy_settings_tab_privacy: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "privacy_settings_tab_privacy")
        /**
         * Ten notification_ keys: a reminder, four auto_ variants (clocked in, clocked out, break
         * started, break ended), the four matching manual events, and a screenshot-taken text. The
         * auto_ and manual versions are separate keys, so the caller must know which kind of event
         * fired.
         */
        val notification_track_time_reminder: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_track_time_reminder")
        val notification_auto_clocked_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_auto_clocked_in")
        val notification_auto_clocked_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_auto_clocked_out")
        val notification_auto_break_started: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_auto_break_started")
        val notification_auto_break_ended: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_auto_break_ended")
        val notification_clocked_in: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_clocked_in")
        val notification_clocked_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_clocked_out")
        val notification_break_started: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_break_started")
        val notification_break_ended: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_break_ended")
        val notification_screenshot_taken: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "notification_screenshot_taken")
        /**
         * settings_ keys appear in three separate blocks: import data, switch to kiosk and testing
         * here; version, title and language further down; and switch organization, sign out, web
         * link and update-required texts near the end.
         */
        val settings_import_data: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_import_data")
        val settings_switch_to_kiosk: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_switch_to_kiosk")
        val settings_testing: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_testing")
        /**
         * open_developer_logs pairs by name with developer_logs_not_available above and with
         * images.ic_open_developers_log, whose spelling uses "developers".
         */
        val open_developer_logs: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "open_developer_logs")
        /**
         * unexpected_error_message is a generic fallback key. too_many_requests_message and
         * service_too_many_requests are two separate keys for rate-limit wording, so each call
         * site shows whichever one it reads.
         */
        val unexpected_error_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "unexpected_error_message")
        val too_many_requests_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "too_many_requests_message")
        /**
         * Login validation keys for an empty server address, an empty or invalid username and an
         * empty password. The checks that trigger them are outside this object.
         */
        val login_server_address_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_server_address_empty")
        /**
         * login_or and login_sign_up sit apart from login_action_sign_up in the first login_
         * block, giving two sign-up label keys.
         */
        val login_or: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_or")
        val login_sign_up: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_sign_up")
        val login_username_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_username_empty")
        val login_username_invalid: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_username_invalid")
        val login_password: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_password")
        val login_password_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_password_empty")
        val service_too_many_requests: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "service_too_many_requests")
        /**
         * The two_factor_ keys hold a title, text, input hint and invalid-code message.
         * two_factor_placeholder is declared near the end of the object, away from this group.
         */
        val two_factor_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "two_factor_title")
        val two_factor_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "two_factor_text")
        val two_factor_input_field_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "two_factor_input_field_hint")
        val two_factor_invalid_code: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "two_factor_invalid_code")
        /**
         * signup_receive_offers_text and migration_receive_offers are separate keys, as are
         * privacy_policy and migration_privacy_policy. The migration flow's texts can diverge from
         * sign-up's without one edit affecting the other.
         */
        val signup_email_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "signup_email_hint")
        val signup_fullname_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "signup_fullname_hint")
        val signup_receive_offers_text: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "signup_receive_offers_text")
        val privacy_policy: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "privacy_policy")
        /**
         * The social_signup_ keys cover a title, provider and three not-able-to-fetch messages:
         * name, email, and both together. The caller picks the combined key when both are absent.
         */
        val social_signup_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "social_signup_title")
        val social_signup_provider: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "social_signup_provider")
        val social_signup_not_able_to_fetch_name: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "social_signup_not_able_to_fetch_name")
        val social_signup_not_able_to_fetch_email: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "social_signup_not_able_to_fetch_email")
        val social_signup_not_able_to_fetch_email_and_name: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "social_signup_not_able_to_fetch_email_and_name")
        /**
         * view_error is unprefixed and generic. Where it is shown is decided entirely by its
         * readers.
         */
        val view_error: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "view_error")
        /**
         * Start of the migration_ keys, the largest group here, running with interruptions to
         * migration_import_different_file and then two subscription-limit keys after the settings_
         * block. Subgroups include file handling, unmatched items, field targets, entities,
         * account and company forms, roles, jobs, progress and results.
         */
        val migration_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_title")
        /**
         * The multi-file drop hint and the header-mismatch message concern the input files. The
         * hint's count and the mismatch rule are supplied and enforced elsewhere.
         */
        val migration_timesheets_drop_hint_multi: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_timesheets_drop_hint_multi")
        val migration_files_header_mismatch: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_files_header_mismatch")
        val migration_mapping_first_row_help: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_mapping_first_row_help")
        val migration_premapping_help: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_premapping_help")
        /**
         * The unmatched_ keys for people, projects and activities sit apart from the later
         * unmatched_*_title and _hint keys. The ignore_missing_ trio covers projects, activities,
         * and both together.
         */
        val migration_unmatched_people: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_people")
        val migration_unmatched_projects: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_projects")
        val migration_unmatched_activities: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_activities")
        val migration_ignore_missing_projects: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_ignore_missing_projects")
        val migration_ignore_missing_activities: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_ignore_missing_activities")
        val migration_ignore_missing_projects_activities: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_ignore_missing_projects_activities")
        /**
         * Two estimate keys: one for under a minute and one for time remaining. The caller
         * switches between them on its computed estimate and supplies any number the second needs.
         */
        val migration_estimate_less_than_minute: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_estimate_less_than_minute")
        val migration_estimate_remaining: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_estimate_remaining")
        val migration_data_selection_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_data_selection_title")
        val migration_date_format_ambiguous: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_date_format_ambiguous")
        /**
         * Two mode banners, one for time entries and one for hour entries. The active mode is
         * decided outside this object.
         */
        val migration_mode_time_entries_banner: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_mode_time_entries_banner")
        val migration_mode_hour_entries_banner: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_mode_hour_entries_banner")
        /**
         * Start of the migration_target_ field labels: project (name, code, status, description),
         * activity (name, code, description, color), client (name, code), dates and times,
         * duration, activity, member (name, email, role, phone, status, group, code) and note.
         */
        val migration_target_project_name: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_project_name")
        val migration_target_project_code: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_project_code")
        val migration_target_project_status: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_project_status")
        val migration_target_project_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_project_description")
        val migration_target_activity_name: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_activity_name")
        val migration_target_activity_code: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_activity_code")
        val migration_target_activity_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_activity_description")
        val migration_target_activity_color: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_activity_color")
        val migration_target_client_name: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_client_name")
        val migration_target_client_code: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_client_code")
        val migration_target_date: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_date")
        val migration_target_start_date: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_start_date")
        val migration_target_end_date: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_end_date")
        val migration_target_start_time: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_start_time")
        val migration_target_end_time: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_end_time")
        val migration_target_duration: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_duration")
        /**
         * migration_target_activity and migration_target_activity_name are different keys. A
         * column mapped to one will not show the other's label.
         */
        val migration_target_activity: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_activity")
        val migration_target_member_name: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_member_name")
        val migration_target_member_email: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_member_email")
        val migration_target_member_role: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_member_role")
        val migration_target_member_phone: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_member_phone")
        val migration_target_member_status: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_member_status")
        val migration_target_member_group: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_member_group")
        val migration_target_member_code: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_member_code")
        val migration_target_note: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_target_note")
        /**
         * Four entity labels: users, timesheets, projects_clients and activities. A new importable
         * entity needs its own key here.
         */
        val migration_entity_users: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_entity_users")
        val migration_entity_timesheets: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_entity_timesheets")
        val migration_entity_projects_clients: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_entity_projects_clients")
        val migration_entity_activities: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_entity_activities")
        /**
         * These keys cover sign-in, account creation, the not-ready and upgrade states, and stop
         * and resume. migration_stop_migration and migration_stop_migration_desktop are two
         * variants, chosen by the reader.
         */
        val migration_sign_in_prompt: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_sign_in_prompt")
        val migration_create_account: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_create_account")
        val migration_account_not_ready: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_account_not_ready")
        val migration_upgrade_for_free: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_upgrade_for_free")
        val migration_stop_migration: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_stop_migration")
        val migration_resume: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_resume")
        val migration_stop_migration_desktop: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_stop_migration_desktop")
        /**
         * The unsupported-file and file-read errors are distinct. The caller must tell an
         * unrecognized format from a read failure to pick the right text.
         */
        val migration_unsupported_file_error: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unsupported_file_error")
        val migration_file_read_error: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_file_read_error")
        /**
         * Failed rows and unparseable rows are separate messages. A row that fails to import
         * differs from one that could not be read, and each carries its own key.
         */
        val migration_failed_rows: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_failed_rows")
        val migration_unparseable_rows: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unparseable_rows")
        /**
         * The timezone label and search hint belong to the migration flow and are separate from
         * timer_action_time_zone and the timer_action_update_timezone_ keys.
         */
        val migration_timezone_label: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_timezone_label")
        val migration_timezone_search_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_timezone_search_hint")
        /**
         * Limit texts: group limit (title, description) and role limit (title, hint, admins,
         * managers). The subscription limit pair sits much further down, after the settings_
         * block.
         */
        val migration_group_limit_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_group_limit_title")
        val migration_group_limit_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_group_limit_description")
        val migration_role_limit_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_limit_title")
        val migration_role_limit_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_limit_hint")
        val migration_role_limit_admins: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_limit_admins")
        val migration_role_limit_managers: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_limit_managers")
        /**
         * Continue-on-web and continue-on-desktop are two separate actions, and migration_proceed
         * and migration_continue are further distinct continue-style keys.
         */
        val migration_continue_web: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_continue_web")
        val migration_continue_desktop: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_continue_desktop")
        val migration_proceed: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_proceed")
        val migration_keep_app_open: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_keep_app_open")
        val migration_prompt_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_prompt_description")
        /**
         * migration_rows_to_import is a plain string, so any row count it shows is supplied when
         * the text is formatted.
         */
        val migration_rows_to_import: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_rows_to_import")
        /**
         * The company form keys pair by stem as _hint and _empty: company_name, industry, phone
         * and company_size. migration_country_hint has no _empty partner, so only the hint is
         * available for that field.
         */
        val migration_company_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_company_title")
        val migration_company_name_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_company_name_hint")
        val migration_company_name_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_company_name_empty")
        val migration_industry_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_industry_hint")
        val migration_industry_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_industry_empty")
        val migration_country_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_country_hint")
        val migration_phone_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_phone_hint")
        val migration_phone_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_phone_empty")
        val migration_company_size_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_company_size_hint")
        val migration_company_size_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_company_size_empty")
        /**
         * The account form has a title and full-name hint and empty keys, followed by the role
         * field's hint and empty keys.
         */
        val migration_account_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_account_title")
        val migration_full_name_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_full_name_hint")
        val migration_full_name_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_full_name_empty")
        val migration_role_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_hint")
        val migration_role_empty: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_empty")
        /**
         * Four role values: owner, admin, manager and member. They are separate from
         * migration_role_limit_admins and _managers, which name roles in the limit message.
         */
        val migration_role_owner: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_owner")
        val migration_role_admin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_admin")
        val migration_role_manager: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_manager")
        val migration_role_member: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_role_member")
        /**
         * Nine job keys from owner to other. Unlike the industry list, this run is not
         * alphabetical (owner, it, administrator, ...), yet declaration order still has no
         * run-time effect; any list order is set by the reader.
         */
        val migration_job_owner: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_owner")
        val migration_job_it: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_it")
        val migration_job_administrator: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_administrator")
        val migration_job_human_resources: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_human_resources")
        val migration_job_finance: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_finance")
        val migration_job_project_manager: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_project_manager")
        val migration_job_consultant: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_consultant")
        val migration_job_freelancer: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_freelancer")
        val migration_job_other: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_job_other")
        /**
         * The agree-terms template is a plain string. The privacy-policy and terms-of-service
         * labels below are separate keys that the reader combines with it, so changing the
         * template's placeholders means changing that caller too.
         */
        val migration_agree_terms_template: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_agree_terms_template")
        val migration_privacy_policy: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_privacy_policy")
        val migration_terms_of_service: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_terms_of_service")
        val migration_terms_not_agreed: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_terms_not_agreed")
        val migration_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_continue")
        /**
         * Organization label, skip-groups, cancel-import and cancel-import description, plus a
         * none value and a retry action, are separate single-purpose keys.
         */
        val migration_organization_label: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_organization_label")
        val migration_skip_groups: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_skip_groups")
        val migration_cancel_import: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_cancel_import")
        val migration_cancel_import_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_cancel_import_description")
        val migration_none: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_none")
        val migration_retry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_retry")
        /**
         * migration_activities_per_timesheet and the resend-verification, drop-file and
         * browse-files keys are independent labels used by different steps of the flow.
         */
        val migration_activities_per_timesheet: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_activities_per_timesheet")
        val migration_resend_verification_email: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_resend_verification_email")
        val migration_drop_file_here: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_drop_file_here")
        val migration_browse_files: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_browse_files")
        val migration_receive_offers: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_receive_offers")
        /**
         * The unmatched title and hint pairs cover projects with activities, projects alone, and
         * activities alone. The caller picks the pair by which kinds of unmatched items are
         * present.
         */
        val migration_unmatched_projects_activities_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_projects_activities_title")
        val migration_unmatched_projects_activities_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_projects_activities_hint")
        val migration_unmatched_projects_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_projects_title")
        val migration_unmatched_projects_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_projects_hint")
        val migration_unmatched_activities_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_activities_title")
        val migration_unmatched_activities_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_unmatched_activities_hint")
        /**
         * Invite-member, use-members-instead and invite-all are separate actions for unmatched
         * people.
         */
        val migration_invite_member: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_invite_member")
        val migration_use_members_instead: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_use_members_instead")
        val migration_invite_all: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_invite_all")
        /**
         * Delete-pending-data and verification-email-sent are single messages. The
         * verification-email-sent text and migration_resend_verification_email above are separate
         * keys.
         */
        val migration_delete_pending_data: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_delete_pending_data")
        val migration_verification_email_sent: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_verification_email_sent")
        /**
         * Two progress titles: import in progress, and checking existing entities with its hint.
         * The caller decides which phase is shown.
         */
        val migration_import_in_progress_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_import_in_progress_title")
        val migration_checking_existing_entities_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_checking_existing_entities_title")
        val migration_checking_existing_entities_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_checking_existing_entities_hint")
        /**
         * The verify-account title and message pair is shown before import can proceed. It is
         * independent of the migration_account_not_ready key above.
         */
        val migration_verify_account_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_verify_account_title")
        val migration_verify_account_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_verify_account_message")
        /**
         * Three success keys: a title, a message and a generic message. The caller picks between
         * the message and the generic one.
         */
        val migration_success_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_success_title")
        val migration_success_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_success_message")
        val migration_success_generic: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_success_generic")
        /**
         * Sheet label, add-filter and filter-column keys belong to choosing and filtering source
         * data.
         */
        val migration_sheet_label: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_sheet_label")
        val migration_add_filter: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_add_filter")
        val migration_filter_select_column: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_filter_select_column")
        /**
         * The import percentage is a plain string, so the percentage value comes from the caller
         * when it is formatted.
         */
        val migration_import_percentage: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_import_percentage")
        /**
         * Partial title, setup timeout, incomplete banner, autogenerate and import-different-file
         * are end-of-flow or fallback texts, each a separate key.
         */
        val migration_partial_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_partial_title")
        val migration_setup_timeout: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_setup_timeout")
        val migration_banner_incomplete: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_banner_incomplete")
        val migration_autogenerate: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_autogenerate")
        val migration_import_different_file: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_import_different_file")
        /**
         * settings_version, settings_title and settings_language form the second settings_ block.
         * Language has two separate icons in images, ic_language and ic_select_lang.
         */
        val settings_version: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_version")
        val settings_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_title")
        val settings_language: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_language")
        /**
         * The subscription-limit pair belongs to the migration_ group but is declared after the
         * settings_ block, away from the other limit keys.
         */
        val migration_subscription_limit_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_subscription_limit_title")
        val migration_subscription_limit_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "migration_subscription_limit_description")
        /**
         * march and may are the last two month keys, declared out of calendar and alphabetical
         * order relative to the rest.
         */
        val march: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "march")
        val may: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "may")
        /**
         * Start of the timer_action_ keys, which run to timer_action_update_timezone_subtitle.
         * They cover add-hours, activity and project selection, time zone, break, tracked and
         * payroll hours, sync conflicts, offline and outage states, trial expiry and notes.
         */
        val timer_action_add_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_add_hours")
        val timer_action_select_activity: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_select_activity")
        val timer_action_time_zone: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_time_zone")
        val timer_action_select_break: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_select_break")
        val timer_action_tracked_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_tracked_hours")
        /**
         * Conflicting entries after sync, view entry, this-entry-is-causing-a-conflict,
         * to-resolve-please-delete and time-entries form the conflict texts. The conflict icon is
         * images.ic_conflicting_flag, which sits outside the ic_flag_ naming.
         */
        val timer_action_conflicting_time_entries_after_sync: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_conflicting_time_entries_after_sync")
        val timer_action_view_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_view_entry")
        val timer_action_this_entry_is_causing_a_conflict: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_this_entry_is_causing_a_conflict")
        val timer_action_to_resolve_please_delete: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_to_resolve_please_delete")
        val timer_action_time_entries: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_time_entries")
        /**
         * timer_action_today and timer_action_yesterday are fixed day labels. Older dates need
         * formatting elsewhere, for example with the month keys.
         */
        val timer_action_today: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_today")
        val timer_action_yesterday: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_yesterday")
        val timer_action_break_time: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_break_time")
        val timer_action_break_not_allowed: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_break_not_allowed")
        val timer_action_select_project: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_select_project")
        /**
         * timer_action_rounding_info is separate from time_entry_rounding_info near the login
         * keys. The two can say different things.
         */
        val timer_action_rounding_info: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_rounding_info")
        val timer_action_payroll_hours: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_payroll_hours")
        val timer_action_open_jibble_web: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_open_jibble_web")
        /**
         * The digits in timer_action_14_day_trial_expired are part of the key only. The text's
         * length claim lives in the bundle, and nothing in code derives from that number.
         */
        val timer_action_14_day_trial_expired: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_14_day_trial_expired")
        val timer_action_subscription_expired_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_subscription_expired_description")
        val timer_action_add_time_entry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_add_time_entry")
        /**
         * Offline message, title and break error, then outage title, the short offline label,
         * outage description and short outage label. The matching illustrations are
         * images.illustration_offline_mode and images.illustration_outage_mode.
         */
        val timer_action_offline_message: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_offline_message")
        val timer_action_offline_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_offline_title")
        val timer_action_offline_break_error: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_offline_break_error")
        val timer_action_outage_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_outage_title")
        val timer_action_offline: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_offline")
        val timer_action_outage_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_outage_description")
        val timer_action_outage: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_outage")
        /**
         * Search hints for project and activity are separate from last_time_entry_search_location
         * and the kiosk search hints.
         */
        val timer_action_search_project: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_search_project")
        val timer_action_search_activity: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_search_activity")
        val timer_action_add_notes: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_add_notes")
        /**
         * The update-timezone title and subtitle are timer-side prompts, distinct from
         * migration_timezone_label.
         */
        val timer_action_update_timezone_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_update_timezone_title")
        val timer_action_update_timezone_subtitle: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "timer_action_update_timezone_subtitle")
        /**
         * Third settings_ block: switch organization, sign out and go to the web app.
         * settings_go_to_jibble_web and timer_action_open_jibble_web are two keys with related
         * wording.
         */
        val settings_switch_organization: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_switch_organization")
        val settings_sign_out: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_sign_out")
        val settings_go_to_jibble_web: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_go_to_jibble_web")
        /**
         * The update-required title pairs with three description keys, for sleep, lock, and both.
         * The caller chooses by which of the two settings are affected.
         */
        val settings_update_required_sleep_and_lock_title: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_update_required_sleep_and_lock_title")
        val settings_update_required_sleep_and_lock_sleep_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_update_required_sleep_and_lock_sleep_description")
        val settings_update_required_sleep_and_lock_lock_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_update_required_sleep_and_lock_lock_description")
        val settings_update_required_sleep_and_lock_both_description: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "settings_update_required_sleep_and_lock_both_description")
        /**
         * ai_assistant_retry_action sits far from the ai_assistant_ run above and from
         * ai_assistant_retry. Both are independent retry keys.
         */
        val ai_assistant_retry_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "ai_assistant_retry_action")
        /**
         * A block of generic labels follows: cancel, common_button_back, common_done_button and
         * done. They duplicate the wording of prefixed keys like action_cancel, action_back and
         * kiosk_member_done, but each is its own entry.
         */
        val cancel: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "cancel")
        val common_button_back: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "common_button_back")
        val common_done_button: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "common_done_button")
        /**
         * The desktop_client_ prefix is used only by these two recovery keys. They belong with the
         * kiosk_recover_pin_ flow by name but do not share its prefix.
         */
        val desktop_client_recover_pin_enter_pin_instead: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "desktop_client_recover_pin_enter_pin_instead")
        val desktop_client_recover_pin_send_again: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "desktop_client_recover_pin_send_again")
        val done: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "done")
        val forgot_password_sent_action: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "forgot_password_sent_action")
        val kiosk_cancel: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_cancel")
        /**
         * Five greeting keys: afternoon, evening, hello, morning and night. Choosing one from the
         * time of day is done by the reader; no hour boundaries are set here.
         */
        val kiosk_greeting_afternoon: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_greeting_afternoon")
        val kiosk_greeting_evening: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_greeting_evening")
        val kiosk_greeting_hello: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_greeting_hello")
        val kiosk_greeting_morning: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_greeting_morning")
        val kiosk_greeting_night: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_greeting_night")
        /**
         * kiosk_member_cancel and kiosk_member_select_all_button are declared outside the
         * kiosk_member_ run above. kiosk_member_select_all and this _button variant are two
         * separate keys.
         */
        val kiosk_member_cancel: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_cancel")
        val kiosk_member_select_all_button: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_member_select_all_button")
        /**
         * The back, continue and enter_pin keys of the kiosk_recover_pin_ flow are declared here,
         * apart from the rest of that flow's keys.
         */
        val kiosk_recover_pin_back: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_back")
        val kiosk_recover_pin_continue: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_continue")
        val kiosk_recover_pin_enter_pin: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "kiosk_recover_pin_enter_pin")
        /**
         * login_developer_tools_option stands alone among the login keys. It has no settings_
         * counterpart here.
         */
        val login_developer_tools_option: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_developer_tools_option")
        /**
         * login_email_hint, login_email and placeholder_email_address are three separate email
         * label keys, and login_phone_hint and login_server_address_hint are further hints. A form
         * using one will not pick up edits made to another.
         */
        val login_email_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_email_hint")
        val login_login_button: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_login_button")
        val login_phone_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_phone_hint")
        val login_server_address_hint: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_server_address_hint")
        /**
         * Five SSO provider labels: facebook, google, apple, microsoft and payroll_panda. Their
         * icons are images.ic_facebook, ic_google, ic_apple, ic_microsoft and ic_payroll_panda,
         * linked only by the reading code.
         */
        val login_sso_facebook: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_sso_facebook")
        val login_sso_google: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_sso_google")
        val login_sso_apple: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_sso_apple")
        val login_sso_microsoft: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_sso_microsoft")
        val login_sso_payroll_panda: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "login_sso_payroll_panda")
        /**
         * next and btn_next are two keys for the same word. placeholder_password is separate from
         * login_password, and select_all is separate from the other select-all keys.
         */
        val next: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "next")
        val placeholder_email_address: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "placeholder_email_address")
        val placeholder_password: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "placeholder_password")
        val select_all: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "select_all")
        val two_factor_placeholder: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "two_factor_placeholder")
        /**
         * Last string handle; new keys appended below it are still constructed on the object's
         * first read, because initialization runs through the whole body at once.
         */
        val work_time_error_retry: StringResource = StringResource(R.resourcesClassLoader, stringsBundle, "work_time_error_retry")
    }

    /**
     * Holds the plural-aware handles. They use a different bundle from the strings above, so a
     * plural key must be added to that plural bundle rather than to stringsBundle.
     */
    object plurals {
        /**
         * Wraps R's loader in a ResourcePlatformDetails, and the properties below read the loader
         * back out of it. The result is the same loader the strings use. It must stay above those
         * properties, because object initializers run in order.
         */
        private val platformDetails = ResourcePlatformDetails(resourcesClassLoader)
        /**
         * Base name of the plural bundle. Like stringsBundle, it must come before the handles that
         * read it, and localized plural files must sit under this path where the loader can reach
         * them.
         */
        private val pluralsBundle: String = "localization/iojibbledesktopclient_mokoPluralsBundle"

        /**
         * The quantity that selects the plural form is not part of this handle. It is supplied
         * when the text is produced, so one handle covers every count.
         */
        val kiosk_member_group_members: PluralsResource =
                PluralsResource(platformDetails.resourcesClassLoader, pluralsBundle, "kiosk_member_group_members")

        /**
         * A plural handle for minutes, distinct from the fixed-duration time_picker_ strings,
         * which are plain strings with the number in their names.
         */
        val minute: PluralsResource = PluralsResource(platformDetails.resourcesClassLoader, pluralsBundle,
                "minute")

        /**
         * A plural handle for hours. Code that needs "2 hours" from a number should read this
         * rather than the time_picker_two_hour string, which is a fixed label.
         */
        val hour: PluralsResource = PluralsResource(platformDetails.resourcesClassLoader, pluralsBundle, "hour")
    }

    /**
     * Holds SVG handles. Every path here starts with images/ and ends with .svg, relative to the
     * root of the loader's classpath, and the third argument is null except for
     * ic_jibble_text_logo.
     */
    object images {
        /**
         * Reads R's loader into a ResourcePlatformDetails for the images below. It must stay first
         * in this object so that the handles read an initialized value.
         */
        private val platformDetails = ResourcePlatformDetails(resourcesClassLoader)

        /**
         * The NFC illustrations are not_assigned here, assigned and kiosk further down. Each
         * points to its own file, so replacing one image leaves the others untouched.
         */
        val illustration_nfc_not_assigned: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_nfc_not_assigned.svg", null)

        /**
         * Private, so it is reachable only from inside images. ic_manual_entry, ic_clocked_in and
         * ic_flag_location_not_detected below are private in the same way, and code elsewhere that
         * needs one of them must change its visibility first.
         */
        private val ic_arrow_drop_down: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_drop_down.svg", null)

        /**
         * ic_chevron_down, ic_arrow_down and ic_arrow_down_thick are three separate files.
         * Swapping one for another changes the icon drawn, with no shared source.
         */
        val ic_chevron_down: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_chevron_down.svg", null)

        val ic_arrow_right_with_line: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_right_with_line.svg", null)

        /**
         * ic_settings is a plain icon handle; like the others, the path must match the packaged
         * file exactly, including the .svg extension.
         */
        val ic_settings: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_settings.svg", null)

        /**
         * The thumbs icons come in four files: up, up_filled, down and down_filled. A toggled
         * state switches between the plain and filled handles.
         */
        val ic_thumbs_up: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_thumbs_up.svg", null)

        val ic_info_circle: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_info_circle.svg", null)

        val ic_clock: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clock.svg", null)

        /**
         * illustration_outage_mode and illustration_offline_mode further down are separate files,
         * matching the separate outage and offline text keys.
         */
        val illustration_outage_mode: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_outage_mode.svg", null)

        val ic_thumbs_down_filled: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_thumbs_down_filled.svg", null)

        /**
         * windows_screenshot_active and macos_screenshot_active have no ic_ prefix, unlike
         * ic_screenshots_active. A search by prefix misses them.
         */
        val windows_screenshot_active: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/windows_screenshot_active.svg", null)

        /**
         * ic_facebook, ic_apple, ic_microsoft, ic_google and ic_payroll_panda are the SSO provider
         * icons. They are scattered through this object rather than grouped.
         */
        val ic_facebook: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_facebook.svg", null)

        /**
         * ic_jibble_ai, ic_jibble_logo_ai_stars and ic_stars are three separate AI-related icons.
         * They are unrelated files.
         */
        val ic_jibble_ai: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble_ai.svg", null)

        val ic_apple: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_apple.svg", null)

        val ic_calendar: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_calendar.svg", null)

        val macos_screenshot_active: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/macos_screenshot_active.svg", null)

        /**
         * ic_arrow_chat_send and ic_send further down are two separate send icons.
         */
        val ic_arrow_chat_send: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_chat_send.svg", null)

        val illustration_nfc_assigned: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_nfc_assigned.svg", null)

        val ic_delete: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_delete.svg", null)

        val ic_reminders: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_reminders.svg", null)

        val ic_arrow_down: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_down.svg", null)

        val ic_arrow_down_thick: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_down_thick.svg", null)

        val ic_check_full: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_check_full.svg", null)

        val ic_plus: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_plus.svg", null)

        val ic_check_mark: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_check_mark.svg", null)

        /**
         * Small variants have their own files: ic_end_break_small, ic_clock_out_small,
         * ic_clock_in_small, ic_start_break_small and ic_change_activity_small, each beside a
         * full-size handle. Changing one size leaves the other as it was.
         */
        val ic_end_break_small: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_end_break_small.svg", null)

        val ic_jibble_logo_ai_stars: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble_logo_ai_stars.svg", null)

        /**
         * ic_menubar_in_template and ic_menubar_out_template are the only handles with a _template
         * suffix, so they are easy to find by that suffix.
         */
        val ic_menubar_in_template: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_menubar_in_template.svg", null)

        val ic_nfc: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_nfc.svg", null)

        val ic_expand: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_expand.svg", null)

        val ic_check_circle: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_check_circle.svg", null)

        val ic_arrow_right: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_right.svg", null)

        /**
         * ic_conflicting_flag does not follow the ic_flag_ prefix used by the other flag icons, so
         * a search for ic_flag_ does not return it.
         */
        val ic_conflicting_flag: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_conflicting_flag.svg", null)

        /**
         * One of the ic_flag_ icons, which are scattered through this object rather than kept
         * together. Finding them all needs a search for the prefix, not a look at one block.
         */
        val ic_flag_facial_recognition_not_detected: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_flag_facial_recognition_not_detected.svg", null)

        val ic_circle: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_circle.svg", null)

        val ic_payroll_panda: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_payroll_panda.svg", null)

        /**
         * ic_pencil and ic_edit further down are two separate edit icons.
         */
        val ic_pencil: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_pencil.svg", null)

        val ic_screenshots_active: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_screenshots_active.svg", null)

        /**
         * ic_jibble, ic_jibble_inactive and ic_jibble_text_logo are three separate logo files. The
         * text logo is the one handle here with a second path.
         */
        val ic_jibble: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble.svg", null)

        val ic_microsoft: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_microsoft.svg", null)

        /**
         * ic_close and ic_x further down are two separate close-style icons.
         */
        val ic_close: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_close.svg", null)

        /**
         * ic_retry and ic_retry_upload are separate files, with the upload variant used where the
         * text keys speak of uploads.
         */
        val ic_retry: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_retry.svg", null)

        /**
         * ic_language and ic_select_lang further down are two distinct language icons.
         */
        val ic_language: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_language.svg", null)

        /**
         * ic_radio_checked_solid and ic_circle are separate files. A radio control's checked and
         * unchecked states would draw from two handles.
         */
        val ic_radio_checked_solid: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_radio_checked_solid.svg", null)

        val illustration_kiosk_no_members: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_kiosk_no_members.svg", null)

        val ic_uploading_data: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_uploading_data.svg", null)

        /**
         * ic_automated_time_entry is not under ic_flag_, even though
         * flag_tooltip_automated_desktop_entry is a flag tooltip.
         */
        val ic_automated_time_entry: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_automated_time_entry.svg", null)

        val ic_open_web_app: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_open_web_app.svg", null)

        val ic_menubar_out_template: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_menubar_out_template.svg", null)

        val ic_change_activity: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_change_activity.svg", null)

        /**
         * ic_visibility and ic_visibility_off are a toggle pair, declared far apart.
         */
        val ic_visibility: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_visibility.svg", null)

        val ic_clock_in: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clock_in.svg", null)

        val illustration_nfc_kiosk: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_nfc_kiosk.svg", null)

        val ic_copy: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_copy.svg", null)

        val ic_quit_jibble: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_quit_jibble.svg", null)

        val ic_trial_expired: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_trial_expired.svg", null)

        val ic_security: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_security.svg", null)

        val ic_thumbs_down: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_thumbs_down.svg", null)

        val ic_warning_circle: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_warning_circle.svg", null)

        val ic_search: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_search.svg", null)

        val ic_end_break: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_end_break.svg", null)

        /**
         * The chrome_extension name here differs from the browser_extension flag tooltip key.
         */
        val ic_flag_chrome_extension: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_flag_chrome_extension.svg", null)

        /**
         * Private, unlike the public ic_flag_manual_entry further down, which is a different file.
         */
        private val ic_manual_entry: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_manual_entry.svg", null)

        val ic_clock_out: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clock_out.svg", null)

        val ic_clock_out_small: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clock_out_small.svg", null)

        val ic_flag_break_time_violated: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_flag_break_time_violated.svg", null)

        val ic_flag_messaging_apps: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_messaging_apps.svg", null)

        val ic_flag_location_flagged: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_location_flagged.svg", null)

        val ic_change_activity_small: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_change_activity_small.svg", null)

        val ic_thumbs_up_filled: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_thumbs_up_filled.svg", null)

        val ic_flag_desktop_app: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_desktop_app.svg", null)

        val ic_flag_manual_entry: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_manual_entry.svg", null)

        val ic_flag_manual_location: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_manual_location.svg", null)

        val ic_flag_mobile_app: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_mobile_app.svg", null)

        val ic_clock_in_small: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clock_in_small.svg", null)

        val ic_start_break_small: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_start_break_small.svg", null)

        val illustration_offline_mode: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_offline_mode.svg", null)

        /**
         * Private, and a different file from the public ic_clock_in.
         */
        private val ic_clocked_in: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clocked_in.svg", null)

        val ic_flag_no_connection: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_no_connection.svg", null)

        val ic_switch_to_personal_mode: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_switch_to_personal_mode.svg", null)

        val ic_flag_location_detected: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_location_detected.svg", null)

        val ic_flag_auto_clock_out: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_auto_clock_out.svg", null)

        /**
         * ic_new_chat matches the ai_assistant_new_chat key by name only.
         */
        val ic_new_chat: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_new_chat.svg",
                null)

        val ic_retry_upload: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_retry_upload.svg", null)

        /**
         * The only image with a second path: ic_jibble_text_logo_dark.svg, passed where every
         * other handle passes null. The name suggests a dark-theme file, but which file is drawn
         * for which theme is decided by ImageResource and its readers, not here.
         */
        val ic_jibble_text_logo: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble_text_logo.svg",
                        "images/ic_jibble_text_logo_dark.svg")

        val ic_visibility_off: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_visibility_off.svg", null)

        val ic_jibble_inactive: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble_inactive.svg", null)

        /**
         * ic_open_developers_log spells "developers" where the text keys use "developer", so a
         * search by one spelling misses the other.
         */
        val ic_open_developers_log: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_open_developers_log.svg", null)

        val ic_start_break: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_start_break.svg", null)

        val ic_review_prompt: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_review_prompt.svg", null)

        val ic_flag_speed_kiosk_mode: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_speed_kiosk_mode.svg", null)

        val ic_sign_out: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_sign_out.svg",
                null)

        val ic_flag_web_app: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_web_app.svg", null)

        val ic_flag_kiosk_mode: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_kiosk_mode.svg", null)

        /**
         * Private, unlike ic_flag_location_detected and ic_flag_location_flagged, which are public
         * handles for the other location flags.
         */
        private val ic_flag_location_not_detected: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_location_not_detected.svg", null)

        val ic_google: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_google.svg", null)
    
        /**
         * Three left-facing handles: ic_arrow_back_black, ic_back_arrow and ic_chevron_left, each
         * its own file.
         */
        val ic_arrow_back_black: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_back_black.svg", null)

        val ic_back_arrow: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_back_arrow.svg", null)

        val ic_chevron_left: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_chevron_left.svg", null)

        val ic_edit: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_edit.svg", null)

        /**
         * ic_info and ic_info_circle further up are separate files.
         */
        val ic_info: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_info.svg", null)

        val ic_select_lang: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_select_lang.svg", null)

        val ic_send: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_send.svg", null)

        val ic_stars: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_stars.svg", null)

        /**
         * ic_three_dots_vertical is a single handle; no horizontal variant exists in this object.
         */
        val ic_three_dots_vertical: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_three_dots_vertical.svg", null)

        /**
         * Last image handle. New images added below it are still built on the object's first read,
         * and each needs its file under images/ in the packaged resources.
         */
        val ic_x: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_x.svg", null)
    }

    /**
     * Declares every colour property without an initializer and assigns it in the init block
     * below. Kotlin's definite-assignment rule means each val must be set there exactly once:
     * adding a property without an assignment, or assigning one twice, fails to compile.
     */
    object colors {
        /**
         * The two AI gradient colours change between light and dark themes. Both are assigned
         * first in the init block.
         */
        val ai_gradient_peach: ColorResource

        val ai_gradient_purple: ColorResource

        /**
         * almost_white's dark value equals light_black's light value, and the two remain separate
         * properties. Changing one does not change the other.
         */
        val almost_white: ColorResource

        /**
         * background and surface share the same light value but differ in dark mode. Swapping them
         * is invisible in light theme and only shows in dark.
         */
        val background: ColorResource

        /**
         * Light and dark values are far apart here, so the colour flips between themes. Its dark
         * value equals those of black_gray_10 and gray_black_90.
         */
        val black: ColorResource

        /**
         * Holds exactly the same light and dark values as gray_black_90. They are two separate
         * properties, so editing one leaves the other as it was.
         */
        val black_gray_10: ColorResource

        /**
         * border_dusk_50, dusk_10 and dusk_75 form a small dusk family. Each has its own light and
         * dark pair.
         */
        val border_dusk_50: ColorResource

        /**
         * button_break, button_clock_in and button_clock_out each darken for dark theme instead of
         * keeping one value.
         */
        val button_break: ColorResource

        val button_clock_in: ColorResource

        val button_clock_out: ColorResource

        /**
         * dark_black flips between themes just like black, but with different literal values.
         */
        val dark_black: ColorResource

        /**
         * One of eleven colours whose light and dark values are identical: dark_blue, green,
         * organization_1 to organization_4, red, signal_danger_100, signal_success_100,
         * signal_warning_100 and toast_neutral. These do not change with the theme.
         */
        val dark_blue: ColorResource

        val dusk_10: ColorResource

        val dusk_75: ColorResource

        /**
         * The essential background and text colours form a pair, like growth and professional.
         * Each value differs between themes.
         */
        val essential_background: ColorResource

        val essential_text: ColorResource

        /**
         * gray's dark value equals gray_black_40's dark value, though their light values differ.
         */
        val gray: ColorResource

        /**
         * Start of the gray_black ramp. Its properties run in string order (_10, _20, _30, _40,
         * _5, _50 and so on), not numeric order, so _5 sits between _40 and _50.
         */
        val gray_black_10: ColorResource

        val gray_black_20: ColorResource

        val gray_black_30: ColorResource

        val gray_black_40: ColorResource

        /**
         * gray_black_5 sorts after gray_black_40 because '4' comes before '5', and before
         * gray_black_50 because it is a prefix of that name. Adding a step such as _15 belongs
         * wherever string order puts it, or anywhere at all, since order has no run-time effect.
         */
        val gray_black_5: ColorResource

        val gray_black_50: ColorResource

        val gray_black_60: ColorResource

        val gray_black_70: ColorResource

        val gray_black_80: ColorResource

        val gray_black_90: ColorResource

        /**
         * gray_snow shares its light value with nfc_panel_background but has a different dark
         * value.
         */
        val gray_snow: ColorResource

        /**
         * green keeps the same value in both themes, unlike signal_success_100, which is a
         * separate colour.
         */
        val green: ColorResource

        /**
         * growth_background's dark value equals social_account_background's dark value. Their
         * light values differ.
         */
        val growth_background: ColorResource

        val growth_text: ColorResource

        /**
         * jibble_sunset_10 and light_orange are separate pale colours, each with its own dark
         * value.
         */
        val jibble_sunset_10: ColorResource

        /**
         * legacy_chip_background and legacy_chip_text carry the same light and dark values as
         * professional_background and professional_text. They are separate properties, so an edit
         * to one pair is not reflected in the other.
         */
        val legacy_chip_background: ColorResource

        val legacy_chip_text: ColorResource

        /**
         * light_black's light value equals almost_white's dark value.
         */
        val light_black: ColorResource

        /**
         * light_gray_deactivated's dark value equals gray_black_30's dark value.
         */
        val light_gray_deactivated: ColorResource

        /**
         * light_orange and orange are separate colours, not tints derived from each other in code.
         */
        val light_orange: ColorResource

        /**
         * nfc_panel_background matches gray_snow in light theme only.
         */
        val nfc_panel_background: ColorResource

        /**
         * orange darkens for dark theme, while button_break, a different orange-like value, does
         * the same with its own literals.
         */
        val orange: ColorResource

        /**
         * The four organization colours keep one value in both themes. Any code cycling through
         * them has to list the four handles itself.
         */
        val organization_1: ColorResource

        val organization_2: ColorResource

        val organization_3: ColorResource

        val organization_4: ColorResource

        /**
         * Duplicates legacy_chip_background exactly, in both themes.
         */
        val professional_background: ColorResource

        val professional_text: ColorResource

        /**
         * red keeps one value in both themes and is separate from signal_danger_100 and
         * button_clock_out.
         */
        val red: ColorResource

        /**
         * signal_danger_10 changes with the theme, while signal_danger_100, signal_success_100 and
         * signal_warning_100 keep one value in both.
         */
        val signal_danger_10: ColorResource

        val signal_danger_100: ColorResource

        val signal_success_100: ColorResource

        val signal_warning_100: ColorResource

        /**
         * social_account_background's dark value is shared with growth_background's.
         */
        val social_account_background: ColorResource

        /**
         * surface differs from background only in dark theme.
         */
        val surface: ColorResource

        /**
         * toast_neutral keeps the same value in both themes and equals gray_black_70's light
         * value.
         */
        val toast_neutral: ColorResource

        /**
         * Last colour property; its assignment is also the last statement of the init block below.
         */
        val very_dark_blue: ColorResource

        /**
         * Runs once, on the first read of any colour, and assigns the properties in the order
         * declared above. Every literal here ends in FF, so under the packing stated below each
         * colour is fully opaque.
         */
        init {
            ResourcePlatformDetails(
                resourcesClassLoader = resourcesClassLoader
            )

            // Colours are packed as 0xRRGGBBAA.
            ai_gradient_peach = ColorResource(
                lightColor = Color(0xFEB56CFF),
                darkColor = Color(0xB87A3EFF)
            )
            // Literals such as 0xCF7DC8FF exceed Int.MAX_VALUE (0x7FFFFFFF), so Kotlin types them
            // as Long, which is what Color takes.
            ai_gradient_purple = ColorResource(
                lightColor = Color(0xCF7DC8FF),
                darkColor = Color(0x8A5585FF)
            )
            // Light value 0xFAFAFAFF is a near-white, and dark 0x1F1F1FFF is the same literal used
            // for light_black in light theme.
            almost_white = ColorResource(
                lightColor = Color(0xFAFAFAFF),
                darkColor = Color(0x1F1F1FFF)
            )
            // The light value 0xFFFFFFFF is also used by surface. In dark theme background uses
            // 0x1A1A1AFF and surface 0x262626FF, so the two colours part only there.
            background = ColorResource(
                lightColor = Color(0xFFFFFFFF),
                darkColor = Color(0x1A1A1AFF)
            )
            // 0x00001AFF would fit in an Int, but the Long parameter of Color makes Kotlin type it
            // as Long, so the leading zeros need no suffix.
            black = ColorResource(
                lightColor = Color(0x00001AFF),
                darkColor = Color(0xEDEDEDFF)
            )
            // The same two literals as gray_black_90. Editing one leaves the other alone.
            black_gray_10 = ColorResource(
                lightColor = Color(0x1A1A1AFF),
                darkColor = Color(0xEDEDEDFF)
            )
            border_dusk_50 = ColorResource(
                lightColor = Color(0xA0A5B1FF),
                darkColor = Color(0x4E535EFF)
            )
            button_break = ColorResource(
                lightColor = Color(0xFF9500FF),
                darkColor = Color(0xD67D00FF)
            )
            button_clock_in = ColorResource(
                lightColor = Color(0x34C759FF),
                darkColor = Color(0x2CA74BFF)
            )
            button_clock_out = ColorResource(
                lightColor = Color(0xFF3B30FF),
                darkColor = Color(0xD63228FF)
            )
            dark_black = ColorResource(
                lightColor = Color(0x0F0F0FFF),
                darkColor = Color(0xF2F2F2FF)
            )
            // Both themes get 0x007AFFFF.
            dark_blue = ColorResource(
                lightColor = Color(0x007AFFFF),
                darkColor = Color(0x007AFFFF)
            )
            dusk_10 = ColorResource(
                lightColor = Color(0xECEDEFFF),
                darkColor = Color(0x2C2E33FF)
            )
            dusk_75 = ColorResource(
                lightColor = Color(0x71788AFF),
                darkColor = Color(0xA9AEBCFF)
            )
            essential_background = ColorResource(
                lightColor = Color(0xE5F6F5FF),
                darkColor = Color(0x123230FF)
            )
            essential_text = ColorResource(
                lightColor = Color(0x008D88FF),
                darkColor = Color(0x4FD6CFFF)
            )
            // gray's dark value 0x8A8A8AFF is the same literal as gray_black_40's dark value.
            gray = ColorResource(
                lightColor = Color(0xB2B2B2FF),
                darkColor = Color(0x8A8A8AFF)
            )
            // Across the ramp, light values fall from 0xF2F2F2FF at _5 through 0x808080FF at _50
            // to 0x1A1A1AFF at _90, while dark values rise from 0x2E2E2EFF to 0xEDEDEDFF. Each
            // step therefore swaps lightness between themes.
            gray_black_10 = ColorResource(
                lightColor = Color(0xE6E6E6FF),
                darkColor = Color(0x3A3A3AFF)
            )
            gray_black_20 = ColorResource(
                lightColor = Color(0xCCCCCCFF),
                darkColor = Color(0x4A4A4AFF)
            )
            gray_black_30 = ColorResource(
                lightColor = Color(0xB3B3B3FF),
                darkColor = Color(0x6E6E6EFF)
            )
            gray_black_40 = ColorResource(
                lightColor = Color(0x999999FF),
                darkColor = Color(0x8A8A8AFF)
            )
            // gray_black_5 is assigned after _40, following the declaration order above rather
            // than the numeric one.
            gray_black_5 = ColorResource(
                lightColor = Color(0xF2F2F2FF),
                darkColor = Color(0x2E2E2EFF)
            )
            gray_black_50 = ColorResource(
                lightColor = Color(0x808080FF),
                darkColor = Color(0x949494FF)
            )
            gray_black_60 = ColorResource(
                lightColor = Color(0x666666FF),
                darkColor = Color(0xA6A6A6FF)
            )
            gray_black_70 = ColorResource(
                lightColor = Color(0x4D4D4DFF),
                darkColor = Color(0xBFBFBFFF)
            )
            gray_black_80 = ColorResource(
                lightColor = Color(0x333333FF),
                darkColor = Color(0xD6D6D6FF)
            )
            gray_black_90 = ColorResource(
                lightColor = Color(0x1A1A1AFF),
                darkColor = Color(0xEDEDEDFF)
            )
            // The light value 0xF6F8FBFF is also used by nfc_panel_background.
            gray_snow = ColorResource(
                lightColor = Color(0xF6F8FBFF),
                darkColor = Color(0x202227FF)
            )
            green = ColorResource(
                lightColor = Color(0x69C050FF),
                darkColor = Color(0x69C050FF)
            )
            // The dark value 0x16233FFF is also used by social_account_background.
            growth_background = ColorResource(
                lightColor = Color(0xE2ECFFFF),
                darkColor = Color(0x16233FFF)
            )
            growth_text = ColorResource(
                lightColor = Color(0x0040BEFF),
                darkColor = Color(0x7FA8FFFF)
            )
            jibble_sunset_10 = ColorResource(
                lightColor = Color(0xFFF2E9FF),
                darkColor = Color(0x3A2A1AFF)
            )
            // Identical literals to professional_background.
            legacy_chip_background = ColorResource(
                lightColor = Color(0xF6E2FFFF),
                darkColor = Color(0x2E1A38FF)
            )
            // Identical literals to professional_text.
            legacy_chip_text = ColorResource(
                lightColor = Color(0x56007EFF),
                darkColor = Color(0xD9A6F2FF)
            )
            light_black = ColorResource(
                lightColor = Color(0x1F1F1FFF),
                darkColor = Color(0xE6E6E6FF)
            )
            light_gray_deactivated = ColorResource(
                lightColor = Color(0xAFAFAFFF),
                darkColor = Color(0x6E6E6EFF)
            )
            light_orange = ColorResource(
                lightColor = Color(0xFFF7E9FF),
                darkColor = Color(0x3A2E1AFF)
            )
            nfc_panel_background = ColorResource(
                lightColor = Color(0xF6F8FBFF),
                darkColor = Color(0x30343DFF)
            )
            orange = ColorResource(
                lightColor = Color(0xFF7922FF),
                darkColor = Color(0xE06A1CFF)
            )
            // organization_1 through organization_4 each pass the same literal to lightColor and
            // darkColor.
            organization_1 = ColorResource(
                lightColor = Color(0x42A5F5FF),
                darkColor = Color(0x42A5F5FF)
            )
            organization_2 = ColorResource(
                lightColor = Color(0xEF9A9AFF),
                darkColor = Color(0xEF9A9AFF)
            )
            organization_3 = ColorResource(
                lightColor = Color(0x43A047FF),
                darkColor = Color(0x43A047FF)
            )
            organization_4 = ColorResource(
                lightColor = Color(0xF57F17FF),
                darkColor = Color(0xF57F17FF)
            )
            // Same values as legacy_chip_background.
            professional_background = ColorResource(
                lightColor = Color(0xF6E2FFFF),
                darkColor = Color(0x2E1A38FF)
            )
            // Same values as legacy_chip_text.
            professional_text = ColorResource(
                lightColor = Color(0x56007EFF),
                darkColor = Color(0xD9A6F2FF)
            )
            red = ColorResource(
                lightColor = Color(0xE50041FF),
                darkColor = Color(0xE50041FF)
            )
            signal_danger_10 = ColorResource(
                lightColor = Color(0xF9E7ECFF),
                darkColor = Color(0x3A1A22FF)
            )
            // signal_danger_100, signal_success_100 and signal_warning_100 each pass one literal
            // to both themes.
            signal_danger_100 = ColorResource(
                lightColor = Color(0xC41446FF),
                darkColor = Color(0xC41446FF)
            )
            signal_success_100 = ColorResource(
                lightColor = Color(0x00C208FF),
                darkColor = Color(0x00C208FF)
            )
            signal_warning_100 = ColorResource(
                lightColor = Color(0xFFB122FF),
                darkColor = Color(0xFFB122FF)
            )
            social_account_background = ColorResource(
                lightColor = Color(0xEFF5FFFF),
                darkColor = Color(0x16233FFF)
            )
            surface = ColorResource(
                lightColor = Color(0xFFFFFFFF),
                darkColor = Color(0x262626FF)
            )
            // toast_neutral uses 0x4D4D4DFF in both themes, the same literal as gray_black_70's
            // light value.
            toast_neutral = ColorResource(
                lightColor = Color(0x4D4D4DFF),
                darkColor = Color(0x4D4D4DFF)
            )
            // The last assignment. Removing it, or any other in this block, leaves a val
            // unassigned and the object fails to compile.
            very_dark_blue = ColorResource(
                lightColor = Color(0x424B63FF),
                darkColor = Color(0xC3C9D6FF)
            )
        }
    }
}
