package io.jibble.desktopclient.ui.timeraction

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter
import io.kamel.image.PainterFailure

// Loading-state painter result: always a failure, wrapped in its own replaceable group.
object TimerActionPainterFailure : (Float, Composer, Int) -> Result<Painter> {

    override fun invoke(progress: Float, composer: Composer, changed: Int): Result<Painter> {
        // Start and end must stay paired around the result so the composer's group stack stays
        // balanced. The key must stay unique to this site.
        composer.startReplaceableGroup(-205664025)
        val result = Result.failure<Painter>(PainterFailure())
        composer.endReplaceableGroup()
        return result
    }
}
