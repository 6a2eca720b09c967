package io.jibble.desktopclient.domain

import io.jibble.desktopclient.domain.Subscription.Companion.toSubscription
import io.jibble.desktopclient.domain.mapping.SubscriptionMapping
import io.jibble.desktopclient.service.api.KtorProvider
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SubscriptionTest {
    private fun restriction(type: String, restricted: Boolean, extra: String) =
        """{"@odata.type":"#Jibble.Auth.Client.$type","description":{"restricted":$restricted,"badgeTitle":"Premium"},$extra}"""

    private fun subscription(status: String, external: String? = null, vararg restrictions: String): Subscription {
        val externalJson = external?.let { ""","externalSubscriptionJson":${KtorProvider.JSON_PARSER.encodeToString(String.serializer(), it)}""" } ?: ""
        val json = """{"id":"s1","organizationId":"o1","status":"$status","unitCount":5,"trialEndsAt":"2030-01-31T10:00:00.000+00:00",
            "plan":{"id":"Free","featureSet":{"id":"f1","name":"Free","restrictions":[${restrictions.joinToString(",")}]},
            "price":{"currency":"USD"}}$externalJson,"unknownField":1}"""
        return KtorProvider.JSON_PARSER.decodeFromString(SubscriptionMapping.serializer(), json).subscription()
    }

    @Test
    fun `a subscription from the API is valid until it is cancelled`() {
        val active = subscription(Subscription.SUBSCRIPTION_STATUS_ACTIVE)
        assertTrue(active.isValid)
        assertEquals("Free", active.planName)
        assertTrue(subscription(Subscription.SUBSCRIPTION_STATUS_IN_TRIAL).isValid)

        val trialOver = subscription(Subscription.SUBSCRIPTION_STATUS_CANCELLED)
        assertEquals(listOf(false, true, false), listOf(trialOver.isValid, trialOver.isTrialExpired, trialOver.isPaymentFailed))

        val unpaid = subscription(Subscription.SUBSCRIPTION_STATUS_CANCELLED, external = "null")
        assertEquals(listOf(false, false, true), listOf(unpaid.isValid, unpaid.isTrialExpired, unpaid.isPaymentFailed))
    }

    @Test
    fun `the stored copy keeps status, plan restrictions and trial end`() {
        val original = subscription(Subscription.SUBSCRIPTION_STATUS_IN_TRIAL, null,
            restriction("EntityRestriction", true, """"entityName":"Project""""))

        val stored = original.toSubscriptionEntity().toSubscription()

        assertEquals(original, stored)
        assertFalse(stored.isProjectAllowed())
        assertEquals(listOf(2030, 1, 31), stored.trialEndsAt!!.let { listOf(it.year, it.month, it.day) })
    }

    @Test
    fun `feature checks read only the matching restricted entry`() {
        val open = subscription(Subscription.SUBSCRIPTION_STATUS_ACTIVE)
        assertTrue(open.isProjectAllowed() && open.isRemindersAllowed() && open.isAutoClockOutAllowed() && open.isGroupsAllowed())
        assertNull(open.adminLimit())

        val limited = subscription(Subscription.SUBSCRIPTION_STATUS_ACTIVE, null,
            restriction("EntityRestriction", false, """"entityName":"Project""""),
            restriction("EntityRestriction", true, """"entityName":"Project""""),
            restriction("PropertyValueRestriction", true, """"propertyName":"NotifyAboutTimeClockAlerts","propertyValue":"true""""),
            restriction("InformationRestriction", true, """"code":"AutoClockOut""""),
            restriction("InformationRestriction", false, """"code":"Max1Admin","maxCount":1"""),
            restriction("InformationRestriction", true, """"code":"Max3Admins","maxCount":3"""),
            restriction("EntityRestriction", true, """"entityName":"Group""""))

        // The first Project entry is not restricted, so projects stay allowed.
        assertTrue(limited.isProjectAllowed())
        // The reminders restriction must carry the quoted value "\"true\"" to count.
        assertTrue(limited.isRemindersAllowed())
        assertFalse(limited.isAutoClockOutAllowed())
        assertEquals("Premium", limited.getAutoClockOutRestrictionDescription()?.badgeTitle)
        assertEquals(3, limited.adminLimit())
        assertFalse(limited.isGroupsAllowed())

        val quoted = subscription(Subscription.SUBSCRIPTION_STATUS_ACTIVE, null,
            restriction("PropertyValueRestriction", true, "\"propertyName\":\"NotifyAboutTimeClockAlerts\",\"propertyValue\":\"\\\"true\\\"\""))
        assertFalse(quoted.isRemindersAllowed())
    }
}
