/*
 * Holds one subscriptionEntity row: organization, status, plan, unit count, plus nullable external
 * and trial fields.
 */
package io.jibble.desktopclient.data

public data class SubscriptionEntity(
    public val id: String,
    public val organization_id: String,
    public val status: String,
    public val plan: String,
    public val external_subscription_json: String?,
    public val external_subscription: String?,
    public val unit_count: Long,
    public val trial_ends_at: String?,
)
