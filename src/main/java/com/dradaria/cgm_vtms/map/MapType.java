/*
 * Lists the two map display modes, normal and satellite.
 */
package com.dradaria.cgm_vtms.map;

public enum MapType {
    NORMAL,
    SATELLITE
}
