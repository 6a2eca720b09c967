/*
 * Wraps the messages about unmatched entities as one value compared by list content.
 */
package io.jibble.desktopclient.domain.ui

data class UnmatchedEntitiesUI(
  val messages: List<String>,
)
