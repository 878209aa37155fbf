package com.dradaria.cgm_vtms.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class VehicleDataList {
    @SerializedName("VehicleData")
    private ArrayList<VehicleData> vehicleData;

    public VehicleDataList(ArrayList<VehicleData> vehicleData) {
        this.vehicleData = vehicleData;
    }

    public VehicleDataList() {
        this(null, 1, null);
    }

    public VehicleDataList(ArrayList<VehicleData> vehicleData, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? new ArrayList() : vehicleData);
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
        return Intrinsics.areEqual(vehicleData, ((VehicleDataList) other).vehicleData);
    }

    public int hashCode() {
        return vehicleData.hashCode();
    }

    public String toString() {
        return "VehicleDataList(VehicleData=" + vehicleData + ')';
    }
}
