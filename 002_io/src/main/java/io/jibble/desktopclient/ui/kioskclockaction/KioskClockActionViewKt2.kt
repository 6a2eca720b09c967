/*
 * Error-side counterpart of the progress function: it takes a Throwable but does not use it, and
 * returns a failed Painter result holding a new PainterFailure.
 */
package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

object KioskClockActionViewKt2 : (Throwable, Composer, Int) -> Result<Painter> {
    override fun invoke(exception: Throwable, composer: Composer, changed: Int): Result<Painter> {
        // The start and end group calls must stay paired around the body.
        composer.startReplaceableGroup(1715641476)
        val result = Result.failure<Painter>(PainterFailure())
        composer.endReplaceableGroup()
        return result
    }
}
