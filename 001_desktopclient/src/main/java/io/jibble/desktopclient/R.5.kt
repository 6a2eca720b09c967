package io.jibble.desktopclient

import dev.icerock.moko.resources.StringResource

/**
 * Holds references to text, not the text itself: each StringResource from moko-resources is
 * resolved to the current locale when read, so wording changes never touch this object.
 */
public object R {
  /**
   * Entries are grouped by name prefix, such as global_action_, industry_ and kiosk_, so a new key
   * belongs beside others with the same prefix.
   */
  public object strings {
    public val jibble: StringResource

    public val generic_this_field_is_required: StringResource

    public val invalid_email: StringResource

    public val global_action_send: StringResource

    public val hour_entry_list_item_added_hours: StringResource

    public val global_action_write_a_review: StringResource

    public val global_action_dismiss: StringResource

    public val global_action_may_be_later: StringResource

    public val january: StringResource

    public val june: StringResource

    public val july: StringResource

    public val general_settings_when_desktop_locks: StringResource

    public val general_settings_when_desktop_sleeps: StringResource

    /**
     * The industry_ keys run in alphabetical order by key name, with industry_other falling in its
     * alphabetical place rather than last; keep new industries in that order.
     */
    public val industry_advertising: StringResource

    public val industry_agriculture: StringResource

    public val industry_automotive: StringResource

    public val industry_construction: StringResource

    public val industry_consultancy: StringResource

    public val industry_education: StringResource

    public val industry_entertainment: StringResource

    public val industry_field_services: StringResource

    public val industry_finance: StringResource

    public val industry_food_beverages: StringResource

    public val industry_government: StringResource

    public val industry_healthcare: StringResource

    public val industry_hospitality: StringResource

    public val industry_legal: StringResource

    public val industry_logistics: StringResource

    public val industry_manufacturing: StringResource

    public val industry_non_profit: StringResource

    public val industry_oilandgas: StringResource

    public val industry_other: StringResource

    public val industry_retail: StringResource

    public val industry_software_technology: StringResource

    public val industry_staffing: StringResource

    public val industry_telecommunications: StringResource

    public val industry_transportation: StringResource

    public val kiosk_change_active_kiosk_title: StringResource

    public val kiosk_change_active_kiosk_description: StringResource

    public val kiosk_create_action: StringResource

    public val kiosk_confirm_clocked_from: StringResource

    public val kiosk_create_confirm_title: StringResource

    public val kiosk_create_confirm_description: StringResource

    public val kiosk_create_confirm_action: StringResource

    /**
     * Each kiosk basic mode setting has a _title and _description pair, and the pairs fall under
     * the section_ headers for time entry, verification and addons.
     */
    public val kiosk_basic_mode_title: StringResource

    public val kiosk_basic_mode_section_time_entry: StringResource

    public val kiosk_basic_mode_require_projects_title: StringResource

    public val kiosk_basic_mode_require_projects_description: StringResource

    public val kiosk_basic_mode_switch_activity_title: StringResource

    public val kiosk_basic_mode_switch_activity_description: StringResource

    public val kiosk_basic_mode_require_activities_title: StringResource

    public val kiosk_basic_mode_require_activities_description: StringResource

    public val kiosk_basic_mode_section_verification: StringResource

    public val kiosk_basic_mode_camera_unavailable_title: StringResource

    public val kiosk_basic_mode_camera_permission_denied_description: StringResource

    public val kiosk_basic_mode_camera_not_found_description: StringResource

    public val kiosk_basic_mode_camera_action: StringResource

    public val kiosk_basic_mode_pin_verification_title: StringResource

    public val kiosk_basic_mode_pin_verification_description: StringResource

    public val kiosk_basic_mode_confirm_time_entry_title: StringResource

    public val kiosk_basic_mode_confirm_time_entry_description: StringResource

    public val kiosk_basic_mode_require_selfie_title: StringResource

    public val kiosk_basic_mode_require_selfie_description: StringResource

    public val kiosk_basic_mode_section_addons: StringResource

    public val kiosk_basic_mode_breaks_title: StringResource

    public val kiosk_basic_mode_breaks_description: StringResource

    public val kiosk_basic_mode_info_title: StringResource

    public val kiosk_basic_mode_info_action: StringResource

    public val kiosk_basic_mode_info_text: StringResource

    public val kiosk_basic_mode_error_disable_require_projects: StringResource

    public val kiosk_basic_mode_error_disable_require_projects_activities: StringResource

    public val kiosk_basic_mode_error_disable_require_activities: StringResource

    public val kiosk_basic_mode_error_enable_confirm_time_entry: StringResource

    public val kiosk_clock_action_camera_permission_denied: StringResource

    public val kiosk_clock_action_camera_required: StringResource

    public val kiosk_clock_action_take_selfie: StringResource

    public val kiosk_clock_action_clock_in: StringResource

    public val kiosk_clock_action_clock_out: StringResource

    public val kiosk_clock_action_clocked_in_at: StringResource

    public val kiosk_clock_action_on_break_since: StringResource

    public val kiosk_clock_action_last_out_at: StringResource

    public val kiosk_clock_action_start_break: StringResource

    public val kiosk_clock_action_switch_activity: StringResource

    public val kiosk_clock_action_end_break: StringResource

    /**
     * Every toast_ key matches an action key above it: clock_in, clock_out, start_break, end_break
     * and switch_activity. Add or rename both together.
     */
    public val kiosk_clock_action_toast_clock_in: StringResource

    public val kiosk_clock_action_toast_clock_out: StringResource

    public val kiosk_clock_action_toast_start_break: StringResource

    public val kiosk_clock_action_toast_end_break: StringResource

    public val kiosk_clock_action_toast_switch_activity: StringResource
  }
}
