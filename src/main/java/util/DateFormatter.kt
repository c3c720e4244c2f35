package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    /** Null for null or unreadable text. */
    fun parse(text: String?, pattern: String): Date? {
        if (text == null) return null
        return try {
            SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /** The date as a row shows it, or "" for none. */
    fun format(date: Date?): String {
        return if (date == null) "" else SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(date)
    }
}
