/*
 * Fixed set of five greeting kinds; enum ordinals follow this declaration order.
 */
package io.jibble.desktopclient.domain.ui

enum class GreetingType {
    MORNING, AFTERNOON, EVENING, NIGHT, DAY
}
