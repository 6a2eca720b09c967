/*
 * Function object over a progress value, composer and change flags that ignores the progress and
 * returns a failed Painter result holding a PainterFailure.
 */
package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

object KioskClockActionViewKt1 : (Float, Composer, Int) -> Result<Painter> {
    override fun invoke(progress: Float, composer: Composer, changed: Int): Result<Painter> {
        // The start and end group calls must stay paired around the body, or the composer's group
        // tracking breaks.
        composer.startReplaceableGroup(-205664025)
        val result = Result.failure<Painter>(PainterFailure())
        composer.endReplaceableGroup()
        return result
    }
}
