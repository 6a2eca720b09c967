/*
 * Lists four import phases, whose ordinals run from PROJECTS = 0 to TIMESHEETS = 3.
 */
package io.jibble.desktopclient.domain

enum class ImportPhase { PROJECTS, PEOPLE, ACTIVITIES, TIMESHEETS }
