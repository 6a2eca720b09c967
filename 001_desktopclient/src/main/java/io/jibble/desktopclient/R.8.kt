/*
 * Holds typed handles to localized strings, plural forms and SVG images, grouped into three nested
 * objects under one root object. Plurals and images are built eagerly in each object's static
 * initializer from a class loader that the root supplies. Strings are late-initialized properties
 * that other code must assign before anything reads them. Touching any member of plurals or images
 * initializes that whole object at once, so every handle in it is constructed on that first
 * access, in the order written.
 */
package io.jibble.desktopclient

import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

/**
 * The root's own initializer sets resourcesClassLoader. Plurals and images read that field through
 * R, so the JVM initializes R before either of them and the loader is already set when they need
 * it. Each of those objects keeps the loader inside its own platformDetails, so resources that
 * already exist keep the loader they were built with.
 */
object R {
    /**
     * The initializers of plurals and images read this, and they run on first access to either
     * object, so it is assigned in R's own initializer, which runs before that point. Reading it unset throws
     * UninitializedPropertyAccessException inside a static initializer. The JVM then reports
     * ExceptionInInitializerError, and every later access to that object fails with
     * NoClassDefFoundError. Assigning the loader afterwards does not recover the object.
     */
    private var resourcesClassLoader: ClassLoader = R::class.java.classLoader

    /**
     * Unlike plurals and images, this object reads nothing from R and builds nothing in its
     * initializer, so first access to it cannot fail. Each property starts unset and is filled in
     * by assignment from outside; they are public vars, so any code can write them.
     */
    object strings {
        /**
         * Reading this property or any sibling before it is assigned throws
         * UninitializedPropertyAccessException at the read, not when the object initializes. The
         * assignments must therefore run before any code reads a string.
         */
        lateinit var two_factor_text: StringResource

        lateinit var two_factor_invalid_code: StringResource

        lateinit var two_factor_title: StringResource

        lateinit var two_factor_input_field_hint: StringResource

        /**
         * As a var, each property can be reassigned at any time, and readers get whatever value
         * was assigned last.
         */
        lateinit var unexpected_error_message: StringResource

        lateinit var view_error: StringResource

        /**
         * The tray_ entries are independent properties. Each needs its own assignment; setting one
         * fills in none of the others.
         */
        lateinit var tray_timer: StringResource

        lateinit var tray_restore_default_size: StringResource

        lateinit var tray_open_web_app: StringResource

        lateinit var tray_start_break: StringResource

        lateinit var tray_quit: StringResource

        lateinit var version_update_not_now_title: StringResource

        lateinit var version_update_update_now_title: StringResource

        lateinit var version_update_regular_update_title: StringResource

        lateinit var version_update_regular_update_description: StringResource

        lateinit var version_update_force_update_title: StringResource

        lateinit var version_update_force_update_description: StringResource

        /**
         * The macOS and Windows variants are held side by side, and nothing here selects one of
         * them by operating system. That choice is left to whoever reads these properties.
         */
        lateinit var tray_notification_text_macos: StringResource

        lateinit var tray_notification_text_windows: StringResource
    }

    /**
     * Initialized on first access to any plural. Its initializer reads resourcesClassLoader, which
     * forces R to initialize first, and then builds the three resources below in declaration
     * order.
     */
    object plurals {
        /**
         * This is declared before the resources because Kotlin runs object property initializers
         * top to bottom. If it were moved below them, it would still be null when they read
         * platformDetails.resourcesClassLoader, and that exception would fail the whole object's
         * initialization.
         */
        private val platformDetails = ResourcePlatformDetails(resourcesClassLoader)
        /**
         * Every plural here shares this one bundle path and differs only by key. For example,
         * "minute" is looked up inside localization/iojibbledesktopclient_mokoPluralsBundle. For
         * the same ordering reason as platformDetails, this must stay declared above the
         * resources.
         */
        private val pluralsBundle: String = "localization/iojibbledesktopclient_mokoPluralsBundle"

        /**
         * The third argument is the key inside pluralsBundle, so it must match the bundle's key
         * exactly. Renaming the property does not rename the key.
         */
        val kiosk_member_group_members: PluralsResource =
                PluralsResource(platformDetails.resourcesClassLoader, pluralsBundle, "kiosk_member_group_members")

        val minute: PluralsResource = PluralsResource(platformDetails.resourcesClassLoader, pluralsBundle,
                "minute")

        /**
         * Built the same way as minute, with the same loader and bundle; the only difference is
         * the key "hour".
         */
        val hour: PluralsResource = PluralsResource(platformDetails.resourcesClassLoader, pluralsBundle, "hour")
    }

    /**
     * Built in full on first access to any image. Reading ic_clock alone constructs every
     * ImageResource below, in textual order, after reading resourcesClassLoader from R.
     */
    object images {
        /**
         * This instance is separate from the one in plurals but wraps the same loader. It must
         * come before the image properties, for the same top-to-bottom initialization reason given
         * in plurals.
         */
        private val platformDetails = ResourcePlatformDetails(resourcesClassLoader)

        /**
         * Each image gets a path under images/ that is resolved through the loader held by
         * platformDetails, plus null as the third argument. Only ic_jibble_text_logo passes a
         * second path there instead.
         */
        val illustration_nfc_not_assigned: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_nfc_not_assigned.svg", null)

        /**
         * This one is private, so only code inside images can name it, yet it is still constructed
         * when images initializes, like the public entries.
         */
        private val ic_arrow_drop_down: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_drop_down.svg", null)

        val ic_chevron_down: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_chevron_down.svg", null)

        val ic_arrow_right_with_line: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_right_with_line.svg", null)

        /**
         * Property names and file names match only by convention; the string path is what gets
         * loaded. Renaming ic_settings leaves images/ic_settings.svg in use, and renaming the file
         * requires editing this string.
         */
        val ic_settings: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_settings.svg", null)

        val ic_thumbs_up: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_thumbs_up.svg", null)

        val ic_info_circle: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_info_circle.svg", null)

        val ic_clock: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clock.svg", null)

        val illustration_outage_mode: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_outage_mode.svg", null)

        /**
         * Filled and outline forms are separate files and separate handles, such as this one and
         * ic_thumbs_down further below. Neither is derived from the other.
         */
        val ic_thumbs_down_filled: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_thumbs_down_filled.svg", null)

        /**
         * The per-platform screenshot artwork is two independent resources, this one and
         * macos_screenshot_active. Both are built on every initialization, whichever platform the
         * app runs on.
         */
        val windows_screenshot_active: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/windows_screenshot_active.svg", null)

        val ic_facebook: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_facebook.svg", null)

        val ic_jibble_ai: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble_ai.svg", null)

        val ic_apple: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_apple.svg", null)

        val ic_calendar: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_calendar.svg", null)

        val macos_screenshot_active: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/macos_screenshot_active.svg", null)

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
         * Small variants point at their own SVG rather than scaling the full-size icon. For
         * example, ic_end_break_small loads ic_end_break_small.svg, not ic_end_break.svg, so each
         * size must exist as its own file.
         */
        val ic_end_break_small: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_end_break_small.svg", null)

        val ic_jibble_logo_ai_stars: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble_logo_ai_stars.svg", null)

        /**
         * ic_menubar_in_template and ic_menubar_out_template load two distinct files. Both are
         * constructed here, regardless of which one a caller later shows.
         */
        val ic_menubar_in_template: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_menubar_in_template.svg", null)

        val ic_nfc: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_nfc.svg", null)

        val ic_expand: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_expand.svg", null)

        val ic_check_circle: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_check_circle.svg", null)

        val ic_arrow_right: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_arrow_right.svg", null)

        val ic_conflicting_flag: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_conflicting_flag.svg", null)

        val ic_flag_facial_recognition_not_detected: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_flag_facial_recognition_not_detected.svg", null)

        val ic_circle: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_circle.svg", null)

        val ic_payroll_panda: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_payroll_panda.svg", null)

        val ic_pencil: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_pencil.svg", null)

        val ic_screenshots_active: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_screenshots_active.svg", null)

        /**
         * ic_jibble and ic_jibble_inactive further below are unrelated handles to different files.
         * Neither references the other.
         */
        val ic_jibble: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble.svg", null)

        val ic_microsoft: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_microsoft.svg", null)

        val ic_close: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_close.svg", null)

        val ic_retry: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_retry.svg", null)

        val ic_language: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_language.svg", null)

        val ic_radio_checked_solid: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_radio_checked_solid.svg", null)

        val illustration_kiosk_no_members: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/illustration_kiosk_no_members.svg", null)

        val ic_uploading_data: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_uploading_data.svg", null)

        val ic_automated_time_entry: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_automated_time_entry.svg", null)

        val ic_open_web_app: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_open_web_app.svg", null)

        val ic_menubar_out_template: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_menubar_out_template.svg", null)

        val ic_change_activity: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_change_activity.svg", null)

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

        val ic_flag_chrome_extension: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_flag_chrome_extension.svg", null)

        /**
         * This entry is private, like ic_arrow_drop_down, ic_clocked_in and
         * ic_flag_location_not_detected, so callers outside images cannot reach it even though it
         * is built with the rest. Removing the private modifier is what exposes it.
         */
        private val ic_manual_entry: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_manual_entry.svg", null)

        val ic_clock_out: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clock_out.svg", null)

        val ic_clock_out_small: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_clock_out_small.svg", null)

        val ic_flag_break_time_violated: ImageResource = ImageResource(platformDetails.resourcesClassLoader,
                "images/ic_flag_break_time_violated.svg", null)

        /**
         * Each ic_flag_ entry loads a distinct SVG. Where it sits in this list only changes when
         * it is constructed during initialization, not how callers find it.
         */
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
         * A private handle, built during initialization like every other property here.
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

        val ic_new_chat: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_new_chat.svg",
                null)

        val ic_retry_upload: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_retry_upload.svg", null)

        /**
         * This is the only image with a non-null third argument. It pairs ic_jibble_text_logo.svg
         * with ic_jibble_text_logo_dark.svg, so both files are referenced, while every other image
         * supplies one path and null.
         */
        val ic_jibble_text_logo: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble_text_logo.svg",
                        "images/ic_jibble_text_logo_dark.svg")

        val ic_visibility_off: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_visibility_off.svg", null)

        val ic_jibble_inactive: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_jibble_inactive.svg", null)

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

        private val ic_flag_location_not_detected: ImageResource =
                ImageResource(platformDetails.resourcesClassLoader, "images/ic_flag_location_not_detected.svg", null)

        /**
         * The last property, so it is constructed last. An exception while building any entry
         * above stops initialization before this line, and the whole images object then fails on
         * every later access, as described at resourcesClassLoader.
         */
        val ic_google: ImageResource = ImageResource(platformDetails.resourcesClassLoader, "images/ic_google.svg", null)
    }
}
