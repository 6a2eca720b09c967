/*
 * Reads and writes subscriptionEntity rows through an SQLDelight driver. getSubscription returns a
 * lazy Query whose execute runs a SELECT filtered by organization id. Its cursor mapper turns
 * columns 0–7 into typed values, either for a caller's mapper or into SubscriptionEntity.
 * insertSubscription upserts one entity and then notifies listeners of the subscriptionEntity
 * table, so any Query observed through addListener re-runs. The table name used for listening and
 * for notifying must match, or updates never reach observers.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class SubscriptionQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Query bound to one organization id; nothing runs until execute is called, and listeners are
     * keyed on the table name.
     */
    private inner class GetSubscriptionQuery<out T : Any>(
        public val organization_id: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("subscriptionEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("subscriptionEntity", listener = listener)
        }

        /**
         * The parameter count 1 must match the single placeholder, which is bound at index 0.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                identifier = -1928118003,
                sql = "SELECT * FROM subscriptionEntity WHERE organization_id = ?",
                mapper = mapper,
                parameters = 1,
            ) {
                bindString(0, organization_id)
            }

        override fun toString(): String = "Subscription.sq:getSubscription"
    }

    /**
     * Column positions follow the table's column order as returned by SELECT *; columns 0–3 and 6
     * use !!, so a NULL stored there throws.
     */
    public fun <T : Any> getSubscription(organization_id: String, mapper: (
        id: String,
        organization_id: String,
        status: String,
        plan: String,
        external_subscription_json: String?,
        external_subscription: String?,
        unit_count: Long,
        trial_ends_at: String?,
    ) -> T): Query<T> = GetSubscriptionQuery(organization_id) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4),
            cursor.getString(5),
            cursor.getLong(6)!!,
            cursor.getString(7)
        )
    }

    public fun getSubscription(organization_id: String): Query<SubscriptionEntity> =
        getSubscription(organization_id) { id, organization_id_, status, plan, external_subscription_json, external_subscription, unit_count, trial_ends_at ->
            SubscriptionEntity(
                id,
                organization_id_,
                status,
                plan,
                external_subscription_json,
                external_subscription,
                unit_count,
                trial_ends_at
            )
        }

    /**
     * INSERT OR REPLACE replaces a row that breaks a uniqueness constraint instead of failing the
     * insert.
     */
    public fun insertSubscription(subscriptionEntity: SubscriptionEntity) {
        driver.execute(1509958332, """
            |INSERT OR REPLACE INTO subscriptionEntity (
            |      id, organization_id, status, plan,
            |      external_subscription_json, external_subscription,
            |      unit_count, trial_ends_at
            |  ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 8) {
                bindString(0, subscriptionEntity.id)
                bindString(1, subscriptionEntity.organization_id)
                bindString(2, subscriptionEntity.status)
                bindString(3, subscriptionEntity.plan)
                bindString(4, subscriptionEntity.external_subscription_json)
                bindString(5, subscriptionEntity.external_subscription)
                bindLong(6, subscriptionEntity.unit_count)
                bindString(7, subscriptionEntity.trial_ends_at)
            }
        notifyQueries(1509958332) { emit ->
            emit("subscriptionEntity")
        }
    }
}
