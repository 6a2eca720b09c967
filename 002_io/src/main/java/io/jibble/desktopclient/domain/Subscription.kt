package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.SubscriptionEntity
import io.jibble.desktopclient.data.toExternalSubscription
import io.jibble.desktopclient.data.toJson
import io.jibble.desktopclient.data.toSubscriptionPlan
import kotlinx.serialization.Serializable

@Serializable
data class Subscription(
        val id: String,
        val organizationId: String,
        var status: String,
        val plan: SubscriptionPlan,
        val externalSubscriptionJson: String?,
        val externalSubscription: ExternalSubscription?,
        val unitCount: Int,
        val trialEndsAt: DateTime?
) {

    /**
     * Comes from the feature set, not from the plan id constants below.
     */
    val planName: String
        get() = plan.featureSet.name

    /**
     * Both this and isPaymentFailed need Cancelled status; the presence of
     * externalSubscriptionJson alone tells them apart, so a cancelled subscription is always
     * exactly one of the two.
     */
    val isTrialExpired: Boolean
        get() = status == SUBSCRIPTION_STATUS_CANCELLED && externalSubscriptionJson == null

    val isPaymentFailed: Boolean
        get() = status == SUBSCRIPTION_STATUS_CANCELLED && externalSubscriptionJson != null

    /**
     * True for every status other than Cancelled, InTrial included.
     */
    val isValid: Boolean
        get() = !isPaymentFailed && !isTrialExpired

    // Equality ignores organizationId, unitCount and trialEndsAt.
    override fun equals(other: Any?): Boolean {
        if (other !is Subscription) return false
        return id == other.id &&
                status == other.status &&
                plan == other.plan &&
                externalSubscriptionJson == other.externalSubscriptionJson &&
                externalSubscription == other.externalSubscription
    }

    /**
     * Hashes exactly the fields equals compares; keep the two in step. Because status is a var and
     * feeds the hash, changing it while the object sits in a hash set or map key makes it
     * unfindable there.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + status.hashCode()
        result = result * 31 + plan.hashCode()
        result = result * 31 + (externalSubscriptionJson?.hashCode() ?: 0)
        result = result * 31 + (externalSubscription?.hashCode() ?: 0)
        return result
    }

    /**
     * Arguments are positional and must follow the SubscriptionEntity constructor order;
     * toSubscription reads them back in the same order. unitCount is widened to Long here and
     * narrowed again on read.
     */
    fun toSubscriptionEntity(): SubscriptionEntity = SubscriptionEntity(
            id,
            organizationId,
            status,
            plan.toJson(),
            externalSubscriptionJson,
            externalSubscription?.toJson(),
            unitCount.toLong(),
            trialEndsAt?.toIsoDateFormat(),
    )

    /**
     * Returns an entity restriction on the specified entity. There may be multiple restrictions for
     * a given entity. This method just returns the first one it finds.
     */
    private fun findEntityRestriction(name: String): SubscriptionRestriction? =
            plan.featureSet.restrictionList
                    .filter { it.type == "#Jibble.Auth.Client.EntityRestriction" }
                    .firstOrNull { it.entityName == name }

    /**
     * Returns an action restriction on the specified action. There may be multiple restrictions for
     * a given action. This method just returns the first one it finds.
     */
    private fun findActionRestriction(name: String): SubscriptionRestriction? =
            plan.featureSet.restrictionList
                    .filter { it.type == "#Jibble.Auth.Client.ActionRestriction" }
                    .firstOrNull { it.actionName == name }

    /**
     * Returns a property restriction on the specified property. There may be multiple restrictions
     * for a given property. This method just returns the first one it finds.
     */
    private fun findPropertyRestriction(name: String): SubscriptionRestriction? =
            plan.featureSet.restrictionList
                    .filter { it.type == "#Jibble.Auth.Client.PropertyRestriction" }
                    .firstOrNull { it.propertyName == name }

    /**
     * Returns a property value restriction on the specified property. There may be multiple
     * restrictions for a given property + value. This method just returns the first one it finds.
     */
    private fun findPropertyValueRestriction(name: String, value: String): SubscriptionRestriction? =
            plan.featureSet.restrictionList
                    .filter { it.type == "#Jibble.Auth.Client.PropertyValueRestriction" }
                    .firstOrNull { it.propertyName == name && it.propertyValue == value }

    /**
     * Returns an entity count restriction on the specified entity and filter. There may be multiple
     * restrictions for a given entity. This method just returns the first one it finds.
     */
    private fun findEntityCountRestriction(name: String, filterSubstring: String): SubscriptionRestriction? =
            plan.featureSet.restrictionList
                    .filter { it.type == "#Jibble.Auth.Client.EntityCountRestriction" }
                    .filter { it.entityName == name }
                    .firstOrNull { it.filter?.contains(filterSubstring) ?: false }

    /**
     * Returns an information restriction with the specified code. There may be multiple
     * restrictions for a given code. This method just returns the first one it finds.
     */
    private fun findInformationRestriction(code: String): SubscriptionRestriction? =
            plan.featureSet.restrictionList
                    .filter { it.type == "#Jibble.Auth.Client.InformationRestriction" }
                    .firstOrNull { it.code == code }

    /** Returns the first entity query restriction with the specified code. */
    private fun findEntityQueryRestriction(code: String): SubscriptionRestriction? =
            plan.featureSet.restrictionList
                    .filter { it.type == "#Jibble.Auth.Client.EntityQueryRestriction" }
                    .firstOrNull { it.code == code }

    /**
     * A missing restriction, or one not marked restricted, counts as allowed. Only the first match
     * of the type and name is read, so a later restricted duplicate has no effect.
     */
    fun isProjectAllowed() = findEntityRestriction(ENTITY_RESTRICTION_PROJECT)?.description?.restricted != true

    fun isAutoClockOutAllowed() =
            findInformationRestriction(INFORMATION_RESTRICTION_AUTO_CLOCK_OUT)?.description?.restricted != true

    fun isRemindersAllowed() = findPropertyValueRestriction(
            PROPERTY_RESTRICTION_NOTIFY_ABOUT_TIME_CLOCK_ALERTS, PROPERTY_RESTRICTION_VALUE_TRUE
    )?.description?.restricted != true

    fun isDesktopAutoClockInOutAllowed() = findInformationRestriction(
            INFORMATION_RESTRICTION_DESKTOP_AUTO_CLOCK_IN_OUT
    )?.description?.restricted != true

    fun isDefaultProjectAssignmentAllowed() = findEntityQueryRestriction(
            ENTITY_RESTRICTION_QUERY_DEFAULT_PROJECT_ASSIGNMENT
    )?.description?.restricted != true

    fun isDefaultActivityAssignmentAllowed() = findEntityQueryRestriction(
            ENTITY_RESTRICTION_QUERY_DEFAULT_ACTIVITY_ASSIGNMENT
    )?.description?.restricted != true

    fun isDesktopSleepLockDetectionAllowed() = findInformationRestriction(
            INFORMATION_RESTRICTION_DESKTOP_SLEEP_LOCK_DETECTION
    )?.description?.restricted != true

    /**
     * Maximum number of Admin roles allowed on the current plan, taken from the first restricted
     * Admin limit restriction. `null` means there is no such restriction; a restriction without a
     * `maxCount` gives `0`.
     */
    fun adminLimit(): Int? = roleLimit(ADMIN_LIMIT_CODES)

    /** Maximum number of Manager roles allowed on the current plan. As [adminLimit]. */
    fun managerLimit(): Int? = roleLimit(MANAGER_LIMIT_CODES)

    /**
     * Unlike the find helpers, this skips matches whose restriction is not set and takes the first
     * restricted one in list order. A match without maxCount gives 0, so no roles of that kind are
     * allowed; no restricted match at all gives null.
     */
    private fun roleLimit(codes: Set<String>): Int? {
        val blocking = plan.featureSet.restrictionList
                .firstOrNull { it.code in codes && it.description.restricted }
                ?: return null
        return blocking.maxCount ?: 0
    }

    /**
     * Scans the whole list instead of stopping at the first match: any restricted entry with the
     * Groups code, or an entity restriction on Group, blocks groups.
     */
    fun isGroupsAllowed(): Boolean = plan.featureSet.restrictionList.none {
        it.description.restricted && (
                it.code == GROUPS_RESTRICTION_CODE ||
                        (it.type == "#Jibble.Auth.Client.EntityRestriction" && it.entityName == GROUP_ENTITY_NAME)
                )
    }

    /**
     * Returns the description even when it is not marked restricted, and null only when no
     * matching restriction exists.
     */
    fun getAutoClockOutRestrictionDescription() =
            findInformationRestriction(INFORMATION_RESTRICTION_AUTO_CLOCK_OUT)?.description

    fun getRemindersRestrictionDescription() = findPropertyValueRestriction(
            PROPERTY_RESTRICTION_NOTIFY_ABOUT_TIME_CLOCK_ALERTS, PROPERTY_RESTRICTION_VALUE_TRUE
    )?.description

    fun getDesktopAutoClockInOutRestrictionDescription() = findInformationRestriction(
            INFORMATION_RESTRICTION_DESKTOP_AUTO_CLOCK_IN_OUT
    )?.description

    fun getDefaultProjectAssignmentRestrictionDescription() = findEntityQueryRestriction(
            ENTITY_RESTRICTION_QUERY_DEFAULT_PROJECT_ASSIGNMENT
    )?.description

    fun getDefaultActivityAssignmentRestrictionDescription() = findEntityQueryRestriction(
            ENTITY_RESTRICTION_QUERY_DEFAULT_ACTIVITY_ASSIGNMENT
    )?.description

    fun getDesktopSleepLockDetectionRestrictionDescription() = findInformationRestriction(
            INFORMATION_RESTRICTION_DESKTOP_SLEEP_LOCK_DETECTION
    )?.description

    companion object {
        const val PREMIUM_PLAN_ID = "Premium"
        const val ULTIMATE_PLAN_ID = "Ultimate"
        const val FREE_PLAN_ID = "Free"

        const val SUBSCRIPTION_STATUS_IN_TRIAL = "InTrial"
        const val SUBSCRIPTION_STATUS_ACTIVE = "Active"
        const val SUBSCRIPTION_STATUS_CANCELLED = "Cancelled"

        private const val ENTITY_RESTRICTION_PROJECT = "Project"
        private const val PROPERTY_RESTRICTION_NOTIFY_ABOUT_TIME_CLOCK_ALERTS =
                "NotifyAboutTimeClockAlerts"
        /**
         * The quotes are part of the value, so a restriction matches only when its propertyValue
         * holds the quoted text; a bare true does not match.
         */
        private const val PROPERTY_RESTRICTION_VALUE_TRUE = "\"true\""
        private const val INFORMATION_RESTRICTION_AUTO_CLOCK_OUT = "AutoClockOut"
        private const val INFORMATION_RESTRICTION_DESKTOP_AUTO_CLOCK_IN_OUT =
                "DesktopAutoClockInOut"
        private const val INFORMATION_RESTRICTION_DESKTOP_SLEEP_LOCK_DETECTION =
                "DesktopSleepLockDetection"
        private const val ENTITY_RESTRICTION_QUERY_DEFAULT_PROJECT_ASSIGNMENT =
                "DefaultProjectAssignment"
        private const val ENTITY_RESTRICTION_QUERY_DEFAULT_ACTIVITY_ASSIGNMENT =
                "DefaultActivityAssignment"

        /**
         * roleLimit matches these by code alone, without checking the restriction type.
         */
        private val ADMIN_LIMIT_CODES = setOf("Max1Admin", "Max3Admins")
        private val MANAGER_LIMIT_CODES = setOf("NoManagers", "Max5Managers")
        private const val GROUPS_RESTRICTION_CODE = "Groups"
        private const val GROUP_ENTITY_NAME = "Group"

        /**
         * trialEndsAt is stored as an ISO date string by toSubscriptionEntity and parsed back
         * here.
         */
        fun SubscriptionEntity.toSubscription(): Subscription = Subscription(
                id,
                organization_id,
                status,
                plan.toSubscriptionPlan(),
                external_subscription_json,
                external_subscription?.toExternalSubscription(),
                unit_count.toInt(),
                trial_ends_at?.let { DateTime(it, 1) },
        )
    }
}
