/*
 * Exposes the desktop client's localized text as typed StringResource handles, each pairing one
 * key with the classpath bundle and class loader it is read from. A caller resolves a handle
 * through moko-resources to get the text for the active locale, so call sites hold no raw key
 * strings. All handles sit in the nested strings object and share its two private fields, which
 * Kotlin initializes top to bottom when strings is first touched. Keys are grouped by feature:
 * generic actions, months, desktop settings, industries, kiosk setup, kiosk basic-mode settings,
 * and kiosk clock actions with their toasts.
 */
package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

/**
 * Holds no state of its own; it only namespaces the strings object, so references read as
 * R.strings followed by the property name.
 */
public object R {
  /**
   * Callers refer to this object by its lowercase name, so renaming it breaks every R.strings
   * reference. As a nested object it is initialized on first access, and that one initialization
   * builds every handle below together. If any initializer throws, the JVM reports
   * ExceptionInInitializerError, and later accesses fail with NoClassDefFoundError.
   */
  public object strings {
    // Declared first, so both are set before the resources below are built from them.
    private val resourcesClassLoader: ClassLoader = R::class.java.classLoader
    /**
     * The loader above is read from R's own class and stored in a non-null ClassLoader field, so
     * Kotlin checks it at initialization and throws if the platform returns null. This base name
     * is a classpath path resolved through that loader, so the bundle files must be reachable from
     * the same classpath as R. Every handle in this object points at this single bundle.
     */
    private val stringsBundle: String = "localization/mokoBundle"

    /**
     * A handle only stores the loader, bundle name and key; the text is looked up later, when a
     * caller resolves it. A misspelled key therefore still compiles and fails only at that lookup.
     * Every key here equals its property name, so jibble maps to key "jibble"; keep the two
     * identical when adding or renaming entries.
     */
    public val jibble: StringResource = StringResource(resourcesClassLoader, stringsBundle, "jibble")

    /**
     * Validation messages and action labels shared across screens; most carry a generic_ or
     * global_ prefix, while invalid_email has none.
     */
    public val generic_this_field_is_required: StringResource = StringResource(resourcesClassLoader, stringsBundle, "generic_this_field_is_required")

    public val invalid_email: StringResource = StringResource(resourcesClassLoader, stringsBundle, "invalid_email")

    public val global_action_send: StringResource = StringResource(resourcesClassLoader, stringsBundle, "global_action_send")

    /**
     * This handle carries no format arguments. If the bundle text for this key has placeholders,
     * such as an hour count, the caller must supply the values when resolving it.
     */
    public val hour_entry_list_item_added_hours: StringResource = StringResource(resourcesClassLoader, stringsBundle, "hour_entry_list_item_added_hours")

    public val global_action_write_a_review: StringResource = StringResource(resourcesClassLoader, stringsBundle, "global_action_write_a_review")

    public val global_action_dismiss: StringResource = StringResource(resourcesClassLoader, stringsBundle, "global_action_dismiss")

    public val global_action_may_be_later: StringResource = StringResource(resourcesClassLoader, stringsBundle, "global_action_may_be_later")

    /**
     * Only january, june and july exist as month keys. Any other month needs its own property here
     * and a matching key in the bundle before code can reference it.
     */
    public val january: StringResource = StringResource(resourcesClassLoader, stringsBundle, "january")

    public val june: StringResource = StringResource(resourcesClassLoader, stringsBundle, "june")

    public val july: StringResource = StringResource(resourcesClassLoader, stringsBundle, "july")

    /**
     * Settings labels named after system events, desktop lock and desktop sleep, which share the
     * general_settings_ prefix.
     */
    public val general_settings_when_desktop_locks: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_when_desktop_locks")

    public val general_settings_when_desktop_sleeps: StringResource = StringResource(resourcesClassLoader, stringsBundle, "general_settings_when_desktop_sleeps")

    /**
     * Industry labels are kept in alphabetical key order, which is why industry_other falls
     * between oilandgas and retail rather than at the end. Insert new industries by key so the
     * list stays easy to scan against the bundle.
     */
    public val industry_advertising: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_advertising")

    public val industry_agriculture: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_agriculture")

    public val industry_automotive: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_automotive")

    public val industry_construction: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_construction")

    public val industry_consultancy: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_consultancy")

    public val industry_education: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_education")

    public val industry_entertainment: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_entertainment")

    public val industry_field_services: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_field_services")

    public val industry_finance: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_finance")

    public val industry_food_beverages: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_food_beverages")

    public val industry_government: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_government")

    public val industry_healthcare: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_healthcare")

    public val industry_hospitality: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_hospitality")

    public val industry_legal: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_legal")

    public val industry_logistics: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_logistics")

    public val industry_manufacturing: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_manufacturing")

    public val industry_non_profit: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_non_profit")

    /**
     * Unlike its neighbours, this key has no underscores between its words. The string must match
     * the bundle key exactly, so do not reformat it here without changing the bundle too.
     */
    public val industry_oilandgas: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_oilandgas")

    public val industry_other: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_other")

    public val industry_retail: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_retail")

    public val industry_software_technology: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_software_technology")

    public val industry_staffing: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_staffing")

    public val industry_telecommunications: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_telecommunications")

    public val industry_transportation: StringResource = StringResource(resourcesClassLoader, stringsBundle, "industry_transportation")

    /**
     * Kiosk-level texts: changing the active kiosk, the create action, and the create
     * confirmation, which has its own title, description and action label.
     */
    public val kiosk_change_active_kiosk_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_change_active_kiosk_title")

    public val kiosk_change_active_kiosk_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_change_active_kiosk_description")

    public val kiosk_create_action: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_create_action")

    /**
     * Sits among the create keys but belongs to the clock confirmation flow. Like the status lines
     * further down, any time or place it mentions must come from the caller at resolve time.
     */
    public val kiosk_confirm_clocked_from: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_confirm_clocked_from")

    public val kiosk_create_confirm_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_create_confirm_title")

    public val kiosk_create_confirm_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_create_confirm_description")

    public val kiosk_create_confirm_action: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_create_confirm_action")

    /**
     * Basic-mode settings screen. Each setting row has a _title and _description pair, and
     * _section_ keys head the groups of rows.
     */
    public val kiosk_basic_mode_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_title")

    public val kiosk_basic_mode_section_time_entry: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_time_entry")

    /**
     * Projects and activities each have a require toggle, and switch_activity has its own pair in
     * between. The error keys further down refer to these same toggles.
     */
    public val kiosk_basic_mode_require_projects_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_projects_title")

    public val kiosk_basic_mode_require_projects_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_projects_description")

    public val kiosk_basic_mode_switch_activity_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_switch_activity_title")

    public val kiosk_basic_mode_switch_activity_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_switch_activity_description")

    public val kiosk_basic_mode_require_activities_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_activities_title")

    public val kiosk_basic_mode_require_activities_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_activities_description")

    /**
     * The verification section. The camera-unavailable title has two description variants,
     * permission denied and camera not found, so the caller picks one description per cause and
     * reuses the same title and action.
     */
    public val kiosk_basic_mode_section_verification: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_verification")

    public val kiosk_basic_mode_camera_unavailable_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_unavailable_title")

    public val kiosk_basic_mode_camera_permission_denied_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_permission_denied_description")

    public val kiosk_basic_mode_camera_not_found_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_not_found_description")

    public val kiosk_basic_mode_camera_action: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_camera_action")

    /**
     * Entries for the PIN-verification and confirm-time-entry rows, also kept in
     * _title/_description pairs.
     */
    public val kiosk_basic_mode_pin_verification_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_pin_verification_title")

    public val kiosk_basic_mode_pin_verification_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_pin_verification_description")

    public val kiosk_basic_mode_confirm_time_entry_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_confirm_time_entry_title")

    public val kiosk_basic_mode_confirm_time_entry_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_confirm_time_entry_description")

    public val kiosk_basic_mode_require_selfie_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_selfie_title")

    public val kiosk_basic_mode_require_selfie_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_require_selfie_description")

    /**
     * The add-ons section heading, followed by the breaks setting that belongs under it.
     */
    public val kiosk_basic_mode_section_addons: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_section_addons")

    public val kiosk_basic_mode_breaks_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_breaks_title")

    public val kiosk_basic_mode_breaks_description: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_breaks_description")

    /**
     * The info block uses three keys, title, action and body text, rather than the
     * _title/_description pair used by the setting rows.
     */
    public val kiosk_basic_mode_info_title: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_info_title")

    public val kiosk_basic_mode_info_action: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_info_action")

    public val kiosk_basic_mode_info_text: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_info_text")

    /**
     * Error texts for toggle changes that are refused. Separate keys cover disabling
     * require-projects, disabling require-activities and disabling both together, plus one key for
     * enabling confirm-time-entry. The caller must choose the variant that matches the case.
     */
    public val kiosk_basic_mode_error_disable_require_projects: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_error_disable_require_projects")

    public val kiosk_basic_mode_error_disable_require_projects_activities: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_error_disable_require_projects_activities")

    public val kiosk_basic_mode_error_disable_require_activities: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_error_disable_require_activities")

    public val kiosk_basic_mode_error_enable_confirm_time_entry: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_basic_mode_error_enable_confirm_time_entry")

    /**
     * Clock-action screen. The first two keys cover a denied camera permission and a required but
     * missing camera, then comes the selfie prompt.
     */
    public val kiosk_clock_action_camera_permission_denied: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_camera_permission_denied")

    public val kiosk_clock_action_camera_required: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_camera_required")

    public val kiosk_clock_action_take_selfie: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_take_selfie")

    /**
     * Action labels for clock in, clock out, start break, switch activity and end break. Each one
     * has a matching _toast_ key further down.
     */
    public val kiosk_clock_action_clock_in: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_clock_in")

    public val kiosk_clock_action_clock_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_clock_out")

    /**
     * These status lines end in "at" or "since", so their bundle text probably expects a time. The
     * handle supplies none; the caller must pass it when resolving, or the raw placeholder shows.
     */
    public val kiosk_clock_action_clocked_in_at: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_clocked_in_at")

    public val kiosk_clock_action_on_break_since: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_on_break_since")

    public val kiosk_clock_action_last_out_at: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_last_out_at")

    public val kiosk_clock_action_start_break: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_start_break")

    public val kiosk_clock_action_switch_activity: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_switch_activity")

    public val kiosk_clock_action_end_break: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_end_break")

    /**
     * One toast per clock action, in the order clock in, clock out, start break, end break, switch
     * activity. When adding a new clock action, add both its label and its toast key.
     */
    public val kiosk_clock_action_toast_clock_in: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_clock_in")

    public val kiosk_clock_action_toast_clock_out: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_clock_out")

    public val kiosk_clock_action_toast_start_break: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_start_break")

    public val kiosk_clock_action_toast_end_break: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_end_break")

    /**
     * This is the last entry. New handles must go inside strings, before its closing brace, so
     * they share the loader and bundle fields declared at the top.
     */
    public val kiosk_clock_action_toast_switch_activity: StringResource = StringResource(resourcesClassLoader, stringsBundle, "kiosk_clock_action_toast_switch_activity")
  }
}
