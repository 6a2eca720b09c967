package io.jibble.desktopclient.service.system

import java.security.MessageDigest

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CryptoService {

    /**
     * Solves the register challenge by finding a numeric solution where the
     * SHA-256 hash of (nonce + solution) starts with `difficulty` number of '7' chars.
     */
    suspend fun solveRegisterChallenge(nonce: String, difficulty: Int): String {
        // The search loop is CPU-bound, so it runs off the caller's dispatcher.
        return withContext(Dispatchers.Default) {
            val targetPrefix = "7".repeat(difficulty)
            var solution: Int
            // There is no attempt limit, and each extra '7' multiplies the expected tries by 16,
            // e.g. difficulty 3 needs about 4,096.
            do {
                solution = Random.nextInt(0, Int.MAX_VALUE)
            } while (!sha256("$nonce$solution").startsWith(targetPrefix))
            solution.toString()
        }
    }

    companion object {
        @JvmStatic
        fun sha256(input: String): String {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = digest.digest(input.toByteArray())
            // Lowercase hex, two characters per byte, 64 in all.
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
}
