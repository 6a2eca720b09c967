/*
 * Review whose id is fixed, while score, feedback, date and dismissal stay mutable.
 */
package io.jibble.desktopclient.domain

class Review constructor(
    val id: String?,
    var score: Int?,
    var feedback: String?,
    var scheduledDate: DateTime?,
    var dismissed: Boolean
)
