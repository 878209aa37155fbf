/*
 * Exposes one value string through getValue; no constructor or setter here assigns it.
 */
package com.dradaria.cgm_vtms.network.model;

public class Tag {

    private String value;

    public String getValue()
    {
        return value;
    }
}
