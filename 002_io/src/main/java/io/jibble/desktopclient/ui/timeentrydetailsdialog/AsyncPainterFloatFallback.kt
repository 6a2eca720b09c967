/*
 * Ignores the given float and always returns a failed painter result holding a new PainterFailure.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

@Composable
internal fun AsyncPainterFloatFallback(value: Float): Result<Painter> = Result
    .failure(PainterFailure())
