package io.jibble.desktopclient.extension

// Runs the action only when both values are non-null; the result is non-null exactly when it ran.
inline fun <A : Any, B : Any> allNotNull(a: A?, b: B?, action: (A, B) -> Unit) =
    if (a != null && b != null) {
        action(a, b)
        // A fresh marker object, so callers can write `allNotNull(a, b) { ... } ?: fallback`.
        Any()
    } else null
