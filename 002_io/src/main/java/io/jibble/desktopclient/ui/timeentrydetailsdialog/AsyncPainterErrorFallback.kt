/*
 * Ignores the given throwable and always returns a failed painter result holding a new
 * PainterFailure.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

@Composable
internal fun AsyncPainterErrorFallback(error: Throwable): Result<Painter> = Result
    .failure(PainterFailure())
