/*
 * Declares the display callbacks for a clock-action screen: selfie and camera preview state, the
 * person's name, avatar and initials, status and duration text, activity and project chips, and
 * which clock-in, clock-out, break and switch-activity buttons show. Each method pushes a single
 * value, so the caller must set every piece separately.
 */
package io.jibble.desktopclient.logic.kioskclockaction

import androidx.compose.ui.graphics.ImageBitmap

interface KioskClockActionContract {
    fun showSelfieEnabled(enabled: Boolean)

    fun showCameraPreview(frame: ImageBitmap?)

    fun showCameraError(show: Boolean, message: String?)

    fun showActionsEnabled(enabled: Boolean)

    fun showPersonName(name: String)
    fun showPersonAvatarUrl(url: String?)

    fun showPersonInitials(initials: String)

    fun showStatusText(text: String)

    fun showDurationText(text: String)

    fun showDurationVisible(show: Boolean)

    fun showActivityName(name: String?)

    fun showProjectName(name: String?)

    fun showChipsRowVisible(show: Boolean)

    fun showActivityChipColor(colorHex: String?)

    fun showClockInButtonVisible(show: Boolean)

    fun showClockOutButtonVisible(show: Boolean)

    fun showStartBreakButtonVisible(show: Boolean)

    fun showEndBreakButtonVisible(show: Boolean)

    fun showSwitchActivityButtonVisible(show: Boolean)
}
