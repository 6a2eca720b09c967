/*
 * Describes a time-off policy whose compensation is one of three integer codes and defaults to
 * unpaid.
 */
package io.jibble.desktopclient.domain

data class TimeOffPolicy(
    val id: String? = null,
    val name: String,
    val compensation: Int = UNPAID,
    val createdAt: DateTime? = null,
    val updatedAt: DateTime? = null,
    val kind: String? = null,
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore this mutable flag.
     */
    var checked = false

    companion object {
        const val PAID = 0
        const val UNPAID = 1
        const val UNDEFINED = 2

        const val TIME_OFF_POLICY_KIND_FULL_DAY = "FullDay"
        const val TIME_OFF_POLICY_KIND_HOURS = "Hours"
    }
}
