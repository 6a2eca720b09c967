package io.jibble.desktopclient.service.local

import java.util.UUID

/** Random (version 4) UUID strings; callers use it both injected and through the class name. */
class UUIDGeneratorService {
    fun generateRandomUUID(): String = Companion.generateRandomUUID()

    companion object {
        fun generateRandomUUID(): String = UUID.randomUUID().toString()
    }
}
