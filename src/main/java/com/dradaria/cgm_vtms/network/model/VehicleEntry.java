/*
 * Holds one vehicle number; the id given to setVehicleId is not stored, so only vehicleNo reads
 * back.
 */
package com.dradaria.cgm_vtms.network.model;

public class VehicleEntry {

    private String vehicleNo;

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleId(String vehicleId) {}

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
}
