/*
 * Holds one label string; the hint given to setHint is not stored, so only getLabel reads back.
 */
package com.dradaria.cgm_vtms.network.model;

public class LabelItem {

    private String label;

    public String getLabel() {
        return label;
    }

    public void setHint(String hint) {}

    public void setLabel(String label) {
        this.label = label;
    }
}
