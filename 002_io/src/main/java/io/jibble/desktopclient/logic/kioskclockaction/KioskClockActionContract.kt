/*
 * Declares how a clock-action screen is shown. Each method returns nothing and passes one value to
 * display, such as a camera frame, person details, status and duration text, chip colours, or
 * whether each clock and break button is visible. Unlike the sibling contracts, it does not extend
 * BaseViewModelContract.
 */
package io.jibble.desktopclient.logic.kioskclockaction

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap

interface KioskClockActionContract {

    fun showSelfieEnabled(enabled: Boolean)
    /**
     * The frame is nullable, so implementers must also handle the case where no preview image is
     * available.
     */
    fun showCameraPreview(frame: ImageBitmap?)
    fun showCameraError(show: Boolean, message: String)
    fun showActionsEnabled(enabled: Boolean)
    fun showPersonName(name: String)
    fun showPersonAvatarUrl(url: String)
    fun showPersonInitials(initials: String)
    fun showStatusText(text: String)
    fun showDurationText(text: String)
    fun showDurationVisible(show: Boolean)
    fun showActivityName(name: String)
    fun showProjectName(name: String)
    fun showChipsRowVisible(show: Boolean)
    fun showActivityChipBackground(color: Color)
    fun showActivityChipTextColor(color: Color)
    fun showClockInButtonVisible(show: Boolean)
    fun showClockOutButtonVisible(show: Boolean)
    fun showStartBreakButtonVisible(show: Boolean)
    fun showEndBreakButtonVisible(show: Boolean)
    fun showSwitchActivityButtonVisible(show: Boolean)
}
