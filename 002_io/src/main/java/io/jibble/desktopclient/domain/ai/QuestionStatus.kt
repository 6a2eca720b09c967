/*
 * Status held by each Question: in progress, completed, failed or cancelled.
 */
package io.jibble.desktopclient.domain.ai

enum class QuestionStatus {
    InProgress, Completed, Failed, Cancelled,
}
