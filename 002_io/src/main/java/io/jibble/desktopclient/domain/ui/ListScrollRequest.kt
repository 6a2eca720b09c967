package io.jibble.desktopclient.domain.ui

/**
 * Emitted whenever a new scroll position is requested; [index] is the position to scroll to.
 */
class ListScrollRequest(val index: Int)
