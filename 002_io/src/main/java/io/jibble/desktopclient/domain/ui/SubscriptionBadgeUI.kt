package io.jibble.desktopclient.domain.ui

/**
 * Model for rendering the subscription badge.
 */
data class SubscriptionBadgeUI(
    val style: Style,
    val featureDescription: String,
    val articleUrl: String? = null,
    val upgradeUrl: String? = null,
    val showLinksAndCTA: Boolean,
    val popupVisible: Boolean = false
) {
    /**
     * fromBadgeTitle also maps "premium" to PREMIUM, beyond the four documented titles.
     */
    enum class Style { ESSENTIAL, GROWTH, PROFESSIONAL, ULTIMATE, PREMIUM;
        /**
         * Input is lowercased before matching, so "GROWTH" and "growth" agree. Null, empty or
         * unknown titles give ESSENTIAL rather than throwing.
         */
        companion object {
            /**
             * Parses [badgeTitle] (e.g., "Essential", "Growth", "Professional", "Ultimate")
             * case-insensitively and maps it to [Style]. Defaults to [ESSENTIAL] for unknown
             * or null values.
             */
            fun fromBadgeTitle(badgeTitle: String?): Style =
                when (badgeTitle?.lowercase()) {
                    "ultimate" -> ULTIMATE
                    "premium" -> PREMIUM
                    "professional" -> PROFESSIONAL
                    "growth" -> GROWTH
                    "essential" -> ESSENTIAL
                    else -> ESSENTIAL
                }
        }
    }

    /** Feature the badge is shown for. */
    enum class BadgeType {
        REMINDERS, AUTO_CLOCK_OUT,
        CLOCK_IN_WHEN_APP_LAUNCHES, CLOCK_OUT_WHEN_APP_CLOSES, WHEN_DESKTOP_SLEEPS, WHEN_DESKTOP_LOCKS,
        DEFAULT_ACTIVITY, DEFAULT_PROJECT
    }
}
