/*
 * Describes one vehicle record, and Gson maps each property to the JSON key of the same name.
 * Every property is nullable, mutable and has a default, so Kotlin generates a no-argument
 * constructor and any key missing from the JSON keeps its default. The record nests a
 * CurrentLocation, which also implements Serializable, so Java serialization of the whole object
 * can succeed.
 */
package com.dradaria.cgm_vtms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * CurrentLocation defaults to an empty instance rather than null, so a record built in code
 * without a location still holds one, with null lattitude and longitude. Dates, load, capacity and
 * the start and end locations stay raw strings, and only VehicleID and CurrentSpeed are numeric.
 */
data class VehiclelistCount(

    @SerializedName("VehicleID") var VehicleID: Int? = null,
    @SerializedName("VehicleNo") var VehicleNo: String? = null,
    @SerializedName("VehicleModel") var VehicleModel: String? = null,
    @SerializedName("Type") var Type: String? = null,
    @SerializedName("District") var District: String? = null,
    @SerializedName("Servicetype") var Servicetype: String? = null,
    @SerializedName("VehicleCapacity") var VehicleCapacity: String? = null,
    @SerializedName("CurrentSpeed") var CurrentSpeed: Double? = null,
    @SerializedName("LeaseName") var LeaseName: String? = null,
    @SerializedName("StockistName") var StockistName: String? = null,
    @SerializedName("CurrentLocation") var CurrentLocation: CurrentLocation? = CurrentLocation(),
    @SerializedName("VehicleOwnerName") var VehicleOwnerName: String? = null,
    @SerializedName("VehicleOwnerNumber") var VehicleOwnerNumber: String? = null,
    @SerializedName("MineralName") var MineralName : String? = null,
    @SerializedName("MineralType") var MineralType : String? = null,
    @SerializedName("ATRPassCode") var ATRPassCode: String? = null,
    @SerializedName("JourneyEndDate") var JourneyEndDate: String? = null,
    @SerializedName("EndLocation") var EndLocation: String? = null,
    @SerializedName("StartLocation") var StartLocation: String? = null,
    @SerializedName("JourneyStartDate") var JourneyStartDate: String? = null,
    @SerializedName("VehicleActualLoad") var VehicleActualLoad: String? = null,
    @SerializedName("TransporterName") var TransporterName: String? = null,
    @SerializedName("TransporterContactNo") var TransporterContactNo: String? = null,


     ):Serializable
