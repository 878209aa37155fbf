/*
 * Holds a position as two nullable strings, which Gson maps to the JSON keys lattitude and
 * longitude.
 */
package com.dradaria.cgm_vtms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CurrentLocation (

	@SerializedName("lattitude") var lattitude : String? = null,
	@SerializedName("longitude") var longitude : String? = null,

    ): Serializable
