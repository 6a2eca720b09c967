/*
 * Defines three tab constants whose ordinals follow their declaration order.
 */
package io.jibble.desktopclient.domain.ui

enum class KioskMemberTab {
    SELECTED,
    GROUPS,
    UNGROUPED,
}
