/*
 * Target fields that import data can fill, covering projects, clients, people and activities, plus
 * a note, start and end dates and times, and a duration.
 */
package io.jibble.desktopclient.domain

enum class ImportTarget {
    PROJECT_NAME,
    CLIENT_NAME,
    PROJECT_CODE,
    PROJECT_DESCRIPTION,
    PROJECT_STATUS,
    CLIENT_CODE,
    PERSON_NAME,
    PERSON_EMAIL,
    PERSON_PHONE,
    PERSON_ROLE,
    PERSON_CODE,
    PERSON_GROUP,
    PERSON_STATUS,
    NOTE,
    START_DATE,
    START_TIME,
    END_DATE,
    END_TIME,
    DURATION,
    ACTIVITY_NAME,
    ACTIVITY_CODE,
    ACTIVITY_DESCRIPTION,
    ACTIVITY_COLOR
}
