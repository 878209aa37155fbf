/*
 * Pairs a numeric response code with a list of vehicle count records.
 */
package com.dradaria.cgm_vtms.model

data class DashboardCountDetails(
    val Vehiclelist: List<VehiclelistCount>,
    val Responsecode: Int
)
