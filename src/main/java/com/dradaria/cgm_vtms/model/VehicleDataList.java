/*
 * Wraps the list of vehicles that Gson reads from the "VehicleData" JSON key. It gives the wrapper
 * value semantics, so two wrappers with equal lists compare equal, hash alike and print the same
 * list contents.
 */
package com.dradaria.cgm_vtms.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

public final class VehicleDataList {
    @SerializedName("VehicleData")
    private ArrayList<VehicleData> vehicleData;

    public VehicleDataList(ArrayList<VehicleData> vehicleData) {
        this.vehicleData = vehicleData;
    }

    /**
     * Starts with an empty, non-null list.
     */
    public VehicleDataList() {
        this(new ArrayList<>());
    }

    public final ArrayList<VehicleData> getVehicleData() {
        return vehicleData;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VehicleDataList)) {
            return false;
        }
        // Objects.equals treats two null lists as equal; otherwise it compares element by element
        // using VehicleData's data-class equals.
        return Objects.equals(vehicleData, ((VehicleDataList) other).vehicleData);
    }

    public int hashCode() {
        return vehicleData.hashCode();
    }

    public String toString() {
        return "VehicleDataList(VehicleData=" + vehicleData + ')';
    }
}
