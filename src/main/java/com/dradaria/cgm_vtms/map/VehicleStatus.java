/*
 * Pairs each vehicle status with the string that getValue returns, whose casing differs from the
 * constant name.
 */
package com.dradaria.cgm_vtms.map;

public enum VehicleStatus {
    NoCommunication("Nocommunication"),
    Offtrip("OffTrip"),
    Ongoing("Ongoing");

    private final String value;

    VehicleStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
