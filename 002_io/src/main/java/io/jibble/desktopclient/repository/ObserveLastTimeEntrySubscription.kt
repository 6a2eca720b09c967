package io.jibble.desktopclient.repository

import kotlinx.coroutines.flow.FlowCollector

// Emits once on subscription so the last entry is loaded right away.
internal val observeLastTimeEntrySubscription: suspend FlowCollector<Unit>.() -> Unit = {
    this.emit(Unit)
}
