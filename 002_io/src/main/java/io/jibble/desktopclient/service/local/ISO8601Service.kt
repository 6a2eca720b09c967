/*
 * Parses and formats time spans and date-times against small pattern strings. Each method walks
 * the format with a MicroStrReader and tries known tokens in a fixed order, longer tokens before
 * their prefixes; any other format character is copied to the output or must equal the next input
 * character. Parsers walk the input with a second reader in step and return null on a mismatch or
 * leftover input. Parsers live in the companion object with instance wrappers; formatters are
 * instance-only.
 */
package io.jibble.desktopclient.service.local

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeSpan
import kotlin.math.abs
import kotlin.math.roundToInt

class ISO8601Service {
    /**
     * Both wrappers only delegate, so instance and companion calls give the same result.
     */
    fun parseTimeSpan(format: String, str: String): TimeSpan? = Companion.parseTimeSpan(format, str)

    fun parseDateTime(format: String, str: String): DateTime? = Companion.parseDateTime(format, str)

    companion object {
        // Pads to at least two characters, e.g. 7 gives "07" while 123 stays as is.
        private fun formatTwoDigits(value: Int): String {
            return value.toString().padStart(2, '0')
        }

        // Unit letters and P or T in the format are optional in the input: a unit that is absent
        // leaves its field unchanged instead of failing. With format "PnnDTnnHnnM" and input
        // "P1DT2H30M", days becomes 1, hour 2 and minute 30, and the final step turns hour into
        // 26.
        fun parseTimeSpan(format: String, str: String): TimeSpan? {
            val span = TimeSpan()
            val reader = MicroStrReader(str)
            val fmtReader = MicroStrReader(format)
            // Set once T is read, so a later M means minutes while an M before it means months.
            var parsingTime = false
            var nextValue = 0
            var years = 0
            var months = 0
            var days = 0
            while (fmtReader.hasMore) {
                if (fmtReader.tryRead("P")) {
                    reader.tryRead("P")
                    continue
                }
                if (fmtReader.tryRead("T")) {
                    if (reader.tryRead("T"))
                        parsingTime = true
                    continue
                }
                if (fmtReader.tryRead("nn")) {
                    // The number is truncated, so 1.5 becomes 1; when no number is read, nextValue
                    // keeps the last value.
                    reader.tryReadDouble()?.let { nextValue = it.toInt() }
                    continue
                }
                if (fmtReader.tryRead("Y")) {
                    if (reader.tryRead("Y"))
                        years = nextValue
                    continue
                }
                if (fmtReader.tryRead("D")) {
                    if (reader.tryRead("D"))
                        days = nextValue
                    continue
                }
                if (fmtReader.tryRead("H")) {
                    if (reader.tryRead("H"))
                        span.hour = nextValue
                    continue
                }
                if (fmtReader.tryRead("M")) {
                    if (reader.tryRead("M")) {
                        if (parsingTime)
                            span.minute = nextValue
                        else
                            months = nextValue
                    }
                    continue
                }
                if (fmtReader.tryRead("S")) {
                    if (reader.tryRead("S"))
                        span.second = nextValue
                    continue
                }
                // Any other format character must match the next input character exactly.
                if (fmtReader.readChar() != reader.readChar())
                    return null
            }
            // Trailing input rejects the whole parse.
            if (reader.hasMore)
                return null
            // Months count as 30 days and years as 365, all folded into hours, e.g. 1 month adds
            // 720 hours; minutes and seconds are not carried over.
            span.hour += (days + (months * 30) + (years * 365)) * 24
            return span
        }

        fun parseDateTime(format: String, str: String): DateTime? {
            // Accepts a comma as the decimal separator, e.g. "12,5" seconds becomes "12.5"; every
            // comma in the input is replaced.
            val str = str.replace(',', '.')
            // These defaults stand in for any field the format does not mention.
            val dateTime = DateTime(
                year = 2000,
                month = 1,
                day = 1,
                hour = 0,
                minute = 0,
                second = 0,
                milliseconds = 0,
                timezoneMinutes = 0
            )
            val reader = MicroStrReader(str)
            val fmtReader = MicroStrReader(format)
            while (fmtReader.hasMore) {
                // Reads a signed hour offset of up to three characters, e.g. "+02" gives 120
                // minutes; no minutes part is read here.
                if (fmtReader.tryRead("XXX")) {
                    val hours = reader.tryReadInt(3)
                    if (hours != null)
                        dateTime.timezoneMinutes = hours * 60
                    else
                        return null
                    continue
                }
                // Unlike the span parser, a field token here fails the parse when its number is
                // missing.
                if (fmtReader.tryRead("YYYY")) {
                    val year = reader.tryReadInt(4)
                    if (year != null)
                        dateTime.year = year
                    else
                        return null
                    continue
                }
                if (fmtReader.tryRead("MM")) {
                    val month = reader.tryReadInt(2)
                    if (month != null)
                        dateTime.month = month
                    else
                        return null
                    continue
                }
                if (fmtReader.tryRead("DD")) {
                    val day = reader.tryReadInt(2)
                    if (day != null)
                        dateTime.day = day
                    else
                        return null
                    continue
                }
                if (fmtReader.tryRead("hh")) {
                    val hour = reader.tryReadInt(2)
                    if (hour != null)
                        dateTime.hour = hour
                    else
                        return null
                    continue
                }
                if (fmtReader.tryRead("mm")) {
                    val minute = reader.tryReadInt(2)
                    if (minute != null)
                        dateTime.minute = minute
                    else
                        return null
                    continue
                }
                // Tested before "ss" so the longer token wins. Reads seconds with a fraction, then
                // an optional offset and Z, e.g. "05.250+02:30" gives second 5, milliseconds 250
                // and offset 150 minutes, and "-02:30" gives -150; with no offset the zone stays
                // 0. If no seconds number is found, the token is passed over without failing.
                if (fmtReader.tryRead("ss.ffffffZ")) {
                    val seconds = reader.tryReadDouble()
                    if (seconds != null) {
                        dateTime.second = seconds.toInt()
                        dateTime.milliseconds = ((seconds - dateTime.second) * 1000.0).roundToInt()
                        var timezoneHours = reader.tryReadInt(3) ?: 0
                        reader.tryRead(":")
                        val timezoneMinutes = reader.tryReadInt(2) ?: 0
                        // The offset minutes take the sign of the hours, so "-02:30" subtracts 30
                        // rather than adding it.
                        val sign = if (timezoneHours >= 0) 1 else -1
                        dateTime.timezoneMinutes = timezoneHours * 60 + sign * timezoneMinutes
                        reader.tryRead("Z")
                    }
                    continue
                }
                if (fmtReader.tryRead("ss")) {
                    val second = reader.tryReadInt(2)
                    if (second != null)
                        dateTime.second = second
                    else
                        return null
                    continue
                }
                if (fmtReader.readChar() != reader.readChar())
                    return null
            }
            if (reader.hasMore)
                return null
            return dateTime
        }
    }

    /**
     * nnY and nnD write nothing, since parsing folds years and days into hours; nnM writes only
     * after T, and nnS only when seconds are above 0. A span of 26 h 30 m 0 s with "PTnnHnnMnnS"
     * gives "PT26H30M".
     */
    fun formatTimeSpan(format: String, span: TimeSpan): String {
        val builder = StringBuilder()
        val fmtReader = MicroStrReader(format)
        var parsingTime = false
        while (fmtReader.hasMore) {
            if (fmtReader.tryRead("P")) {
                builder.append('P')
                continue
            }
            if (fmtReader.tryRead("T")) {
                parsingTime = true
                builder.append('T')
                continue
            }
            if (fmtReader.tryRead("nnY")) {
                continue
            }
            if (fmtReader.tryRead("nnD")) {
                continue
            }
            if (fmtReader.tryRead("nnH")) {
                builder.append(span.hour).append('H')
                continue
            }
            if (fmtReader.tryRead("nnM")) {
                if (parsingTime)
                    builder.append(span.minute).append('M')
                continue
            }
            if (fmtReader.tryRead("nnS")) {
                if (span.second > 0)
                    builder.append(span.second).append('S')
                continue
            }
            // "H" writes hours unpadded and "hh" pads them; both are tried only after the nn
            // tokens.
            if (fmtReader.tryRead("H")) {
                builder.append(span.hour)
                continue
            }
            if (fmtReader.tryRead("hh")) {
                builder.append(formatTwoDigits(span.hour))
                continue
            }
            if (fmtReader.tryRead("mm")) {
                builder.append(formatTwoDigits(span.minute))
                continue
            }
            if (fmtReader.tryRead("ss")) {
                builder.append(formatTwoDigits(span.second))
                continue
            }
            builder.append(fmtReader.readChar())
        }
        return builder.toString()
    }

    /**
     * Fields are not range-checked; each is padded and copied as stored.
     */
    fun formatDateTime(format: String, dateTime: DateTime): String {
        val builder = StringBuilder()
        val fmtReader = MicroStrReader(format)
        while (fmtReader.hasMore) {
            if (fmtReader.tryRead("YYYY")) {
                builder.append(dateTime.year.toString().padStart(4, '0'))
                continue
            }
            if (fmtReader.tryRead("MM")) {
                builder.append(formatTwoDigits(dateTime.month))
                continue
            }
            if (fmtReader.tryRead("DD")) {
                builder.append(formatTwoDigits(dateTime.day))
                continue
            }
            if (fmtReader.tryRead("hh")) {
                // A 12-hour clock is used whenever "a" appears anywhere in the format: hour 0
                // shows as 12, 12 as 12, and 13 as 01.
                if (format.contains("a")) {
                    val hour = dateTime.hour
                    builder.append(formatTwoDigits(
                        if (hour == 0) 12
                        else if (hour > 0 && hour < 13) hour
                        else hour - 12
                    ))
                } else {
                    builder.append(formatTwoDigits(dateTime.hour))
                }
                continue
            }
            if (fmtReader.tryRead("mm")) {
                builder.append(formatTwoDigits(dateTime.minute))
                continue
            }
            if (fmtReader.tryRead("ss")) {
                builder.append(formatTwoDigits(dateTime.second))
                continue
            }
            if (fmtReader.tryRead("XXX")) {
                // Integer division drops the minutes and the sign comes from the whole offset, so
                // -90 minutes writes "-01".
                val hours = dateTime.timezoneMinutes / 60
                builder.append((if (dateTime.timezoneMinutes >= 0) "+" else "-") +
                        abs(hours).toString().padStart(2, '0'))
                continue
            }
            // Writes milliseconds padded to three digits, then the offset as sign, hours, colon
            // and minutes, e.g. 7 ms with -330 minutes gives "007-05:30".
            if (fmtReader.tryRead("ffffffZ")) {
                builder.append(dateTime.milliseconds.toString().padStart(3, '0'))
                val hours = dateTime.timezoneMinutes / 60
                val minutes = dateTime.timezoneMinutes % 60
                builder.append((if (dateTime.timezoneMinutes >= 0) "+" else "-") +
                        abs(hours).toString().padStart(2, '0') + ":" +
                        abs(minutes).toString().padStart(2, '0'))
                continue
            }
            // Hours 0 to 11 give "am" and all others "pm".
            if (fmtReader.tryRead("a")) {
                if (dateTime.hour < 12) {
                    builder.append("am")
                } else {
                    builder.append("pm")
                }
                continue
            }
            builder.append(fmtReader.readChar())
        }
        return builder.toString()
    }
}
