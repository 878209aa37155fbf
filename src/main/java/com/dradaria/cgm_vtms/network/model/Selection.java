/*
 * Holds one value string; the label given to setLabel is not stored, so only getValue reads back.
 */
package com.dradaria.cgm_vtms.network.model;

public class Selection {

    private String value;

    public String getValue()
    {
        return value;
    }

    public void setLabel(String label) {}

    public void setValue(String value) {
        this.value = value;
    }
}
