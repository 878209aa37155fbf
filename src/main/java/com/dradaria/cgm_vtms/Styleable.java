package com.dradaria.cgm_vtms;

/**
 * The attribute sets of the app's own views.
 */
public final class Styleable {
    public static final int[] CustomButton = R.styleable.CustomButton;
}
