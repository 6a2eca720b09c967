/*
 * Serializable plan record that converts into the domain SubscriptionPlan.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.SubscriptionPlan
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPlanMapping(
  val id: String,
  val featureSet: SubscriptionFeatureMapping,
  val price: SubscriptionPriceMapping
) {
  /**
   * Copies id unchanged and converts featureSet and price through their mappings' own conversion
   * methods.
   */
  fun subscriptionPlan() = SubscriptionPlan(
    id = id,
    featureSet = featureSet.subscriptionFeature(),
    price = price.subscriptionPrice()
  )
}
