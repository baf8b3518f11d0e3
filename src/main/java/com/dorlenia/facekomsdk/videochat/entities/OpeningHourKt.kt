/*
 * Formats an OpeningHour's epoch-second strings in the default locale and time zone, falling back
 * to "NaN" when a value is empty.
 */
@file:JvmName("OpeningHourKt")

package com.dorlenia.facekomsdk.videochat.entities

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun OpeningHour.formatDay():String{
   // Seconds times 1000 gives milliseconds, so "3600" becomes 3,600,000; text that isn't a number
   // throws from toLong.
   return  if (open.isNotEmpty()) SimpleDateFormat("EEEE", Locale.getDefault()).format(Date((open.toLong())*1000)) else "NaN"
}

fun OpeningHour.formatTime(): String {
    return if (open.isNotEmpty() && close.isNotEmpty()) "${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date((open.toLong())*1000))} - ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date((close.toLong())*1000))}" else "NaN - NaN"

}
