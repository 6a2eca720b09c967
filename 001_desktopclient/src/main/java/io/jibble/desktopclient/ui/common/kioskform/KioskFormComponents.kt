package io.jibble.desktopclient.ui.common.kioskform

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Vertically center the text field so the hint and entered text render on the
// center line of the input box.
val innerTextFieldLambda: @Composable (@Composable () -> Unit) -> Unit = { innerTextField ->
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.CenterStart
    ) {
        // BasicTextField expects its decoration box to call innerTextField exactly once; skipping
        // it leaves no editable text shown.
        innerTextField()
    }
}
