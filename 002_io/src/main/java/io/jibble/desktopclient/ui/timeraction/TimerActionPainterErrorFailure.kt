package io.jibble.desktopclient.ui.timeraction

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

// Error-state painter result: always a failure, wrapped in its own replaceable group.
object TimerActionPainterErrorFailure : (Throwable, Composer, Int) -> Result<Painter> {

    override fun invoke(exception: Throwable, composer: Composer, changed: Int): Result<Painter> {
        // This key differs from the loading-state one, which keeps the two groups distinct. The
        // throwable is not carried into the returned failure.
        composer.startReplaceableGroup(1715641476)
        val result = Result.failure<Painter>(PainterFailure())
        composer.endReplaceableGroup()
        return result
    }
}
