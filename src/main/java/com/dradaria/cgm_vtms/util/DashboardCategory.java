/*
 * Gives each dashboard category a fixed integer code from 0 to 4, which ViewUtils compares with
 * list positions.
 */
package com.dradaria.cgm_vtms.util;

public enum DashboardCategory {
    TotalVehicle(0),
    OnTrip(1),
    OffTrip(2),
    NoCommunication(3),
    ATR(4);

    private final int code;

    DashboardCategory(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
