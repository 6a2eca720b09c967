/*
 * Serializable price record that converts into the domain SubscriptionPrice.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.SubscriptionPrice
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPriceMapping(
  val currency: String,
) {
  /**
   * Builds a new SubscriptionPrice that carries only the currency string, passed through
   * unchanged.
   */
  fun subscriptionPrice() : SubscriptionPrice {
    return SubscriptionPrice(
      currency = currency
    )
  }
}
