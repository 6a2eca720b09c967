/*
 * Names the two kinds of entity an upload error can concern.
 */
package io.jibble.desktopclient.domain

enum class UploadErrorEntityType {
    TIME_ENTRY,
    SCREENSHOT
}
