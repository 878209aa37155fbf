/*
 * Holds one vehicle's reported position, time, status and trip endpoints, mapped by Gson from the
 * JSON keys named in the annotations.
 */
package com.dradaria.cgm_vtms.model;

import com.google.gson.annotations.SerializedName;

/**
 * Every property is nullable. Because each has a default, a no-argument constructor exists, and
 * heading starts at 0.0 instead of null.
 */
data class VehicleData(

    @SerializedName("vehicle_id") val vehicleId: String? = null,
    @SerializedName("lattitude") val lattitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("received_time") val receivedTime: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("atr_pass_code") val atrCode: String? = null,
    @SerializedName("start_location") val startLocation: String? = null,
    @SerializedName("end_locationtd") val endLocation: String? = null,
    @SerializedName("heading") val heading: Double? = 0.0
)
