/*
 * Kotlin extensions that turn a VehicleData's raw fields into display strings, substituting "N/A"
 * when the value is missing or cannot be parsed.
 */
package com.dradaria.cgm_vtms.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

fun VehicleData.formattedReceivedTime(): String {
    val originalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    val targetFormat = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.getDefault())
    // A null receivedTime is parsed as "", which throws, so the result is "N/A"; unparseable text
    // is returned unchanged.
    val date = try {
        originalFormat.parse(receivedTime ?: "")
    } catch (e: ParseException) {
        return receivedTime ?: "N/A"
    }
    // A value such as yyyy-MM-ddTHH:mm:ss becomes MM/dd/yyyy with a 12-hour clock and AM/PM
    // marker.
    return targetFormat.format(date)
}
/**
 * The null-or-empty check smart-casts atrCode to a non-null String.
 */
fun VehicleData.atrPassCodeOrNA(): String = if (!atrCode.isNullOrEmpty()) atrCode else "N/A"
fun VehicleData.startLocationOrNA(): String = if (!startLocation.isNullOrEmpty()) startLocation else "N/A"
fun VehicleData.endLocationOrNA(): String = if (!endLocation.isNullOrEmpty()) endLocation else "N/A"
