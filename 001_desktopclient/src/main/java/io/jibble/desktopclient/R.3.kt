/*
 * Gives the desktop client's UI text keys to the rest of the program as typed moko-resources
 * StringResource properties, so code can name a string as R.strings.action_ok instead of passing a
 * raw key string around. Each property pairs a class loader, taken from get__platformDetails(),
 * with one shared bundle name and a key that repeats the property name. The entries are laid out
 * in ascending alphabetical order of key. All of them are built together, top to bottom, when the
 * nested strings object is first read, and the shared bundle name has to be set before any of
 * them. Turning a resource into displayed text happens wherever the caller localizes it, not in
 * this object.
 */
package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

/**
 * Top-level holder whose only member is the strings object, so every entry is reached through two
 * qualifiers, as R.strings.name. R itself keeps no other state.
 */
public object R {

    /**
     * Kotlin compiles this nested object to a class whose properties are set in its static
     * initializer. The first read of any one property therefore builds every entry at once, in
     * source order. If get__platformDetails() throws during that pass, the JVM marks the class as
     * failed. Every later read of any string here then fails as well, not only the entry whose
     * initializer threw.
     */
    public object strings {
        /**
         * Declared ahead of every StringResource because each initializer below reads it, and
         * object properties are initialized in the order they are written. Changing this single
         * value points every lookup at a different bundle at once. It is a base name that all keys
         * share. The text for a particular locale is resolved from it at lookup time, not listed
         * here.
         */
        private val stringsBundle: String = "localization/iojibbledesktopclient_mokoBundle"

        /**
         * Every entry has this shape: a class loader from its own get__platformDetails() call, the
         * shared stringsBundle, and a key that repeats the property name character for character.
         * Nothing in the code keeps the property name and the key string equal. Renaming the
         * property alone leaves the old key in place, and the lookup still uses whatever the key
         * string says.
         */
        public val action_add: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_add"
        )

        /**
         * Entries follow plain character order of the key: action_add, then action_back, then
         * action_cancel. A new entry should be inserted at the spot that order gives, so a reader
         * scanning for a key finds it where expected.
         */
        public val action_back: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_back"
        )

        public val action_cancel: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_cancel"
        )

        /**
         * The clock_in and clock_out keys share the prefix action_clock_. They are ordered by the
         * first character that differs, and 'i' precedes 'o', so the clock-in label comes first.
         */
        public val action_clock_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_clock_in"
        )

        public val action_clock_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_clock_out"
        )

        public val action_close: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_close"
        )

        /**
         * Sorts directly after action_close because that shorter key is an exact prefix of this
         * one. A key that merely extends another always lands right behind it in this ordering.
         */
        public val action_close_and_clockout: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_close_and_clockout"
        )

        public val action_confirm: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_confirm"
        )

        public val action_continue: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_continue"
        )

        public val action_delete: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_delete"
        )

        /**
         * Kept separate from action_delete so the two texts can differ. A StringResource holds
         * only a key and carries no format arguments. Any number shown with this label has to be
         * supplied by the code that localizes it.
         */
        public val action_delete_count: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_delete_count"
        )

        public val action_no: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_no"
        )

        public val action_ok: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_ok"
        )

        /**
         * Sits between action_ok and action_save by key order. It stores no retry value itself;
         * like every entry, it only names where the text lives.
         */
        public val action_retry_count: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_retry_count"
        )

        public val action_save: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_save"
        )

        public val action_settings: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_settings"
        )

        /**
         * Last of the action_ group. The next keys begin with ai_, and 'c' in action_ sorts before
         * 'i' in ai_, which is why the whole action_ block comes first.
         */
        public val action_yes: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "action_yes"
        )

        /**
         * Start of the ai_assistant_ entries. They stay contiguous because they share this long
         * prefix and the list is sorted by the full key, so any new key with the same prefix
         * belongs somewhere inside this run.
         */
        public val ai_assistant_add_hours_today: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_add_hours_today"
        )

        public val ai_assistant_add_new_project: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_add_new_project"
        )

        /**
         * The wording of a consent or toggle is split across several keys (allow, description,
         * enable, title). Which of them appear together on one screen is decided by the reading
         * code, not by their order here.
         */
        public val ai_assistant_allow_ai_to_analyze_data: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_allow_ai_to_analyze_data"
        )

        public val ai_assistant_analyze_data_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_analyze_data_description"
        )

        public val ai_assistant_analyze_data_enable: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_analyze_data_enable"
        )

        /**
         * The link key and the link_text key that follows are independent resources. The link
         * target and its visible wording can therefore be localized separately, and pairing them
         * up is left to the caller.
         */
        public val ai_assistant_analyze_data_link: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_analyze_data_link"
        )

        public val ai_assistant_analyze_data_link_text: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_analyze_data_link_text"
        )

        /**
         * Placed after link_text because 't' in title sorts after 'l' in link. A dialog's title
         * and its description are not guaranteed to sit next to each other in this list.
         */
        public val ai_assistant_analyze_data_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_analyze_data_title"
        )

        /**
         * Single status key between the analyze_data entries and contact_support. Its position
         * comes purely from the characters "analyzing" versus "analyze_", where 'i' sorts before
         * '_' is not the deciding step. The shared "analyz" prefix is followed by 'e' versus 'i',
         * and 'e' wins, so the analyze_ keys come first.
         */
        public val ai_assistant_analyzing: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_analyzing"
        )

        public val ai_assistant_contact_support: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_contact_support"
        )

        /**
         * Mirrors the analyze_data_link pair above under a disable_ prefix. That prefix moves it
         * down past contact_support instead of keeping it next to the enabling counterpart.
         */
        public val ai_assistant_disable_analyze_data_link: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_disable_analyze_data_link"
        )

        public val ai_assistant_disable_analyze_data_link_text: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_disable_analyze_data_link_text"
        )

        public val ai_assistant_disable_analyze_data_revoke: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_disable_analyze_data_revoke"
        )

        /**
         * The declaration wraps after the equals sign only because the name is long. It is the
         * same kind of value as the one-line entries and is built at the same point in the
         * initialization pass.
         */
        public val ai_assistant_disable_analyze_data_revoke_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "ai_assistant_disable_analyze_data_revoke_description"
            )

        /**
         * Comes after revoke_description because 'd' precedes 't'. For this dialog the body text
         * is listed before its title.
         */
        public val ai_assistant_disable_analyze_data_revoke_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "ai_assistant_disable_analyze_data_revoke_title"
            )

        /**
         * Two error keys: a generic one and one tied to sending a message. The code that catches
         * the error chooses which of the two to read; nothing here maps errors to keys.
         */
        public val ai_assistant_error_generic: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_error_generic"
        )

        public val ai_assistant_error_sending_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_error_sending_message"
        )

        /**
         * The feedback_ entries run in key order, which places the dialog title (feedback_title)
         * among the reason options. Any on-screen order of the options must come from the code
         * that lists them.
         */
        public val ai_assistant_feedback_confirm: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_confirm"
        )

        public val ai_assistant_feedback_didnt_follow_instructions: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_didnt_follow_instructions"
        )

        public val ai_assistant_feedback_helps_improve: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_helps_improve"
        )

        public val ai_assistant_feedback_incomplete_response: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_incomplete_response"
        )

        public val ai_assistant_feedback_not_accurate: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_not_accurate"
        )

        public val ai_assistant_feedback_other: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_other"
        )

        public val ai_assistant_feedback_tell_us: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_tell_us"
        )

        public val ai_assistant_feedback_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_title"
        )

        public val ai_assistant_feedback_unclear: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_feedback_unclear"
        )

        /**
         * Another wrapped declaration. The key ends with productivity_report and is spelled out in
         * full rather than built from parts, so it can be searched for directly in the bundle.
         */
        public val ai_assistant_generate_weekly_productivity_report: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "ai_assistant_generate_weekly_productivity_report"
            )

        public val ai_assistant_got_a_question: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_got_a_question"
        )

        public val ai_assistant_how_can_i_help_you: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_how_can_i_help_you"
        )

        /**
         * Suggested-question keys such as this one and how_to_delete_locations are ordinary
         * entries. Turning them into clickable prompts, or sending them anywhere, happens outside
         * this object.
         */
        public val ai_assistant_how_to_add_members: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_how_to_add_members"
        )

        public val ai_assistant_how_to_delete_locations: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_how_to_delete_locations"
        )

        public val ai_assistant_jibble_ai: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_jibble_ai"
        )

        /**
         * load_more and new_chat follow jibble_ai because 'l' and 'n' sort after 'j'. The ordering
         * holds within the shared ai_assistant_ prefix as well.
         */
        public val ai_assistant_load_more: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_load_more"
        )

        public val ai_assistant_new_chat: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_new_chat"
        )

        public val ai_assistant_no_previous_chats: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_no_previous_chats"
        )

        /**
         * ai_assistant_retry is a different key from kiosk_retry and migration_retry further down.
         * Each prefix has its own bundle entry, so changing one wording leaves the others
         * untouched.
         */
        public val ai_assistant_retry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_retry"
        )

        public val ai_assistant_untitled_conversation: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_untitled_conversation"
        )

        public val ai_assistant_what_would_you_like_to_know: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "ai_assistant_what_would_you_like_to_know"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "app_second_instance"
            )
        }

        /**
         * Month names are scattered through the file by alphabetical key. april comes before
         * august, and december sits far ahead of february. A list in calendar order has to be
         * assembled from these properties explicitly: january, february, march and so on.
         */
        public val april: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "april"
        )

        public val august: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "august"
        )

        /**
         * The auto_launch_ pair (done and not_now) are two choices for one prompt. Both resources
         * exist side by side, and deciding which is the default button is not done here.
         */
        public val auto_launch_done: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "auto_launch_done"
        )

        public val auto_launch_not_now: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "auto_launch_not_now"
        )

        /**
         * A lone message key for automatic updates. Its text is fetched only when some caller
         * localizes it, so keeping this declaration costs nothing beyond one object built during
         * initialization.
         */
        public val auto_update_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "auto_update_message"
        )

        /**
         * Uses a btn_ prefix where most button labels above use action_. Lookups depend only on
         * the exact key string, so both prefixes behave the same way.
         */
        public val btn_accept_and_continue: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "btn_accept_and_continue"
        )

        public val btn_next: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "btn_next"
        )

        /**
         * Key for a picker heading. It sits between btn_next and the company_size_ block because
         * "cal" sorts before "com".
         */
        public val calendar_picker_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "calendar_picker_title"
        )

        /**
         * The size keys sort by characters, not by number. Comparing 10001_plus with
         * 1001_to_10000, the first difference is '1' against '_', and '1' is lower, so 10001_plus
         * comes first. The full order here is 10001_plus, 1001_to_10000, 101_to_500, 11_to_20,
         * 1_to_10, 21_to_50, 501_to_1000, 51_to_100. A picker that needs ascending sizes must
         * order them itself, starting from 1_to_10.
         */
        public val company_size_10001_plus: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "company_size_10001_plus"
        )

        public val company_size_1001_to_10000: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "company_size_1001_to_10000"
        )

        public val company_size_101_to_500: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "company_size_101_to_500"
        )

        public val company_size_11_to_20: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "company_size_11_to_20"
        )

        /**
         * The smallest range sorts fifth among the size keys. After the shared "1", the next
         * character '_' is higher than the '1' of 11_to_20, so 11_to_20 is placed ahead of it.
         */
        public val company_size_1_to_10: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "company_size_1_to_10"
        )

        public val company_size_21_to_50: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "company_size_21_to_50"
        )

        public val company_size_501_to_1000: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "company_size_501_to_1000"
        )

        public val company_size_51_to_100: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "company_size_51_to_100"
        )

        /**
         * Four confirmation titles: clock out, end break, start break and switch activity. Each is
         * a separate key, so each can be reworded on its own. Choosing which dialog to show is
         * done by the calling code.
         */
        public val confirm_clock_out_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "confirm_clock_out_title"
        )

        public val confirm_end_break_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "confirm_end_break_title"
        )

        public val confirm_start_break_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "confirm_start_break_title"
        )

        public val confirm_switch_activity_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "confirm_switch_activity_title"
        )

        /**
         * Subtitle is listed before title for data tracking, because 's' precedes 't' in character
         * order.
         */
        public val data_tracking_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "data_tracking_subtitle"
        )

        public val data_tracking_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "data_tracking_title"
        )

        public val december: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "december"
        )

        /**
         * Its counterpart action key, open_developer_logs, sits much further down under 'o'.
         * Related texts are not grouped here unless they share a prefix.
         */
        public val developer_logs_not_available: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "developer_logs_not_available"
        )

        /**
         * Description text is split into first_line and second_line keys. Each line is localized
         * on its own, and any layout that joins them belongs to the caller.
         */
        public val disable_auto_launch_mac_description_first_line: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "disable_auto_launch_mac_description_first_line"
        )

        public val disable_auto_launch_mac_description_second_line: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "disable_auto_launch_mac_description_second_line"
            )

        public val disable_auto_launch_mac_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "disable_auto_launch_mac_title"
        )

        /**
         * The macOS and Windows warnings are two independent properties. Nothing in this object
         * chooses between them by operating system; the caller decides which one to read.
         */
        public val disable_screenshots_macos_warning: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "disable_screenshots_macos_warning"
        )

        public val disable_screenshots_windows_warning: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "disable_screenshots_windows_warning"
        )

        /**
         * The edit_or_archive_time_entry_ group covers one description plus hint and title keys
         * for both delete and edit. In each pair the delete variant comes first because 'd'
         * precedes 'e'.
         */
        public val edit_or_archive_time_entry_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "edit_or_archive_time_entry_description"
        )

        public val edit_or_archive_time_entry_hint_delete: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "edit_or_archive_time_entry_hint_delete"
        )

        public val edit_or_archive_time_entry_hint_edit: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "edit_or_archive_time_entry_hint_edit"
        )

        public val edit_or_archive_time_entry_title_delete: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "edit_or_archive_time_entry_title_delete"
        )

        public val edit_or_archive_time_entry_title_edit: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "edit_or_archive_time_entry_title_edit"
        )

        /**
         * Enabling counterpart of the disable_auto_launch_mac_ keys above. It uses the same
         * first_line and second_line split, so a screen built for one can be built for the other
         * by swapping the prefix.
         */
        public val enable_auto_launch_mac_description_first_line: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "enable_auto_launch_mac_description_first_line"
            )

        public val enable_auto_launch_mac_description_second_line: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "enable_auto_launch_mac_description_second_line"
            )

        public val enable_auto_launch_mac_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_auto_launch_mac_title"
        )

        /**
         * The notification instructions for macOS come in first_line, second_line and an extra
         * version-specific second line. All three are plain keys and none is selected
         * automatically.
         */
        public val enable_notifications_mac_description_first_line: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "enable_notifications_mac_description_first_line"
            )

        public val enable_notifications_mac_description_second_line: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "enable_notifications_mac_description_second_line"
            )

        /**
         * A version-specific variant of the second line. As with the platform pairs, the choice
         * between this key and the plain second_line key is not made in this object.
         */
        public val enable_notifications_mac_description_second_line_os_lesser_than_13:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_notifications_mac_description_second_line_os_lesser_than_13"
        )

        public val enable_notifications_mac_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_notifications_mac_title"
        )

        /**
         * The Windows notification texts use description, instructions and title keys, unlike the
         * line-split keys used for macOS. Code shared between the two platforms therefore cannot
         * pick a key just by swapping the platform word.
         */
        public val enable_notifications_windows_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_notifications_windows_description"
        )

        public val enable_notifications_windows_instructions: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_notifications_windows_instructions"
        )

        public val enable_notifications_windows_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_notifications_windows_title"
        )

        /**
         * Allow and deny labels for the screenshots prompt. They are listed before the description
         * keys because "al" and "de" sort ahead of "des" under the shared prefix.
         */
        public val enable_screenshots_allow: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_allow"
        )

        public val enable_screenshots_deny: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_deny"
        )

        public val enable_screenshots_description_first_line: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_description_first_line"
        )

        public val enable_screenshots_description_second_line: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_description_second_line"
        )

        /**
         * The mac-specific screenshot keys (continue, description lines, dismiss, title) form
         * their own run under enable_screenshots_mac_, separate from the generic
         * enable_screenshots_ keys around them.
         */
        public val enable_screenshots_mac_continue: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_mac_continue"
        )

        public val enable_screenshots_mac_description_first_line: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_mac_description_first_line"
        )

        public val enable_screenshots_mac_description_second_line: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_mac_description_second_line"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "enable_screenshots_mac_description_second_line111"
            )
        }

        /**
         * Its suffix reads os_version_lesser_than_13, while the notifications counterpart uses
         * os_lesser_than_13. Every key must match its bundle entry exactly, so the two spellings
         * are not interchangeable when adding or renaming either one.
         */
        public val enable_screenshots_mac_description_second_line_os_version_lesser_than_13:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_mac_description_second_line_os_version_lesser_than_13"
        )

        /**
         * The dismiss label sits between the version-specific description and the mac title, by
         * key order.
         */
        public val enable_screenshots_mac_dismiss: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_mac_dismiss"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "enable_screenshots_mac_not_now"
            )
        }

        public val enable_screenshots_mac_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_mac_title"
        )

        /**
         * Listed after the mac title because "on_web" sorts after "mac_title" ('o' after 'm'). The
         * generic title entry then closes the enable_screenshots_ run.
         */
        public val enable_screenshots_on_web: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_on_web"
        )

        public val enable_screenshots_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "enable_screenshots_title"
        )

        /**
         * The first key here uses failed_upload_list_, while the next two use
         * failed_uploads_list_. Lookups are exact, so any new key in this area must copy whichever
         * spelling its bundle entry actually has.
         */
        public val failed_upload_list_failed_upload_to_server: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "failed_upload_list_failed_upload_to_server"
        )

        public val failed_uploads_list_select_all: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "failed_uploads_list_select_all"
        )

        public val failed_uploads_list_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "failed_uploads_list_title"
        )

        /**
         * Month key placed between failed_uploads_list_title and the flag_tooltip_ block. 'e' in
         * february sorts after 'a' in failed and before 'l' in flag.
         */
        public val february: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "february"
        )

        /**
         * The flag_tooltip_ keys describe entry sources and checks, and they are ordered
         * alphabetically. auto_clock_out precedes automated_desktop_entry because '_' in "auto_"
         * sorts before 'm' in "autom".
         */
        public val flag_tooltip_auto_clock_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_auto_clock_out"
        )

        public val flag_tooltip_automated_desktop_entry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_automated_desktop_entry"
        )

        public val flag_tooltip_break_time_violated: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_break_time_violated"
        )

        public val flag_tooltip_browser_extension: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_browser_extension"
        )

        public val flag_tooltip_desktop_app: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_desktop_app"
        )

        /**
         * Multi-word keys keep every word in the identifier, such as
         * facial_recognition_not_detected, so the property name alone tells the maintainer which
         * bundle line it maps to.
         */
        public val flag_tooltip_facial_recognition_not_detected: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_facial_recognition_not_detected"
        )

        public val flag_tooltip_kiosk: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_kiosk"
        )

        /**
         * kiosk_speed_mode follows kiosk because the shorter key is a prefix of it. The same
         * prefix rule as for action_close applies here.
         */
        public val flag_tooltip_kiosk_speed_mode: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_kiosk_speed_mode"
        )

        /**
         * Three location tooltips: detected, edited_manually and not_detected. Each needs its own
         * key, since a StringResource holds a fixed key and cannot switch wording by state.
         */
        public val flag_tooltip_location_detected: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_location_detected"
        )

        public val flag_tooltip_location_edited_manually: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_location_edited_manually"
        )

        public val flag_tooltip_location_not_detected: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_location_not_detected"
        )

        public val flag_tooltip_manual_entry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_manual_entry"
        )

        public val flag_tooltip_messaging_apps: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_messaging_apps"
        )

        public val flag_tooltip_mobile_app: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_mobile_app"
        )

        public val flag_tooltip_no_connection: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_no_connection"
        )

        public val flag_tooltip_web_app: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "flag_tooltip_web_app"
        )

        /**
         * Start of the forgot_password_ keys. They cover several steps (phone entry, code
         * verification, new password) but are interleaved purely by key order, not by step.
         */
        public val forgot_password_confirm_password_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_confirm_password_hint"
        )

        public val forgot_password_done: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_done"
        )

        public val forgot_password_invalid_phone: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_invalid_phone"
        )

        public val forgot_password_link: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_link"
        )

        public val forgot_password_new_password_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_new_password_hint"
        )

        public val forgot_password_new_password_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_new_password_subtitle"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "forgot_password_new_password_title"
            )
        }

        /**
         * Two validation messages, not_matching and too_short. Which check produces which message
         * is decided by the validating code; these properties only supply the wording.
         */
        public val forgot_password_password_not_matching: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_password_not_matching"
        )

        public val forgot_password_password_too_short: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_password_too_short"
        )

        public val forgot_password_phone_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_phone_hint"
        )

        public val forgot_password_required: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_required"
        )

        public val forgot_password_reset_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_reset_action"
        )

        public val forgot_password_sent_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_sent_message"
        )

        public val forgot_password_sent_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_sent_title"
        )

        public val forgot_password_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_title"
        )

        public val forgot_password_verify_code_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_verify_code_hint"
        )

        public val forgot_password_verify_incorrect_code: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_verify_incorrect_code"
        )

        public val forgot_password_verify_resend: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_verify_resend"
        )

        /**
         * Sorts after verify_resend because that key is its exact prefix. The countdown number
         * itself, if any, has to be supplied when the text is localized.
         */
        public val forgot_password_verify_resend_countdown: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_verify_resend_countdown"
        )

        public val forgot_password_verify_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_verify_subtitle"
        )

        public val forgot_password_verify_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "forgot_password_verify_title"
        )

        /**
         * Start of the general_settings_ keys. Most settings come as a _title and _description
         * pair, and the description is listed first because 'd' precedes 't'.
         */
        public val general_settings_auto_clock_in_activity_required: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_auto_clock_in_activity_required"
            )

        public val general_settings_auto_clock_in_project_required: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_auto_clock_in_project_required"
            )

        /**
         * A hover text key. Showing it only while a control is disabled is up to the caller; the
         * resource knows nothing of widget state.
         */
        public val general_settings_break_disabled_hover_text: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_break_disabled_hover_text"
        )

        public val general_settings_clock_in_when_launch_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_clock_in_when_launch_description"
            )

        public val general_settings_clock_in_when_launch_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_clock_in_when_launch_title"
        )

        public val general_settings_clock_out_when_closes_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_clock_out_when_closes_description"
            )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_clock_out_when_closes_title"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_clock_out_when_closes_title_desc"
            )
        }

        /**
         * macOS and Windows titles for the same setting. As with the other platform pairs, reading
         * the correct one for the running system is the caller's job.
         */
        public val general_settings_clock_out_when_closes_title_macos: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_clock_out_when_closes_title_macos"
            )

        public val general_settings_clock_out_when_closes_title_windows: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_clock_out_when_closes_title_windows"
            )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_confirm_time_entry_description"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_confirm_time_entry_title"
            )
        }

        /**
         * The default activity, location and project settings each have a description and a title
         * key, and they sort by the middle word: activity, location, project.
         */
        public val general_settings_default_activity_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_default_activity_description"
            )

        public val general_settings_default_activity_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_default_activity_title"
        )

        public val general_settings_default_location_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_default_location_description"
            )

        public val general_settings_default_location_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_default_location_title"
        )

        public val general_settings_default_project_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_default_project_description"
            )

        public val general_settings_default_project_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_default_project_title"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_launch_when_os_starts_description"
            )
        }

        public val general_settings_launch_when_os_starts_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_launch_when_os_starts_title"
        )

        /**
         * Three option labels (clock_out, create_break, do_nothing) for one choice. The list order
         * is alphabetical and does not decide the order a menu shows them in.
         */
        public val general_settings_option_clock_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_option_clock_out"
        )

        public val general_settings_option_create_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_option_create_break"
        )

        public val general_settings_option_do_nothing: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_option_do_nothing"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_activity_description"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_activity_select_activity"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_activity_title"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_location_description"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_location_select_location"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_location_title"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_project_description"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_project_select_project"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "general_settings_prefill_last_project_title"
            )
        }

        /**
         * locks and sleeps are separate keys for two system events. Their order follows 'l' before
         * 's'.
         */
        public val general_settings_when_desktop_locks: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_when_desktop_locks"
        )

        public val general_settings_when_desktop_sleeps: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "general_settings_when_desktop_sleeps"
        )

        /**
         * A field-required message under a generic_ prefix, distinct from forgot_password_required
         * above. Screens can use either key; each maps to its own bundle line.
         */
        public val generic_this_field_is_required: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "generic_this_field_is_required"
        )

        /**
         * The global_action_ keys hold shared button labels. They are still individual properties,
         * so a change to one wording affects every screen that reads that property.
         */
        public val global_action_dismiss: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "global_action_dismiss"
        )

        public val global_action_may_be_later: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "global_action_may_be_later"
        )

        public val global_action_send: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "global_action_send"
        )

        public val global_action_write_a_review: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "global_action_write_a_review"
        )

        /**
         * The only hour_entry_list_item_ property exposed in this object. It sorts between
         * global_action_write_a_review and the industry_ block.
         */
        public val hour_entry_list_item_added_hours: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "hour_entry_list_item_added_hours"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "hour_entry_list_item_manual_sign"
            )
        }

        /**
         * Industry names in alphabetical key order, from advertising to transportation. A picker
         * that lists them in this order gets an alphabetical list in the key language, which may
         * not be alphabetical once translated.
         */
        public val industry_advertising: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_advertising"
        )

        public val industry_agriculture: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_agriculture"
        )

        public val industry_automotive: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_automotive"
        )

        public val industry_construction: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_construction"
        )

        public val industry_consultancy: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_consultancy"
        )

        public val industry_education: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_education"
        )

        public val industry_entertainment: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_entertainment"
        )

        public val industry_field_services: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_field_services"
        )

        public val industry_finance: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_finance"
        )

        public val industry_food_beverages: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_food_beverages"
        )

        public val industry_government: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_government"
        )

        public val industry_healthcare: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_healthcare"
        )

        public val industry_hospitality: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_hospitality"
        )

        public val industry_legal: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_legal"
        )

        public val industry_logistics: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_logistics"
        )

        public val industry_manufacturing: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_manufacturing"
        )

        public val industry_non_profit: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_non_profit"
        )

        /**
         * The key is written oilandgas with no separators, unlike the underscore-joined words
         * elsewhere. The property and the key match exactly, so any reference must use this
         * spelling.
         */
        public val industry_oilandgas: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_oilandgas"
        )

        /**
         * industry_other sits between oilandgas and retail by key order, not at the end of the
         * list. A picker that wants "other" last has to move it explicitly.
         */
        public val industry_other: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_other"
        )

        public val industry_retail: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_retail"
        )

        public val industry_software_technology: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_software_technology"
        )

        public val industry_staffing: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_staffing"
        )

        public val industry_telecommunications: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_telecommunications"
        )

        public val industry_transportation: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "industry_transportation"
        )

        /**
         * A key with no feature prefix, so it sorts on its own first letter, between the industry_
         * block and the month january.
         */
        public val invalid_email: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "invalid_email"
        )

        /**
         * january sorts just before july and june, with a non-month key between them. This is
         * another sign that month order has to be built by the caller.
         */
        public val january: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "january"
        )

        public val jibble: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "jibble"
        )

        public val july: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "july"
        )

        public val june: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "june"
        )

        /**
         * Start of the kiosk_basic_mode_ keys. Within them, settings such as breaks,
         * require_activities and require_selfie each pair a _description with a _title.
         */
        public val kiosk_basic_mode_breaks_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_breaks_description"
        )

        public val kiosk_basic_mode_breaks_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_breaks_title"
        )

        public val kiosk_basic_mode_camera_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_camera_action"
        )

        /**
         * Three camera problem texts: not_found, permission_denied and unavailable_title. Deciding
         * which one applies to a given camera failure happens in the calling code.
         */
        public val kiosk_basic_mode_camera_not_found_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_camera_not_found_description"
        )

        public val kiosk_basic_mode_camera_permission_denied_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_camera_permission_denied_description"
            )

        public val kiosk_basic_mode_camera_unavailable_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_camera_unavailable_title"
        )

        public val kiosk_basic_mode_confirm_time_entry_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_confirm_time_entry_description"
            )

        public val kiosk_basic_mode_confirm_time_entry_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_confirm_time_entry_title"
        )

        /**
         * Separate error keys for activities, for projects, and for both together. The caller must
         * pick the combined key when both conditions hold, because no entry here merges two texts.
         */
        public val kiosk_basic_mode_error_disable_require_activities: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_error_disable_require_activities"
            )

        public val kiosk_basic_mode_error_disable_require_projects: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_error_disable_require_projects"
            )

        public val kiosk_basic_mode_error_disable_require_projects_activities: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_error_disable_require_projects_activities"
            )

        /**
         * The enable_confirm_time_entry error follows the three disable_require_ errors because
         * "en" sorts after "di".
         */
        public val kiosk_basic_mode_error_enable_confirm_time_entry: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_error_enable_confirm_time_entry"
            )

        public val kiosk_basic_mode_info_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_info_action"
        )

        public val kiosk_basic_mode_info_text: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_info_text"
        )

        public val kiosk_basic_mode_info_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_info_title"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_offline_description"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_offline_title"
            )
        }

        /**
         * PIN verification description and title. They are listed under basic_mode_ and so are
         * separate from the kiosk_pin_ keys further down.
         */
        public val kiosk_basic_mode_pin_verification_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_pin_verification_description"
            )

        public val kiosk_basic_mode_pin_verification_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_pin_verification_title"
        )

        public val kiosk_basic_mode_require_activities_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_require_activities_description"
            )

        public val kiosk_basic_mode_require_activities_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_require_activities_title"
        )

        public val kiosk_basic_mode_require_projects_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_require_projects_description"
            )

        public val kiosk_basic_mode_require_projects_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_require_projects_title"
        )

        public val kiosk_basic_mode_require_selfie_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_require_selfie_description"
        )

        public val kiosk_basic_mode_require_selfie_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_require_selfie_title"
        )

        /**
         * Section headings addons, time_entry and verification, in key order. On-screen section
         * order is not fixed by this list.
         */
        public val kiosk_basic_mode_section_addons: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_section_addons"
        )

        public val kiosk_basic_mode_section_time_entry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_section_time_entry"
        )

        public val kiosk_basic_mode_section_verification: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_section_verification"
        )

        /**
         * The switch_activity pair closes the basic-mode settings before the bare
         * kiosk_basic_mode_title. The title sorts last only because "switch" precedes "title".
         */
        public val kiosk_basic_mode_switch_activity_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_basic_mode_switch_activity_description"
            )

        public val kiosk_basic_mode_switch_activity_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_switch_activity_title"
        )

        public val kiosk_basic_mode_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_basic_mode_title"
        )

        /**
         * Description and title for changing the active kiosk. They sit outside the
         * kiosk_settings_ group because their prefix is kiosk_change_.
         */
        public val kiosk_change_active_kiosk_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_change_active_kiosk_description"
        )

        public val kiosk_change_active_kiosk_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_change_active_kiosk_title"
        )

        /**
         * Start of the kiosk_clock_action_ keys: actions, status lines, selfie and toasts. Status
         * lines such as clocked_in_at and on_break_since carry no time value, so any time shown
         * must be supplied when localizing.
         */
        public val kiosk_clock_action_camera_permission_denied: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_camera_permission_denied"
        )

        public val kiosk_clock_action_camera_required: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_camera_required"
        )

        public val kiosk_clock_action_clock_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_clock_in"
        )

        public val kiosk_clock_action_clock_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_clock_out"
        )

        public val kiosk_clock_action_clocked_in_at: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_clocked_in_at"
        )

        public val kiosk_clock_action_end_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_end_break"
        )

        public val kiosk_clock_action_last_out_at: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_last_out_at"
        )

        public val kiosk_clock_action_on_break_since: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_on_break_since"
        )

        public val kiosk_clock_action_start_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_start_break"
        )

        public val kiosk_clock_action_switch_activity: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_switch_activity"
        )

        public val kiosk_clock_action_take_selfie: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_take_selfie"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_clock_action_title"
            )
        }

        /**
         * The toast_ keys mirror the action keys above (clock in, clock out, end break, start
         * break, switch activity). Each toast therefore has its own wording, separate from its
         * button.
         */
        public val kiosk_clock_action_toast_clock_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_toast_clock_in"
        )

        public val kiosk_clock_action_toast_clock_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_toast_clock_out"
        )

        public val kiosk_clock_action_toast_end_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_toast_end_break"
        )

        public val kiosk_clock_action_toast_start_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_clock_action_toast_start_break"
        )

        public val kiosk_clock_action_toast_switch_activity: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_clock_action_toast_switch_activity"
            )

        /**
         * A single confirm key placed before kiosk_create_ by key order, since "con" sorts before
         * "cre".
         */
        public val kiosk_confirm_clocked_from: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_confirm_clocked_from"
        )

        /**
         * kiosk_create_ keys cover the create action, a confirm step, field labels and the screen
         * title. confirm_action, confirm_description and confirm_title run together because they
         * share the confirm_ segment.
         */
        public val kiosk_create_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_action"
        )

        public val kiosk_create_confirm_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_confirm_action"
        )

        public val kiosk_create_confirm_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_confirm_description"
        )

        public val kiosk_create_confirm_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_confirm_title"
        )

        public val kiosk_create_enable_later: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_enable_later"
        )

        public val kiosk_create_members_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_members_hint"
        )

        public val kiosk_create_members_label: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_members_label"
        )

        public val kiosk_create_name_label: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_name_label"
        )

        public val kiosk_create_new: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_new"
        )

        public val kiosk_create_pin_label: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_pin_label"
        )

        public val kiosk_create_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_create_title"
        )

        /**
         * PIN editing subtitle and title. They are distinct from kiosk_settings_change_pin, which
         * is the settings entry point.
         */
        public val kiosk_edit_pin_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_edit_pin_subtitle"
        )

        public val kiosk_edit_pin_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_edit_pin_title"
        )

        /**
         * kiosk_enter_pin and kiosk_forgot_pin sit between the edit_pin and group_search_hint keys
         * purely by key order.
         */
        public val kiosk_enter_pin: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_enter_pin"
        )

        public val kiosk_forgot_pin: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_forgot_pin"
        )

        public val kiosk_group_search_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_group_search_hint"
        )

        /**
         * kiosk_hide_pin and its opposite kiosk_show_pin are far apart, because 'h' and 's' place
         * them in different parts of the list. Toggling between them is the caller's job.
         */
        public val kiosk_hide_pin: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_hide_pin"
        )

        /**
         * The kiosk_member_ keys serve member selection: done, group status, empty states, search
         * and tabs. The tab labels groups, selected and ungrouped come last because of the tab_
         * segment.
         */
        public val kiosk_member_done: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_done"
        )

        public val kiosk_member_group_all_selected: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_group_all_selected"
        )

        public val kiosk_member_group_no_members: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_group_no_members"
        )

        /**
         * A count label with no count inside the resource. The number of selected members has to
         * be passed in when the text is localized.
         */
        public val kiosk_member_group_selected_count: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_group_selected_count"
        )

        public val kiosk_member_no_people: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_no_people"
        )

        public val kiosk_member_no_pin: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_no_pin"
        )

        public val kiosk_member_search_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_search_hint"
        )

        public val kiosk_member_select_all: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_select_all"
        )

        public val kiosk_member_tab_groups: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_tab_groups"
        )

        public val kiosk_member_tab_selected: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_tab_selected"
        )

        public val kiosk_member_tab_ungrouped: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_member_tab_ungrouped"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_members"
            )
        }

        /**
         * The kiosk_nfc_ keys hold cancel notices, person confirmations, landing texts and tag
         * management. Cancel keys sort before clocked_ keys because "clock_" precedes "clocke".
         */
        public val kiosk_nfc_clock_in_cancelled: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_clock_in_cancelled"
        )

        public val kiosk_nfc_clock_out_cancelled: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_clock_out_cancelled"
        )

        public val kiosk_nfc_clocked_in_person: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_clocked_in_person"
        )

        public val kiosk_nfc_clocked_out_person: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_clocked_out_person"
        )

        public val kiosk_nfc_landing_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_landing_subtitle"
        )

        public val kiosk_nfc_landing_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_landing_title"
        )

        public val kiosk_nfc_not_recognized: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_not_recognized"
        )

        /**
         * The tag management keys start here. assign_next and assign_title share the assign_
         * segment and so precede assigned, by the prefix rule.
         */
        public val kiosk_nfc_tags_add: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_add"
        )

        public val kiosk_nfc_tags_assign_next: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_assign_next"
        )

        public val kiosk_nfc_tags_assign_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_assign_title"
        )

        public val kiosk_nfc_tags_assigned: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_assigned"
        )

        public val kiosk_nfc_tags_badge: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_badge"
        )

        public val kiosk_nfc_tags_disconnect: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_disconnect"
        )

        /**
         * Disconnect confirmation uses an action, a description and a title key. The replace flow
         * below uses the same three-part shape, so both dialogs can be built the same way.
         */
        public val kiosk_nfc_tags_disconnect_confirm_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_disconnect_confirm_action"
        )

        public val kiosk_nfc_tags_disconnect_confirm_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_nfc_tags_disconnect_confirm_description"
            )

        public val kiosk_nfc_tags_disconnect_confirm_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_disconnect_confirm_title"
        )

        public val kiosk_nfc_tags_manage: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_manage"
        )

        public val kiosk_nfc_tags_replace: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_replace"
        )

        /**
         * The replace confirmation triplet, in the same action, description, title order as
         * disconnect.
         */
        public val kiosk_nfc_tags_replace_confirm_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_replace_confirm_action"
        )

        public val kiosk_nfc_tags_replace_confirm_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_replace_confirm_description"
        )

        public val kiosk_nfc_tags_replace_confirm_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_replace_confirm_title"
        )

        public val kiosk_nfc_tags_tap_prompt: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_tags_tap_prompt"
        )

        /**
         * Undo label for the NFC flow, the last of the kiosk_nfc_ keys since 'u' follows 't' in
         * tags.
         */
        public val kiosk_nfc_undo: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_nfc_undo"
        )

        /**
         * Empty-state text used when no kiosk exists. It sorts between kiosk_nfc_undo and
         * kiosk_people_list_ by key.
         */
        public val kiosk_no_kiosks_available: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_no_kiosks_available"
        )

        /**
         * kiosk_people_list_ empty-state keys come as action, subtitle and title. The filter keys
         * follow with all, break, in and out, again alphabetical and not in any status order.
         */
        public val kiosk_people_list_empty_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_empty_action"
        )

        public val kiosk_people_list_empty_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_empty_subtitle"
        )

        public val kiosk_people_list_empty_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_empty_title"
        )

        public val kiosk_people_list_filter_all: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_filter_all"
        )

        public val kiosk_people_list_filter_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_filter_break"
        )

        public val kiosk_people_list_filter_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_filter_in"
        )

        public val kiosk_people_list_filter_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_filter_out"
        )

        public val kiosk_people_list_no_results: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_no_results"
        )

        public val kiosk_people_list_search_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_people_list_search_hint"
        )

        /**
         * PIN entry feedback: cooldown, incorrect and subtitle. Any remaining cooldown time has to
         * come from the caller, since the resource holds only the key.
         */
        public val kiosk_pin_cooldown_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_pin_cooldown_message"
        )

        public val kiosk_pin_incorrect: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_pin_incorrect"
        )

        public val kiosk_pin_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_pin_subtitle"
        )

        /**
         * PIN recovery keys for the email and SMS paths, plus resend, timeout and a general title.
         * The email keys sort first because 'e' precedes 's'.
         */
        public val kiosk_recover_pin_email_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_email_subtitle"
        )

        public val kiosk_recover_pin_email_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_email_title"
        )

        public val kiosk_recover_pin_enter_admin_pin: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_enter_admin_pin"
        )

        public val kiosk_recover_pin_resend_sms: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_resend_sms"
        )

        public val kiosk_recover_pin_send_via_email: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_send_via_email"
        )

        public val kiosk_recover_pin_send_via_sms: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_send_via_sms"
        )

        public val kiosk_recover_pin_sms_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_sms_subtitle"
        )

        public val kiosk_recover_pin_sms_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_sms_title"
        )

        public val kiosk_recover_pin_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_subtitle"
        )

        public val kiosk_recover_pin_timeout: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_timeout"
        )

        public val kiosk_recover_pin_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_recover_pin_title"
        )

        /**
         * Separate from the retry keys of other features. Editing the kiosk retry wording does not
         * change any other retry label.
         */
        public val kiosk_retry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_retry"
        )

        public val kiosk_search_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_search_hint"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_select_kiosk_description"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_select_kiosk_title"
            )
        }

        /**
         * Start of the kiosk_settings_ keys, running from active_kiosk to your_account_note. The
         * basic_mode and nfc_mode pairs each have a label key and a _description key.
         */
        public val kiosk_settings_active_kiosk: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_active_kiosk"
        )

        public val kiosk_settings_apply_note: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_apply_note"
        )

        public val kiosk_settings_basic_mode: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_basic_mode"
        )

        public val kiosk_settings_basic_mode_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_basic_mode_description"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_settings_change_kiosk"
            )
        }

        public val kiosk_settings_change_pin: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_change_pin"
        )

        public val kiosk_settings_kiosk_name: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_kiosk_name"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_settings_log_out"
            )
        }

        public val kiosk_settings_members: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_members"
        )

        public val kiosk_settings_members_placeholder: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_members_placeholder"
        )

        public val kiosk_settings_mode_settings: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_mode_settings"
        )

        public val kiosk_settings_nfc_mode: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_nfc_mode"
        )

        public val kiosk_settings_nfc_mode_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_nfc_mode_description"
        )

        /**
         * The switch_personal pair and switch_to_personal_mode are three separate keys. The first
         * two differ from the third only after "switch_", where 'p' sorts before 't'.
         */
        public val kiosk_settings_switch_personal_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_switch_personal_description"
        )

        public val kiosk_settings_switch_personal_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_switch_personal_title"
        )

        public val kiosk_settings_switch_to_personal_mode: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_switch_to_personal_mode"
        )

        /**
         * Tab labels for details and settings. Their order here says nothing about tab order on
         * screen.
         */
        public val kiosk_settings_tab_details: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_tab_details"
        )

        public val kiosk_settings_tab_settings: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_tab_settings"
        )

        public val kiosk_settings_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_title"
        )

        public val kiosk_settings_your_account: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_your_account"
        )

        public val kiosk_settings_your_account_note: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_settings_your_account_note"
        )

        public val kiosk_show_pin: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_show_pin"
        )

        /**
         * kiosk_switch is a prefix of the next two keys, so by the prefix rule it sorts just ahead
         * of them.
         */
        public val kiosk_switch: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_switch"
        )

        public val kiosk_switch_to_kiosk_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_switch_to_kiosk_description"
        )

        public val kiosk_switch_to_kiosk_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_switch_to_kiosk_title"
        )

        /**
         * Fallback name key. Showing it when a kiosk has no name is a choice made by the caller;
         * the resource just returns its text.
         */
        public val kiosk_unnamed_kiosk: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "kiosk_unnamed_kiosk"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "kiosk_verification_settings"
            )
        }

        /**
         * Start of the last_time_entry_ keys. The not_provided messages exist for activity,
         * activity plus project, and project alone, each with a _desc and a _title. The caller
         * picks the one matching what is missing.
         */
        public val last_time_entry_activity_not_provided_desc: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_activity_not_provided_desc"
        )

        public val last_time_entry_activity_not_provided_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_activity_not_provided_title"
        )

        public val last_time_entry_activity_project_not_provided_desc: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "last_time_entry_activity_project_not_provided_desc"
            )

        public val last_time_entry_activity_project_not_provided_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "last_time_entry_activity_project_not_provided_title"
            )

        /**
         * Reminder, auto clock out, clear selection and click-to-clock-in keys follow the activity
         * messages by character order of their next word.
         */
        public val last_time_entry_add_reminder: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_add_reminder"
        )

        public val last_time_entry_auto_clock_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_auto_clock_out"
        )

        public val last_time_entry_clear_selection: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_clear_selection"
        )

        public val last_time_entry_click_to_clock_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_click_to_clock_in"
        )

        /**
         * A flag label for a deleted entry, between click_to_clock_in and last_out by key order.
         */
        public val last_time_entry_flag_deleted: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_flag_deleted"
        )

        public val last_time_entry_last_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_last_out"
        )

        public val last_time_entry_no_time_entry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_no_time_entry"
        )

        public val last_time_entry_project_not_provided_desc: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_project_not_provided_desc"
        )

        public val last_time_entry_project_not_provided_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_project_not_provided_title"
        )

        /**
         * The screenshot warning keys split into with_permission_ and without_permission_ sets,
         * each with its own description and buttons. Only the caller knows which permission state
         * applies.
         */
        public val last_time_entry_screenshots_warning_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_screenshots_warning_title"
        )

        public val last_time_entry_screenshots_warning_with_permission_clock_in: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "last_time_entry_screenshots_warning_with_permission_clock_in"
            )

        public val last_time_entry_screenshots_warning_with_permission_description:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_screenshots_warning_with_permission_description"
        )

        public val last_time_entry_screenshots_warning_with_permission_ignore_clock_out:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_screenshots_warning_with_permission_ignore_clock_out"
        )

        /**
         * The property name starts on its own line after "public val" only because it is long.
         * Kotlin reads it as one declaration.
         */
        public val
                last_time_entry_screenshots_warning_without_permission_allow:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_screenshots_warning_without_permission_allow"
        )

        public val
                last_time_entry_screenshots_warning_without_permission_deny_clock_out:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_screenshots_warning_without_permission_deny_clock_out"
        )

        public val
                last_time_entry_screenshots_warning_without_permission_description:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_screenshots_warning_without_permission_description"
        )

        /**
         * Search and select labels for locations, placed under last_time_entry_ rather than under
         * a location prefix.
         */
        public val last_time_entry_search_location: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_search_location"
        )

        public val last_time_entry_select_location: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "last_time_entry_select_location"
        )

        /**
         * Low-storage texts come in a before_clock_in pair and a clocked_in pair, each with a
         * description and a title. The caller chooses by whether the user is already clocked in.
         */
        public val last_time_entry_storage_space_low_before_clock_in_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "last_time_entry_storage_space_low_before_clock_in_description"
            )

        public val last_time_entry_storage_space_low_before_clock_in_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "last_time_entry_storage_space_low_before_clock_in_title"
            )

        public val last_time_entry_storage_space_low_clocked_in_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "last_time_entry_storage_space_low_clocked_in_description"
            )

        public val last_time_entry_storage_space_low_clocked_in_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "last_time_entry_storage_space_low_clocked_in_title"
            )

        /**
         * Local network permission description, instructions and title, the same three-part shape
         * as the Windows notification keys.
         */
        public val local_network_permission_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "local_network_permission_description"
        )

        public val local_network_permission_instructions: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "local_network_permission_instructions"
        )

        public val local_network_permission_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "local_network_permission_title"
        )

        /**
         * Start of the login_ keys. Actions, field labels and validation messages are interleaved
         * here by key order.
         */
        public val login_action_login: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_action_login"
        )

        public val login_action_sign_up: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_action_sign_up"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "login_action_sign_up_call_to_action"
            )
        }

        public val login_connect_with: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_connect_with"
        )

        public val login_dont_have_an_account: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_dont_have_an_account"
        )

        public val login_email: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_email"
        )

        public val login_enterprise_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_enterprise_hint"
        )

        public val login_enterprise_login: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_enterprise_login"
        )

        public val login_invalid_password_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_invalid_password_message"
        )

        /**
         * Separate messages for a bad password, a bad server address, an invalid session and a
         * locked-out account. Mapping a login failure to one of them is done by the caller.
         */
        public val login_invalid_server_address_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_invalid_server_address_message"
        )

        public val login_invalid_session_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_invalid_session_message"
        )

        public val login_locked_out_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_locked_out_message"
        )

        public val login_no_organizations_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_no_organizations_message"
        )

        public val login_or: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_or"
        )

        public val login_password: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_password"
        )

        /**
         * The empty-field messages for password, server address and username are spread across the
         * list, because "password", "server" and "username" sort far apart.
         */
        public val login_password_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_password_empty"
        )

        public val login_server_address_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_server_address_empty"
        )

        public val login_sign_up: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_sign_up"
        )

        public val login_to_continue: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_to_continue"
        )

        public val login_username_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_username_empty"
        )

        public val login_username_invalid: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "login_username_invalid"
        )

        /**
         * march and may are consecutive only by alphabet; the months between them come from other
         * letters.
         */
        public val march: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "march"
        )

        public val may: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "may"
        )

        /**
         * Start of the migration_ keys, the largest prefix group. It covers account creation, file
         * import, column mapping and result screens, all mixed together by key order.
         */
        public val migration_account_not_ready: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_account_not_ready"
        )

        public val migration_account_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_account_title"
        )

        public val migration_activities_per_timesheet: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_activities_per_timesheet"
        )

        public val migration_add_filter: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_add_filter"
        )

        /**
         * A template key. A StringResource has no arguments of its own, so whatever is inserted
         * into the template has to be supplied when it is localized.
         */
        public val migration_agree_terms_template: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_agree_terms_template"
        )

        public val migration_autogenerate: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_autogenerate"
        )

        public val migration_banner_incomplete: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_banner_incomplete"
        )

        public val migration_browse_files: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_browse_files"
        )

        public val migration_cancel_import: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_cancel_import"
        )

        public val migration_cancel_import_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_cancel_import_description"
        )

        /**
         * The checking_existing_entities pair is a hint followed by a title, since 'h' precedes
         * 't'.
         */
        public val migration_checking_existing_entities_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_checking_existing_entities_hint"
        )

        public val migration_checking_existing_entities_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "migration_checking_existing_entities_title"
            )

        /**
         * Company form keys pair an _empty validation message with a _hint for name and size. The
         * same pattern appears for full name, industry, phone and role further on.
         */
        public val migration_company_name_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_company_name_empty"
        )

        public val migration_company_name_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_company_name_hint"
        )

        public val migration_company_size_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_company_size_empty"
        )

        public val migration_company_size_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_company_size_hint"
        )

        public val migration_company_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_company_title"
        )

        public val migration_continue: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_continue"
        )

        /**
         * The continue keys come in plain, desktop and web forms, each with its own key, so each
         * destination can be worded separately.
         */
        public val migration_continue_desktop: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_continue_desktop"
        )

        public val migration_continue_web: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_continue_web"
        )

        public val migration_country_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_country_hint"
        )

        public val migration_create_account: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_create_account"
        )

        public val migration_data_selection_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_data_selection_title"
        )

        public val migration_date_format_ambiguous: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_date_format_ambiguous"
        )

        public val migration_delete_pending_data: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_delete_pending_data"
        )

        public val migration_drop_file_here: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_drop_file_here"
        )

        /**
         * The entity_ keys label four data kinds: activities, projects_clients, timesheets and
         * users.
         */
        public val migration_entity_activities: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_entity_activities"
        )

        public val migration_entity_projects_clients: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_entity_projects_clients"
        )

        public val migration_entity_timesheets: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_entity_timesheets"
        )

        public val migration_entity_users: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_entity_users"
        )

        /**
         * The estimate keys separate an under-a-minute text from the remaining-time text. The
         * caller picks one based on its own estimate.
         */
        public val migration_estimate_less_than_minute: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_estimate_less_than_minute"
        )

        public val migration_estimate_remaining: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_estimate_remaining"
        )

        /**
         * Result keys for failed rows and read errors. Counts or file names are not held here and
         * must be supplied at localization time.
         */
        public val migration_failed_rows: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_failed_rows"
        )

        public val migration_file_read_error: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_file_read_error"
        )

        public val migration_files_header_mismatch: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_files_header_mismatch"
        )

        public val migration_filter_select_column: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_filter_select_column"
        )

        public val migration_full_name_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_full_name_empty"
        )

        public val migration_full_name_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_full_name_hint"
        )

        public val migration_group_limit_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_group_limit_description"
        )

        public val migration_group_limit_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_group_limit_title"
        )

        /**
         * Ignore options exist for activities, for projects, and for both. As with the kiosk
         * errors, the combined case needs its own key.
         */
        public val migration_ignore_missing_activities: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_ignore_missing_activities"
        )

        public val migration_ignore_missing_projects: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_ignore_missing_projects"
        )

        public val migration_ignore_missing_projects_activities: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_ignore_missing_projects_activities"
        )

        public val migration_import_different_file: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_import_different_file"
        )

        public val migration_import_in_progress_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_import_in_progress_title"
        )

        public val migration_import_percentage: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_import_percentage"
        )

        public val migration_industry_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_industry_empty"
        )

        public val migration_industry_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_industry_hint"
        )

        public val migration_invite_all: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_invite_all"
        )

        public val migration_invite_member: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_invite_member"
        )

        /**
         * The job_ keys list roles from administrator to project_manager alphabetically. other
         * sits between it and owner, not at the end.
         */
        public val migration_job_administrator: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_administrator"
        )

        public val migration_job_consultant: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_consultant"
        )

        public val migration_job_finance: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_finance"
        )

        public val migration_job_freelancer: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_freelancer"
        )

        public val migration_job_human_resources: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_human_resources"
        )

        public val migration_job_it: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_it"
        )

        public val migration_job_other: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_other"
        )

        public val migration_job_owner: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_owner"
        )

        public val migration_job_project_manager: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_job_project_manager"
        )

        public val migration_keep_app_open: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_keep_app_open"
        )

        public val migration_mapping_first_row_help: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_mapping_first_row_help"
        )

        /**
         * The hour_entries and time_entries banners are two modes with separate texts; which mode
         * is active is decided elsewhere.
         */
        public val migration_mode_hour_entries_banner: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_mode_hour_entries_banner"
        )

        public val migration_mode_time_entries_banner: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_mode_time_entries_banner"
        )

        public val migration_none: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_none"
        )

        public val migration_organization_label: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_organization_label"
        )

        public val migration_partial_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_partial_title"
        )

        public val migration_phone_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_phone_empty"
        )

        public val migration_phone_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_phone_hint"
        )

        public val migration_premapping_help: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_premapping_help"
        )

        public val migration_privacy_policy: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_privacy_policy"
        )

        public val migration_proceed: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_proceed"
        )

        public val migration_prompt_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_prompt_description"
        )

        public val migration_receive_offers: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_receive_offers"
        )

        public val migration_resend_verification_email: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_resend_verification_email"
        )

        public val migration_resume: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_resume"
        )

        public val migration_retry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_retry"
        )

        /**
         * The role_ keys mix role names (admin, manager, member, owner) with form messages (empty,
         * hint) and limit messages. They are interleaved by key order.
         */
        public val migration_role_admin: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_admin"
        )

        public val migration_role_empty: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_empty"
        )

        public val migration_role_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_hint"
        )

        /**
         * Limit texts for admins and managers, plus a hint and a title. limit_admins sorts first
         * because 'a' precedes 'h', 'm' and 't'.
         */
        public val migration_role_limit_admins: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_limit_admins"
        )

        public val migration_role_limit_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_limit_hint"
        )

        public val migration_role_limit_managers: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_limit_managers"
        )

        public val migration_role_limit_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_limit_title"
        )

        public val migration_role_manager: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_manager"
        )

        public val migration_role_member: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_member"
        )

        public val migration_role_owner: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_role_owner"
        )

        public val migration_rows_to_import: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_rows_to_import"
        )

        /**
         * A setup timeout message, placed between rows_to_import and sheet_label.
         */
        public val migration_setup_timeout: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_setup_timeout"
        )

        public val migration_sheet_label: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_sheet_label"
        )

        public val migration_sign_in_prompt: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_sign_in_prompt"
        )

        public val migration_skip_groups: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_skip_groups"
        )

        /**
         * Plain and desktop variants of the stop-migration text, matching the continue keys' plain
         * and desktop split.
         */
        public val migration_stop_migration: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_stop_migration"
        )

        public val migration_stop_migration_desktop: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_stop_migration_desktop"
        )

        public val migration_subscription_limit_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_subscription_limit_description"
        )

        public val migration_subscription_limit_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_subscription_limit_title"
        )

        /**
         * Three success keys (generic, message, title). Whether a screen shows the generic text or
         * the message is left to its caller.
         */
        public val migration_success_generic: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_success_generic"
        )

        public val migration_success_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_success_message"
        )

        public val migration_success_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_success_title"
        )

        /**
         * Start of the target_ keys, which name import columns. They are grouped by entity word
         * (activity, client, member, project) with the date and time fields in between by
         * alphabet.
         */
        public val migration_target_activity: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_activity"
        )

        public val migration_target_activity_code: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_activity_code"
        )

        public val migration_target_activity_color: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_activity_color"
        )

        public val migration_target_activity_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_activity_description"
        )

        public val migration_target_activity_name: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_activity_name"
        )

        public val migration_target_client_code: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_client_code"
        )

        public val migration_target_client_name: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_client_name"
        )

        public val migration_target_date: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_date"
        )

        public val migration_target_duration: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_duration"
        )

        public val migration_target_end_date: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_end_date"
        )

        public val migration_target_end_time: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_end_time"
        )

        /**
         * The member_ column keys run code, email, group, name, phone, role, status, each its own
         * key.
         */
        public val migration_target_member_code: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_member_code"
        )

        public val migration_target_member_email: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_member_email"
        )

        public val migration_target_member_group: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_member_group"
        )

        public val migration_target_member_name: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_member_name"
        )

        public val migration_target_member_phone: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_member_phone"
        )

        public val migration_target_member_role: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_member_role"
        )

        public val migration_target_member_status: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_member_status"
        )

        public val migration_target_note: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_note"
        )

        public val migration_target_project_code: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_project_code"
        )

        public val migration_target_project_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_project_description"
        )

        public val migration_target_project_name: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_project_name"
        )

        public val migration_target_project_status: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_project_status"
        )

        /**
         * start_date and start_time sort after the project_ columns, because "start" begins with
         * 's'.
         */
        public val migration_target_start_date: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_start_date"
        )

        public val migration_target_start_time: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_target_start_time"
        )

        public val migration_terms_not_agreed: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_terms_not_agreed"
        )

        public val migration_terms_of_service: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_terms_of_service"
        )

        public val migration_timesheets_drop_hint_multi: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_timesheets_drop_hint_multi"
        )

        public val migration_timezone_label: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_timezone_label"
        )

        public val migration_timezone_search_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_timezone_search_hint"
        )

        public val migration_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_title"
        )

        /**
         * The unmatched_ keys cover activities, people, projects and the combined
         * projects_activities case. Each has its own hint and title where present.
         */
        public val migration_unmatched_activities: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unmatched_activities"
        )

        public val migration_unmatched_activities_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unmatched_activities_hint"
        )

        public val migration_unmatched_activities_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unmatched_activities_title"
        )

        public val migration_unmatched_people: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unmatched_people"
        )

        public val migration_unmatched_projects: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unmatched_projects"
        )

        public val migration_unmatched_projects_activities_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unmatched_projects_activities_hint"
        )

        public val migration_unmatched_projects_activities_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "migration_unmatched_projects_activities_title"
            )

        public val migration_unmatched_projects_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unmatched_projects_hint"
        )

        public val migration_unmatched_projects_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unmatched_projects_title"
        )

        /**
         * Unparseable-row and unsupported-file errors. Row numbers or file names are not held in
         * the resource.
         */
        public val migration_unparseable_rows: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unparseable_rows"
        )

        public val migration_unsupported_file_error: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_unsupported_file_error"
        )

        public val migration_upgrade_for_free: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_upgrade_for_free"
        )

        public val migration_use_members_instead: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_use_members_instead"
        )

        /**
         * The verification keys (email sent, account message, account title) close the migration_
         * group. Their position comes from 'v' being late in the alphabet.
         */
        public val migration_verification_email_sent: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_verification_email_sent"
        )

        public val migration_verify_account_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_verify_account_message"
        )

        public val migration_verify_account_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "migration_verify_account_title"
        )

        /**
         * The notification_ keys are event texts: auto break, auto clock, manual break and clock
         * events, screenshots and reminders. The auto_ variants precede the plain ones by key
         * order.
         */
        public val notification_auto_break_ended: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_auto_break_ended"
        )

        public val notification_auto_break_started: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_auto_break_started"
        )

        public val notification_auto_clocked_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_auto_clocked_in"
        )

        public val notification_auto_clocked_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_auto_clocked_out"
        )

        public val notification_break_ended: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_break_ended"
        )

        public val notification_break_started: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_break_started"
        )

        public val notification_clocked_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_clocked_in"
        )

        public val notification_clocked_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_clocked_out"
        )

        public val notification_screenshot_taken: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_screenshot_taken"
        )

        public val notification_track_time_reminder: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notification_track_time_reminder"
        )

        /**
         * The notifications_settings_ keys (plural prefix) are separate from the notification_
         * event texts above. A lookup must use the exact prefix.
         */
        public val notifications_settings_allow_notifications: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "notifications_settings_allow_notifications"
            )

        public val notifications_settings_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notifications_settings_description"
        )

        /**
         * Reminder days, interval, start and stop settings each have their own keys. The interval
         * has an extra _unit key for its unit label.
         */
        public val notifications_settings_reminder_days_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "notifications_settings_reminder_days_description"
            )

        public val notifications_settings_reminder_days_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notifications_settings_reminder_days_title"
        )

        public val notifications_settings_reminder_interval_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "notifications_settings_reminder_interval_description"
            )

        public val notifications_settings_reminder_interval_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "notifications_settings_reminder_interval_title"
            )

        public val notifications_settings_reminder_interval_unit: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notifications_settings_reminder_interval_unit"
        )

        public val notifications_settings_reminder_start_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notifications_settings_reminder_start_title"
        )

        public val notifications_settings_reminder_stop_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notifications_settings_reminder_stop_title"
        )

        /**
         * An ordering error message for reminder times. The check itself is done by the settings
         * code; this only holds the text.
         */
        public val notifications_settings_reminder_time_order_error: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "notifications_settings_reminder_time_order_error"
            )

        public val notifications_settings_track_time_reminders_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "notifications_settings_track_time_reminders_description"
            )

        /**
         * Another declaration split over lines because of its length. The key still has to equal
         * the name in full for the usual convention to hold.
         */
        public val
                notifications_settings_track_time_reminders_notifications_disabled:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "notifications_settings_track_time_reminders_notifications_disabled"
        )

        public val notifications_settings_track_time_reminders_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "notifications_settings_track_time_reminders_title"
            )

        /**
         * november sorts among the n keys, right before the nps_ group.
         */
        public val november: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "november"
        )

        /**
         * The NPS keys hold the scale ends (extremely_likely, not_at_all_likely), a feedback
         * placeholder and a title. The scale values themselves are not here.
         */
        public val nps_score_extremely_likely: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "nps_score_extremely_likely"
        )

        public val nps_score_feedback_placeholder: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "nps_score_feedback_placeholder"
        )

        public val nps_score_not_at_all_likely: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "nps_score_not_at_all_likely"
        )

        public val nps_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "nps_title"
        )

        /**
         * october sits just before the offline_upload_ keys, since "oc" sorts before "of".
         */
        public val october: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "october"
        )

        /**
         * Keep-open and uploading texts for offline uploads. A separate
         * quit_offline_upload_dialog_ group further down covers quitting during upload.
         */
        public val offline_upload_keep_open: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "offline_upload_keep_open"
        )

        public val offline_upload_uploading: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "offline_upload_uploading"
        )

        /**
         * The action key for opening developer logs, far from developer_logs_not_available because
         * of its open_ prefix.
         */
        public val open_developer_logs: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "open_developer_logs"
        )

        /**
         * A standalone privacy policy label, separate from migration_privacy_policy. Each has its
         * own bundle line.
         */
        public val privacy_policy: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "privacy_policy"
        )

        /**
         * privacy_settings_ holds the screenshot setting texts and the tab names general,
         * notifications and privacy. The tab keys come last because "tab" sorts after
         * "screenshots".
         */
        public val privacy_settings_allow_screenshots: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "privacy_settings_allow_screenshots"
        )

        public val privacy_settings_screenshots: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "privacy_settings_screenshots"
        )

        public val privacy_settings_screenshots_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "privacy_settings_screenshots_description"
            )

        public val privacy_settings_tab_general: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "privacy_settings_tab_general"
        )

        public val privacy_settings_tab_notifications: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "privacy_settings_tab_notifications"
        )

        public val privacy_settings_tab_privacy: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "privacy_settings_tab_privacy"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "quit_jibble_dialog_subtitle"
            )
        }

        /**
         * Screenshot-disabled and screenshot-enabled subtitles for the quit dialog are separate
         * keys. The caller picks one based on the screenshot setting, and the dialog title follows
         * them.
         */
        public val quit_jibble_dialog_subtitle_screenshots_disabled: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "quit_jibble_dialog_subtitle_screenshots_disabled"
            )

        public val quit_jibble_dialog_subtitle_screenshots_enabled: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "quit_jibble_dialog_subtitle_screenshots_enabled"
            )

        public val quit_jibble_dialog_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "quit_jibble_dialog_title"
        )

        /**
         * The quit-during-upload dialog has a quit_anyway button, a subtitle and a title.
         */
        public val quit_offline_upload_dialog_quit_anyway: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "quit_offline_upload_dialog_quit_anyway"
        )

        public val quit_offline_upload_dialog_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "quit_offline_upload_dialog_subtitle"
        )

        public val quit_offline_upload_dialog_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "quit_offline_upload_dialog_title"
        )

        /**
         * september is the last month key in the file; it sits between the quit_ keys and
         * service_too_many_requests.
         */
        public val september: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "september"
        )

        /**
         * This rate-limit text and too_many_requests_message near the end are two different keys,
         * so each can be worded and used separately.
         */
        public val service_too_many_requests: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "service_too_many_requests"
        )

        /**
         * Start of the settings_ keys: menu entries, the sleep and lock update texts, and a
         * version label.
         */
        public val settings_go_to_jibble_web: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_go_to_jibble_web"
        )

        public val settings_import_data: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_import_data"
        )

        public val settings_language: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_language"
        )

        public val settings_sign_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_sign_out"
        )

        public val settings_switch_organization: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_switch_organization"
        )

        public val settings_switch_to_kiosk: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_switch_to_kiosk"
        )

        public val settings_testing: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_testing"
        )

        public val settings_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_title"
        )

        /**
         * The sleep_and_lock update texts have separate both, lock and sleep descriptions and one
         * title. The caller chooses which description fits.
         */
        public val settings_update_required_sleep_and_lock_both_description:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_update_required_sleep_and_lock_both_description"
        )

        public val settings_update_required_sleep_and_lock_lock_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "settings_update_required_sleep_and_lock_lock_description"
            )

        public val settings_update_required_sleep_and_lock_sleep_description:
                StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_update_required_sleep_and_lock_sleep_description"
        )

        public val settings_update_required_sleep_and_lock_title: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "settings_update_required_sleep_and_lock_title"
            )

        /**
         * The version label holds no version number. Any number shown next to it is supplied by
         * the caller.
         */
        public val settings_version: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "settings_version"
        )

        /**
         * Signup hints for email and full name, plus an offers text, all under signup_ and
         * distinct from the migration_ form keys.
         */
        public val signup_email_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "signup_email_hint"
        )

        public val signup_fullname_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "signup_fullname_hint"
        )

        public val signup_receive_offers_text: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "signup_receive_offers_text"
        )

        /**
         * Social signup failure texts for a missing email, a missing email and name, and a missing
         * name. The combined key sorts between the other two because "email_" is a prefix of
         * "email_and_name".
         */
        public val social_signup_not_able_to_fetch_email: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "social_signup_not_able_to_fetch_email"
        )

        public val social_signup_not_able_to_fetch_email_and_name: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "social_signup_not_able_to_fetch_email_and_name"
            )

        public val social_signup_not_able_to_fetch_name: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "social_signup_not_able_to_fetch_name"
        )

        /**
         * Provider and title keys close the social_signup_ group.
         */
        public val social_signup_provider: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "social_signup_provider"
        )

        public val social_signup_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "social_signup_title"
        )

        /**
         * Two review prompt descriptions and a title. The goal_to_best_product description sorts
         * before write_review because 'g' precedes 'w'.
         */
        public val store_review_prompt_description_goal_to_best_product: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "store_review_prompt_description_goal_to_best_product"
            )

        public val store_review_prompt_description_write_review: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "store_review_prompt_description_write_review"
            )

        public val store_review_prompt_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "store_review_prompt_title"
        )

        /**
         * Subscription badge actions: learn_more, upgrade_now and upgrade_on_web.
         */
        public val subscription_badge_learn_more: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "subscription_badge_learn_more"
        )

        public val subscription_badge_upgrade_now: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "subscription_badge_upgrade_now"
        )

        public val subscription_badge_upgrade_on_web: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "subscription_badge_upgrade_on_web"
        )

        /**
         * Plan names are listed alphabetically (essential, growth, premium, professional,
         * ultimate). Any ranking among the plans is not expressed by this order.
         */
        public val subscription_essential: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "subscription_essential"
        )

        public val subscription_growth: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "subscription_growth"
        )

        public val subscription_premium: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "subscription_premium"
        )

        public val subscription_professional: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "subscription_professional"
        )

        public val subscription_ultimate: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "subscription_ultimate"
        )

        /**
         * Time entry detail keys: action tabs for break, in and out, a break info text, an
         * end-break label, two main tabs and a title.
         */
        public val time_entry_details_action_tabs_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_details_action_tabs_break"
        )

        public val time_entry_details_action_tabs_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_details_action_tabs_in"
        )

        public val time_entry_details_action_tabs_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_details_action_tabs_out"
        )

        public val time_entry_details_break_info_text: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_details_break_info_text"
        )

        public val time_entry_details_end_break_time: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_details_end_break_time"
        )

        public val time_entry_details_tab_add_hours: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_details_tab_add_hours"
        )

        public val time_entry_details_tab_clock_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_details_tab_clock_in"
        )

        public val time_entry_details_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_details_title"
        )

        /**
         * Rounding info for time entries is a different key from timer_action_rounding_info
         * further down, so the two texts can differ.
         */
        public val time_entry_rounding_info: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_entry_rounding_info"
        )

        /**
         * Start of the time_picker_ keys. The duration options sort by spelled-out word
         * (eight_hours, four_hours, one_hour, twelve_hours, two_hour), not by length of time. A
         * menu in time order has to be arranged by the caller.
         */
        public val time_picker_auto_clock_out_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_auto_clock_out_title"
        )

        public val time_picker_eight_hours: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_eight_hours"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "time_picker_fifteen_minutes"
            )
        }

        public val time_picker_four_hours: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_four_hours"
        )

        /**
         * A suffix-like label for relative times. Combining it with a chosen duration is done
         * where the text is localized.
         */
        public val time_picker_from_now: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_from_now"
        )

        public val time_picker_manual_time_entry_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_manual_time_entry_title"
        )

        public val time_picker_one_hour: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_one_hour"
        )

        /**
         * Reminder picker titles, a general one and a clock-in one. The clock-in key sorts second
         * because it extends the general key.
         */
        public val time_picker_reminders_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_reminders_title"
        )

        public val time_picker_reminders_title_clock_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_reminders_title_clock_in"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "time_picker_thirty_minutes"
            )
        }

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "time_picker_title"
            )
        }

        public val time_picker_twelve_hours: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_twelve_hours"
        )

        public val time_picker_two_hour: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "time_picker_two_hour"
        )

        /**
         * Start of the timer_action_ keys. This key sorts first among them because the digit '1'
         * has a lower character code than any lowercase letter. It is the only timer_action_ key
         * that begins with a digit.
         */
        public val timer_action_14_day_trial_expired: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_14_day_trial_expired"
        )

        public val timer_action_add_hours: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_add_hours"
        )

        public val timer_action_add_notes: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_add_notes"
        )

        public val timer_action_add_time_entry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_add_time_entry"
        )

        /**
         * The break_not_allowed and break_time keys are separate texts. Deciding whether a break
         * is allowed happens elsewhere.
         */
        public val timer_action_break_not_allowed: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_break_not_allowed"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "timer_action_break_outside_designated_time"
            )
        }

        public val timer_action_break_time: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_break_time"
        )

        /**
         * A conflict text for entries after sync, paired later with
         * this_entry_is_causing_a_conflict and to_resolve_please_delete.
         */
        public val timer_action_conflicting_time_entries_after_sync: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "timer_action_conflicting_time_entries_after_sync"
            )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "timer_action_go_to_web_app"
            )
        }

        /**
         * The offline keys are a short label, a break error, a message and a title. The bare
         * timer_action_offline sorts first because it is a prefix of the others.
         */
        public val timer_action_offline: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_offline"
        )

        public val timer_action_offline_break_error: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_offline_break_error"
        )

        public val timer_action_offline_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_offline_message"
        )

        public val timer_action_offline_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_offline_title"
        )

        public val timer_action_open_jibble_web: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_open_jibble_web"
        )

        /**
         * Outage texts follow the same pattern as offline: a bare label followed by description
         * and title.
         */
        public val timer_action_outage: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_outage"
        )

        public val timer_action_outage_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_outage_description"
        )

        public val timer_action_outage_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_outage_title"
        )

        /**
         * Payroll hours and tracked hours are separate labels. Any hour values shown with them
         * come from the caller.
         */
        public val timer_action_payroll_hours: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_payroll_hours"
        )

        public val timer_action_rounding_info: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_rounding_info"
        )

        /**
         * The search_ and select_ keys cover activity and project. select_ adds a break option
         * that has no matching search_ key.
         */
        public val timer_action_search_activity: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_search_activity"
        )

        public val timer_action_search_project: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_search_project"
        )

        public val timer_action_select_activity: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_select_activity"
        )

        public val timer_action_select_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_select_break"
        )

        public val timer_action_select_project: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_select_project"
        )

        public val timer_action_subscription_expired_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "timer_action_subscription_expired_description"
            )

        public val timer_action_this_entry_is_causing_a_conflict: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "timer_action_this_entry_is_causing_a_conflict"
            )

        public val timer_action_time_entries: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_time_entries"
        )

        /**
         * A time zone label, followed by update_timezone subtitle and title further on. The word
         * is written time_zone here and timezone in those keys, and each key matches its own
         * spelling.
         */
        public val timer_action_time_zone: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_time_zone"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "timer_action_to_resolve"
            )
        }

        public val timer_action_to_resolve_please_delete: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_to_resolve_please_delete"
        )

        /**
         * today and yesterday are separate day labels. Computing which day applies is not done
         * here.
         */
        public val timer_action_today: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_today"
        )

        public val timer_action_tracked_hours: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_tracked_hours"
        )

        public val timer_action_update_timezone_subtitle: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_update_timezone_subtitle"
        )

        public val timer_action_update_timezone_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_update_timezone_title"
        )

        public val timer_action_view_entry: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_view_entry"
        )

        public val timer_action_yesterday: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "timer_action_yesterday"
        )

        /**
         * A generic rate-limit message with no feature prefix, so it sorts under 't' right after
         * the timer_action_ keys.
         */
        public val too_many_requests_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "too_many_requests_message"
        )

        /**
         * The auto-launch suggestion for reminders uses an action, a description and a title key.
         */
        public val track_time_reminders_auto_launch_action: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "track_time_reminders_auto_launch_action"
        )

        public val track_time_reminders_auto_launch_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "track_time_reminders_auto_launch_description"
            )

        public val track_time_reminders_auto_launch_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "track_time_reminders_auto_launch_title"
        )

        /**
         * Start of the tray_ keys for menu items and tray messages. Clock and break items appear
         * in key order (clock_in, clock_out, end_break), not in the order a menu would list them.
         */
        public val tray_check_for_updates: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_check_for_updates"
        )

        public val tray_clock_in: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_clock_in"
        )

        public val tray_clock_out: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_clock_out"
        )

        public val tray_end_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_end_break"
        )

        public val tray_help: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_help"
        )

        /**
         * Hide and show labels are two keys. Switching between them as the window state changes is
         * the caller's job.
         */
        public val tray_icon_hide_jibble: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_icon_hide_jibble"
        )

        public val tray_icon_show_jibble: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_icon_show_jibble"
        )

        public val tray_message_you_have_the_latest_version: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_message_you_have_the_latest_version"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "tray_notification_text"
            )
        }

        /**
         * Platform variants of the tray notification text. As with the other macOS and Windows
         * pairs, the caller reads the one for the running system.
         */
        public val tray_notification_text_macos: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_notification_text_macos"
        )

        public val tray_notification_text_windows: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_notification_text_windows"
        )

        public val tray_open_web_app: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_open_web_app"
        )

        public val tray_quit: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_quit"
        )

        /**
         * Restore-size and start-break items follow quit by key order; tray_timer comes after
         * them.
         */
        public val tray_restore_default_size: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_restore_default_size"
        )

        public val tray_start_break: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_start_break"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "tray_time_off"
            )
        }

        public val tray_timer: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "tray_timer"
        )

        init {
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "tray_timesheets"
            )
        }

        /**
         * Two-factor keys: input hint, invalid code message, body text and title.
         */
        public val two_factor_input_field_hint: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "two_factor_input_field_hint"
        )

        public val two_factor_invalid_code: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "two_factor_invalid_code"
        )

        public val two_factor_text: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "two_factor_text"
        )

        public val two_factor_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "two_factor_title"
        )

        /**
         * A fallback error message with no feature prefix. It sorts after the two_factor_ keys
         * because 'u' follows 't'.
         */
        public val unexpected_error_message: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "unexpected_error_message"
        )

        /**
         * Version update texts for a forced update and a regular update, each with its own
         * description and title, plus not_now and update_now button titles. The caller decides
         * which set applies.
         */
        public val version_update_force_update_description: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "version_update_force_update_description"
        )

        public val version_update_force_update_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "version_update_force_update_title"
        )

        public val version_update_not_now_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "version_update_not_now_title"
        )

        public val version_update_regular_update_description: StringResource =
            StringResource(
                resourcesClassLoader = get__platformDetails().resourcesClassLoader,
                bundleName = stringsBundle,
                key = "version_update_regular_update_description"
            )

        public val version_update_regular_update_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "version_update_regular_update_title"
        )

        public val version_update_update_now_title: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "version_update_update_now_title"
        )

        /**
         * Last entry in the list. A new key that sorts after "view_error" goes below it, so the
         * list stays in order.
         */
        public val view_error: StringResource = StringResource(
            resourcesClassLoader = get__platformDetails().resourcesClassLoader,
            bundleName = stringsBundle,
            key = "view_error"
        )
    }
}
