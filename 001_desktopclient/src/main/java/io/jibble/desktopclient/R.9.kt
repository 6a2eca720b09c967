/*
 * Declares the app's image and colour resources as singleton holders built on the moko-resources
 * types. R keeps one class loader. The nested images object turns each SVG path under "images/"
 * into an ImageResource bound to that loader. The nested colors object pairs a light and a dark
 * Color for each named colour. Each nested object's init block runs on the JVM the first time that
 * holder is used, and both read R's loader, so R is initialised before either builds its entries.
 * Callers can only read the properties: images have private setters and colours are vals.
 */
package io.jibble.desktopclient

import dev.icerock.moko.graphics.Color
import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.ResourcePlatformDetails

// Holds the class loader and the image and colour resource holders.
object R {
    /**
     * Private and taken from the class loader of R, so it is set before the initialiser of colors
     * reads it.
     */
    private var resourcesClassLoader: ClassLoader = R::class.java.classLoader

    /**
     * Each image is lateinit with a private setter, so only code inside this object can assign it;
     * the init block below assigns every one of them.
     */
    object images {
        /**
         * The image properties have no initialiser, and reading any of them from outside first
         * triggers the init block below, so they are assigned before that read. The compiler does
         * not check that a lateinit is ever assigned. A property added here without a matching
         * line in init compiles, but reading it throws UninitializedPropertyAccessException.
         */
        lateinit var ic_change_activity_small: ImageResource
            private set

        /**
         * Properties are declared in alphabetical order of name, and the init block assigns them
         * in the same order. The order has no effect on behaviour, but keeping the two lists
         * aligned makes a missing assignment easy to spot.
         */
        lateinit var ic_check_circle: ImageResource
            private set

        lateinit var ic_check_full: ImageResource
            private set

        lateinit var ic_check_mark: ImageResource
            private set

        lateinit var ic_chevron_down: ImageResource
            private set

        lateinit var ic_circle: ImageResource
            private set

        lateinit var ic_clock: ImageResource
            private set

        /**
         * The plain and _small variants are separate files with separate properties. Swapping one
         * for the other at a call site changes which SVG is loaded; nothing here scales one into
         * the other.
         */
        lateinit var ic_clock_in: ImageResource
            private set

        lateinit var ic_clock_in_small: ImageResource
            private set

        lateinit var ic_clock_out: ImageResource
            private set

        lateinit var ic_clock_out_small: ImageResource
            private set

        lateinit var ic_close: ImageResource
            private set

        lateinit var ic_conflicting_flag: ImageResource
            private set

        lateinit var ic_copy: ImageResource
            private set

        lateinit var ic_delete: ImageResource
            private set

        lateinit var ic_end_break: ImageResource
            private set

        lateinit var ic_end_break_small: ImageResource
            private set

        lateinit var ic_expand: ImageResource
            private set

        lateinit var ic_facebook: ImageResource
            private set

        /**
         * Fifteen ic_flag_ properties follow, from ic_flag_auto_clock_out to ic_flag_web_app. Each
         * is loaded from its own file in the same way as the other icons.
         */
        lateinit var ic_flag_auto_clock_out: ImageResource
            private set

        lateinit var ic_flag_break_time_violated: ImageResource
            private set

        lateinit var ic_flag_chrome_extension: ImageResource
            private set

        lateinit var ic_flag_desktop_app: ImageResource
            private set

        lateinit var ic_flag_facial_recognition_not_detected: ImageResource
            private set

        lateinit var ic_flag_kiosk_mode: ImageResource
            private set

        lateinit var ic_flag_location_detected: ImageResource
            private set

        lateinit var ic_flag_location_flagged: ImageResource
            private set

        lateinit var ic_flag_manual_entry: ImageResource
            private set

        lateinit var ic_flag_manual_location: ImageResource
            private set

        lateinit var ic_flag_messaging_apps: ImageResource
            private set

        lateinit var ic_flag_mobile_app: ImageResource
            private set

        lateinit var ic_flag_no_connection: ImageResource
            private set

        lateinit var ic_flag_speed_kiosk_mode: ImageResource
            private set

        lateinit var ic_flag_web_app: ImageResource
            private set

        lateinit var ic_google: ImageResource
            private set

        lateinit var ic_info_circle: ImageResource
            private set

        lateinit var ic_jibble: ImageResource
            private set

        lateinit var ic_jibble_ai: ImageResource
            private set

        lateinit var ic_jibble_inactive: ImageResource
            private set

        lateinit var ic_jibble_logo_ai_stars: ImageResource
            private set

        lateinit var ic_jibble_text_logo: ImageResource
            private set

        lateinit var ic_language: ImageResource
            private set

        /**
         * These two names end in _template. The init block still loads them like every other
         * entry, with the same loader, an "images/" path and a null third argument.
         */
        lateinit var ic_menubar_in_template: ImageResource
            private set

        lateinit var ic_menubar_out_template: ImageResource
            private set

        lateinit var ic_microsoft: ImageResource
            private set

        lateinit var ic_new_chat: ImageResource
            private set

        lateinit var ic_nfc: ImageResource
            private set

        lateinit var ic_open_developers_log: ImageResource
            private set

        lateinit var ic_open_web_app: ImageResource
            private set

        lateinit var ic_payroll_panda: ImageResource
            private set

        lateinit var ic_pencil: ImageResource
            private set

        lateinit var ic_plus: ImageResource
            private set

        lateinit var ic_quit_jibble: ImageResource
            private set

        lateinit var ic_radio_checked_solid: ImageResource
            private set

        lateinit var ic_reminders: ImageResource
            private set

        lateinit var ic_retry: ImageResource
            private set

        lateinit var ic_retry_upload: ImageResource
            private set

        lateinit var ic_review_prompt: ImageResource
            private set

        lateinit var ic_screenshots_active: ImageResource
            private set

        lateinit var ic_search: ImageResource
            private set

        lateinit var ic_security: ImageResource
            private set

        lateinit var ic_settings: ImageResource
            private set

        lateinit var ic_sign_out: ImageResource
            private set

        lateinit var ic_start_break: ImageResource
            private set

        lateinit var ic_start_break_small: ImageResource
            private set

        lateinit var ic_switch_to_personal_mode: ImageResource
            private set

        lateinit var ic_thumbs_down: ImageResource
            private set

        lateinit var ic_thumbs_down_filled: ImageResource
            private set

        lateinit var ic_thumbs_up: ImageResource
            private set

        lateinit var ic_thumbs_up_filled: ImageResource
            private set

        lateinit var ic_trial_expired: ImageResource
            private set

        lateinit var ic_uploading_data: ImageResource
            private set

        lateinit var ic_visibility: ImageResource
            private set

        lateinit var ic_visibility_off: ImageResource
            private set

        lateinit var ic_warning_circle: ImageResource
            private set

        /**
         * The illustration_ entries live in the same "images/" folder as the ic_ icons and are
         * built the same way. The prefix is only part of the property and file name.
         */
        lateinit var illustration_kiosk_no_members: ImageResource
            private set

        lateinit var illustration_nfc_assigned: ImageResource
            private set

        lateinit var illustration_nfc_kiosk: ImageResource
            private set

        lateinit var illustration_nfc_not_assigned: ImageResource
            private set

        lateinit var illustration_offline_mode: ImageResource
            private set

        lateinit var illustration_outage_mode: ImageResource
            private set

        /**
         * The macos_ and windows_ entries are both always assigned, whatever platform the code
         * runs on. Picking one of them is left to the caller.
         */
        lateinit var macos_screenshot_active: ImageResource
            private set

        lateinit var windows_screenshot_active: ImageResource
            private set

        // Runs on the first access to R.images and assigns every image above from the loader of R.
        init {
            // Each path is "images/" plus the property name plus ".svg". For example, ic_close
            // becomes "images/ic_close.svg". The paths are plain strings, so the compiler does not
            // catch a misspelling or a renamed file. Every call passes the shared loader and null
            // as the third argument.
            ic_change_activity_small = ImageResource(resourcesClassLoader, "images/ic_change_activity_small.svg", null)
            ic_check_circle = ImageResource(resourcesClassLoader, "images/ic_check_circle.svg", null)
            ic_check_full = ImageResource(resourcesClassLoader, "images/ic_check_full.svg", null)
            ic_check_mark = ImageResource(resourcesClassLoader, "images/ic_check_mark.svg", null)
            ic_chevron_down = ImageResource(resourcesClassLoader, "images/ic_chevron_down.svg", null)
            ic_circle = ImageResource(resourcesClassLoader, "images/ic_circle.svg", null)
            ic_clock = ImageResource(resourcesClassLoader, "images/ic_clock.svg", null)
            ic_clock_in = ImageResource(resourcesClassLoader, "images/ic_clock_in.svg", null)
            ic_clock_in_small = ImageResource(resourcesClassLoader, "images/ic_clock_in_small.svg", null)
            ic_clock_out = ImageResource(resourcesClassLoader, "images/ic_clock_out.svg", null)
            ic_clock_out_small = ImageResource(resourcesClassLoader, "images/ic_clock_out_small.svg", null)
            ic_close = ImageResource(resourcesClassLoader, "images/ic_close.svg", null)
            ic_conflicting_flag = ImageResource(resourcesClassLoader, "images/ic_conflicting_flag.svg", null)
            ic_copy = ImageResource(resourcesClassLoader, "images/ic_copy.svg", null)
            ic_delete = ImageResource(resourcesClassLoader, "images/ic_delete.svg", null)
            ic_end_break = ImageResource(resourcesClassLoader, "images/ic_end_break.svg", null)
            ic_end_break_small = ImageResource(resourcesClassLoader, "images/ic_end_break_small.svg", null)
            ic_expand = ImageResource(resourcesClassLoader, "images/ic_expand.svg", null)
            ic_facebook = ImageResource(resourcesClassLoader, "images/ic_facebook.svg", null)
            ic_flag_auto_clock_out = ImageResource(resourcesClassLoader, "images/ic_flag_auto_clock_out.svg", null)
            ic_flag_break_time_violated = ImageResource(resourcesClassLoader, "images/ic_flag_break_time_violated.svg", null)
            ic_flag_chrome_extension = ImageResource(resourcesClassLoader, "images/ic_flag_chrome_extension.svg", null)
            ic_flag_desktop_app = ImageResource(resourcesClassLoader, "images/ic_flag_desktop_app.svg", null)
            // This is the longest path in the list, but it follows the same pattern. A rename of
            // the property must be matched in this string, because the compiler links only the
            // property to its assignment, not to the file name.
            ic_flag_facial_recognition_not_detected = ImageResource(resourcesClassLoader, "images/ic_flag_facial_recognition_not_detected.svg", null)
            ic_flag_kiosk_mode = ImageResource(resourcesClassLoader, "images/ic_flag_kiosk_mode.svg", null)
            ic_flag_location_detected = ImageResource(resourcesClassLoader, "images/ic_flag_location_detected.svg", null)
            ic_flag_location_flagged = ImageResource(resourcesClassLoader, "images/ic_flag_location_flagged.svg", null)
            ic_flag_manual_entry = ImageResource(resourcesClassLoader, "images/ic_flag_manual_entry.svg", null)
            ic_flag_manual_location = ImageResource(resourcesClassLoader, "images/ic_flag_manual_location.svg", null)
            ic_flag_messaging_apps = ImageResource(resourcesClassLoader, "images/ic_flag_messaging_apps.svg", null)
            ic_flag_mobile_app = ImageResource(resourcesClassLoader, "images/ic_flag_mobile_app.svg", null)
            ic_flag_no_connection = ImageResource(resourcesClassLoader, "images/ic_flag_no_connection.svg", null)
            ic_flag_speed_kiosk_mode = ImageResource(resourcesClassLoader, "images/ic_flag_speed_kiosk_mode.svg", null)
            ic_flag_web_app = ImageResource(resourcesClassLoader, "images/ic_flag_web_app.svg", null)
            ic_google = ImageResource(resourcesClassLoader, "images/ic_google.svg", null)
            ic_info_circle = ImageResource(resourcesClassLoader, "images/ic_info_circle.svg", null)
            ic_jibble = ImageResource(resourcesClassLoader, "images/ic_jibble.svg", null)
            ic_jibble_ai = ImageResource(resourcesClassLoader, "images/ic_jibble_ai.svg", null)
            ic_jibble_inactive = ImageResource(resourcesClassLoader, "images/ic_jibble_inactive.svg", null)
            ic_jibble_logo_ai_stars = ImageResource(resourcesClassLoader, "images/ic_jibble_logo_ai_stars.svg", null)
            ic_jibble_text_logo = ImageResource(resourcesClassLoader, "images/ic_jibble_text_logo.svg", null)
            ic_language = ImageResource(resourcesClassLoader, "images/ic_language.svg", null)
            ic_menubar_in_template = ImageResource(resourcesClassLoader, "images/ic_menubar_in_template.svg", null)
            ic_menubar_out_template = ImageResource(resourcesClassLoader, "images/ic_menubar_out_template.svg", null)
            ic_microsoft = ImageResource(resourcesClassLoader, "images/ic_microsoft.svg", null)
            ic_new_chat = ImageResource(resourcesClassLoader, "images/ic_new_chat.svg", null)
            ic_nfc = ImageResource(resourcesClassLoader, "images/ic_nfc.svg", null)
            ic_open_developers_log = ImageResource(resourcesClassLoader, "images/ic_open_developers_log.svg", null)
            ic_open_web_app = ImageResource(resourcesClassLoader, "images/ic_open_web_app.svg", null)
            ic_payroll_panda = ImageResource(resourcesClassLoader, "images/ic_payroll_panda.svg", null)
            ic_pencil = ImageResource(resourcesClassLoader, "images/ic_pencil.svg", null)
            ic_plus = ImageResource(resourcesClassLoader, "images/ic_plus.svg", null)
            ic_quit_jibble = ImageResource(resourcesClassLoader, "images/ic_quit_jibble.svg", null)
            ic_radio_checked_solid = ImageResource(resourcesClassLoader, "images/ic_radio_checked_solid.svg", null)
            ic_reminders = ImageResource(resourcesClassLoader, "images/ic_reminders.svg", null)
            ic_retry = ImageResource(resourcesClassLoader, "images/ic_retry.svg", null)
            ic_retry_upload = ImageResource(resourcesClassLoader, "images/ic_retry_upload.svg", null)
            ic_review_prompt = ImageResource(resourcesClassLoader, "images/ic_review_prompt.svg", null)
            ic_screenshots_active = ImageResource(resourcesClassLoader, "images/ic_screenshots_active.svg", null)
            ic_search = ImageResource(resourcesClassLoader, "images/ic_search.svg", null)
            ic_security = ImageResource(resourcesClassLoader, "images/ic_security.svg", null)
            ic_settings = ImageResource(resourcesClassLoader, "images/ic_settings.svg", null)
            ic_sign_out = ImageResource(resourcesClassLoader, "images/ic_sign_out.svg", null)
            ic_start_break = ImageResource(resourcesClassLoader, "images/ic_start_break.svg", null)
            ic_start_break_small = ImageResource(resourcesClassLoader, "images/ic_start_break_small.svg", null)
            ic_switch_to_personal_mode = ImageResource(resourcesClassLoader, "images/ic_switch_to_personal_mode.svg", null)
            ic_thumbs_down = ImageResource(resourcesClassLoader, "images/ic_thumbs_down.svg", null)
            ic_thumbs_down_filled = ImageResource(resourcesClassLoader, "images/ic_thumbs_down_filled.svg", null)
            ic_thumbs_up = ImageResource(resourcesClassLoader, "images/ic_thumbs_up.svg", null)
            ic_thumbs_up_filled = ImageResource(resourcesClassLoader, "images/ic_thumbs_up_filled.svg", null)
            ic_trial_expired = ImageResource(resourcesClassLoader, "images/ic_trial_expired.svg", null)
            ic_uploading_data = ImageResource(resourcesClassLoader, "images/ic_uploading_data.svg", null)
            ic_visibility = ImageResource(resourcesClassLoader, "images/ic_visibility.svg", null)
            ic_visibility_off = ImageResource(resourcesClassLoader, "images/ic_visibility_off.svg", null)
            ic_warning_circle = ImageResource(resourcesClassLoader, "images/ic_warning_circle.svg", null)
            // Illustrations are resolved through the same loader as the icons. A file moved out of
            // "images/" needs this path changed as well.
            illustration_kiosk_no_members = ImageResource(resourcesClassLoader, "images/illustration_kiosk_no_members.svg", null)
            illustration_nfc_assigned = ImageResource(resourcesClassLoader, "images/illustration_nfc_assigned.svg", null)
            illustration_nfc_kiosk = ImageResource(resourcesClassLoader, "images/illustration_nfc_kiosk.svg", null)
            illustration_nfc_not_assigned = ImageResource(resourcesClassLoader, "images/illustration_nfc_not_assigned.svg", null)
            illustration_offline_mode = ImageResource(resourcesClassLoader, "images/illustration_offline_mode.svg", null)
            illustration_outage_mode = ImageResource(resourcesClassLoader, "images/illustration_outage_mode.svg", null)
            // This is the last assignment. After the init block finishes, every lateinit declared
            // above holds an ImageResource, and later reads return the same instance each time.
            macos_screenshot_active = ImageResource(resourcesClassLoader, "images/macos_screenshot_active.svg", null)
            windows_screenshot_active = ImageResource(resourcesClassLoader, "images/windows_screenshot_active.svg", null)
        }
    }

    /**
     * The colour properties are vals with no initialiser. The compiler requires each to be
     * assigned exactly once in the init block below, so adding a colour means adding both a
     * declaration and an assignment. Once set, a colour cannot be reassigned.
     */
    object colors {
        val ai_gradient_peach: ColorResource

        val ai_gradient_purple: ColorResource

        val almost_white: ColorResource

        val background: ColorResource

        val black: ColorResource

        /**
         * black_gray_10 and gray_black_90 are built with the same light and dark values,
         * 0x1A1A1AFF and 0xEDEDEDFF. They are still two separate ColorResource objects, so editing
         * one leaves the other unchanged.
         */
        val black_gray_10: ColorResource

        val border_dusk_50: ColorResource

        val button_break: ColorResource

        val button_clock_in: ColorResource

        val button_clock_out: ColorResource

        val dark_black: ColorResource

        val dark_blue: ColorResource

        val dusk_10: ColorResource

        val dusk_75: ColorResource

        val essential_background: ColorResource

        val essential_text: ColorResource

        val gray: ColorResource

        /**
         * In the gray_black_ scale, the light value falls as the suffix rises: 5 is F2F2F2, 10 is
         * E6E6E6, 20 is CCCCCC, down to 90 at 1A1A1A. The dark value rises from 2E2E2E at 5 to
         * EDEDED at 90. A new step should keep both orders so the scale stays consistent in each
         * theme.
         */
        val gray_black_10: ColorResource

        val gray_black_20: ColorResource

        val gray_black_30: ColorResource

        val gray_black_40: ColorResource

        /**
         * gray_black_5 is declared after gray_black_40 because the names sort as text, not as
         * numbers. The position does not affect its value.
         */
        val gray_black_5: ColorResource

        val gray_black_50: ColorResource

        val gray_black_60: ColorResource

        val gray_black_70: ColorResource

        val gray_black_80: ColorResource

        val gray_black_90: ColorResource

        val gray_snow: ColorResource

        val green: ColorResource

        val growth_background: ColorResource

        val growth_text: ColorResource

        val jibble_sunset_10: ColorResource

        val legacy_chip_background: ColorResource

        val legacy_chip_text: ColorResource

        val light_black: ColorResource

        val light_gray_deactivated: ColorResource

        val light_orange: ColorResource

        val nfc_panel_background: ColorResource

        val orange: ColorResource

        /**
         * All four organization_ entries use the same Color for light and dark, so they look the
         * same in both themes.
         */
        val organization_1: ColorResource

        val organization_2: ColorResource

        val organization_3: ColorResource

        val organization_4: ColorResource

        /**
         * professional_background and professional_text carry the same values as
         * legacy_chip_background and legacy_chip_text. Each pair is a separate ColorResource, so
         * changing one name's values does not affect the other.
         */
        val professional_background: ColorResource

        val professional_text: ColorResource

        val red: ColorResource

        val signal_danger_10: ColorResource

        val signal_danger_100: ColorResource

        val signal_success_100: ColorResource

        val signal_warning_100: ColorResource

        val social_account_background: ColorResource

        val surface: ColorResource

        val toast_neutral: ColorResource

        val very_dark_blue: ColorResource

        /**
         * Every val above is assigned once here. Reading a colour in this block before its own
         * assignment is a compile error, so an entry that depends on another must come after it.
         */
        init {
            // This reads the loader, which is assigned when R is initialised. On the JVM an
            // exception thrown from an object initialiser surfaces as ExceptionInInitializerError,
            // and every later access to R.colors then fails with NoClassDefFoundError.
            ResourcePlatformDetails(
                resourcesClassLoader = resourcesClassLoader
            )

            // Colours are packed as 0xRRGGBBAA.
            ai_gradient_peach = ColorResource(
                lightColor = Color(0xFEB56CFF),
                darkColor = Color(0xB87A3EFF)
            )
            // Both gradient entries use a lighter value in the light theme and a darker one in the
            // dark theme. For example, peach goes from 0xFEB56CFF to 0xB87A3EFF.
            ai_gradient_purple = ColorResource(
                lightColor = Color(0xCF7DC8FF),
                darkColor = Color(0x8A5585FF)
            )
            almost_white = ColorResource(
                lightColor = Color(0xFAFAFAFF),
                darkColor = Color(0x1F1F1FFF)
            )
            // Every Color in this object ends in FF, which by the packing noted above is the alpha
            // byte. No entry here is translucent.
            background = ColorResource(
                lightColor = Color(0xFFFFFFFF),
                darkColor = Color(0x1A1A1AFF)
            )
            // Like most text-like entries here, black has a dark value in the light theme,
            // 0x00001AFF, and a light value in the dark theme, 0xEDEDEDFF. Code that takes the
            // value matching the current theme therefore gets inverted shades.
            black = ColorResource(
                lightColor = Color(0x00001AFF),
                darkColor = Color(0xEDEDEDFF)
            )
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
            // Traced with the packing above: 0x007AFFFF splits into red 0x00, green 0x7A, blue
            // 0xFF and alpha 0xFF. The light and dark arguments are equal, so the theme does not
            // change this colour.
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
            // gray and gray_black_40 share the dark value 0x8A8A8AFF but differ in light values,
            // 0xB2B2B2FF against 0x999999FF.
            gray = ColorResource(
                lightColor = Color(0xB2B2B2FF),
                darkColor = Color(0x8A8A8AFF)
            )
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
            // gray_snow has the same light value as nfc_panel_background, 0xF6F8FBFF, but a
            // different dark value: 0x202227FF against 0x30343DFF. The two entries match only in
            // the light theme.
            gray_snow = ColorResource(
                lightColor = Color(0xF6F8FBFF),
                darkColor = Color(0x202227FF)
            )
            // green uses 0x69C050FF for both themes, while button_clock_in and signal_success_100
            // use other greens. These are distinct values, not aliases of one another.
            green = ColorResource(
                lightColor = Color(0x69C050FF),
                darkColor = Color(0x69C050FF)
            )
            growth_background = ColorResource(
                lightColor = Color(0xE2ECFFFF),
                darkColor = Color(0x16233FFF)
            )
            // The growth_ pair mirrors the essential_ and professional_ pairs: a pale background
            // with a saturated text colour in the light theme, and a deep background with a pale
            // text colour in the dark theme.
            growth_text = ColorResource(
                lightColor = Color(0x0040BEFF),
                darkColor = Color(0x7FA8FFFF)
            )
            jibble_sunset_10 = ColorResource(
                lightColor = Color(0xFFF2E9FF),
                darkColor = Color(0x3A2A1AFF)
            )
            legacy_chip_background = ColorResource(
                lightColor = Color(0xF6E2FFFF),
                darkColor = Color(0x2E1A38FF)
            )
            legacy_chip_text = ColorResource(
                lightColor = Color(0x56007EFF),
                darkColor = Color(0xD9A6F2FF)
            )
            light_black = ColorResource(
                lightColor = Color(0x1F1F1FFF),
                darkColor = Color(0xE6E6E6FF)
            )
            // light_gray_deactivated and gray_black_30 share the dark value 0x6E6E6EFF but differ
            // in light values, 0xAFAFAFFF against 0xB3B3B3FF.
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
            professional_background = ColorResource(
                lightColor = Color(0xF6E2FFFF),
                darkColor = Color(0x2E1A38FF)
            )
            professional_text = ColorResource(
                lightColor = Color(0x56007EFF),
                darkColor = Color(0xD9A6F2FF)
            )
            // red keeps 0xE50041FF in both themes. The button_clock_out red has its own pair, with
            // the dark value 0xD63228FF differing from the light one.
            red = ColorResource(
                lightColor = Color(0xE50041FF),
                darkColor = Color(0xE50041FF)
            )
            // signal_danger_10 changes between themes, while signal_danger_100 below does not.
            // Code that switches themes will see only the _10 value change.
            signal_danger_10 = ColorResource(
                lightColor = Color(0xF9E7ECFF),
                darkColor = Color(0x3A1A22FF)
            )
            signal_danger_100 = ColorResource(
                lightColor = Color(0xC41446FF),
                darkColor = Color(0xC41446FF)
            )
            // signal_success_100 and signal_warning_100 also use a single value for both themes,
            // like signal_danger_100.
            signal_success_100 = ColorResource(
                lightColor = Color(0x00C208FF),
                darkColor = Color(0x00C208FF)
            )
            signal_warning_100 = ColorResource(
                lightColor = Color(0xFFB122FF),
                darkColor = Color(0xFFB122FF)
            )
            // social_account_background shares its dark value, 0x16233FFF, with growth_background.
            // Their light values differ: 0xEFF5FFFF against 0xE2ECFFFF.
            social_account_background = ColorResource(
                lightColor = Color(0xEFF5FFFF),
                darkColor = Color(0x16233FFF)
            )
            // surface matches background in the light theme, 0xFFFFFFFF, but not in the dark one.
            // Its dark value is 0x262626FF, against 0x1A1A1AFF for background, so the two only
            // differ in dark mode.
            surface = ColorResource(
                lightColor = Color(0xFFFFFFFF),
                darkColor = Color(0x262626FF)
            )
            // toast_neutral is the same 0x4D4D4DFF in both themes. In the light theme it equals
            // the light value of gray_black_70.
            toast_neutral = ColorResource(
                lightColor = Color(0x4D4D4DFF),
                darkColor = Color(0x4D4D4DFF)
            )
            // very_dark_blue is the last assignment. When the init block ends, every val declared
            // in colors holds a ColorResource, and later reads return those same instances.
            very_dark_blue = ColorResource(
                lightColor = Color(0x424B63FF),
                darkColor = Color(0xC3C9D6FF)
            )
        }
    }
}
