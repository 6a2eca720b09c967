/*
 * Describes one failed upload, and turns numeric action codes into localized labels.
 */
package io.jibble.desktopclient.domain

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R

data class UploadError(
    val errorCode: Int,
    val errorMessage: String?,
    val id: String,
    val actionName: String,
    val time: DateTime
) {
    companion object{
        /**
         * 0 gives clock-out, 1 gives clock-in, and any other code gives an empty string rather
         * than an error.
         */
        fun convertToActionName(action: Int) : String {
            return when (action) {
                0 -> R.strings.action_clock_out.desc().localized()
                1 -> R.strings.action_clock_in.desc().localized()

                else -> ""
            }

        }
    }

}
