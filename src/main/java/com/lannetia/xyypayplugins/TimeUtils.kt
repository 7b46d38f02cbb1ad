/*
 * Turns a count of seconds into a clock string with two-digit fields.
 */
package com.lannetia.xyypayplugins

class TimeUtils {
    companion object {
        fun secondToTime(input: Long): String {
            val hour = input / 3600L
            val remainder = input % 3600L
            val minute = remainder / 60L
            val second = remainder % 60L
            // Hours appear only when at least one: 3725 gives 01:02:05 and 125 gives 02:05.
            return if (hour > 0L) {
                unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
            } else {
                unitFormat(minute) + ":" + unitFormat(second)
            }
        }

        private fun unitFormat(number: Long): String {
            // Only 0 to 9 get a leading zero, so negative parts print unpadded.
            return if (number in 0..9) "0${number}" else "$number"
        }
    }
}
